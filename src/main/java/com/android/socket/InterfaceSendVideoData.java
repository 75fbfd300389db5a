/*
 * Sink for video and audio payloads; each method returns a boolean result.
 */
package com.android.socket;

public interface InterfaceSendVideoData {
	
	public boolean TranData(int type,byte[] data,int len);
	public boolean TransAudioData(byte[] data, int offset, int len, int ts) ;

}
