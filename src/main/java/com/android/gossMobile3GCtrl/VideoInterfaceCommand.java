/*
 * Commands a video client offers: subscribe and unsubscribe video by terminal, channel and stream
 * type, the same for audio, plus init and exit.
 */
package com.android.gossMobile3GCtrl;

public interface VideoInterfaceCommand {
	public void SubcribeVideo(int termId,int channel,int streamtype);
	public void UnSubcribeVideo(int termId,int channel,int streamtype);
	public void SubcribeAudio(String serverIpAddr,int samplerate, int samplezize);
	public void UnSubcribeAudio(int samplerate, int samplezize);
	public void Init(String vehicleNumber,int isSmsLogin,String UserId,String Pwd); 
	public void Exit();
}
