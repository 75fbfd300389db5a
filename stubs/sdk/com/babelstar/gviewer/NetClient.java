/*
 * Stand-in for babelstar gviewer's NetClient (com.babelstar.gviewer), the native network client
 * of that video platform, which cannot be had here. Plain Java: it keeps whether it is
 * initialised and the directory server it is given; the stand-in VideoView views only while both
 * are there. No connection is made.
 */
package com.babelstar.gviewer;

public class NetClient {

	static boolean initialized;
	static String dirSvr;
	static String dirSvrLan;
	static int dirSvrPort;
	static int dirSvrType;

	public static void Initialize() {
		initialized = true;
	}

	public static void SetDirSvr(String svr, String lanSvr, int port, int type) {
		dirSvr = svr;
		dirSvrLan = lanSvr;
		dirSvrPort = port;
		dirSvrType = type;
	}

	public static void UnInitialize() {
		initialized = false;
		dirSvr = null;
		dirSvrLan = null;
	}
}
