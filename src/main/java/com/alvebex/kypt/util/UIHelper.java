/*
 * Mutable static chart defaults; assigning a field changes it for every later reader.
 */
package com.alvebex.kypt.util;

/**
 * 柱状图默认值
 * 
 *
 */
public class UIHelper {
	
	public static int XPoint = 40;
	public static int YPoint = 260;
	
	public static int XScale = 130;
	public static int YScale = 40;
	
	public static int XLength = 400;
	public static int YLength = 240;
	
}
