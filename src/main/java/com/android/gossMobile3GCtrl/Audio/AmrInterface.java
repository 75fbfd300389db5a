/*
 * Wraps the native AmrDecoder library, loaded with the class, for AMR init, decode and exit.
 */
package com.android.gossMobile3GCtrl.Audio;

public class AmrInterface {
	//用于加载C部分代码写成的amr解码模块;
	static {
		System.loadLibrary("AmrDecoder");
	}
	public static native void Decodeamr(byte[] inBuf,byte[] outBuf);
	public static native void initamr();
	public static native void exitamr();
}
