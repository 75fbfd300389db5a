package com.ixrimex.app.base;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ixrimex.app.bean.CarChannelList;
import com.ixrimex.app.bean.CarInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Two-way talk with a terminal through the iScan media server given by the talk channel list
 * (svrIp:svrPort). A talk is one TCP connection: the client first sends the line
 * "TALK /fepIp_fepPort_termSn_channelNo_videoId.iscan" and an empty line, then both sides send
 * raw 8000 Hz mono 16-bit PCM: the microphone goes out, what comes in is played.
 */
public class TalkService extends Service {

	private static final String TAG = "TalkService";
	private static final int SAMPLE_RATE = 8000;

	private final IBinder mBinder = new LocalBinder();

	private CarInfo mCarInfo;
	private CarChannelList mChannel;
	private ITalkListener mTalkListener;

	private volatile boolean isTalking = false;
	private AudioRecord mRecord;
	private Socket mSocket;

	public class LocalBinder extends Binder {
		public TalkService getService() {
			return TalkService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		stopTalk();
		super.onDestroy();
	}

	/**
	 * The car and its talk channels used by the next startTalk.
	 */
	public void setTalkInfo(CarInfo data, CarChannelList channel) {
		mCarInfo = data;
		mChannel = channel;
	}

	public void setITalkListener(ITalkListener listener) {
		mTalkListener = listener;
	}

	/**
	 * Starts the microphone and the connection. False when no talk info is set, when a talk is
	 * already running or when the microphone cannot be opened.
	 */
	public synchronized boolean startTalk() {
		if (isTalking || mCarInfo == null || mChannel == null || mChannel.channelList == null
				|| mChannel.channelList.isEmpty()) {
			return false;
		}
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (minSize <= 0) {
			return false;
		}
		mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minSize * 2);
		if (mRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			mRecord.release();
			mRecord = null;
			return false;
		}
		isTalking = true;
		final String termSn = mCarInfo.termList != null && !mCarInfo.termList.isEmpty()
				? mCarInfo.termList.get(0).termSn : mCarInfo.termSn;
		final String resource = mChannel.fepIp + "_" + mChannel.fepPort + "_" + termSn + "_"
				+ mChannel.channelList.get(0).channelNo + "_" + mChannel.videoId + ".iscan";
		final String host = mChannel.svrIp;
		final int port = Integer.parseInt(mChannel.svrPort);
		final int bufSize = minSize;
		new Thread() {
			@Override
			public void run() {
				talk(host, port, resource, bufSize);
			}
		}.start();
		return true;
	}

	/**
	 * Ends the talk; nothing happens when none runs.
	 */
	public synchronized void stopTalk() {
		isTalking = false;
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
			}
			mSocket = null;
		}
	}

	/**
	 * Worker of one talk: connects, plays what comes in on a second thread and sends the
	 * microphone until stopTalk.
	 */
	private void talk(String host, int port, String resource, int bufSize) {
		AudioRecord record = mRecord;
		try {
			Socket socket = new Socket(host, port);
			synchronized (this) {
				if (!isTalking) {
					socket.close();
					return;
				}
				mSocket = socket;
			}
			final OutputStream out = socket.getOutputStream();
			out.write(("TALK /" + resource + "\r\n\r\n").getBytes("UTF-8"));
			out.flush();
			final InputStream in = socket.getInputStream();
			new Thread() {
				@Override
				public void run() {
					play(in);
				}
			}.start();

			record.startRecording();
			byte[] buf = new byte[bufSize];
			while (isTalking) {
				int n = record.read(buf, 0, buf.length);
				if (n > 0) {
					out.write(buf, 0, n);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "talk ended: " + e);
		} finally {
			record.stop();
			record.release();
			synchronized (this) {
				if (mRecord == record) {
					stopTalk();
				}
			}
		}
	}

	private void play(InputStream in) {
		int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize * 2, AudioTrack.MODE_STREAM);
		track.play();
		byte[] buf = new byte[minSize];
		try {
			int n;
			while (isTalking && (n = in.read(buf)) != -1) {
				track.write(buf, 0, n);
			}
		} catch (IOException e) {
		} finally {
			track.stop();
			track.release();
		}
	}
}
