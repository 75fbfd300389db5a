/*
 * Wraps a native device SDK for live view, PTZ control, recording search and playback. A local
 * login stores one session handle in handle, and the wrapper methods pass it to the matching
 * native call. The handle-based wrappers return 0, or null for the array results, without calling
 * native code while no session is open. A separate per-channel CmsHandle array holds remote CMS
 * sessions, opened and closed by StartCmsRealAv and StopCmsRealAv. Native code delivers frames
 * through MyFrameCallbackFunc, which forwards each frame to the AVStream registered for that
 * channel by SetAVStream.
 */
package com.symetia.net;

import android.util.Log;

import com.symetia.avstream.AVStream;
import com.symetia.avstream.AudioTrackInterface;

public class DvrNet{

    static {
      //load jni
      System.loadLibrary("ffmpeg");
      // Runs once when the class is initialised, so the native methods below are bound before any
      // instance calls them.
      System.loadLibrary("RMNetSDK");
    }
	
	private static final String TAG = "DvrNet";
	
    //Frame type
    private final int FRAMETYPE_NONE = 0;
    private final int FRAMETYPE_I	 = 1;
    private final int FRAMETYPE_P	 = 2;
    private final int FRAMETYPE_VIDEO = 3;
    private final int FRAMETYPE_A    = 4;
    
    public byte[][] mPixels = new byte[1][829440]; //pic	
    public byte[][] mAudio  = new byte[1][1024]; 
    public AudioTrackInterface ac = null;   					//AudioTrackInterface
    public int mMonthValue = 0;  								//month
	public int mPTZState = 0; 									//ptz state
	/**
	 * Indexed by channel number, so SetAVStream and the frame callback accept only channels 0 to
	 * 15; any other index throws ArrayIndexOutOfBoundsException.
	 */
	private AVStream av[] = new AVStream[16];               	// av stream
	
	/**
	 * 0 means no local session is open, and every handle-based wrapper checks for it.
	 */
	private int handle = 0;
	/**
	 * One remote session per channel, where 0 means that channel has no CMS login.
	 */
	private int[] CmsHandle = new int[16];
	
	 /***********************locallan**************************/
    public native int login(String DevInfo,int port, String username, String password, String mac);
    public native int LoginOut(int handle);

    public native int RealPlay(int handle, int nChannel, int nStreamType);    
    public native int RequestIFrame(int handle, int nChannel, int nStreamType);
    public native int PTZControl(int handle, int nChannel, int nCmd, int nPtzSpeed, int reserved);
    public native int PTZState(int handle, int _phandle);
    public native int RealPlayControl(int handle, int nChannel, int nStreamType, int nCommand);	
    public native int SetStreamSound(int handle, int nChannel, int nStreamType, boolean bState);
    public native int StopRealPlay(int handle, int nChannel);    
    
    public native int SearchMonth(int handle, int nYear, int nMonth, int nChannel, int nStreamType);
    public native int MultiPlay(int handle, int nChannel, int nStream, String times);
    public native int MultiPlayStop(int _phandle);
    public native int MultiPlayControl(int _phandle, int nCommand);
    public native int MultiPlaySeek(int _phandle, String time);
    public native int MultiPlaySetMute(int _phandle, int nChannel, boolean bMute);
    public native Object[] SearchFileList(int handle, int nStream, int nChannel, String start_time, String end_time);
    public native Object[] MuitiPlayCapture(int handle, String filepath);
    public native int MuitiPlaySetSpeed(int handle, int nSpeed);
    
    /*******************cms-remote**************************/
    public native int CMSLogin(int type, String ip, int port, String username, String pwd, String recvip, int recvport);
    public native int CMSLogout(int handle);
    public native int CMSRealPlay(int handle, int nChannel, int nStreamType);    
    public native int CMSPTZControl(int handle, int nChannel, int nCmd);
    
    //Frame callback
    public void MyFrameCallbackFunc(int pUserData, int nFrameType, int nSubFrameType,
    		int nChannel, int pBuffer, int nLen, long ullFrameStamp)
    {
    	// called from jni; pass the frame on to the channel's stream
    	AVStream stream = av[nChannel];
    	// Frames for a channel with no registered stream are dropped. pBuffer is passed through
    	// unchanged, as the int the native side supplied.
    	if (stream != null)
       		stream.InputFrame(pBuffer, nLen, nFrameType, nSubFrameType, ullFrameStamp);
    }
	
	/**
	 * login signals failure with -1, which is stored as 0 so that the other wrappers treat it as
	 * no session rather than passing -1 to native calls.
	 */
	public boolean GetDeviceHandle(String dvrIP, int dvrport, String username, String password,String mac)
	{
		boolean Result = false;
		 // login
		handle = login(dvrIP,dvrport,username,password,mac);
		if(handle == -1){
			handle = 0;
			Log.v(TAG,"login failed...");
    	}else {
    		Result = true;
    		Log.v(TAG,"GetDeviceHandle_handle ="+handle);
    	}
		return Result;
	}
	
	/**
	 * handle is reset to 0 after logout, so a second call does nothing; the return value is 0 in
	 * every case.
	 */
	public  int CloseDeviceHandle()
	{
		if(handle != 0){
			Log.v(TAG,"CloseDeviceHandle_handle ="+handle);
			LoginOut(handle);
			handle = 0;
		}
		return 0;
	}
	
	public int StartRealAv(int nChannel,int nStreamType)
	{
		int result = 0;
		if(handle == 0)
			return result;
		result = RealPlay(handle, nChannel, nStreamType);
		return result;
	}
	
	/**
	 * Opens a CMS login for this channel first, and starts playback only if it succeeds; for
	 * example, CMSLogin returning 0 gives -1 here. The 0 stays stored, so CMSPtzControl and
	 * StopCmsRealAv see no session for that channel.
	 */
	public int StartCmsRealAv(int nChannel,int nStreamType,int type,String ip,int port,String username,String password,String recvip,int recvport)
	{
		int result = 0;
		CmsHandle[nChannel] = CMSLogin(type,ip,port,username,password,recvip,recvport);
	    if(CmsHandle[nChannel] == 0){
	    	result = -1;
	    }
	    else{
	    	 result = CMSRealPlay(CmsHandle[nChannel], nChannel, nStreamType);
	    }

		return result;
	}
	
	/**
	 * A missing CMS session yields -1 here, while the local wrappers return 0 when no session is
	 * open.
	 */
	public int CMSPtzControl(int nChannel,int nCmd)
	{
		int result = 0;
		if(CmsHandle[nChannel] == 0)
			result = -1;
		else
			result = CMSPTZControl(CmsHandle[nChannel], nChannel, nCmd);
		
		return result;
	}
	
	/**
	 * The call below has three ints, so it resolves to the native overload rather than recursing
	 * into this method.
	 */
	public int RequestIFrame(int nChannel,int nStreamType)
	{
		int result = 0;
		if(handle == 0)
			return result;
		result = RequestIFrame(handle, nChannel, nStreamType);
		return result;
	}
	
	/**
	 * The method returns mPTZState only when the native call reports 0; any other native result
	 * gives 0. mPTZState goes in by value as the second argument.
	 */
	public int PTZState()
	{
		int result = 0;
		if(handle == 0)
			return result;
		if(PTZState(handle,mPTZState) == 0){
			result = mPTZState;
		}
		return result;
	}
	
	public int PTZControl(int nChannel, int nCmd, int nPtzSpeed)
	{
		int result = 0;
		if(handle == 0)
			return result;
		
		result = PTZControl(handle,nChannel, nCmd, nPtzSpeed, 0);
		return result;
	}
	
	public int RealPlayControl(int nChannel, int nStreamType, int nCommand)
	{
		int result = 0;
		if(handle == 0)
			return result;
		result = RealPlayControl(handle, nChannel, nStreamType, nCommand);
		return result;
	}
	
	public int SetStreamSound(int nChannel,int nStreamType, boolean bState)
	{
		int result = 0;
		if(handle == 0)
			return result;
		result = SetStreamSound(handle, nChannel, nStreamType, bState);
		
		return result;
	}
	
	public int StopRealAv(int nChannel)
	{
		int result = 0;
		if(handle == 0)
			return result;
		result = StopRealPlay(handle, nChannel);
		
		return result;
	}
	
	/**
	 * Returns 0 when the channel has no CMS session. Otherwise it logs out and clears the slot, so
	 * later CMS calls on that channel see no session.
	 */
	public int StopCmsRealAv(int nChannel)
	{
		int result = 0;
		if(CmsHandle[nChannel] == 0)
		 	result = 0;
		else{
			result = CMSLogout(CmsHandle[nChannel]);
			CmsHandle[nChannel] = 0;
		}
		
		return result;
	}
	
	/**
	 * The native return value is ignored, and the result is mMonthValue read after the call. The
	 * field is zeroed first, so if the native call leaves it unchanged the method returns 0 rather
	 * than a previous search's value.
	 */
	public int SearchMonth(int nYear, int nMonth, int nChannel, int nStreamType)
	{			
		int result = 0;
		if(handle != 0){
			mMonthValue = 0;
			SearchMonth(handle, nYear, nMonth, nChannel,nStreamType);
			Log.v(TAG,"mMonthValue = "+mMonthValue);	
			result = mMonthValue;
		}
		return result;
	}
	
	public int MultiPlay(int nChannel, int nStream, String szTime)
	{
		int result = 0;
		if(handle == 0)
			return result;
		
		result = MultiPlay(handle, nChannel, nStream, szTime);
		return result;
	}
	
	public int MultiPlayStop()
	{
		int result = 0;
		if(handle == 0)
			return result;
		result = MultiPlayStop(handle);
		return result;
	}
	
	/**
	 * Command 2 pauses playback and 1 resumes it.
	 */
	public int MultiPlayPause(boolean bPause)
	{
		int result = 0;
		if(handle == 0)
			return result;
		
		if(bPause)
			result = MultiPlayControl(handle, 2);
		else 
			result = MultiPlayControl(handle, 1);
		
		return result;
	}
	
	public int MultiPlaySeek(String szTime)
	{
		int result = 0;
		if(handle == 0)
			return result;
		
		result = MultiPlaySeek(handle, szTime);
		return result;
	}
	
	//Search for files
	public RemoteFileInfo[] SearchFileList(int nStream, int nChannel, String start_time, String end_time)
	{
		// Returns null when no session is open or the native search returns null; an empty native
		// array gives an empty result. Each element is cast, so any element that is not a
		// RemoteFileInfo throws ClassCastException.
		RemoteFileInfo mDevFileInfo[] = null;
		
		if(handle == 0)
			return mDevFileInfo;
		
		Object[] FileInfos = SearchFileList(handle, nStream, nChannel,start_time,end_time);
		if(FileInfos != null)
		{
			mDevFileInfo = new RemoteFileInfo[FileInfos.length];
			for(int i = 0 ; i < mDevFileInfo.length ; i++)
			{
				mDevFileInfo[i]=(RemoteFileInfo) FileInfos[i];
			}
		}
		return mDevFileInfo;	
	}
	
	//Image capture
	public BitmapFileInfo[] MultiPlayCaptureBitmap(String FilePath)
	{
		// Follows the same null and cast rules as SearchFileList, here with BitmapFileInfo
		// elements.
		BitmapFileInfo mBmpFileInfo[] = null;
		if(handle == 0)
			return mBmpFileInfo;
		
		Object[] Picture = MuitiPlayCapture(handle,FilePath);
		if(Picture != null)
		{
			mBmpFileInfo = new BitmapFileInfo[Picture.length];
			for(int i = 0 ; i < mBmpFileInfo.length ; i++)
			{
				mBmpFileInfo[i]=(BitmapFileInfo) Picture[i];
			}
		}
		return mBmpFileInfo;	
	}
	
	public int MuitiPlaySetSpeed(int nSpeed)
	{
		int result = 0;
		if(handle == 0)
			return result;
		result = MuitiPlaySetSpeed(handle, nSpeed);
		return result;
	}
	
	/**
	 * Replaces any stream already set for this channel; passing null makes the callback drop that
	 * channel's frames.
	 */
	public void SetAVStream(int nChannel,AVStream avstream)
	{
		av[nChannel] = avstream;
	}
	
	public void SetAudioInterface(AudioTrackInterface _ac)
	{
		Log.v(TAG,"SetAudioInterface__AudioTrackInterface");
		ac = _ac;
	}
	
}
