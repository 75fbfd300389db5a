/*
 * A RelativeLayout that stacks a View264Ctrl video surface filling the cell with a
 * VideoControlState overlay centred on top of it. The overlay shows one of three things: a
 * play/pause button, a progress animation or a text message. Taps on the surface and on the
 * overlay button become Monitor3GMsg messages sent to Monitor3GCtrl.Monitor3GHandle. The handler's
 * decisions come back through setState, which starts or stops the surface and swaps what the
 * overlay shows. mBH, set by init, controls which messages are sent: the replay window ignores
 * clicks, and BIGVIEW_ID marks the enlarged view.
 */
package com.android.gossMobile3GCtrl.monitor;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.gossMobile3GCtrl.VideoControlState;

/**
 * 用于播放264数据的控件类
 * 
 */
public class ImagePlayerCtrl extends RelativeLayout implements
		android.view.View.OnClickListener {
	private static final String IMAGEVIEW_TAG = "view264";
	/**
	 * Window index of the enlarged single view: a double tap on it restores the normal layout, and
	 * it never sends a select message.
	 */
	public static final int BIGVIEW_ID = -999;
	
	public View264Ctrl m264Video;
	private boolean mSelected = false;
	/**
	 * mLastTime and mCurTime detect double taps: each surface click shifts mCurTime into mLastTime
	 * before taking the new time.
	 */
	private long mLastTime = 0;// 记录每次触发事件时的时间
	private long mCurTime = 0;// 记录当前触发事件的时间
	public boolean mIsFull = false;
	// 是否正在实时播放
	public boolean realPlaying = false;
	public boolean bigRealPlaying = false;
	private int mBH = 0;
	/**
	 * Window index reported in the play message while this control is the big view, because mBH is
	 * then BIGVIEW_ID; it stays -1 until setFullViewBh is called.
	 */
	private int mFullViewBh = -1;
	private int mTermiID;
	/**
	 * -1 means no camera is assigned: DoStart only asks to play when this is at least 0, and
	 * DoPause and DoStop reset it to -1.
	 */
	private int mCameraID = -1;
	/**
	 * Set on MSG_CTRL_WIN_PLAY_CHECKPIDX_FAIL and cleared only on MSG_CTRL_WIN_STOP.
	 */
	private boolean isFail;
	public String mFailReason;

	public boolean isRealPlaying() {
		return realPlaying;
	}

	public void setRealPlaying(boolean realPlaying) {
		this.realPlaying = realPlaying;
	}
	
	public boolean isBigRealPlaying() {
		return bigRealPlaying;
	}

	public void setBigRealPlaying(boolean bigRealPlaying) {
		this.bigRealPlaying = bigRealPlaying;
	}
	
	public boolean isFail(){
		return isFail;
	}

	public String getmFailReason() {
		return mFailReason;
	}

	public void setmFailReason(String mFailReason) {
		this.mFailReason = mFailReason;
	}

	public void setFullViewBh(int viewBh) {
		mFullViewBh = viewBh;
	}

	public int getBh() {
		return mBH;
	}

	private VideoControlState videosate;
	// 暂停控件点击事件，在构造函数中赋值
	private OnClickListener listener;

	// 初始化控件
	public ImagePlayerCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);

		m264Video = new View264Ctrl(context, attrs);
		m264Video.setId(R.id.surface);
		m264Video.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Ordinary windows consume the long press by returning true; the replay and big
				// windows return false, leaving the event unhandled.
				if (mBH == Monitor3GCtrl.replay_winid || mBH == BIGVIEW_ID) {
					return false;
				}

				Log.e(IMAGEVIEW_TAG, " ====== Begin Drag =======" + mBH);
				return true;
			}

		});
		m264Video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mBH == Monitor3GCtrl.replay_winid) {
					return;
				}

				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();
				// For example, taps at 1000 ms and 1250 ms differ by 250, under 300, so the second
				// counts as a double tap. The first tap after creation is compared against 0 and
				// is therefore a single tap.
				if (mCurTime - mLastTime < 300) {
					if (mBH != BIGVIEW_ID) {
						Message m = new Message();
						m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_ENLARGE
								.ordinal();
						m.arg1 = mBH;
						Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_NORMAL
								.ordinal();
						Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
					}
				} else {
					// A single tap only selects the window, and is ignored when the window is
					// already selected or is the big view.
					if (!mSelected && mBH != BIGVIEW_ID) {
						Message m = new Message();
						m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_SELECT
								.ordinal();
						m.arg1 = mBH;
						Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
					}
				}
			}

		});
		// -1 is MATCH_PARENT, so the surface fills the cell; the overlay uses -2 (WRAP_CONTENT)
		// and is centred.
		RelativeLayout.LayoutParams li1 = new RelativeLayout.LayoutParams(-1,
				-1);
		li1.setMargins(1, 0, 0, 0);
		this.addView(m264Video, li1);
		RelativeLayout.LayoutParams li2 = new RelativeLayout.LayoutParams(-2,
				-2);
		li2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		videosate = new VideoControlState(context, attrs);
		// 定义暂停控件点击事件
		listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBH == Monitor3GCtrl.replay_winid) {
					return;
				}
				// The overlay button toggles playback: an idle surface asks to start, and any
				// other state goes through DoPause.
				if (m264Video.isIDLE()) {
					DoStart();
				} else {
					DoPause();
				}
			}
		};
		videosate.showImageButton(listener);
		videosate.setVisibility(VISIBLE);
		addView(videosate, li2);
	}

	// 初始化窗口与视频大小
	public void init(int _bh, int _w, int _h) {
		// This overload always passes false for the full-size flag to SetSize.
		mBH = _bh;
		m264Video.SetSize(mBH, _w, _h, false);
	}

	public void init(int _bh, int _w, int _h, boolean isFull) {
		mBH = _bh;
		m264Video.SetSize(mBH, _w, _h, isFull);
	}
    // 暂停显示文字的页面
	public void showText(String strr) {

		// Each of the three show methods makes the overlay visible, hides the other two elements
		// (failures there are only printed) and then shows its own element.
		videosate.setVisibility(VISIBLE);

		try {
			videosate.closeImageButton();
			videosate.closeAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		videosate.showText(strr);

	}
	//暂停显示进度条页面
	public void showProgressBar() {

		videosate.setVisibility(VISIBLE);

		try {
			videosate.closeImageButton();
			videosate.closeText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		videosate.showAnimation();

	}
	// 停止加载进度条页面
	public void showImageButton() {
		videosate.setVisibility(VISIBLE);

		try {
			videosate.closeAnimation();
			videosate.closeText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		videosate.showImageButton(listener);

	}

	@Override
	public void onClick(View v) {

	}

	public void setTermCamera(int termID,int cameraID, String plateNumber) {
		// The plate number is pushed only when the terminal or camera changes, so repeated calls
		// with the same ids do nothing.
		if (mTermiID != termID || mCameraID != cameraID) {
			mTermiID = termID;
			mCameraID = cameraID;
			m264Video.setPlateNumber(plateNumber, cameraID);
		}
	}

    //判断是否正在播放
	public boolean isPlaying() {
		if (m264Video != null) {
			return m264Video.isPlaying();
		}
		return false;
	}

	// 处理各种事件
	public void setState(Monitor3GCtrl.Monitor3GMsg m) {
		switch (m) {
		case MSG_CTRL_WIN_SELECT:
			mSelected = true;
			m264Video.setSelected(mSelected);
			break;
		case MSG_CTRL_WIN_UNSELECT:
			mSelected = false;
			m264Video.setSelected(mSelected);
			break;
		// Replay starts the surface and hides the overlay straight away, with no progress bar.
		case MSG_CTRL_WIN_PLAY_REPLAY:
			realPlaying = false;
			m264Video.start();
			videosate.setVisibility(GONE);
			break;
			// 窗口收到播放这个值，开始播放时状态
		case MSG_CTRL_WIN_PLAY:
			realPlaying = false;
			m264Video.start();
			showProgressBar();
			break;
		// Stops the surface, hides the overlay and marks the window as really playing.
		case MSG_CTRL_WIN_PLAY_CHECKPIDX:
			m264Video.stop();
			videosate.setVisibility(GONE);
			realPlaying = true;
			break;
		// Shows mFailReason, so setmFailReason must be called before this message for the text to
		// be meaningful.
		case MSG_CTRL_WIN_PLAY_CHECKPIDX_FAIL:
			m264Video.stop();
			showText(getmFailReason());
			realPlaying = false;
			isFail = true;
			// When this window carries the current audio, audio for the current terminal is
			// unsubscribed and the layer's listener flag is cleared.
			if (mBH == Monitor3GCtrl.mCurAudioWinIdx) {
				Monitor3GCtrl.mVideoInterface.UnSubcribeAudio(
						Monitor3GCtrl.mSubFunc.getCurTermID(),
						Monitor3GCtrl.undefine_cameraid);
				Monitor3GCtrl.mSubFunc.ResetCurTermOpenAudio();
				Monitor3GCtrl.mLayer.setListener(false);
			}
			break;
		case MSG_CTRL_WIN_STOP:
			m264Video.stop();
			realPlaying = false;
			isFail = false;
			showImageButton();
			if (mBH == Monitor3GCtrl.mCurAudioWinIdx) {
				Monitor3GCtrl.mVideoInterface.UnSubcribeAudio(
						Monitor3GCtrl.mSubFunc.getCurTermID(),
						Monitor3GCtrl.undefine_cameraid);
				Monitor3GCtrl.mSubFunc.ResetCurTermOpenAudio();
				Monitor3GCtrl.mLayer.setListener(false);
			}
			break;
		default:
			break;
		}
	}
	
	// 按钮监听事件
	public void DoStart() {
		// Selection is requested first, except for the big view; a play request follows only if
		// the surface is idle and a camera is assigned. For the big view, the play request carries
		// mFullViewBh.
		if (mBH != BIGVIEW_ID) {
			Message m1 = new Message();
			m1.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_SELECT.ordinal();
			m1.arg1 = mBH;
			Monitor3GCtrl.Monitor3GHandle.sendMessage(m1);
		}
		boolean isVideoOpen = m264Video.isIDLE();
		if (isVideoOpen && mCameraID >= 0) {
			Message m = new Message();
			m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY.ordinal();
			if (mBH != BIGVIEW_ID) {
				m.arg1 = mBH;
			} else {
				m.arg1 = mFullViewBh;
			}

			Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
		} 
	}

	// 暂停播放的一些按钮状态
	public void DoPause() {
		// While playing, this clears the camera, asks the handler to stop, restores the button and
		// pauses the surface; otherwise it only restarts the surface.
		if (m264Video.isPlaying()) {
			mCameraID = -1;
			Message msg = new Message();
			msg.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP.ordinal();
			msg.arg1 = mBH;
			Monitor3GCtrl.Monitor3GHandle.sendMessage(msg);
			showImageButton();
			m264Video.pause();
		} else {
			m264Video.start();
		}
	}
	
	/**
	 * Stops the surface directly without sending any message to the handler.
	 */
	public void DoStop() {
		mCameraID = -1;
		if (m264Video != null) {
			m264Video.stop();
		}
	}

}
