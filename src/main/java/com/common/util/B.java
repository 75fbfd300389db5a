/*
 * Subclass of A: creating a B prints both static blocks, then both constructors, and ends with val
 * at 10002.
 */
package com.common.util;

class B extends A{
	static{
		System.out.println("B static");
	}

	public B(){
		val++;
		System.out.println("B construtor(), val="+val);
	}
	
	@Override
	public void display(){
		val++;
		System.out.println("B display(),val="+val);
	}
}
