/*
 * Tracks one binding of a terminal camera to a decoder slot and a display window, with
 * subscription timing, recording state and a run/stop flag. A watchdog calls CanStillShow on a
 * timer, and data arrival calls uptLastGetDataTime. After 10 s without data it restarts the
 * subscription clock, up to 7 times. After 60 s, or once retries are used up, it posts
 * MSG_CTRL_WIN_STOP for the window to Monitor3GCtrl's handler. Recording owns a SaveFile and marks
 * the video of the player at mWindowsIdx. setRunOk ties recording to the run state.
 */
package com.android.gossMobile3GCtrl.monitor;

import android.os.Message;
import android.util.Log;

import com.android.gossMobile3GCtrl.coder.DecoderBase;
import com.android.gossMobile3GCtrl.fileex.SaveFile;

public class RelationDecoderAndWin {
	public enum RelativeState {
		STATE_OK, STATE_STOP
	}

	public static int MAX_RESUBSCRIBE_COUNT = 7;
	public static long MAX_WAIT_MILISECOND = 10 * 1000;
	public static long MAX_STOP_MILISECOND = 60 * 1000;
	public static int UNDEFINE_IDX = -1;
	private static String TAG = "Relation===";

	private boolean misFail;
	private boolean mIsRealPlaying;
	public String mPlateNumber = "";
	public String mIsFailReason = "";

	public boolean isMisFail() {
		return misFail;
	}

	public void setMisFail(boolean misFail) {
		this.misFail = misFail;
	}

	public boolean ismIsRealPlaying() {
		return mIsRealPlaying;
	}

	public void setmIsRealPlaying(boolean mIsRealPlaying) {
		this.mIsRealPlaying = mIsRealPlaying;
	}

	public String getmIsFailReason() {
		return mIsFailReason;
	}

	public void setmIsFailReason(String mIsFailReason) {
		this.mIsFailReason = mIsFailReason;
	}

	public int mTermID;
	public int mCameraID;// from 0
	public int mDecoderIdx;// index among decoders
	public int mWindowsIdx;// index among windows
	public long mTimeStartSubscribe;
	public long mTimeLastGetData;
	public int mReSubscribeCount;
	private RelativeState mRunOk;
	private boolean mInResubscribe = false;
	private long mStartRecordTime;
	private boolean mInRecording;
	private SaveFile mRecord;
	private LayoutCtrl mlayout;

	public RelationDecoderAndWin() {
		mTermID = UNDEFINE_IDX;
		mCameraID = UNDEFINE_IDX;
		mDecoderIdx = UNDEFINE_IDX;
		mWindowsIdx = UNDEFINE_IDX;
		mTimeStartSubscribe = 0;
		mTimeLastGetData = 0;
		mReSubscribeCount = 0;
		mRunOk = RelativeState.STATE_OK;
	}

	/**
	 * Sets the subscribe start to now so the watchdog measures from creation; the no-argument
	 * constructor leaves it 0.
	 */
	public RelationDecoderAndWin(int TermID, int CameraID, int DecoderIdx,
			int WindowsIdx, String PlateNumber) {
		mTermID = TermID;
		mCameraID = CameraID;
		mDecoderIdx = DecoderIdx;
		mWindowsIdx = WindowsIdx;
		mTimeStartSubscribe = System.currentTimeMillis();
		mTimeLastGetData = 0;
		mReSubscribeCount = 0;
		mRunOk = RelativeState.STATE_OK;
		mPlateNumber = PlateNumber;
	}

	public long getStartRecordTime() {
		return mStartRecordTime;
	}

	public boolean IsRecording() {
		return mInRecording;
	}

	public void uptImgCtrl(ImagePlayerCtrl ipc) {
		if (ipc != null)
			ipc.setTermCamera(mTermID, mCameraID, mPlateNumber);
	}

	/**
	 * Creates a SaveFile only when not already recording, so repeated calls keep the same file and
	 * start time. The player's recording mark is refreshed on every call, and only when
	 * mWindowsIdx is below the player list size.
	 */
	public boolean StartRecord() {
		if (mInRecording == false) {
			mStartRecordTime = System.currentTimeMillis();
			mRecord = new SaveFile(Monitor3GCtrl.mcontext,
					String.valueOf(mPlateNumber), mCameraID + 1,
					mStartRecordTime);
			mInRecording = true;
		}
		if (mWindowsIdx < Monitor3GCtrl.mLayer.mPlayerList.size()) {
			Log.i("test", "win mWindowsIdx record");
			ImagePlayerCtrl ipc = Monitor3GCtrl.mLayer.mPlayerList
					.get(mWindowsIdx);
			ipc.m264Video.setRecording(true, mStartRecordTime);
		}
		return true;
	}

	/**
	 * Writes a VIDEO entry only if a file is open. Otherwise it just clears the recording fields
	 * and the player's recording mark.
	 */
	public void EndRecord() {
		if (mRecord != null)
			mRecord.insert(SaveFile.DataType.VIDEO);
		mInRecording = false;
		this.mRecord = null;
		mStartRecordTime = 0;
		if (mWindowsIdx < Monitor3GCtrl.mLayer.mPlayerList.size()) {
			ImagePlayerCtrl ipc = Monitor3GCtrl.mLayer.mPlayerList
					.get(mWindowsIdx);
			ipc.m264Video.setRecording(false, 0);
		}
	}

	public SaveFile GetRecordHandle() {
		return mInRecording ? mRecord : null;
	}

	public RelativeState getRunOk() {
		return mRunOk;
	}

	/**
	 * While recording, STOP ends the recording and OK calls StartRecord again, which reuses the
	 * open file. When not recording, EndRecord runs either way. STOP then clears the timing. OK
	 * may reinitialise the decoder and restarts the subscribe clock.
	 */
	public void setRunOk(RelativeState r) {
		mRunOk = r;
		if (mInRecording) {
			if (mRunOk == RelativeState.STATE_STOP)
				EndRecord();
			else
				StartRecord();
		} else {
			EndRecord();
		}

		if (mRunOk == RelativeState.STATE_STOP){
			resetTimeRecord();
		}
		else {
			if (Monitor3GCtrl.mLayer.getNeedReinitDecoder()) {
				DecoderBase db = Monitor3GCtrl.mLayer.mDm
						.getDecoderByIdx(mDecoderIdx);
				if (db != null)
					db.reInit();
			}

			mTimeStartSubscribe = System.currentTimeMillis();
		}
	}

	public void uptLastGetDataTime() {
		mTimeLastGetData = System.currentTimeMillis();
	}

	/**
	 * Retries are counted from 0. With the count at 6 it becomes 7 and returns true. The next call
	 * sees 7 >= 7, resets the count to 0 and returns false.
	 */
	private boolean CanResubscribe() {
		boolean result = true;
		if (this.mReSubscribeCount >= MAX_RESUBSCRIBE_COUNT) {
			resetTimeRecord();
			result = false;
		} else {
			mReSubscribeCount++;
			mTimeStartSubscribe = System.currentTimeMillis();
			mInResubscribe = true;
			mTimeLastGetData = 0;
		}
		return result;
	}

	private void resetTimeRecord() {
		mTimeStartSubscribe = 0;
		mTimeLastGetData = 0;
		mTimeStartSubscribe = 0;
		mInResubscribe = false;
		mReSubscribeCount = 0;
	}

	/**
	 * The reference time is the last data time, or the subscribe start if no data has come yet.
	 * The 60 s test comes first, so it wins over the 10 s one. Example: subscribed at t with no
	 * data. At t+12 s the 10 s branch restarts the clock, so the next check measures from t+12 s.
	 * A zero reference time counts as far past 60 s.
	 */
	public RelativeState CanStillShow() {
		if (mRunOk == RelativeState.STATE_STOP)
			return mRunOk;
		long curTime = System.currentTimeMillis();
		long caclTime = 0;
		if (mTimeLastGetData == 0)
			caclTime = mTimeStartSubscribe;
		else
			caclTime = mTimeLastGetData;

		if ((curTime - caclTime) > MAX_STOP_MILISECOND) {
			Log.e(TAG, " win :" + mWindowsIdx
					+ " meet max wait time, then Stop");
			resetTimeRecord();
			// arg1 carries the window index, and what carries the enum ordinal that the receiver
			// maps back.
			Message m = new Message();
			m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP.ordinal();
			m.arg1 = mWindowsIdx;
			Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
		} else if ((curTime - caclTime) > MAX_WAIT_MILISECOND) {
			// A successful retry only restarts the clock, so no message is sent.
			if (!CanResubscribe()) {
				Log.e(TAG, " win :" + mWindowsIdx
						+ "reach max resubscribe ,stop");
				Message m = new Message();
				m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP.ordinal();
				m.arg1 = mWindowsIdx;
				Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
			}
		}
		return mRunOk;
	}
}
