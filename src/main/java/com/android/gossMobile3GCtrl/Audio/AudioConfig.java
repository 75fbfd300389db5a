/*
 * Shared audio settings: 8000 Hz sampling from the microphone, mono channels for both recording
 * and playback, and 16-bit PCM samples.
 */
package com.android.gossMobile3GCtrl.Audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class AudioConfig {
	// 录音时的采样频率
	public static final int SAMPLERATE = 8000;
	// 录音资源
	public static final int AUDIO_RESOURCE = MediaRecorder.AudioSource.MIC;
	// 录音时 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
	public static final int RECORDER_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	
	public static final int PLAYER_CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	// 音频设备可接受的音频的数据格式 PCM_16是所有的设备均支持的
	public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

}
