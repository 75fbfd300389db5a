/*
 * Creates a B, stores it as an A, and calls display on it.
 */
package com.common.util;

public class Test2 {
	
	public static void main(String args[]){
		A a= new B();
		a.display();
	}

}
