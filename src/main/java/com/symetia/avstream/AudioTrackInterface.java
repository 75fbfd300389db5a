/*
 * Callback receiving a block of audio bytes with its channel and length.
 */
package com.symetia.avstream;

public interface AudioTrackInterface {
	void InputAudioData(int nChannel, byte[] pAudio, int nLen);
}
