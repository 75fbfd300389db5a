/*
 * Stand-in for Hikvision's MCRSDK (com.hik.mcrsdk), the native media client SDK that cannot be
 * had here. Plain Java, no native code: init() marks the SDK initialised and setPrint keeps the
 * log level and target it is given; nothing else is done.
 */
package com.hik.mcrsdk;

public class MCRSDK {

	private static boolean initialized;
	private static int printLevel;
	private static String printTarget;

	public static void init() {
		initialized = true;
	}

	public static void setPrint(int level, String target) {
		printLevel = level;
		printTarget = target;
	}
}
