/*
 * Hosts one ImagePlayerCtrl for replaying a recorded file through the shared replay decoder. The
 * constructor sizes the view from the screen width and binds the decoder to this control under the
 * replay window id. setPlayFile loads a file, and Play, Pause and Stop drive the decoder.
 * hDecoderMsg turns a stop message into the view's stop state. On resume, Pause notifies on dr
 * while holding its lock, waking any thread that waits on that monitor.
 */
package com.android.gossMobile3GCtrl.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.gossMobile3GCtrl.coder.DecoderBase;
import com.android.gossMobile3GCtrl.coder.DecoderManager;
import com.android.gossMobile3GCtrl.coder.DecoderReplay;

public class ReplayCtrl extends RelativeLayout {
	public DecoderReplay dr = null;
	private String mFilename = null;

	public long mDelayTime = 250;
	public ImagePlayerCtrl mIpc = null;
	public boolean mIsPause = false;
	public DecoderManager mDm = DecoderManager.getInstance();
	
	public Handler hDecoderMsg = new Handler() {
		@Override
		public void handleMessage(Message m) {
			super.handleMessage(m);
			// m.what must be a Monitor3GMsg ordinal; any other value makes the values() lookup
			// throw.
			Monitor3GCtrl.Monitor3GMsg mw = Monitor3GCtrl.Monitor3GMsg.values()[m.what];
			switch (mw) {
			case MSG_CTRL_WIN_STOP:
				mIpc.setState(Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP);
				break;
			default:
				break;
			}
		}
	};

	public ReplayCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics mc = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(mc);

		// Example: a 720-pixel-wide screen gives a 688 by 656 view.
		int wv_w = mc.widthPixels - 32;
		int wv_h = wv_w - 32;
		mIpc = new ImagePlayerCtrl(context, attrs);
		mIpc.setId(R.id.a3gsurface_replay);

		RelativeLayout.LayoutParams li1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		li1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		li1.height = wv_h;
		li1.width = wv_w;
		this.addView(mIpc, li1);
		mIpc.init(Monitor3GCtrl.replay_winid, wv_w, wv_h);

		dr = DecoderManager.getInstance().getReplayDecoder();
		// The decoder uses the default frame size, not the view size computed above.
		dr.Init2(this,Monitor3GCtrl.default_width,Monitor3GCtrl.default_height,Monitor3GCtrl.replay_winid);
	}
	
	public void setblack()
	{
		DecoderBase db =mDm.getNullDecoder();
		if(db != null)
			this.mIpc.m264Video.trans_data(db.VideoBit);
	}

	/**
	 * The pause flag is cleared after any load, even a failed one, so a later Play restarts the
	 * decoder instead of resuming.
	 */
	public boolean setPlayFile(String recFile, boolean playNow) {
		mFilename = recFile;
		boolean rv = dr.setPlayFile(mFilename);
		if (rv && playNow)
			rv = Play();
		mIsPause = false;
		return rv;
	}

	/**
	 * When paused, Play resumes from the current point through Pause; otherwise reInit starts the
	 * decoder over before startPlay.
	 */
	public boolean Play() {
		mIpc.setState(Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY_REPLAY);
		if (mIsPause)
			Pause();
		else
			dr.reInit();
		return dr.startPlay();
	}

	public void reInit(){
		dr.reInit();
	}
	public boolean Pause() {
		if (mIsPause == true) {
			mIsPause = false;
			synchronized(dr) {
				dr.PausePlay(mIsPause);
				dr.notify();
			}

		} else {
			mIsPause = true;
			dr.PausePlay(mIsPause);
		}
		return true;
	}

	/**
	 * A paused decoder is resumed first, so StopPlay does not reach a thread still held by the
	 * pause.
	 */
	public boolean Stop() {
		if (mIsPause)
			Pause();
		dr.StopPlay();
		return true;
	}

}
