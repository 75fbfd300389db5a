/*
 * Plays 16-bit mono PCM at 8000 Hz, 16000 bytes per second, through a streaming AudioTrack created
 * on the first play. InputAudioData writes only while the track plays, so data before play or
 * after Pause or Stop is dropped; nChannel is not used.
 */
package com.symetia.avstream;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

public class PCMAudioTrack implements AudioTrackInterface {
	private final static String TAG = "PCMAudioTrack";
	public AudioTrack mAudioTrack;
	public int mChannel=1;
	private int frequence = 8000; // 音频采样率

	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	// 单声道，// 双声道使用的是：AudioFormat.CHANNEL_CONFIGURATION_STEREO

	private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
 
	/**
	 * Resumes an existing track; otherwise creates one with four times the minimum buffer, e.g.
	 * 1000 bytes gives 4000, unless the format is rejected.
	 */
	public void play() {
		if(mAudioTrack != null){
			if(mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING){
				mAudioTrack.play();
				mAudioTrack.setStereoVolume(1.0f, 1.0f);
			}
		}
		else{
			int nMinSize = AudioTrack.getMinBufferSize(8000,channelConfig, audioEncoding);
			if (nMinSize != AudioTrack.ERROR_BAD_VALUE) {
				// 创建AudioTrack
				mAudioTrack = new AudioTrack(android.media.AudioManager.STREAM_MUSIC, frequence,
						channelConfig, audioEncoding,
						nMinSize*4, AudioTrack.MODE_STREAM);
				mAudioTrack.setStereoVolume(1.0f, 1.0f);

				mAudioTrack.flush();

				mAudioTrack.play();

			}
		}

	}
	/**
	 * The track is kept, so play resumes it.
	 */
	public void Stop() {
		if(mAudioTrack != null){
			
			if(mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED){
				
				mAudioTrack.stop();
				Log.v(TAG, "AudioTrack stop success");
			}

		}
	}
	public void Pause() {
		if(mAudioTrack != null){
			if(mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
				mAudioTrack.pause();
		}
	}
	@Override
	public void InputAudioData(int nChannel, byte[] pAudio, int nLen) {
		// 3 is AudioTrack.PLAYSTATE_PLAYING.
		if(mAudioTrack.getPlayState() == 3)
			mAudioTrack.write(pAudio, 0, nLen );
			
	}

}
