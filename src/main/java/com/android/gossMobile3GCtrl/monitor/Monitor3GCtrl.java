/*
 * Hosts a multi-window video monitoring screen as a RelativeLayout that stacks a window grid
 * (LayoutCtrl), a single enlarged view (SingleViewCtrl, hidden at start) and a function page area
 * (SubFuncPages) from top to bottom. Most state is static: the last constructed instance, its
 * child controls, the activity and the video interface are shared so that the static Handler and
 * static helpers can reach them without holding a reference. Button and window actions arrive as
 * Messages whose what field is a Monitor3GMsg ordinal. The handler looks up the window's decoder
 * relation through LayoutCtrl, updates the view state, and then subscribes or unsubscribes video
 * or audio through VideoInterfaceCommand. initMonitor3G must be called after construction, because
 * the handler ignores every message while mActivity is null and all subscriptions go through
 * mVideoInterface.
 */
package com.android.gossMobile3GCtrl.monitor;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.gossMobile3GCtrl.VideoInterfaceCommand;
import com.android.gossMobile3GCtrl.coder.DecoderBase;
import com.android.gossMobile3GCtrl.test.testVideo;
import com.android.gossMobile3GCtrl.util.SubFuncCtrl;
import com.android.gossMobile3GCtrl.util.SubFuncPages;
import com.android.socket.data.CarStatus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each construction overwrites the static mthis, mcontext and mattrs, so static methods such as
 * reinit act on the most recently constructed instance.
 */
public class Monitor3GCtrl extends RelativeLayout
{
    public static final boolean	DEBUG	   = false;
	// 视频默认显示分辨率
	public static int	default_width			= 352;
	public static int	default_height			= 288;
	// 视频通道默认显示ID
	public static int	undefine_termid			= -1;
	public static int	undefine_cameraid		= -1;
	public static int	undefine_winid			= -1;
	public static int	undefine_decoderid		= -1;
	// ////////////////////// Message ID/////////////////////////////

	public static int	disable_showmsg			= -1;
	public static int	disable_showmsg2		= -2;
	public static int	disable_showmsg3		= -3;
	public static int	disable_showmsg4		= -4;
	public static int	disable_showmsg5		= -5;
	public static int	disable_showmsg6		= -6;
	public static int	replay_winid			= -2;

	/**
	 * Log tag shared by the play, stop and car status log lines, so they can be filtered together.
	 */
	public static String check264TAG			= "Check 264";

	// ////////////////////按钮消息//////////////////////////////
	public enum Monitor3GMsg
	{
		/* Message for window relation */

		/** 布局改变 布局的风格 */
		MSG_LAYOUT_CHANGE,

		/** 布局数字显示状态 */
		MSG_CTRL_SHOWTIP,

		/** 重置当前监视窗口视频订阅 */
		MSG_CTRL_WIN_RESUBSCRIBE,
		/** 播放 */
		MSG_CTRL_WIN_PLAY,
		/** 停止 */
		MSG_CTRL_WIN_STOP,
		/** 放大为主窗口 */
		MSG_CTRL_WIN_ENLARGE,
		/** 恢复为平均布局 */
		MSG_CTRL_WIN_NORMAL,
		/** 当前界面选中的窗口 */
		MSG_CTRL_WIN_SELECT,

		/**
		 * Constants travel as ordinals in Message.what, and for MSG_WIN_STATE_CHANGE also in arg2,
		 * so inserting or reordering constants changes the numbers that senders and the handler
		 * agree on. This one has no case in Monitor3GHandle.
		 */
		MSG_CTRL_WIN_UNSELECT,

		/** 表示刷新，绘制 */
		MSG_REFRESH,
		/** 窗口状态改变，在有视频帧输入的消息中使用 */
		MSG_WIN_STATE_CHANGE,
		/** 开启或关闭当前窗口在线音频 */
		MSG_BTN_AUDIO,
		/** 关闭当前视频 */
		MSG_BTN_STOP_CUR,
		/** 关闭所有视频 */
		MSG_BTN_STOP_ALL,
		/** 对当前窗口视频拍照 */
		MSG_BTN_PIC_CUR,
		/** 对所有窗口视频拍照 */
		MSG_BTN_PIC_ALL,
		/** 开启或关闭当前窗口视频录像 */
		MSG_BTN_REC_CUR,
		/** 开启或关闭所有窗口视频录像 */
		MSG_BTN_REC_ALL,
		/** 交换两个窗口 */
		MSG_EXCHANGE_WIN,
		/** 磁盘空间已不足的消息 */
		MSG_SPACE,
		/** 检查时为累计PIDX的消息 */
		MSG_CTRL_WIN_PLAY_CHECKPIDX,
		/** 检查Idx */
		MSG_CHECK_IDX,
		/** 空消息 */
		MSG_NULL,
		/**
		 * Has no case in Monitor3GHandle, so the handler ignores it.
		 */
		MSG_CTRL_WIN_PLAY_REPLAY,
		/**
		 * Handled with arg1 as the window index and obj passed through to ChangeViewState before
		 * that window's video is unsubscribed.
		 */
		MSG_CTRL_WIN_PLAY_CHECKPIDX_FAIL,
		/**
		 * Handled as a full reset of the window in arg1: stop, unsubscribe, clear ids and
		 * reinitialise its decoder.
		 */
		MSG_BTN_RESET,
	}

	// ////////////全局变量///////////////////////
	private static AttributeSet mattrs = null;
	/**
	 * Kept so that reinit can rebuild the child views with the same context and attributes the
	 * constructor received.
	 */
	public static Context mcontext = null;
	/**
	 * init adds the child views to this instance, so it must be set before init runs.
	 */
	private static Monitor3GCtrl mthis = null;

	// //////////////////用户运行参数变量///////////////////////////////
	private String mServerIP;
	private int mServerPort;
	private String mUser;
	private String mPass;
	/**
	 * Null until initMonitor3G stores it; every subscribe and unsubscribe call goes through it.
	 */
	public static VideoInterfaceCommand mVideoInterface = null;

	// //////////////////显示变量//////////////////////////
	public static SingleViewCtrl mSingle = null;
	/**
	 * Set to null by unInit; isShowTip guards against that and returns false.
	 */
	public static LayoutCtrl mLayer = null;
	public static SubFuncPages mSubFunc = null;
	/**
	 * Until initMonitor3G sets this, Monitor3GHandle drops every message, because the whole switch
	 * sits inside a non-null check.
	 */
	public static Activity mActivity = null;

	/**
	 * Cached locale result that lets the static handler choose Chinese or English text for some
	 * toasts.
	 */
	private static boolean isZh = false;

	private static String TAG = "Monitor3GCtrl === ";
	/**
	 * Records the window that was current when audio listening was last switched on or off.
	 */
	public static int mCurAudioWinIdx;

	/** 磁盘空间的判断是否可以再进行录制，YES表示可录制，NO表示不允许录制 */
	private static boolean mRecable = true;

	/** 保存月份字符 */
	static private String curDate = new SimpleDateFormat("yyyyMM").format(new Date(System.currentTimeMillis()));
	/** 本地文件的存储地址 */
	static private String path = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/3Gvideo/").append(curDate).toString();

	public static boolean isRecable()
	{
		return mRecable;
	}

	/**
	 * Returns false when no layout exists, for example after unInit.
	 */
	public static boolean isShowTip()
	{
		boolean rv = false;
		if (mLayer != null)
		{
			rv = mLayer.getShowTip();
		}
		return rv;
	}

	/** 获取当前是否在监听 */
	public static boolean isListener()
	{
		return mLayer.getListener();
	}

	/**
	 * 按照参数值设置磁盘空间已经达到限制大小的限制
	 * 
	 * @param canRecord
	 *            true--表示可以录像或拍照 false--表示不允许录像或拍照
	 */
	public static void setRecable(boolean canRecord)
	{
		// MSG_SPACE is only queued here, so its toast appears later on the handler's thread.
		// Passing true sends nothing and just re-enables recording.
		if (canRecord == false)
		{
			Message m = new Message();
			m.what = Monitor3GMsg.MSG_SPACE.ordinal();
			Monitor3GHandle.sendMessage(m);
		}
		mRecable = canRecord;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param attrs
	 *            含有默认的参数
	 * @throws InstantiationException
	 *             初始化实例异常
	 * @throws IllegalAccessException
	 *             当应用程序试图通过反射方式创建某个类的实例、访问或修改某个字段或调用某个方法，但是当前正在执行的方法没有权限访问其定义时，抛出该异常
	 * @throws ClassNotFoundException
	 *             类没有发现异常
	 */
	public Monitor3GCtrl(Context context, AttributeSet attrs) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		super(context, attrs);

		mcontext = context;
		mattrs = attrs;
		// Must be assigned before init, because init calls mthis.addView.
		mthis = this;

		init(mcontext, mattrs);

		// Stores the instance locale check in the static flag so that the static handler can read
		// it.
		if (isZh())
		{
			isZh = true;
		}
		else
		{
			isZh = false;
		}
	}

	/**
	 * Builds the three child views and chains them vertically through RelativeLayout.BELOW rules
	 * that reference the ids set here, so each id must be assigned before a later view's rule uses
	 * it.
	 */
	private static void init(Context context, AttributeSet attrs) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		mLayer = new LayoutCtrl(context, attrs);
		mLayer.setId(R.id.ctrl_Layout);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		l.setMargins(0, 0, 0, 0);
		mthis.addView(mLayer, l);

		mSingle = new SingleViewCtrl(context, attrs);
		mSingle.setId(R.id.ctrl_Bigview);
		RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		l1.setMargins(0, 0, 0, 0);
		l1.addRule(RelativeLayout.BELOW, R.id.ctrl_Layout);
		mthis.addView(mSingle, l1);
		// The enlarged view starts hidden, so at first the function pages sit directly under the
		// window grid.
		mSingle.setVisibility(View.GONE);
		try
		{
			String[] lists = context.getAssets().list("");
			System.out.println("lists: " + lists);
			for (String s : lists)
			{
				System.out.println("啊实打实的阿达 " + s);

			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		mSubFunc = new SubFuncPages(context, attrs);
		mSubFunc.setId(R.id.ctrl_Func);
		// FILL_PARENT height lets the function pages take all the space left below the enlarged
		// view.
		RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		l2.setMargins(0, 0, 0, 0);
		l2.addRule(RelativeLayout.BELOW, R.id.ctrl_Bigview);
		mthis.addView(mSubFunc, l2);

		// Runs after the views are attached, so the window state is initialised on the newly
		// created layout.
		mLayer.initWinState();
	}

	/**
	 * Discards all child views and builds new LayoutCtrl, SingleViewCtrl and SubFuncPages objects.
	 * Reflection exceptions from init are only printed, so the rebuild may stop partway.
	 */
	public static void reinit()
	{
		mthis.removeAllViews();
		try
		{
			Monitor3GCtrl.init(mcontext, mattrs);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		// Posted so that the grid refresh runs on the handler's thread after reinit returns,
		// against the newly created mSubFunc.
		Monitor3GHandle.post(new Runnable()
		{
			@Override
			public void run()
			{
				mSubFunc.mSubFunc.gridAdapter.refresh();
			}
		});
	}

	/**
	 * 消息处理，该类中代码handle参照Monitor3GMsg说明
	 */
	public static Handler	Monitor3GHandle	= new Handler()
											{
												@Override
												public void handleMessage(Message m)
												{
													// No Looper is passed to this Handler, so it is
													// bound to the Looper of the thread that initialises
													// the class.
													super.handleMessage(m);
													// m.what must be a valid ordinal; any other value
													// throws ArrayIndexOutOfBoundsException before the
													// switch is reached.
													Monitor3GMsg mw = Monitor3GMsg.values()[m.what];
													if (mActivity != null)
													{
														RelationDecoderAndWin r = null;
														switch (mw)
														{
														case MSG_LAYOUT_CHANGE:
															Log.i(TAG, " get MSG_LAYOUT_CHANGE " + m.arg1);
															// arg1 carries a LayoutCtrl.LayoutStyle ordinal.
															mLayer.setNewLayout(LayoutCtrl.LayoutStyle.values()[m.arg1]);
															break;
														case MSG_CTRL_SHOWTIP:
															mLayer.switchShowTip();
															break;

														// Unsubscribing and then subscribing on the same
														// decoder index restarts the stream for window arg1.
														// A window without a relation is ignored.
														case MSG_CTRL_WIN_RESUBSCRIBE:
															Log.i(TAG, " get MSG_CTRL_WIN_RESUBSCRIBE :" + m.arg1);
															r = mLayer.getRelation(m.arg1);
															if (r != null)
															{
																mLayer.ChangeViewState(m.arg1, Monitor3GMsg.MSG_CTRL_WIN_PLAY);
																mVideoInterface.UnSubcribeVideo(r.mTermID, r.mCameraID, r.mDecoderIdx);
																mVideoInterface.SubcribeVideo(r.mTermID, r.mCameraID, r.mDecoderIdx);
															}
															break;
														case MSG_CTRL_WIN_PLAY:
															// arg1 is a window index. When no relation is bound
															// to it, the message does nothing.
															r = mLayer.getRelation(m.arg1);
															if (r != null)
															{
																Log.e(check264TAG, " Play :" + r.mTermID + " Camera :" + r.mCameraID + " DecoderIdx:" + r.mDecoderIdx);
																mLayer.ChangeViewState(m.arg1, Monitor3GMsg.MSG_CTRL_WIN_PLAY);
																mVideoInterface.SubcribeVideo(r.mTermID, r.mCameraID, r.mDecoderIdx);
															}
															break;
														case MSG_CTRL_WIN_STOP:
															r = mLayer.getRelation(m.arg1);
															if (r != null)
															{
																if (m.arg2 > disable_showmsg)
																{
																	// Windows are shown numbered from 1: arg1 = 0
																	// produces "Stop 1 window playing!".
																	Toast.makeText(mActivity, isZh ? "停止" + (m.arg1 + 1) + "窗口视频播放！" : "Stop " + (m.arg1 + 1) + " window playing!", Toast.LENGTH_SHORT).show();
																}
																Log.e(check264TAG, " Stop :" + r.mTermID + " Camera :" + r.mCameraID + " DecoderIdx:" + r.mDecoderIdx + " arg2:" + m.arg2);
																mLayer.ChangeViewState(m.arg1, Monitor3GMsg.MSG_CTRL_WIN_STOP);
																mVideoInterface.UnSubcribeVideo(r.mTermID, r.mCameraID, r.mDecoderIdx);
															}
															break;
														case MSG_CTRL_WIN_ENLARGE:
															Log.i(TAG, " get MSG_CTRL_WIN_ENLARGE :" + m.arg1);
															mLayer.SwitchToBig(m.arg1);
															break;
														case MSG_CTRL_WIN_NORMAL:
															Log.i(TAG, " get MSG_CTRL_WIN_NORMAL :");
															mLayer.SwitchToNormal();
															break;
														case MSG_CTRL_WIN_SELECT:
															Log.i(TAG, " get MSG_CTRL_WIN_SELECT :" + m.arg1);
															mLayer.ChangeSelectWin(m.arg1);
															break;

														case MSG_WIN_STATE_CHANGE:

															Log.i(TAG, " get MSG_WIN_STATE_CHANGE :" + m.arg1);
															// arg2 must be a Monitor3GMsg ordinal, for example
															// MSG_CTRL_WIN_STOP.ordinal(), naming the new state.
															mLayer.ChangeViewState(m.arg1, Monitor3GMsg.values()[m.arg2]);
															break;

														case MSG_BTN_AUDIO:
															// Listening is toggled only when storage allows it,
															// a subscribed terminal is selected, the current
															// window has a relation and that relation is
															// running. Each failed check shows a toast instead.
															if (isRecable() == true)
															{
																// 若包含已经订阅的终端 则可以进行监听
																if (mSubFunc.hasSelectTerm() == true)
																{
																	// 当前窗口已弹出
																	r = mLayer.getRelation(mLayer.rm.mCurWinIdx);
																	if (r != null)
																	{
																		// 当前窗口已启动(正在播放)
																		if (r.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_OK)
																		{
																			// 获取当前订阅音频默认终端ID
																			int needStopTermID = mSubFunc.needStopAudioFirst();
																			// When another terminal holds the audio, it is
																			// unsubscribed first, so at most one audio stream is
																			// active.
																			if (needStopTermID != undefine_termid)
																			{
																				// 当前订阅音频默认终端ID存在
																				mVideoInterface.UnSubcribeAudio(needStopTermID, undefine_cameraid);
																				mSubFunc.ResetCurTermOpenAudio();
																				Toast.makeText(mActivity, "切换当前窗口为监听窗口！", Toast.LENGTH_SHORT).show();
																			}
																			int audioTermID = mSubFunc.GetCurTermOpenAudio();
																			if (audioTermID == undefine_termid)
																			{
																				// Subscribes audio with the plate number and current
																				// terminal, and camera -1 for no specific camera.
																				mVideoInterface.SubcribeAudio(mSubFunc.getPlateNumber(), mSubFunc.getCurTermID(), undefine_cameraid);
																				mSubFunc.SetCurTermOpenAudio();
																				mCurAudioWinIdx = mLayer.rm.mCurWinIdx;
																				mLayer.setListener(true);
																				Toast.makeText(mActivity, "打开当前窗口监听！", Toast.LENGTH_SHORT).show();
																			}
																			else
																			{
																				mVideoInterface.UnSubcribeAudio(mSubFunc.getCurTermID(), undefine_cameraid);
																				mSubFunc.ResetCurTermOpenAudio();
																				mCurAudioWinIdx = mLayer.rm.mCurWinIdx;
																				mLayer.setListener(false);
																				// The close toast includes the local storage path
																				// built from the external storage directory and the
																				// current year and month.
																				Toast.makeText(mActivity, isZh ? "关闭当前窗口监听, 保存在" + path : "Close the current monitoring window ," + "Saved in " + path, Toast.LENGTH_SHORT).show();
																			}																				
																		}
																		else
																		{
																			// 当前窗口未启动(正在播放)
																			Toast.makeText(mActivity, "请先开启视频或选择活动窗口后再打开监听！", Toast.LENGTH_SHORT).show();
																		}
																	}
																	else
																	{
																		// 当前窗口未弹出
																		Toast.makeText(mActivity, "请先开启视频或选择活动窗口后再打开监听！", Toast.LENGTH_SHORT).show();
																	}
																}
																else
																{
																	// 未订阅
																	Toast.makeText(mActivity, "请先开启视频或选择活动窗口后再打开监听！", Toast.LENGTH_SHORT).show();
																}
															}
															else
															{
																Toast.makeText(mActivity, "本地文件存储已达到限制大小,请清理本地存储空间后再监听！", Toast.LENGTH_SHORT).show();
															}
															break;
														// 关闭当前播放状态的视频
														case MSG_BTN_STOP_CUR:
															// Acts only on the current window and only when its
															// relation is running.
															r = mLayer.getRelation(mLayer.rm.mCurWinIdx);
															if (r != null)
															{
																if (r.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_OK)
																{
																	Toast.makeText(mActivity, "关闭当前窗口视频播放！", Toast.LENGTH_SHORT).show();
																	mLayer.StopCurView();
																}
																else
																{
																	// 当前窗口未启动(正在播放)
																	Toast.makeText(mActivity, "请先开启视频选择正确活动窗口！", Toast.LENGTH_SHORT).show();
																}
															}
															else
															{
																// 未订阅
																Toast.makeText(mActivity, "请先开启视频选择正确活动窗口！", Toast.LENGTH_SHORT).show();
															}
															break;

														case MSG_BTN_STOP_ALL:
															Toast.makeText(mActivity, "关闭全部窗口视频播放！", Toast.LENGTH_SHORT).show();
															mLayer.StopAllView();
															break;
														case MSG_BTN_PIC_CUR:
															if (isRecable() == true)
															{
																if (mLayer.SaveCurViewPic() == true)
																{
																	Toast.makeText(mActivity, isZh ? "拍照完成，照片保存在" + path : "Photographed completed,Photos ara saved in " + path, Toast.LENGTH_SHORT).show();
																}
																else
																{
																	Toast.makeText(mActivity, "拍照失败，请检查当前窗口是否启动！", Toast.LENGTH_SHORT).show();
																}
															}
															else
															{
																Toast.makeText(mActivity, "本地文件存储已达到限制大小,请清理本地存储空间后再拍照！", Toast.LENGTH_SHORT).show();
															}
															break;
														case MSG_BTN_PIC_ALL:
															Toast.makeText(mActivity, "开始全部窗口拍照！", Toast.LENGTH_SHORT).show();
															break;

														/* 开启或关闭当前窗口视频录像 */
														case MSG_BTN_REC_CUR:
															if (isRecable() == true)
															{
																// Toggles recording. The returned relation's
																// IsRecording tells whether recording has just
																// started or just stopped, and null means nothing
																// could be recorded.
																RelationDecoderAndWin ri = mLayer.StartOrStopRecordCurView();
																if (ri != null)
																{
																	if (ri.IsRecording() == true)
																	{
																		Toast.makeText(mActivity, isZh ? "开始" + (ri.mWindowsIdx + 1) + "窗口录像！" : "Start " + (ri.mWindowsIdx + 1) + " window video record!", Toast.LENGTH_SHORT).show();
																	}
																	else
																	{
																		Toast.makeText(mActivity, isZh ? "完成" + (ri.mWindowsIdx + 1) + "窗口录像，保存在" + path : (ri.mWindowsIdx + 1) + " window video record completed," + "its saved in " + path, Toast.LENGTH_SHORT).show();
																	}
																}
																else
																{
																	Toast.makeText(mActivity, "录像失败，请检查当前窗口是否启动！", Toast.LENGTH_SHORT).show();
																}
															}
															else
															{
																Toast.makeText(mActivity, "本地文件存储已达到限制大小,请清理本地存储空间后再录像！", Toast.LENGTH_SHORT).show();
															}
															break;
														case MSG_EXCHANGE_WIN:
															Log.i(TAG, " get MSG_EXCHANGE_WIN :" + m.arg1 + ":" + m.arg2);
															// arg1 and arg2 are the two window indexes to swap.
															mLayer.ExchangeWin(m.arg1, m.arg2);
															break;
														case MSG_SPACE:
															if (mActivity != null)
															{
																Toast.makeText(mActivity, "当前空间已不足，无法保存文件", Toast.LENGTH_SHORT).show();
															}
															break;
														case MSG_CHECK_IDX:
															// arg1 is a decoder index here, not a window index;
															// it is mapped to its window before the state
															// change.
															Log.i(TAG, " get MSG_CHECK_IDX :" + m.arg1);
															if (mLayer.getRelationByDecoderIdx(m.arg1) != null)
															{
																mLayer.ChangeViewState(mLayer.getWinIdxByDecoderIdx(m.arg1), Monitor3GMsg.MSG_CTRL_WIN_PLAY_CHECKPIDX);
															}
															break;
														case MSG_CTRL_WIN_PLAY_CHECKPIDX_FAIL:
															r = mLayer.getRelation(m.arg1);
															if (r != null)
															{
																// obj is passed through unchanged to the
																// three-argument ChangeViewState overload.
																mLayer.ChangeViewState(m.arg1, m.obj, Monitor3GMsg.MSG_CTRL_WIN_PLAY_CHECKPIDX_FAIL);
																mVideoInterface.UnSubcribeVideo(r.mTermID, r.mCameraID, r.mDecoderIdx);
															}
															break;
														case MSG_BTN_RESET:
														    r = mLayer.getRelation(m.arg1);
                                                            if (r != null)
                                                            {
                                                                
                                                                mLayer.ChangeViewState(m.arg1, Monitor3GMsg.MSG_CTRL_WIN_STOP);
                                                                mVideoInterface.UnSubcribeVideo(r.mTermID, r.mCameraID, r.mDecoderIdx);
                                                                // Resets the function page selection to the
                                                                // four-window layout button.
                                                                SubFuncCtrl.mImCurr = R.id.btnLayoutFour;
                                                                // The ids are cleared only after UnSubcribeVideo has
                                                                // used them. The window is then relabelled with the
                                                                // cleared -1 ids.
                                                                r.mTermID = undefine_termid;
                                                                r.mCameraID = undefine_cameraid;
                                                                DecoderBase db = mLayer.mDm.getDecoderByIdx(r.mDecoderIdx);
                                                                if (db != null)
                                                                {
                                                                    db.reInit();
                                                                }
                                                                ImagePlayerCtrl ipc = mLayer.mPlayerList.get(m.arg1);
                                                                if (db != null)
                                                                {
                                                                    // Feeds the reinitialised decoder's VideoBit buffer
                                                                    // to the window's player.
                                                                    ipc.m264Video.trans_data(db.VideoBit);
                                                                }
                                                                ipc.setTermCamera(r.mTermID, r.mCameraID, "");
                                                            }
														    break;
														}
													}
												}
											};

	/** 对外Play接口 */
	public void Play(int termID, int CameraID, boolean showALL, String plateNumber)
	{
		// Does nothing when this terminal and camera are already subscribed.
		boolean isRun = mLayer.isSubscribed(termID, CameraID);
		if (isRun == false)
		{
			// A null relation means no window could be assigned, and the request is dropped.
			RelationDecoderAndWin rd = mLayer.getNewRelation(termID, CameraID, plateNumber);
			if (rd != null)
			{
				// Binds the relation to the player of the window it was assigned.
				rd.uptImgCtrl(mLayer.mPlayerList.get(rd.mWindowsIdx));

				int nDeocderIdx = rd.mDecoderIdx;
				mLayer.ChangeViewState(termID, CameraID, Monitor3GMsg.MSG_CTRL_WIN_PLAY);
			
				Log.e(check264TAG, " Play :" + termID + " Camera :" + CameraID + " DecoderIdx:" + nDeocderIdx);
				// The view is switched to the play state even when no decoder is assigned; only
				// the subscription is skipped.
				if (nDeocderIdx != undefine_decoderid)
				{
				    mVideoInterface.SubcribeVideo(termID, CameraID, nDeocderIdx);
				}
			}
		}
	}

	private static testVideo mTestVideo;
	public void setTestVideo(testVideo tt)
	{
	    mTestVideo = tt;
	}
	/**
	 * Same flow as the four-argument Play, but with an empty plate number and without binding the
	 * window's player to the relation.
	 */
	public void Play(int termID, int CameraID, boolean showALL)
	{
		boolean isRun = mLayer.isSubscribed(termID, CameraID);
		if (isRun == false)
		{
			RelationDecoderAndWin rd = mLayer.getNewRelation(termID, CameraID, "");
			if (rd != null)
			{
				int nDeocderIdx = rd.mDecoderIdx;
				mLayer.ChangeViewState(termID, CameraID, Monitor3GMsg.MSG_CTRL_WIN_PLAY);

				Log.e(check264TAG, " Play :" + termID + " Camera :" + CameraID + " DecoderIdx:" + nDeocderIdx);
				if (nDeocderIdx != undefine_decoderid)
				{					
				    mVideoInterface.SubcribeVideo(termID, CameraID, nDeocderIdx);
				}
			}
		}
	}

	/** 对外Stop接口 */
	public void Stop(int termID, int CameraID, boolean stopAll)
	{
		if (stopAll == true)
		{
			// Only termID is passed in this branch; CameraID is not used.
			mLayer.StopAllView(termID);
		}
		else
		{
			mLayer.StopView(termID, CameraID);
		}
	}

	/** 对外ShowTextAll接口 */
	public void ShowTextAll(int termID, String _no)
	{
		mLayer.ShowTextAllView(termID, _no);
	}

	/** 对外ShowText接口 */
	public void ShowText(int termID, int CameraID, String str)
	{
		mLayer.ShowText(termID, CameraID, str);
	}

	/**
	 * 初始化Monitor3GCtrl
	 * 
	 * @param vi
	 *            VideoInterfaceCommand对象
	 * @return 初始化返回boolean
	 */
	public boolean initMonitor3G(VideoInterfaceCommand vi, Activity mainView, String serverIP, int serverPort, String userName, String userPass)
	{
		mVideoInterface = vi;
		// Setting the activity here is what makes Monitor3GHandle start acting on messages.
		mActivity = mainView;
		mLayer.initLayoutCtrl(mActivity);
		mServerIP = serverIP;
		mServerPort = serverPort;
		mUser = userName;
		mPass = userPass;
		// mVideoInterface.Init runs while holding the lock on this instance. The method always returns true,
		// whatever Init does.
		synchronized (this)
		{
			mVideoInterface.Init(mServerIP, mServerPort, mUser, mPass);
			return true;
		}
	}

	/**
	 * The order of steps matters. Subscriptions are cancelled while the relations still exist, and
	 * only then are the lists cleared and the decoders released. Any exception silently stops the
	 * remaining steps, including mVideoInterface.Exit. After this call, getLayer returns null.
	 */
	public void unInit()
	{
		try
		{
			unSubscribeAll();
			mLayer.rm.mRelation.clear();
			mLayer.mDm.ReleaseDecoder();
			mLayer.mPlayerList.clear();
			mLayer = null;
			mVideoInterface.Exit();
		}
		catch (Exception e)
		{

		}
	}

	// /////////////////////接口回调函数////////////////////////////

	public void RecieveInitState(boolean initOk, String initMsg)
	{
	}

	public void RecievePlayState(int termID, int CameraID, boolean playOk, String playMsg)
	{
	}

	public void RecieveStopState(int termID, int CameraID, boolean stopOk, String stopMsg)
	{
	}

	/**
	 * 车辆状态信息接口
	 * 
	 * @param c
	 *            车辆实时状态
	 */
	public void RecieveCarStatus(CarStatus c)
	{
		// c must not be null; the status is forwarded to the function pages.
		Log.i(check264TAG, " recieve car status : " + c.getTermID() + " : " + c.getCarStatusDesc());
		mSubFunc.TranData(c);
	}

	/** 取消所有订阅 */
	private void unSubscribeAll()
	{
		// Only relations in STATE_OK are unsubscribed; null entries and relations that are not
		// running are skipped.
		for (int i = 0; i < mLayer.rm.mRelation.size(); i++)
		{
			RelationDecoderAndWin r = mLayer.rm.mRelation.get(i);
			if (r != null && r.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_OK)
			{
				mVideoInterface.UnSubcribeVideo(r.mTermID, r.mCameraID, r.mDecoderIdx);
			}
		}
	}

	public static LayoutCtrl getLayer()
	{
		return mLayer;
	}

	public static SubFuncPages getSubFunc()
	{
		return mSubFunc;
	}

	/** 判断当前语言 */
	private boolean isZh()
	{
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Locale.getLanguage returns the language code alone, so "zh" selects Chinese and "en"
		// selects English.
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
}
