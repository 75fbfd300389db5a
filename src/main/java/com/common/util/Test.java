/*
 * Holds static binary-search exercises over int arrays, run from main, with fun3 printing its
 * bounds at every step.
 */
package com.common.util;

public abstract class Test {

	/**
	 * 1.在一个有序int数组中找第一个大于某个数的元素
	    2.某int数组，仅有数字1,0，且排列顺序是按照先1后0的方式。找到第一个值为0的元素。
      本题目和第一题是一样的也是二分思想。比如   int[] a={1,1,1,0,0,0,0},那么第一个0的位置就是4
	 */
	public static void main(String args[]){
		
		System.out.println(Test.fun3(new int[]{1,1,1,1,1,2,3}));
		
		int i[][]=new int[10][];
		i[1]=new int[9];
	}
	
	
	 public static void fun(int[] a){
		 int min=a[0];
		 int start=0;
		 int end=a.length-1;
		 int mid=(start+end)/2;
		 while(start<end)//这个条件说明start和end相等了就不要比较了，总能取到mid值
		 {
			 if(min<a[mid]){
				 start=mid;
				 min=a[mid];
			 }else{
				 end=mid;
			 }
			 mid=(start+end)/2;
		 }
		 System.out.println("mid="+mid);
	 }
	 
	 public static int fun2(int[] a){
		 int index=0;
		 int start=0;
		 int end=a.length-1;
		 // Returns 0 at once when the array starts with 0; for {1,1,1,0,0,0,0} the first mid is 3,
		 // a[2] is 1, so it returns 3.
		 if(a[start]==0){
			 return  index;
		 }
		 int mid=(start+end)/2;
		 while (start<end) {
			 if(a[mid]==0){
				 
				 if(a[mid-1]==1){
					 return mid;
				}else{
					 end=mid;
				 }
			 }else{
				 if(a[mid+1]==0){
					 return (mid+1);
				 }
				 start=mid+1;
			 }
			 mid=(start+end)/2;
			}
		 index=mid;
		 return index;
	 }
	 
	 public static int fun3(int[] a){
		 int index=0;
		 int start=0;
		 int end=a.length-1;
		 if(a[start]==0){
			 return  index;
		 }
		 int mid=(start+end)/2;
		 while (start<=end) {
			 System.out.println("1:start="+start+"&mid="+mid+"&end="+end);
				 // Converges on the last index whose value is at most 1: for {1,1,1,1,1,2,3}, mid
				 // goes 3, 5, 4 and the loop ends with start 5, end 4, returning 4.
				 if(a[mid]>1){
					 end=mid-1;
				 }else{
					 start=mid+1;
				 }
			 mid=(start+end)/2;
			 System.out.println("2:start="+start+"&mid="+mid+"&end="+end);
			}
		 index=mid;
		 return index;
	 }
}
