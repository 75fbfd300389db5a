/*
 * Base class that shows initialization order: its static block prints first, and its constructor
 * raises val to 10001.
 */
package com.common.util;

class A{
	protected int val=10000;
	static{
		System.out.println("A static");
	}
	public A(){
		val++;
		System.out.println("A construtor(), val="+val);
	}
	public void display(){
		val++;
		System.out.println("A display(),val="+val);
	}
	
}
