/*
 * Stand-in for Hikvision's RTSP client library (com.hik.mcrsdk.rtsp.RtspClient), native code that
 * cannot be had here. Plain Java: initLib() only marks the library initialised.
 */
package com.hik.mcrsdk.rtsp;

public class RtspClient {

	private static boolean libInitialized;

	public static void initLib() {
		libInitialized = true;
	}
}
