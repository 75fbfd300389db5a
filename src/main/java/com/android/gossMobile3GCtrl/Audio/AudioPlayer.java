package com.android.gossMobile3GCtrl.Audio;

import com.symetia.avstream.PCMAudioTrack;

/**
 * Plays the decoded listening audio (8000 Hz mono 16-bit PCM) through one shared PCMAudioTrack.
 */
public class AudioPlayer {

	private static AudioPlayer instance = null;

	private PCMAudioTrack mAudioTrack = new PCMAudioTrack();

	private boolean isPlaying = false;

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	public void startPlaying() {
		mAudioTrack.play();
		// play() makes no track when the device refuses the format; the data is then dropped.
		isPlaying = mAudioTrack.mAudioTrack != null;
	}

	/**
	 * Writes len bytes of PCM; data given while not playing is dropped.
	 */
	public void addData(byte[] data, int len) {
		if (isPlaying) {
			mAudioTrack.InputAudioData(0, data, len);
		}
	}

	public void stopPlaying() {
		isPlaying = false;
		mAudioTrack.Stop();
	}
}
