/*
 * Builds and manages a grid of ImagePlayerCtrl video windows in one of six fixed arrangements, and
 * routes decoded pictures, play, stop and fail states, recording and snapshots between those
 * windows and the decoders. The shared RelaionManager holds RelationDecoderAndWin entries, each
 * tying a terminal and camera to a decoder index and a window index, and nearly every method
 * searches that list by window, decoder or terminal and camera. Packets go through TranData into
 * DecoderManager, and RefreshView copies a decoder's VideoBit into the matching grid window or, in
 * full view, into Monitor3GCtrl.mSingle. Many state changes are queued as Messages on
 * Monitor3GCtrl.Monitor3GHandle instead of being applied directly. A style change is stored in
 * static fields before Monitor3GCtrl.reinit is called, so the next constructor builds that grid.
 */
package com.android.gossMobile3GCtrl.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.gossMobile3GCtrl.coder.DecoderBase;
import com.android.gossMobile3GCtrl.coder.DecoderManager;
import com.android.gossMobile3GCtrl.fileex.SaveFile;
import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl.Monitor3GMsg;
import com.android.gossMobile3GCtrl.util.GridAdapter;
import com.android.gossMobile3GCtrl.util.SubFuncPages;
import com.android.socket.data.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout whose children are nested containers holding the player windows; the windows
 * themselves are tracked in mPlayerList, not found through the view tree.
 */
public class LayoutCtrl extends RelativeLayout {

	/**
	 * Set by initLayoutCtrl and used by setNewLayout to request screen orientation, so
	 * initLayoutCtrl has to run before any style change.
	 */
	private static Activity mainActivity;
	/**
	 * Orientation last read by initOri, as a Configuration.ORIENTATION_* value; static so other
	 * classes can read it.
	 */
	public static int ori;
	// style1 ---- 四窗口等分
	// style2 ---- 四窗口小一大三
	// style3 ---- 五窗口小一大四
	// style4 ---- 8窗口
	// style5 ---- 9窗口
	// style6 ---- 6窗口小一大五

	static int[] LayoutWinSize = { 4, 4, 4, 5, 8, 9, 6 };
	/**
	 * Upper bound for StopView(int): valid window ids are 0 to 8, the size of the largest style.
	 */
	private static int MAX_WINDOWS_COUNT = 9;

	/**
	 * Style chosen through setNewLayout, static so it outlives this instance; the constructor
	 * resets it to FOUR_EQUAL whenever setByButton is not set.
	 */
	private static LayoutStyle userSetLayout = LayoutStyle.DEFAULT;
	
	/**
	 * One-shot flag: setNewLayout sets it and the next constructor consumes and clears it, so only
	 * the first construction after a choice starts from userSetLayout.
	 */
	private static boolean setByButton = false;	
	/**
	 * True while the constructor builds the grid; RefreshView draws nothing while this or
	 * WindowsBeChanging is set.
	 */
	private static boolean LayoutBeChanging = false;
	/**
	 * True while ExchangeWin rewrites window indexes, so RefreshView does not draw into a window
	 * in the middle of a swap.
	 */
	private static boolean WindowsBeChanging = false;
	/**
	 * Shared by all instances; switchShowTip flips it only when at least one relation exists.
	 */
	private static boolean mShowTip = false;
	private static boolean mbool = false;
	/**
	 * Running count of packets accepted by TranData(int, byte[], int); each accepted packet stores
	 * the current count in its decoder's localidx slot.
	 */
	private static int pakCount=0;
	/**
	 * One slot per decoder index; with nine slots, decoder indexes are expected to lie between 0
	 * and 8.
	 */
	private static Integer[] localidx={0,0,0,0,0,0,0,0,0};
	/**
	 * False while initWinState restores the windows and true once it has finished.
	 */
	private static boolean needReinitDecoder = false;
	
	private String TAG = "LayoutCtrl === ";

	/**
	 * Set by initOri when the checked screen side is at least 1024 pixels.
	 */
	private boolean mSupportWXGA = false;
	/**
	 * Set by initOri when the checked screen side is at most 480 pixels.
	 */
	private boolean mOnlyQVGA = false;

	private Context mContext = null;

	/**
	 * Kept so every container and player window built by the layout methods gets the same
	 * attribute set as this view.
	 */
	private AttributeSet mAttr = null;

	/**
	 * DEFAULT means no grid has been built; switchLayout replaces it with the style it built, and
	 * LayoutWinSize lookups and initPlayCtrl depend on it.
	 */
	private LayoutStyle mCurStyle = LayoutStyle.DEFAULT;

	/**
	 * Screen size in pixels from initOri; initPlayCtrl derives every window size from these.
	 */
	private int mWidth;

	private int mHeight;

	/**
	 * True while one window is shown enlarged in Monitor3GCtrl.mSingle; RefreshView and
	 * ChangeViewState then send their output to that single player.
	 */
	private boolean mIsFullView = false;

	/**
	 * Player windows in creation order; a position in this list is the window index that
	 * RelationDecoderAndWin.mWindowsIdx refers to.
	 */
	public List<ImagePlayerCtrl> mPlayerList = new ArrayList<ImagePlayerCtrl>();

	public DecoderManager mDm = DecoderManager.getInstance();

	/**
	 * Shared relation table: mRelation holds the terminal, camera, decoder and window links, while
	 * mCurWinIdx and mCurWin track the selected window.
	 */
	public RelaionManager rm = RelaionManager.getInstance();

	/**
	 * Number of windows in the current style; windows at or above this index are treated as not
	 * shown.
	 */
	private int mCurLimit = 0;
	
	/**
	 * Set to true by SwitchToBig when it copies the stored picture into the full-view player.
	 */
	private boolean skipFullViewRefresh = false;
	
	/**
	 * Order matters: the starting style must be fixed before initOri, which builds the grid for
	 * it, and mCurLimit is read afterwards so it matches the style finally in use.
	 */
	public LayoutCtrl(Context context, AttributeSet attrs)throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		super(context, attrs);	
		// Blocks RefreshView until the grid exists; cleared as the last step.
		LayoutBeChanging = true;
		mContext = context;
		mAttr = attrs;
		mCurStyle = LayoutStyle.DEFAULT;
		// A style picked with setNewLayout applies only once; any other construction falls back to
		// FOUR_EQUAL as the portrait style.
		if (setByButton) {
			mCurStyle = userSetLayout;
			setByButton = false;
		}else{
			userSetLayout = LayoutStyle.FOUR_EQUAL;
		}
		setBackgroundColor(Color.parseColor("#f0f0f0"));
		setId(0x9F0A000E);
		// Starts empty; the layout builders called from initOri fill it.
		mPlayerList.clear();
		initOri();
		initDecoderManager();
		// LayoutWinSize is indexed by LayoutStyle ordinal: DEFAULT 4, FOUR_EQUAL 4,
		// FOUR_WITH_ONEBIG 4, FIVE_WITH_ONEBIG 5, EIGHT_EQUAL 8, NINE_EQUAL 9, SIX_WITH_ONEBIG 6.
		// When initOri built nothing (DEFAULT in landscape), mCurStyle stays DEFAULT, so the limit
		// is 4 while mPlayerList is empty.
		mCurLimit = LayoutWinSize[mCurStyle.ordinal()];
		LayoutBeChanging = false;
	}

	public boolean getShowTip() {
		return mShowTip;
	}

	public void setShowTip(boolean ShowTip) {
		mShowTip = ShowTip;
	}
	
	/**
	 * Flips the tip flag and swaps its button image only when at least one relation exists;
	 * otherwise it shows a short toast and leaves the flag alone. All windows are redrawn in both
	 * cases.
	 */
	public void switchShowTip()
	{
		if(rm.mRelation.size()<=0)
		{
			Toast.makeText(Monitor3GCtrl.mActivity, "请先打开视频监控！", Toast.LENGTH_SHORT).show();
		}else{
			if(mShowTip){
				mShowTip = false;
				GridAdapter.mbtnShowTip.setBackgroundDrawable(Constants.getImageFromAssetsFile(mContext, "card.png"));
								
			}else{
				mShowTip = true;
				GridAdapter.mbtnShowTip.setBackgroundDrawable(Constants.getImageFromAssetsFile(mContext, "cardpress.png"));					
			}		
		}
		RefreshAllView();	
	}
	
	public boolean getListener() {
		return mbool;
	}

	public void setListener(boolean bool) {
		mbool = bool;
	}

	public int getCurWinIdx()
	{
		return rm.mCurWinIdx;
	}
	
	/**
	 * Must be called before setNewLayout or onConfigurationChanged, because both use the stored
	 * activity to request orientation.
	 */
	public void initLayoutCtrl(Activity activity) {
		mainActivity = activity;
	}

	/**
	 * Requests portrait for the four, nine and six window styles and landscape for eight;
	 * FIVE_WITH_ONEBIG keeps the current orientation. For any style except DEFAULT it stores the
	 * choice in the static fields and calls Monitor3GCtrl.reinit, so the next constructor call
	 * picks the style up instead of this grid being changed in place.
	 */
	public void setNewLayout(LayoutStyle l) {

		if (l == LayoutStyle.FOUR_EQUAL || l == LayoutStyle.NINE_EQUAL
				|| l == LayoutStyle.FOUR_WITH_ONEBIG
				|| l == LayoutStyle.SIX_WITH_ONEBIG) {
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (l == LayoutStyle.EIGHT_EQUAL) {
			mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (l != LayoutStyle.DEFAULT) {
			setByButton = true;
			userSetLayout = l;	
			Monitor3GCtrl.reinit();
		}

	}

	/**
	 * Calls RefreshView once per relation's decoder; in full view each of those calls redraws the
	 * single enlarged player instead.
	 */
	private void RefreshAllView()
	{
		for (int i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri != null) {
				RefreshView(ri.mDecoderIdx);
			}
		}
	}
	
	/**
	 * Copies the last decoded picture (VideoBit) of decoder dbIdx into its window. In full view
	 * dbIdx is ignored, and the picture of the relation on the selected window goes to
	 * Monitor3GCtrl.mSingle. Nothing is drawn while the layout is being built or windows are being
	 * exchanged, and run state is not checked, so a stopped relation's stored picture is drawn
	 * too.
	 */
	public void RefreshView(int dbIdx) {
		
		if(!LayoutBeChanging && !WindowsBeChanging)
		{
			DecoderBase db;
			for (int i = 0; i < rm.mRelation.size(); i++) {
				RelationDecoderAndWin ri = rm.mRelation.get(i);
				if (mIsFullView) {
					if (ri.mWindowsIdx == rm.mCurWinIdx) {
						db = mDm.getDecoderByIdx(ri.mDecoderIdx);
						if (db != null) {
							Monitor3GCtrl.mSingle.mMediaPlayerCtrl.m264Video
									.trans_data(db.VideoBit);
						}
						break;
					}
				} 			
				else {
					if (ri.mDecoderIdx == dbIdx) {
						db = mDm.getDecoderByIdx(ri.mDecoderIdx);
						ImagePlayerCtrl ipc;
						// Windows at or past mCurLimit are not shown in the current style, so a
						// relation left there is skipped.
						if (db != null && ri.mWindowsIdx < mCurLimit) {
							ipc = mPlayerList.get(ri.mWindowsIdx);
							ipc.m264Video.trans_data(db.VideoBit);							
						}						
						break;
					}
				}
			}		
		}		
	}
		
	/**
	 * Entry point for a packet tagged with a decoder index. Returns false when no relation uses
	 * that decoder, when the relation is stopped, or when the decoder is not ready; in that last
	 * case the decoder is asked for an I-frame. Otherwise the packet goes to the decoder, along
	 * with the record handle when the relation is recording.
	 */
	public boolean TranData(int nDecoderIdx, byte[] inData, int datalen) {

		boolean rv = false;
		RelationDecoderAndWin ri = getRelationByDecoderIdx(nDecoderIdx);
		if (ri != null) {
			if ((ri.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_STOP)) {
				return rv;
			}
			// Updated before the decoder-ready check below, so this time tracks when data arrives,
			// not when it is decoded.
			ri.uptLastGetDataTime();
			// Recording is ended once Monitor3GCtrl.isRecable() turns false, and the window's
			// record marker is cleared; the packet itself is still forwarded.
			if (ri.IsRecording()) {
				if(!Monitor3GCtrl.isRecable())
				{
					ri.EndRecord();
					if (ri.mWindowsIdx < mPlayerList.size()) {
						ImagePlayerCtrl ipc = mPlayerList.get(ri.mWindowsIdx);
						ipc.m264Video.setRecording(false, 0);
					}
				}
			}
			DecoderBase db =mDm.getDecoderByIdx(ri.mDecoderIdx);
			if(db != null){
				if(db.IsDecoderFinish() == false){
					db.setNeedIFrame();
					return rv;
				}
				else  
				 {
					    // The relation's recording state is read again here, after the possible
					    // EndRecord above, to choose between the recording and plain forwarding
					    // paths.
					    pakCount++;
					    synchronized (localidx[ri.mDecoderIdx]) 
					    {
					    	localidx[ri.mDecoderIdx] = pakCount;
					    	if(ri.IsRecording()==true)
								rv = TranData(ri.mDecoderIdx, inData, datalen,ri.GetRecordHandle(), true);    
							else										
								rv = TranData(ri.mDecoderIdx, inData, datalen, null,false);          
						}
					    
				 }
			}
			
		}

		return rv;
	}

	/**
	 * Forwards by terminal and camera, without the stopped-state, recording-permission and
	 * decoder-ready checks of the decoder-index overload.
	 */
	public boolean TranData(int Termid, int CameraID, byte[] inData, int datalen) {
		boolean rv = false;
		RelationDecoderAndWin ri = getRelation(Termid, CameraID);
		if (ri != null) {
			ri.uptLastGetDataTime();
			if (ri.IsRecording()) {				
				rv = TranData(ri.mDecoderIdx, inData, datalen, ri.GetRecordHandle(),true);
			}
			else
				rv = TranData(ri.mDecoderIdx, inData, datalen, null,false);
		}
		return rv;
	}

	/**
	 * Returns true for any non-negative decoder index once the data is handed to DecoderManager; a
	 * negative index, such as the -1 from a failed lookup, is dropped and gives false.
	 */
	public boolean TranData(int nDecoderIdx, byte[] inData, int datalen,SaveFile s,boolean SaveNow) {
		boolean rv = false;
		if (nDecoderIdx >= 0) {
			mDm.trans_data(nDecoderIdx, inData, datalen,s,SaveNow);
			rv = true;
		}
		return rv;
	}

	/**
	 * Returns -1 when no relation matches; if the same terminal and camera appear twice, the first
	 * one wins.
	 */
	public synchronized int getDecoderIdx(int Termid, int CameraID) {
		int rv = -1;
		for (int i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri.mTermID == Termid && ri.mCameraID == CameraID)
			{
				rv = ri.mDecoderIdx;
				break;
			}
		}
		return rv;
	}

	/**
	 * Returns -1 when no relation uses the decoder.
	 */
	public synchronized int getWinIdxByDecoderIdx(int DecoderIdx) {
		int rv = -1;
		for (int i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri.mDecoderIdx == DecoderIdx)
			{
				rv = ri.mWindowsIdx;
				break;
			}
		}
		return rv;
	}

	/**
	 * Sets the window state with no bounds or relation checks, so nWinIdx must be below
	 * mPlayerList.size().
	 */
	public void CheckIdxStatus(int nWinIdx,Monitor3GMsg newState)
	{
		ImagePlayerCtrl ip = (ImagePlayerCtrl) mPlayerList.get(nWinIdx);
		ip.setState(newState);			
	}
	
	/**
	 * Applies a play-state message to one window and its relation. Out-of-range indexes are logged
	 * and ignored, and windows at or above mCurLimit are ignored silently. PLAY blanks the window
	 * with the null decoder's picture and marks the relation running; STOP and CHECKPIDX_FAIL mark
	 * it stopped and redraw; CHECKPIDX marks it as really playing. A window without a relation
	 * still gets the new state.
	 */
	public void ChangeViewState(int nWinIdx, Object obj,Monitor3GMsg newState) {
		if (nWinIdx >= mPlayerList.size() || nWinIdx < 0) {
			Log.i("win state", "winid " + nWinIdx + "error !");
			return;
		}
		if (nWinIdx >= mCurLimit) {
			return;
		}

		ImagePlayerCtrl ip = (ImagePlayerCtrl) mPlayerList.get(nWinIdx);
		RelationDecoderAndWin ri = null;
		boolean bFind = false;
		int i = 0;
		for (i = 0; i < rm.mRelation.size(); i++) {
			ri = rm.mRelation.get(i);
			if (ri.mWindowsIdx == nWinIdx) {
				bFind = true;
				break;
			}
		}
		if (bFind == true) {
			// Showing the null decoder's picture keeps the previous content of this window from
			// staying on screen when playback starts.
			if (newState == Monitor3GMsg.MSG_CTRL_WIN_PLAY) {
				DecoderBase db = mDm.getNullDecoder();
				if (db != null) {
					ImagePlayerCtrl ipc = mPlayerList.get(ri.mWindowsIdx);
					ipc.m264Video.trans_data(db.VideoBit);
				}	
				ri.setRunOk(RelationDecoderAndWin.RelativeState.STATE_OK);
			}

			if (newState == Monitor3GMsg.MSG_CTRL_WIN_STOP) {
				ri.setRunOk(RelationDecoderAndWin.RelativeState.STATE_STOP);
				RefreshView(ri.mDecoderIdx);
				ri.setmIsRealPlaying(false);
				ri.setMisFail(false);
			}	
			
			if (newState == Monitor3GMsg.MSG_CTRL_WIN_PLAY_CHECKPIDX) {

				ri.setmIsRealPlaying(true);
								
			}

			if (newState == Monitor3GMsg.MSG_CTRL_WIN_PLAY_CHECKPIDX_FAIL) {
				ri.setRunOk(RelationDecoderAndWin.RelativeState.STATE_STOP);
				RefreshView(ri.mDecoderIdx);
				// obj carries the failure text; it is stored on the relation so SwitchToBig and
				// initWinState can show it again, and it is copied to the full-view player when
				// that player is open.
				if(obj!=null)
				{
					ri.setmIsFailReason(obj.toString());
					if(mIsFullView)
						Monitor3GCtrl.mSingle.mMediaPlayerCtrl.setmFailReason(ri.getmIsFailReason());
					ip.setmFailReason(ri.getmIsFailReason());
				}
				ri.setMisFail(true);
			}
			
			// A real-play confirmation for a relation that is already stopped is turned into STOP,
			// so the window shows stopped rather than playing.
			if (newState == Monitor3GMsg.MSG_CTRL_WIN_PLAY_CHECKPIDX && ri.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_STOP) {
				newState = Monitor3GMsg.MSG_CTRL_WIN_STOP;
				if(mIsFullView)
				{					
					Monitor3GCtrl.mSingle.mMediaPlayerCtrl.setState(Monitor3GMsg.MSG_CTRL_WIN_STOP);
				}
			}
			
			// Writes back the same object, since the list entry already refers to ri.
			rm.mRelation.set(i, ri);
		}
		// The enlarged player mirrors only the selected window.
		if (rm.mCurWinIdx == nWinIdx && mIsFullView == true) {
			Monitor3GCtrl.mSingle.mMediaPlayerCtrl.setState(newState);
		}
		ip.setState(newState);
	}
    
	/**
	 * Passes an empty string, so a CHECKPIDX_FAIL sent through this overload stores an empty
	 * failure reason.
	 */
	public void ChangeViewState(int nWinIdx, Monitor3GMsg newState) {
		ChangeViewState(nWinIdx, "", newState);
	}

	/**
	 * Returns the relation's decoder index, or Monitor3GCtrl.undefine_winid when the terminal and
	 * camera have no relation.
	 */
	public int ChangeViewState(int Termid, int CameraID, Monitor3GMsg newState) {
		int rv = Monitor3GCtrl.undefine_winid;
		RelationDecoderAndWin ri = getRelation(Termid, CameraID);
		if (ri != null) {
			ChangeViewState(ri.mWindowsIdx, newState);
			rv = ri.mDecoderIdx;
		}
		return rv;
	}

	/**
	 * Shows str as failure text on the camera's window. The change is queued on
	 * Monitor3GCtrl.Monitor3GHandle, with arg1 holding the window index and obj the text, so it
	 * runs on that handler's thread rather than the caller's.
	 */
	public void ShowText(int Termid, int CameraID,String str)
	{
		RelationDecoderAndWin ri = getRelation(Termid, CameraID);
		if(ri!=null)
		{		
			Message m = new Message();
			m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY_CHECKPIDX_FAIL.ordinal();
			m.arg1 = ri.mWindowsIdx;			
			m.obj = str;
			Monitor3GCtrl.Monitor3GHandle.sendMessage(m);	
		}
		
	}
	
	/**
	 * Sends the same failure message for every running relation of one terminal; stopped relations
	 * keep their state.
	 */
	public void ShowTextAllView(int Termid,String str) 
	{	
		for (int i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_STOP || ri.mTermID != Termid) 
				continue;
									
			Message m = new Message();
			m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY_CHECKPIDX_FAIL
					.ordinal();
			m.arg1 = ri.mWindowsIdx;			
			m.obj = str;
			Monitor3GCtrl.Monitor3GHandle.sendMessage(m);		
		}
	}
	
	/**
	 * Queues a STOP for the selected window, with arg2 set to Monitor3GCtrl.disable_showmsg2 for
	 * the handler; nothing happens while no window is selected (negative index).
	 */
	public void StopCurView()
	{
		if(rm.mCurWinIdx>= 0)
		{
			Message m = new Message();
			m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP.ordinal();
			m.arg1 = rm.mCurWinIdx;
			m.arg2 = Monitor3GCtrl.disable_showmsg2;
			Monitor3GCtrl.Monitor3GHandle.sendMessage(m);				
		}
	}		
	
	/**
	 * Queues a STOP for the window of one terminal and camera; arg2 is left at 0.
	 */
	public void StopView(int Termid, int CameraID) {
		
		RelationDecoderAndWin ri = getRelation(Termid, CameraID);
		if (ri != null) {			
			Message m = new Message();
			m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP.ordinal();
			m.arg1 = ri.mWindowsIdx;			
			Monitor3GCtrl.Monitor3GHandle.sendMessage(m);		
		}
		
	}

	/**
	 * Stops every running relation of one terminal, with arg2 set to
	 * Monitor3GCtrl.disable_showmsg4.
	 */
	public void StopAllView(int Termid) {
		for (int i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_STOP || ri.mTermID != Termid) 
				continue;
			Message m = new Message();
			m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP.ordinal();
			m.arg1 = ri.mWindowsIdx;
			m.arg2 = Monitor3GCtrl.disable_showmsg4;
			Monitor3GCtrl.Monitor3GHandle.sendMessage(m);			
		}
	}

	/**
	 * Window-index variant: ids outside 0 to MAX_WINDOWS_COUNT-1 are ignored.
	 */
	public void StopView(int winID) {
		
		if(winID>=0 && winID<MAX_WINDOWS_COUNT){
			Message m = new Message();
			m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP.ordinal();
			m.arg1 = winID;
			Monitor3GCtrl.Monitor3GHandle.sendMessage(m);		
		}else{
			return ;
		}
	}
	
	/**
	 * Queues a STOP for every relation, stopped or not, with arg2 set to
	 * Monitor3GCtrl.disable_showmsg3.
	 */
	public void StopAllView() {

		for (int i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri != null) {
				
				Message m = new Message();
				m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP.ordinal();
				m.arg1 = ri.mWindowsIdx;
				m.arg2 = Monitor3GCtrl.disable_showmsg3;
				Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
			}
		}
	}
	
	/**
	 * Queues MSG_BTN_RESET for each relation's window.
	 */
	public void resetVideo() {
		for (int i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri != null) {
				
				Message m = new Message();
				m.what = Monitor3GCtrl.Monitor3GMsg.MSG_BTN_RESET
						.ordinal();
				m.arg1 = ri.mWindowsIdx;
			
				Monitor3GCtrl.Monitor3GHandle.sendMessage(m);

			}
		}
	}
	
	/**
	 * _winch is a position in the relation list, not a window index, although the message carries
	 * that relation's window index; positions past the end of the list are ignored.
	 */
	public void resetVideo(int _winch) {
		if (_winch<rm.mRelation.size()) {
			RelationDecoderAndWin ri = rm.mRelation.get(_winch);
			if (ri != null) {
				
				Message m = new Message();
				m.what = Monitor3GCtrl.Monitor3GMsg.MSG_BTN_RESET
						.ordinal();
				m.arg1 = ri.mWindowsIdx;
				

				Monitor3GCtrl.Monitor3GHandle.sendMessage(m);

			}
		}
	}
	
	/**
	 * Marks each running relation as failed with the server-disconnect text, through the same
	 * CHECKPIDX_FAIL path as ShowText.
	 */
	public void StopAllViewForSocketClose() {
		for (int i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_STOP)
				continue;
			Message m = new Message();
			m.what = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY_CHECKPIDX_FAIL.ordinal();
			m.arg1 = ri.mWindowsIdx;
			m.obj = "已经断开与媒体服务器的连接！";
			Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
		}
	}
	
	/**
	 * Unselects the old window before selecting the new one, then updates rm so other code sees
	 * the selection, and passes the window's terminal id and plate number to the sub-function
	 * pages when they exist. A negative index only unselects the old window and leaves
	 * rm.mCurWinIdx unchanged.
	 */
	public void ChangeSelectWin(int nSelectedIdx) {
		if (rm.mCurWinIdx >= 0) {
			ImagePlayerCtrl ip = (ImagePlayerCtrl) mPlayerList
					.get(rm.mCurWinIdx);
			ip.setState(Monitor3GMsg.MSG_CTRL_WIN_UNSELECT);
		}
		ImagePlayerCtrl ip;
		if (nSelectedIdx >= 0) {
			ip = (ImagePlayerCtrl) mPlayerList.get(nSelectedIdx);
			ip.setState(Monitor3GMsg.MSG_CTRL_WIN_SELECT);
			rm.mCurWinIdx = nSelectedIdx;
			rm.mCurWin = ip;
			
			SubFuncPages mSubFunc = Monitor3GCtrl.getSubFunc();			
			if(mSubFunc!=null)
			{
				RelationDecoderAndWin ri=getRelation(rm.mCurWinIdx);
				if(ri!=null)
				{	
					mSubFunc.setCurTermID(ri.mTermID);	
					mSubFunc.setPlateNumber(ri.mPlateNumber);
				}			
			}			
		}
	}

	/**
	 * Swaps the content of two windows by rewriting the window index in their relations. Returns
	 * false only when both indexes are equal, and true otherwise, even when neither window has a
	 * relation. When just one window has a relation, that relation moves to the other window, and
	 * the window it leaves is blanked and shown as stopped.
	 */
	public boolean ExchangeWin(int winIdx1, int winIdx2) {

		boolean rv = false;
		if (winIdx1 == winIdx2)
			return rv;
		RelationDecoderAndWin ri1 = null;
		RelationDecoderAndWin ri2 = null;
		int nRelation1 = -1;
		int nRelation2 = -1;
		boolean bFind1 = false;
		boolean bFind2 = false;
		int i = 0;

		// Each search stops at the first relation on the window, so a window is expected to hold
		// at most one relation.
		for (i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri.mWindowsIdx == winIdx1) {
				bFind1 = true;
				nRelation1 = i;
				ri1 = ri;
				break;
			}
		}
		for (i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri.mWindowsIdx == winIdx2) {
				bFind2 = true;
				nRelation2 = i;
				ri2 = ri;
				break;
			}
		}

		if (bFind1 && bFind2) {
			// RefreshView is blocked during the two index writes, so no picture is drawn while one
			// relation already has its new index and the other does not.
			WindowsBeChanging = true;
			ri1.mWindowsIdx = winIdx2;
			ri2.mWindowsIdx = winIdx1;
			rm.mRelation.set(nRelation1, ri1);
			rm.mRelation.set(nRelation2, ri2);
			WindowsBeChanging = false;
			// A stopped relation receives no new data, so its last picture is copied into its new
			// window here.
			if (ri2.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_STOP) {
				RefreshView(ri2.mDecoderIdx);
			}
			if (ri1.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_STOP) {
				RefreshView(ri1.mDecoderIdx);
			}
			// Window states follow the relation now on each window. For example, with ri1 running
			// on window 0 and ri2 stopped on window 1: after the swap ri1 is on window 1, which
			// gets PLAY, and ri2 is on window 0, which gets STOP.
			if (ri1.getRunOk() != ri2.getRunOk()) {
				if (ri2.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_STOP)
					ChangeViewState(ri1.mWindowsIdx,Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY);
				else
					ChangeViewState(ri1.mWindowsIdx,Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP); 
					
				if (ri1.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_STOP)
					ChangeViewState(ri2.mWindowsIdx,Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY);
				else
					ChangeViewState(ri2.mWindowsIdx,Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP); 
			}			

			// Lets the relation manager swap whatever per-relation state it keeps; null stands for
			// the empty side in the one-sided cases below.
			rm.ExchangeState(ri1, ri2);
		} else if (bFind1 || bFind2) {
			if (bFind1 && !bFind2) {
				WindowsBeChanging = true;
				ri1.mWindowsIdx = winIdx2;
				rm.mRelation.set(nRelation1, ri1);
				WindowsBeChanging = false;
				if (ri1.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_STOP)
					RefreshView(ri1.mDecoderIdx);
				// The vacated window gets the null decoder's picture and then STOP; the moved
				// relation's new window gets PLAY only if that relation is running.
				DecoderBase db = (DecoderBase) mDm.getNullDecoder();
				if (db != null) {
					ImagePlayerCtrl ipc = mPlayerList.get(winIdx1);
					ipc.m264Video.trans_data(db.VideoBit);
				}
				ChangeViewState(winIdx1,Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP);
				if (ri1.getRunOk() != RelationDecoderAndWin.RelativeState.STATE_STOP)
					ChangeViewState(winIdx2,Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY);
				rm.ExchangeState(ri1, null);
			} else {
				WindowsBeChanging = true;
				ri2.mWindowsIdx = winIdx1;
				rm.mRelation.set(nRelation2, ri2);
				WindowsBeChanging = false;
				if (ri2.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_STOP)
					RefreshView(ri2.mDecoderIdx);
				DecoderBase db = (DecoderBase)mDm.getNullDecoder();
				if (db != null) {
					ImagePlayerCtrl ipc = mPlayerList.get(winIdx2);
					ipc.m264Video.trans_data(db.VideoBit);
				}
				ChangeViewState(winIdx2,Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP);
				if (ri2.getRunOk() != RelationDecoderAndWin.RelativeState.STATE_STOP)
					ChangeViewState(winIdx1,Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY);
				rm.ExchangeState(null, ri2);
			}
		}
		return true;
	}

	/**
	 * Returns the relation on a window, or null when the window is empty.
	 */
	public synchronized RelationDecoderAndWin getRelation(int nWinIdx) {

		RelationDecoderAndWin rd = null;
		for (int i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri.mWindowsIdx == nWinIdx)
			{
				rd = ri;
				break;
			}
		}
		return rd;
	}

	/**
	 * Returns the first relation for a terminal and camera, or null.
	 */
	public synchronized RelationDecoderAndWin getRelation(int Termid,int CameraID) {

		RelationDecoderAndWin rd = null;
		for (int i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri.mTermID == Termid && ri.mCameraID == CameraID)
			{
				rd = ri;
				break;
			}
		}
		return rd;
	}

	/**
	 * Returns the first relation using a decoder, or null.
	 */
	public synchronized RelationDecoderAndWin getRelationByDecoderIdx(int nDecoderIdx) {

		RelationDecoderAndWin rd = null;
		for (int i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri.mDecoderIdx == nDecoderIdx)
			{
				rd = ri;
				break;
			}
		}
		return rd;
	}

	/**
	 * Enlarges one window into Monitor3GCtrl.mSingle. It selects the window if needed, hides the
	 * grid, and orients the single player (landscape only for the eight-window style). It then
	 * copies the relation's terminal, plate, last picture and play or failure state across. With
	 * no relation on the window, it returns straight to the grid through SwitchToNormal.
	 */
	public void SwitchToBig(int winIdx) {

		if (winIdx != rm.mCurWinIdx) {
			ChangeSelectWin(winIdx);
		}

		setVisibility(RelativeLayout.GONE);
		Monitor3GCtrl.mSingle.setVisibility(RelativeLayout.VISIBLE);

		if (mCurStyle == LayoutStyle.EIGHT_EQUAL) {
			Monitor3GCtrl.mSingle.setlandscape();
		} else
			Monitor3GCtrl.mSingle.setportrait();

		Monitor3GCtrl.mSingle.mMediaPlayerCtrl.setFullViewBh(winIdx);
		
		// Set before the picture copy and state calls below, so from here on RefreshView and
		// ChangeViewState route to the single player.
		mIsFullView = true;

		RelationDecoderAndWin ri = getRelation(winIdx);
				
		DecoderBase db2;
		Monitor3GCtrl.mSingle.mMediaPlayerCtrl.m264Video.setRecording(false, 0);
		if (ri != null) {

			Monitor3GCtrl.mSingle.mMediaPlayerCtrl.m264Video.setPlateNumber(ri.mPlateNumber, ri.mCameraID); 
			
			db2 = mDm.getDecoderByIdx(ri.mDecoderIdx);
			if (db2 != null)
			{
				skipFullViewRefresh = true;
				Monitor3GCtrl.mSingle.mMediaPlayerCtrl.m264Video.trans_data(db2.VideoBit);
			}
			
			// The state is taken from the grid window: a stopped relation shows its failure reason
			// if its window failed, and STOP otherwise.
			if (ri.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_STOP) {
				ImagePlayerCtrl ipcCheck = mPlayerList.get(winIdx);
				Monitor3GCtrl.mSingle.mMediaPlayerCtrl.setTermCamera(ri.mTermID,ri.mCameraID,ri.mPlateNumber);		
					
				if(ipcCheck.isFail())
				{
					Monitor3GCtrl.mSingle.mMediaPlayerCtrl.setmFailReason(ri.getmIsFailReason());
					Monitor3GCtrl.mSingle.mMediaPlayerCtrl.setState(Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY_CHECKPIDX_FAIL);
				}
				else{
					Monitor3GCtrl.mSingle.mMediaPlayerCtrl.setState(Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP);
				}
					
			}

			// A running relation shows CHECKPIDX once its window is really playing, and PLAY
			// before that.
			if (ri.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_OK) {
				ImagePlayerCtrl ipcCheck = mPlayerList.get(winIdx);
				Monitor3GCtrl.mSingle.mMediaPlayerCtrl.setTermCamera(ri.mTermID,ri.mCameraID,ri.mPlateNumber);		
												
				if(ipcCheck.isRealPlaying())
				{
					Monitor3GCtrl.mSingle.mMediaPlayerCtrl.setState(Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY_CHECKPIDX);
				}

				else if(!ipcCheck.isRealPlaying())				
					Monitor3GCtrl.mSingle.mMediaPlayerCtrl.setState(Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY);                
				else 
					Monitor3GCtrl.mSingle.mMediaPlayerCtrl.setState(Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP);
			
			}
			else {
				// Any run state other than OK, including the STOP case handled above, replaces the
				// copied picture with the null decoder's picture.
				DecoderBase db = mDm.getNullDecoder();
				if (db != null) {	
					Monitor3GCtrl.mSingle.mMediaPlayerCtrl.m264Video.trans_data(db.VideoBit);
				}				
			}
		} else {
			SwitchToNormal();
		}

	}

	/**
	 * Leaves full view. The flag is cleared first so RefreshView draws into grid windows again;
	 * then the grid is shown, plate and failure text are cleared on the single player, and the
	 * single player is hidden.
	 */
	public void SwitchToNormal() {

		mIsFullView = false;
		setVisibility(RelativeLayout.VISIBLE);
		Monitor3GCtrl.mSingle.resetPlateNumber();
		Monitor3GCtrl.mSingle.resetFailReason();
		Monitor3GCtrl.mSingle.setVisibility(RelativeLayout.GONE);
	}

	/**
	 * Saves the selected window's last picture as a photo, only while its relation is running. The
	 * file is built from the plate number, the 1-based camera number (mCameraID + 1, so camera 0
	 * becomes 1) and the current time in milliseconds. Returns true once the decoder exists and
	 * savePhoto has been called.
	 */
	public boolean SaveCurViewPic() {

		boolean rv = false;
		if (rm.mCurWinIdx >= 0) {
			RelationDecoderAndWin ri = getRelation(rm.mCurWinIdx);
			if (ri != null) {
				if (ri.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_OK) {
										
					long picTime = System.currentTimeMillis();
					SaveFile s=new SaveFile(Monitor3GCtrl.mcontext, String.valueOf(ri.mPlateNumber), ri.mCameraID+1,picTime);
					DecoderBase db2 = mDm.getDecoderByIdx(ri.mDecoderIdx);
					if (db2 != null) {
						rv = true;
						s.savePhoto(db2.VideoBit);
					}
				}
			}
		}
		return rv;
	}

	/**
	 * Toggles recording for the selected window's relation while it is running. The recording
	 * marker, with the start time, is set on the grid window and, in full view, on the single
	 * player. Returns the relation, or null when nothing was toggled.
	 */
	public RelationDecoderAndWin StartOrStopRecordCurView() {
		RelationDecoderAndWin rv = null;
		if (rm.mCurWinIdx >= 0) {
			RelationDecoderAndWin ri = getRelation(rm.mCurWinIdx);
			if (ri != null) {
				if (ri.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_OK) {
					ImagePlayerCtrl ipc = mPlayerList.get(ri.mWindowsIdx);
					if (ri.IsRecording()) {
						ri.EndRecord();
						ipc.m264Video.setRecording(false, 0);
						if (mIsFullView) {
							Monitor3GCtrl.mSingle.mMediaPlayerCtrl.m264Video.setRecording(false, 0);
						}						
					} else {
						ri.StartRecord();
						ipc.m264Video.setRecording(true, ri.getStartRecordTime());
						if (mIsFullView) {
							Monitor3GCtrl.mSingle.mMediaPlayerCtrl.m264Video.setRecording(true, ri.getStartRecordTime());
						}
					}					
					rv = ri;
				}
			}
		}
		return rv;
	}
	
	public boolean getNeedReinitDecoder(){
		return needReinitDecoder;
	}

	/**
	 * Restores every shown window from the relation table after the grid is rebuilt. The selection
	 * is cleared, then each window below mCurLimit gets its relation's terminal and camera and has
	 * its state replayed. A running relation gets CHECKPIDX (plus its recording marker) or PLAY,
	 * along with its last picture; a stopped one gets its failure text or STOP, plus a redraw.
	 */
	public void initWinState() 
	{
		rm.mCurWin=null;
		rm.mCurWinIdx=Monitor3GCtrl.undefine_winid;
		needReinitDecoder = false;

		for (int i = 0; i < mCurLimit; i++) {
			
			// The inner search runs once per window, so the work is mCurLimit times the relation
			// count; it stops at the relation found for window i.
			for (int j = 0; j < rm.mRelation.size(); j++) 
			{						
				RelationDecoderAndWin ri = rm.mRelation.get(j);
				Log.i(TAG,"cur win :" + ri.mWindowsIdx + " record state:" + ri.IsRecording());
				// Relations on windows beyond the current style stay in the table but are not
				// shown.
				if(ri.mWindowsIdx < (mCurLimit))
				{	
					if(ri.mWindowsIdx==i)
					{	
					        ImagePlayerCtrl ip= (ImagePlayerCtrl)mPlayerList.get(ri.mWindowsIdx);
						ip.setTermCamera(ri.mTermID, ri.mCameraID,ri.mPlateNumber);				
						if(ri.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_OK){
							if(ri.ismIsRealPlaying())
							{
								ChangeViewState(ri.mWindowsIdx,Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY_CHECKPIDX);
								if(ri.IsRecording())
									ip.m264Video.setRecording(true, ri.getStartRecordTime());
							}
							else
							{
								ChangeViewState(ri.mWindowsIdx,Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY);		
								
							}
							DecoderBase db2 = mDm.getDecoderByIdx(ri.mDecoderIdx);
							if (db2 != null) {
								ImagePlayerCtrl ipc = mPlayerList.get(ri.mWindowsIdx);
								ipc.m264Video.trans_data(db2.VideoBit);
							}
							Log.i(TAG, "initWinState send msg"+ri.mWindowsIdx);
						}
						else{
							if(ri.isMisFail())
								ChangeViewState(ri.mWindowsIdx,ri.getmIsFailReason(),Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY_CHECKPIDX_FAIL);
							else 
								ChangeViewState(ri.mWindowsIdx,Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_STOP);
							// The redraw after STOP copies the decoder's stored picture into the
							// window.
							RefreshView(ri.mDecoderIdx);
						}
						break;
					}
					
				}
			}			
		}
		needReinitDecoder = true;
	}

	/**
	 * Looks only at the first relation for the terminal and camera: true if it is running, false
	 * if it is stopped or none exists.
	 */
	public synchronized boolean isSubscribed(int Termid, int CameraID){
		boolean rv = false;

		for (int i = 0; i < rm.mRelation.size(); i++) {
			RelationDecoderAndWin ri = rm.mRelation.get(i);
			if (ri.mTermID != Termid || ri.mCameraID != CameraID) 
				continue;
			if (ri.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_OK) {
				rv= true;
			}
			break;
		}

		return rv;
	}

	/**
	 * Picks a decoder and window for a new terminal and camera. First it reuses the first stopped
	 * relation on a shown window, keeping its decoder and window. Failing that, if fewer relations
	 * exist than the style allows, it takes the first window no relation uses plus a fresh decoder
	 * from DecoderManager, adds the relation, and queues MSG_WIN_STATE_CHANGE with arg2 set to the
	 * PLAY ordinal. Returns null when neither step works.
	 */
	public RelationDecoderAndWin getNewRelation(int Termid, int CameraID,
			String PlateNumber) {	
		
		synchronized(this){
			int i = 0;
			RelationDecoderAndWin rd = null;
			if (rd == null) {
				boolean iFind = false;
				for (i = 0; i < rm.mRelation.size(); i++) {
					RelationDecoderAndWin rStop = rm.mRelation.get(i);				
					if (rStop.mWindowsIdx >= mCurLimit)
						continue;
					// The stopped relation is replaced in place, so its old terminal and camera
					// drop out of the table.
					if (rStop.getRunOk() == RelationDecoderAndWin.RelativeState.STATE_STOP) {
						rd = new RelationDecoderAndWin(Termid, CameraID,rStop.mDecoderIdx, rStop.mWindowsIdx,PlateNumber);
						iFind = true;
						break;
					}
				}
				if (iFind) {
					rm.mRelation.set(i, rd);
				}
			}
			if (rd == null) {
				// For example, in FIVE_WITH_ONEBIG the limit is 5: with 3 relations a new one may
				// be added, with 5 none is.
				int curLimit = LayoutWinSize[mCurStyle.ordinal()];
				
				if (rm.mRelation.size() < curLimit) {
					synchronized (this) {
						int winIdx = -1;
						
						for (i = 0; i < mPlayerList.size(); i++) {
							ImagePlayerCtrl ip = mPlayerList.get(i);
							boolean inUse = false;
							for (int j = 0; j < rm.mRelation.size(); j++) {
								RelationDecoderAndWin rc = rm.mRelation.get(j);
								// A window counts as in use when some relation's window index
								// equals the player's getBh() value.
								if (rc.mWindowsIdx == ip.getBh()) {
									inUse = true;
									break;
								}
							}
							if (inUse == false) {
								winIdx = i;
								break;
							}
						}
						// winIdx stays -1 when every player is taken, and getDecoder may return
						// null; either way no relation is added.
						if (winIdx >= 0) {
							DecoderBase db = mDm.getDecoder();
							if (db != null) {
								int dbIdx = db.getIdx();

								rd = new RelationDecoderAndWin(Termid, CameraID,
										dbIdx, winIdx, PlateNumber);
								rm.mRelation.add(rd);
							}
						}
					}
				}
				// Only a newly added relation gets this message; one reused in the first step gets
				// none.
				if (rd != null) {
					Message m = new Message();
					m.what = Monitor3GCtrl.Monitor3GMsg.MSG_WIN_STATE_CHANGE
							.ordinal();
					m.arg1 = rd.mWindowsIdx;
					m.arg2 = Monitor3GCtrl.Monitor3GMsg.MSG_CTRL_WIN_PLAY
							.ordinal();
					Monitor3GCtrl.Monitor3GHandle.sendMessage(m);
				}
			}
	
			// Clears one stopped relation that still names the same terminal and camera: its ids
			// are set to the undefined values, its decoder is reinitialised, and its window is
			// redrawn with the reset picture and empty labels.
			for (i = 0; i < rm.mRelation.size(); i++) {
				RelationDecoderAndWin rStop = rm.mRelation.get(i);
				if (rStop.getRunOk() != RelationDecoderAndWin.RelativeState.STATE_STOP) 
					continue;
				
				if (rStop.mTermID != Termid)
					continue;
				if (rStop.mCameraID != CameraID)
					continue;				

				rStop.mTermID = Monitor3GCtrl.undefine_termid;
				rStop.mCameraID = Monitor3GCtrl.undefine_cameraid;

				DecoderBase db = mDm.getDecoderByIdx(rStop.mDecoderIdx);
				if (db != null) {
					db.reInit();
				} 
				
				ImagePlayerCtrl ipc = mPlayerList.get(rStop.mWindowsIdx);
				ipc.m264Video.trans_data(db.VideoBit);				
				ipc.setTermCamera(rStop.mTermID, rStop.mCameraID,"");
				break;
			}
	
			return rd;
		}	
	}

	private void initDecoderManager() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
	}

	/**
	 * Reads orientation and screen size, then builds the starting grid. The side checked for the
	 * size flags is the width in landscape and the height in portrait; for example, portrait
	 * 720x1280 checks 1280, which sets mSupportWXGA. With the DEFAULT style the grid is built only
	 * in portrait, using userSetLayout, while a style picked through setNewLayout is built in
	 * either orientation.
	 */
	private void initOri() {
		Configuration cf = getResources().getConfiguration();
		ori = cf.orientation;

		DisplayMetrics mc = new DisplayMetrics();
		WindowManager w = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		w.getDefaultDisplay().getMetrics(mc);
		mWidth = mc.widthPixels;
		mHeight = mc.heightPixels;

		Log.i(TAG, "ori is " + ori + " display metrics is " + mWidth + ","
				+ mHeight);

		int checkPoint = 0;

		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			checkPoint = mWidth;
		} else {
			checkPoint = mHeight;
		}

		if (checkPoint >= 1024) {
			mSupportWXGA = true;
		}

		if (checkPoint <= 480) {
			mOnlyQVGA = true;
		}

		if (mCurStyle == LayoutStyle.DEFAULT) {
			if (ori == Configuration.ORIENTATION_PORTRAIT) {
				switchLayout(userSetLayout);
			}
		} else {
			switchLayout(mCurStyle);

		}
	}

	/**
	 * Reapplies the stored style on any configuration change: orientation is requested again and,
	 * unless the style is DEFAULT, Monitor3GCtrl.reinit is called.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setNewLayout(userSetLayout);
	}

	/**
	 * Builds the views for a style, then records it in mCurStyle before initPlayCtrl, which
	 * switches on mCurStyle to size the windows; DEFAULT has no case and builds nothing.
	 */
	private void switchLayout(LayoutStyle l) {
		switch (l) {
		case FOUR_EQUAL:
			switchToFourEuqal();
			break;
		case FOUR_WITH_ONEBIG:
			switchToFourWithBig();
			break;
		case FIVE_WITH_ONEBIG:
			switchToFiveWithOneBig();
			break;
		case EIGHT_EQUAL:
			switchToEight();
			break;
		case NINE_EQUAL:
			switchToNineEuqal();
			break;
		case SIX_WITH_ONEBIG:
			switchToSixWithOneBig();
			break;
		}
		mCurStyle = l;
		initPlayCtrl();
	}

	/**
	 * Sizes each window from the screen width, keeping removeSpace (6 pixels) for margins, and
	 * passes each window its list index and size. For a width of 720: FOUR_EQUAL gives 357-pixel
	 * squares and NINE_EQUAL 238. FOUR_WITH_ONEBIG and SIX_WITH_ONEBIG give one 476 window with
	 * the rest at 238, and FIVE_WITH_ONEBIG one 238 window and four at 119.
	 */
	private void initPlayCtrl() {
		int removeSpace = 6;
		switch (mCurStyle) {
		case FOUR_EQUAL: {
			int w = (mWidth - removeSpace) / 2;
			Log.i(TAG, " new w  " + w);

			for (int i = 0; i < mPlayerList.size(); i++) {
				ImagePlayerCtrl mediaPlayerCtrl = mPlayerList.get(i);
				RelativeLayout.LayoutParams laParams = (LayoutParams) mediaPlayerCtrl
						.getLayoutParams();
				laParams.height = w;
				laParams.width = w;
				mediaPlayerCtrl.setLayoutParams(laParams);
				mediaPlayerCtrl.init(i, w, w);
			}
		}
			break;
		case FOUR_WITH_ONEBIG: {

			int w = (mWidth - removeSpace) * 2 / 3;
			Log.i(TAG, " new w  " + w);
			ImagePlayerCtrl mediaPlayerCtrl = mPlayerList.get(0);
			RelativeLayout.LayoutParams laParams = (LayoutParams) mediaPlayerCtrl
					.getLayoutParams();
			laParams.height = w;
			laParams.width = w;
			mediaPlayerCtrl.setLayoutParams(laParams);
			mediaPlayerCtrl.init(0, w, w);
			w = (mWidth - removeSpace) / 3;
			for (int i = 1; i < mPlayerList.size(); i++) {
				mediaPlayerCtrl = mPlayerList.get(i);
				laParams = (LayoutParams) mediaPlayerCtrl.getLayoutParams();
				laParams.height = w;
				laParams.width = w;
				mediaPlayerCtrl.setLayoutParams(laParams);
				mediaPlayerCtrl.init(i, w, w);
			}
		}
			break;
		case FIVE_WITH_ONEBIG: {
			int w = (mWidth - removeSpace) / 3;
			Log.i(TAG, " new w  " + w);
			ImagePlayerCtrl mediaPlayerCtrl = mPlayerList.get(0);
			RelativeLayout.LayoutParams laParams = (LayoutParams) mediaPlayerCtrl
					.getLayoutParams();
			laParams.height = w;
			laParams.width = w;
			mediaPlayerCtrl.setLayoutParams(laParams);
			mediaPlayerCtrl.init(0, w, w);

			w = w / 2;
			for (int i = 1; i < mPlayerList.size(); i++) {
				mediaPlayerCtrl = mPlayerList.get(i);
				laParams = (LayoutParams) mediaPlayerCtrl.getLayoutParams();
				laParams.height = w;
				laParams.width = w;
				mediaPlayerCtrl.setLayoutParams(laParams);
				mediaPlayerCtrl.init(i, w, w);
			}
		}
			break;
		// The eight-window style uses non-square windows: the width is a quarter of the screen
		// width, and the height is half of the screen height minus a fixed allowance (180 pixels
		// from API 14, 210 before). At 1280x720 on API 14 or later that gives 320 by 270.
		case EIGHT_EQUAL: {
			int w = mWidth / 4;
			int h = 0;
			if (Build.VERSION.SDK_INT >= 14)
				h = (mHeight - 180) / 2;
			else
				h = (mHeight - 210) / 2;

			Log.i(TAG, " new w  " + w);

			for (int i = 0; i < mPlayerList.size(); i++) {
				ImagePlayerCtrl mediaPlayerCtrl = mPlayerList.get(i);
				RelativeLayout.LayoutParams laParams = (LayoutParams) mediaPlayerCtrl
						.getLayoutParams();
				laParams.height = h;
				laParams.width = w;
				mediaPlayerCtrl.setLayoutParams(laParams);
				mediaPlayerCtrl.init(i, w, h);
			}
		}
			break;
		case NINE_EQUAL: {
			int w = (mWidth - removeSpace) / 3;
			Log.i(TAG, " new w  " + w);
			for (int i = 0; i < mPlayerList.size(); i++) {
				ImagePlayerCtrl mediaPlayerCtrl = mPlayerList.get(i);
				RelativeLayout.LayoutParams laParams = (LayoutParams) mediaPlayerCtrl
						.getLayoutParams();
				laParams.height = w;
				laParams.width = w;
				mediaPlayerCtrl.setLayoutParams(laParams);
				mediaPlayerCtrl.init(i, w, w);
			}
		}
			break;
		case SIX_WITH_ONEBIG: {
			int w = (mWidth - removeSpace) / 3;
			Log.i(TAG, " new w  " + w);

			ImagePlayerCtrl mediaPlayerCtrl = mPlayerList.get(0);
			RelativeLayout.LayoutParams laParams = (LayoutParams) mediaPlayerCtrl
					.getLayoutParams();
			laParams.height = w * 2;
			laParams.width = w * 2;

			mediaPlayerCtrl.setLayoutParams(laParams);
			mediaPlayerCtrl.init(0, w * 2, w * 2);

			for (int i = 1; i < mPlayerList.size(); i++) {
				mediaPlayerCtrl = mPlayerList.get(i);
				laParams = (LayoutParams) mediaPlayerCtrl.getLayoutParams();
				laParams.height = w;
				laParams.width = w;

				mediaPlayerCtrl.setLayoutParams(laParams);
				mediaPlayerCtrl.init(i, w, w);

			}
		}
			break;
		}
	}

	/**
	 * Builds six windows: a big one at the top left, two stacked to its right, and a row of three
	 * below. mPlayerList order is the big window, upper right, lower right, then the bottom row
	 * from left to right.
	 */
	private void switchToSixWithOneBig() {
		// line 1
		RelativeLayout rb = new RelativeLayout(mContext, mAttr);
		rb.setId(0x9F0A0005);
		RelativeLayout.LayoutParams lb = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lb.setMargins(0, 3, 0, 0);
		addView(rb, lb);

		ImagePlayerCtrl mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0009);
		rb.addView(mMediaPlayerCtrl);
		mPlayerList.add(mMediaPlayerCtrl);

		RelativeLayout r = new RelativeLayout(mContext, mAttr);
		r.setId(0x9F0A0003);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		l.setMargins(1, 0, 1, 0);
		l.addRule(RelativeLayout.RIGHT_OF, 0x9F0A0009);
		rb.addView(r, l);

		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0005);
		r.addView(mMediaPlayerCtrl);
		mPlayerList.add(mMediaPlayerCtrl);

		// line 2
		RelativeLayout r1 = new RelativeLayout(mContext, mAttr);
		r1.setId(0x9F0A0004);
		RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		l1.setMargins(1, 1, 1, 0);
		l1.addRule(RelativeLayout.BELOW, 0x9F0A0003);
		l1.addRule(RelativeLayout.RIGHT_OF, 0x9F0A0009);
		rb.addView(r1, l1);

		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0007);
		r1.addView(mMediaPlayerCtrl);
		mPlayerList.add(mMediaPlayerCtrl);
		// line 3
		RelativeLayout r2 = new RelativeLayout(mContext, mAttr);
		r2.setId(0x9F0A002D);
		RelativeLayout.LayoutParams li1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		li1.setMargins(0, 1, 0, 0);
		li1.addRule(RelativeLayout.BELOW, 0x9F0A0005);
		addView(r2, li1);

		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0006);
		r2.addView(mMediaPlayerCtrl);
		mPlayerList.add(mMediaPlayerCtrl);

		li1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		li1.setMargins(0, 0, 0, 0);
		li1.addRule(RelativeLayout.RIGHT_OF, 0x9F0A0006);
		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0008);
		r2.addView(mMediaPlayerCtrl, li1);
		mPlayerList.add(mMediaPlayerCtrl);

		li1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		li1.setMargins(0, 0, 0, 0);
		li1.addRule(RelativeLayout.RIGHT_OF, 0x9F0A0008);
		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A000A);
		r2.addView(mMediaPlayerCtrl, li1);
		mPlayerList.add(mMediaPlayerCtrl);
	}

	/**
	 * Builds two rows of four windows with 5-pixel gaps; the list order is the top row left to
	 * right, then the bottom row.
	 */
	private void switchToEight() {
		RelativeLayout r = new RelativeLayout(mContext, mAttr);
		r.setId(0x9F0A0003);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		l.setMargins(5, 5, 5, 5);
		addView(r, l);

		ImagePlayerCtrl mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0005);
		r.addView(mMediaPlayerCtrl);
		mPlayerList.add(mMediaPlayerCtrl);

		RelativeLayout.LayoutParams li1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		li1.setMargins(5, 0, 0, 0);
		li1.addRule(RelativeLayout.RIGHT_OF, 0x9F0A0005);
		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0006);
		r.addView(mMediaPlayerCtrl, li1);
		mPlayerList.add(mMediaPlayerCtrl);

		li1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		li1.setMargins(5, 0, 0, 0);
		li1.addRule(RelativeLayout.RIGHT_OF, 0x9F0A0006);

		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0007);
		r.addView(mMediaPlayerCtrl, li1);
		mPlayerList.add(mMediaPlayerCtrl);

		li1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		li1.setMargins(5, 0, 0, 0);
		li1.addRule(RelativeLayout.RIGHT_OF, 0x9F0A0007);

		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0008);
		r.addView(mMediaPlayerCtrl, li1);
		mPlayerList.add(mMediaPlayerCtrl);

		RelativeLayout r1 = new RelativeLayout(mContext, mAttr);
		r1.setId(0x9F0A0004);
		RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		l1.setMargins(5, 0, 5, 5);
		l1.addRule(RelativeLayout.BELOW, 0x9F0A0003);
		addView(r1, l1);

		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0008);
		r1.addView(mMediaPlayerCtrl);
		mPlayerList.add(mMediaPlayerCtrl);

		li1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		li1.setMargins(5, 0, 0, 0);
		li1.addRule(RelativeLayout.RIGHT_OF, 0x9F0A0008);
		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0009);
		r1.addView(mMediaPlayerCtrl, li1);
		mPlayerList.add(mMediaPlayerCtrl);

		li1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		li1.setMargins(5, 0, 0, 0);
		li1.addRule(RelativeLayout.RIGHT_OF, 0x9F0A0009);
		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A000A);
		r1.addView(mMediaPlayerCtrl, li1);
		mPlayerList.add(mMediaPlayerCtrl);

		li1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		li1.setMargins(5, 0, 0, 0);
		li1.addRule(RelativeLayout.RIGHT_OF, 0x9F0A000A);
		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A000B);
		r1.addView(mMediaPlayerCtrl, li1);
		mPlayerList.add(mMediaPlayerCtrl);

	}

	/**
	 * Builds five windows: a big one at the left, two side by side to its upper right, and two
	 * below those; the list order follows that sequence.
	 */
	private void switchToFiveWithOneBig() {
		// line 1
		RelativeLayout rb = new RelativeLayout(mContext, mAttr);
		rb.setId(0x9F0A0005);
		RelativeLayout.LayoutParams lb = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lb.setMargins(5, 5, 0, 0);
		addView(rb, lb);

		ImagePlayerCtrl mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0009);
		rb.addView(mMediaPlayerCtrl);
		mPlayerList.add(mMediaPlayerCtrl);

		RelativeLayout r = new RelativeLayout(mContext, mAttr);
		r.setId(0x9F0A0003);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		l.setMargins(5, 0, 0, 0);
		l.addRule(RelativeLayout.RIGHT_OF, 0x9F0A0009);
		rb.addView(r, l);

		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0005);
		r.addView(mMediaPlayerCtrl);
		mPlayerList.add(mMediaPlayerCtrl);

		RelativeLayout.LayoutParams li1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		li1.setMargins(5, 0, 0, 0);
		li1.addRule(RelativeLayout.RIGHT_OF, 0x9F0A0005);
		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0006);
		r.addView(mMediaPlayerCtrl, li1);
		mPlayerList.add(mMediaPlayerCtrl);

		// line 2

		RelativeLayout r1 = new RelativeLayout(mContext, mAttr);
		r1.setId(0x9F0A0004);
		RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		l1.setMargins(5, 5, 0, 0);
		l1.addRule(RelativeLayout.BELOW, 0x9F0A0003);
		l1.addRule(RelativeLayout.RIGHT_OF, 0x9F0A0009);
		rb.addView(r1, l1);

		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0007);
		r1.addView(mMediaPlayerCtrl);
		mPlayerList.add(mMediaPlayerCtrl);

		li1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		li1.setMargins(5, 0, 0, 0);
		li1.addRule(RelativeLayout.RIGHT_OF, 0x9F0A0007);
		mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
		mMediaPlayerCtrl.setId(0x9F0A0008);
		r1.addView(mMediaPlayerCtrl, li1);
		mPlayerList.add(mMediaPlayerCtrl);

	}

	/**
	 * Three rows of three windows through addLine, each row placed below the previous one, giving
	 * list indexes 0 to 2, 3 to 5 and 6 to 8.
	 */
	private void switchToNineEuqal() {

		addLine(0x9F0A0016, 0x9F0A0003, 0x9F0A0005, 0x9F0A0006, 0x9F0A0007,
				0x9F0A0016);
		addLine(0x9F0A0003, 0x9F0A0004, 0x9F0A0008, 0x9F0A0009, 0x9F0A000A,
				0x9F0A0016);
		addLine(0x9F0A0004, 0x9F0A0005, 0x9F0A000B, 0x9F0A000C, 0x9F0A000D,
				0x9F0A0016);
	}

	/**
	 * Two rows of two windows; the third and fourth view arguments are the marker id, so each row
	 * stops after its second window.
	 */
	private void switchToFourEuqal() {

		addLine(0x9F0A0016, 0x9F0A0003, 0x9F0A0005, 0x9F0A0006, 0x9F0A0016,
				0x9F0A0016);
		addLine(0x9F0A0003, 0x9F0A0004, 0x9F0A0007, 0x9F0A0008, 0x9F0A0016,
				0x9F0A0016);
	}

	/**
	 * The first row gets only viewid1, so its single big window is centred; the second row holds
	 * three windows.
	 */
	private void switchToFourWithBig() {

		addLine(0x9F0A0016, 0x9F0A0003, 0x9F0A0005, 0x9F0A0016, 0x9F0A0016,
				0x9F0A0016);
		addLine(0x9F0A0003, 0x9F0A0004, 0x9F0A0006, 0x9F0A0007, 0x9F0A0008,
				0x9F0A0016);
	}

	/**
	 * Adds one row container with id Lineid holding up to four windows. The id 0x9F0A0016 is
	 * compared as a marker: passed as beforelineid it leaves the row unplaced (the first row), and
	 * passed as a view id it skips that slot. Windows after the first sit RIGHT_OF the previous id
	 * with a 3-pixel gap, so slots must be filled from the left. Each created window is appended
	 * to mPlayerList, so list indexes follow row-major order.
	 */
	private void addLine(int beforelineid, int Lineid, int viewid1, int viewid2,
			int viewid3, int viewid4) {
		RelativeLayout r = new RelativeLayout(mContext, mAttr);
		r.setId(Lineid);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		l.setMargins(0, 3, 0, 3);
		if (beforelineid != 0x9F0A0016)
			l.addRule(RelativeLayout.BELOW, beforelineid);
		addView(r, l);

		ImagePlayerCtrl mMediaPlayerCtrl;
		if (viewid1 != 0x9F0A0016) {
			mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
			mMediaPlayerCtrl.setId(viewid1);
			// A window alone in its row is centred; -1 is the true value RelativeLayout expects
			// for CENTER_IN_PARENT.
			if (viewid2 == 0x9F0A0016) {
				RelativeLayout.LayoutParams li1 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				li1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				r.addView(mMediaPlayerCtrl, li1);
			} else {
				r.addView(mMediaPlayerCtrl);
			}
			mPlayerList.add(mMediaPlayerCtrl);
		}

		if (viewid2 != 0x9F0A0016) {
			RelativeLayout.LayoutParams li1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			li1.setMargins(3, 0, 0, 0);
			li1.addRule(RelativeLayout.RIGHT_OF, viewid1);
			ImagePlayerCtrl mMediaPlayerCtrl1 = new ImagePlayerCtrl(mContext,
					mAttr);
			mMediaPlayerCtrl1.setId(viewid2);
			r.addView(mMediaPlayerCtrl1, li1);
			mPlayerList.add(mMediaPlayerCtrl1);
		}

		if (viewid3 != 0x9F0A0016) {
			RelativeLayout.LayoutParams li1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			li1.setMargins(3, 0, 0, 0);
			li1.addRule(RelativeLayout.RIGHT_OF, viewid2);
			ImagePlayerCtrl mMediaPlayerCtrl1 = new ImagePlayerCtrl(mContext,
					mAttr);
			mMediaPlayerCtrl1.setId(viewid3);
			r.addView(mMediaPlayerCtrl1, li1);
			mPlayerList.add(mMediaPlayerCtrl1);
		}

		if (viewid4 != 0x9F0A0016) {
			RelativeLayout.LayoutParams li1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			li1.setMargins(3, 0, 0, 0);
			li1.addRule(RelativeLayout.RIGHT_OF, viewid3);
			mMediaPlayerCtrl = new ImagePlayerCtrl(mContext, mAttr);
			mMediaPlayerCtrl.setId(viewid4);
			r.addView(mMediaPlayerCtrl, li1);
			mPlayerList.add(mMediaPlayerCtrl);
		}
	}

	/**
	 * Order matters: LayoutWinSize is indexed by ordinal, so a new or moved constant needs a
	 * matching entry there.
	 */
	public static enum LayoutStyle {
		DEFAULT, FOUR_EQUAL, FOUR_WITH_ONEBIG, FIVE_WITH_ONEBIG, EIGHT_EQUAL, NINE_EQUAL, SIX_WITH_ONEBIG
	}

}
