/*
 * Connects a GossClient socket to the Monitor3GCtrl view and an AudioPlayerProc. Init3GCtrlSocket
 * creates or reuses the client, registers the video/audio data and car-status callbacks, and posts
 * message 1004 to the client's handler. Set3GCtrlView and then Init3GCtrlView hand the view a
 * VideoInterfaceCommand, through which it subscribes and unsubscribes video and audio.
 * Init3GCtrlView needs the client and context from Init3GCtrlSocket, so the socket must be
 * initialised first. Incoming byte counts are kept in a TrafficMonitor and written into a FlowDB
 * when video is unsubscribed.
 */
package com.android.gossMobile3GCtrl.monitor;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.gossMobile3GCtrl.Audio.AudioPlayerProc;
import com.android.gossMobile3GCtrl.VideoInterfaceCommand;
import com.android.gossMobile3GCtrl.util.FlowDB;
import com.android.gossMobile3GCtrl.util.TrafficMonitor;
import com.android.socket.InterfaceComm;
import com.android.socket.InterfaceGpsInfo;
import com.android.socket.InterfaceSendVideoData;
import com.android.socket.client.GossClient;
import com.android.socket.data.CarStatus;

import java.util.Date;

public class Monitor3GInterface {
	private String TAG = "Monitor3GInterface";
	public GossClient gossClient = null;
	private Monitor3GCtrl ms;
	private Context context = null;
	/**
	 * Gates TranData so that video frames arriving before Init3GCtrlView are dropped; it also
	 * stops the view from being initialised twice.
	 */
	private boolean isCtrlInited = false;
	FlowDB db;
	TrafficMonitor tm = new TrafficMonitor();

	private AudioPlayerProc as;

	private InterfaceSendVideoData mInterfaceSendVideoData = new InterfaceSendVideoData() {

		@Override
		public boolean TranData(int nDecoderIdx, byte[] inData, int datalen) {
			boolean rtn = false;
			if (isCtrlInited) {
				tm.calculateVideoFlowDw(nDecoderIdx, datalen);
				rtn = Monitor3GCtrl.getLayer()
						.TranData(nDecoderIdx, inData, datalen);
			}
			return rtn;
		}

		@Override
		public boolean TransAudioData(byte[] _data, int _len, int _rate,
				int _mideaType) {
			// Audio is played and counted even before the view is initialised, and this callback
			// always returns false.
			PlayAudio(_data, _len, _rate, _mideaType);
			tm.calculateAudioFlowDw(_len);
			return false;
		}

	};

	private InterfaceGpsInfo mInterfaceGpsInfo = new InterfaceGpsInfo() {

		@Override
		public void SendCarStatus(CarStatus _CarStatus) {
			if (ms != null)
				ms.RecieveCarStatus(_CarStatus);

		}
	};

	public void Init3GCtrlSocket(InterfaceComm _InterfaceComm, Activity _c,
			String _ip, int _port, String _user, String _pwd) {
		context = _c;
		// A reused client has its old connection closed before Init is called with the new server
		// and credentials.
		if (gossClient == null) {
			gossClient = new GossClient(context);
		} else {
			gossClient.close();
		}
		gossClient.Init(_ip, _port, _user, _pwd, mInterfaceSendVideoData,
				_InterfaceComm, mInterfaceGpsInfo);

		Message msgs = new Message();
		// Message code 1004 is the same one that Init posts when the client is not logged in.
		msgs.what = 1004;
		gossClient.commHandle.sendMessage(msgs);

	}
	
	private VideoInterfaceCommand mVideoInterfaceCommand = new VideoInterfaceCommand() {

		@Override
		public void Init(String _ip, int _port, String user, String pass) {
			// 状态 3 表示已登录
			if (gossClient.getStatus() != GossClient.STATUS_LOGIN_SUCCESS) {
				Message msgs = new Message();
				msgs.what = 1004;
				gossClient.commHandle.sendMessage(msgs);
			}

		}

		@Override
		public void SubcribeVideo(int _terminalID, int _chanel,int _winIdx) {
			if (gossClient.getStatus() == GossClient.STATUS_LOGIN_SUCCESS) {
				gossClient.OnSubscribeVIdeo(_terminalID, _chanel,_winIdx);
				
			}else {
				// When not logged in, the user is only shown a toast asking them to log in first,
				// and nothing is subscribed.
				Toast.makeText(context, "请首先登陆系统", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void UnSubcribeVideo(int _terminalID, int _chanel,int _winIdx) {
			gossClient.OnUnSubscribeVIdeo(_terminalID, _chanel,_winIdx);
			
			// Flow is recorded only if some mobile bytes have been counted since the last reset.
			if(tm.getMobileRxBytes()!=0){	
				if(db == null){
					db = new FlowDB(context);
				}
				db.open();
				Date curDate = new Date();
				// Rows are keyed by channel 1 for video and 2 for audio plus the current date; an
				// existing row has the new bytes added, for example 5000 + 1200 = 6200.
				int channel = 1;
				Cursor cursorTerVideo = db.check(channel, curDate);
				Cursor cursorTerAudio = db.check(channel+1, curDate);
				if(cursorTerVideo.moveToFirst()) {
					if(tm.getVideoMobileRxBytes()!=0){						
						long dwV = db.getProFlowDw(channel, curDate);
						db.updateData(0, dwV+tm.getVideoMobileRxBytes(), channel, curDate);
					}
				}
				else 
					db.insertData(0, tm.getVideoMobileRxBytes(), _chanel, channel, curDate);
				if(cursorTerAudio.moveToFirst()) {
					if(tm.getAudioMobileRxBytes()!=0){						
						long dwA = db.getProFlowDw(channel+1, curDate);
						db.updateData(0, dwA+tm.getAudioMobileRxBytes(), channel+1, curDate);
					}
				}
				else
					if(tm.getAudioMobileRxBytes()!=0){			
						db.insertData(0, tm.getAudioMobileRxBytes(), _chanel, channel+1, curDate);
					}
				
							
				cursorTerVideo.close();	
				cursorTerAudio.close();	
				db.close();
				
				// Resetting the counters means the next unsubscription adds only bytes received
				// after this one.
				tm.resetDataRx();
			}
		}

		@Override
		public void Exit() {
			
			gossClient.OnExit();
			gossClient.close();
		}

		@Override
		public void SubcribeAudio(String _PlateNumber, int _terminalID, int _chanel) {
			if (gossClient.getStatus() == GossClient.STATUS_LOGIN_SUCCESS) {

				StartAudio(_PlateNumber,_terminalID);
				// The audio subscription always uses channel 0, whatever _chanel is passed.
				gossClient.OnSubscribeAudio(_terminalID, 0);
				
			}
			
		}

		@Override
		public void UnSubcribeAudio(int _terminalID, int _chanel) {
		
			StopAudio();
			gossClient.OnUnSubscribeAudio(_terminalID, 0);
			
		}

	};

	public void Set3GCtrlView(View _3gctrl) {
		this.ms = (Monitor3GCtrl) _3gctrl;
	}
	
	public Monitor3GCtrl get3GCtrlView() {
		return this.ms;
	}

	public void Init3GCtrlView(Activity _c) {
		if ((gossClient != null)&& (!isCtrlInited)) {
			ms.initMonitor3G(mVideoInterfaceCommand, _c, gossClient.getServerIp(),
					gossClient.getPort(), gossClient.getUserName(),
					gossClient.getPwd());
			isCtrlInited = true;
		}
		// The audio player is created once, using the context stored by Init3GCtrlSocket.
		if (as == null) {
			as = new AudioPlayerProc(context);
		}
		
	}



	/**
	 * 启动音频播放及编解码模块
	 */
	private void StartAudio(String _PlateNumber, int _termi) {
		if (as != null) {
			as.start(_PlateNumber, _termi);

		}
	}

	/**
	 * 播放音频
	 */
	private void PlayAudio(byte[] _data, int _len, int _rate, int _mideaType) {
		if (as != null) {
			as.play(_data, _len, _rate, _mideaType);
		}
	}

	/**
	 * 停止音频接收及播放
	 */
	private void StopAudio() {
		if (as != null) {
			as.stop();
		}
	}
	
	public void ShowText(int termID,int CameraID,String _no) {
		if (ms != null) {
			ms.ShowText(termID, CameraID,_no);
		}
	}
	
	public void Play(int termID,int CameraID,boolean showALL,String _no) {
		if (ms != null) {
			ms.Play(termID, CameraID,showALL,_no);
		}
	}

	public void Stop(int termID, int CameraID,boolean stopAll) {
		if (ms != null) {
			ms.Stop(termID, CameraID,stopAll);
		}
	}

	public void unInitCtrl() {
		if (ms != null) {
			ms.unInit();
		}
	}

	public void resetVideo() {
		StopAudio();
		if (Monitor3GCtrl.getLayer() != null) {
			Monitor3GCtrl.getLayer().resetVideo();
		}

	}

	public void resetVideo(int _winch) {
		StopAudio();
		if (Monitor3GCtrl.getLayer() != null) {
			Monitor3GCtrl.getLayer().resetVideo(_winch);
		}
		

	}

	public void StopAllView() {
		StopAudio();
		Monitor3GCtrl.getLayer().StopAllView();
	}

	/**
	 * Performs the same steps as StopAllView.
	 */
	public void StopAllViewForSocketClose() {
		StopAudio();
		Monitor3GCtrl.getLayer().StopAllView();
	}

	public void StopAllViewForCarStatusCahnge(int Termid, String str) {
		Monitor3GCtrl.getLayer().ShowTextAllView(Termid, str);
	}

	public void close() {
		if (gossClient != null) {
			gossClient.close();
		}
	}

	public void OnExit() {
		StopAudio();
		if (gossClient != null) {
			gossClient.OnExit();
		}
	}

	private int getStatus() {
		if (gossClient != null) {
			return gossClient.getStatus();
		}
		// Returns 0 when there is no client, so HadLogin reports false.
		return 0;
	}

	public int GetTotalChanel() {
		// Fixed at 10, independent of the connection or view.
		return 10;
	}


	public boolean HadLogin() {
		return getStatus() == GossClient.STATUS_LOGIN_SUCCESS;
	}

}
