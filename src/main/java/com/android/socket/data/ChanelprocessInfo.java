/*
 * Bundles the state kept for each media channel: a connection handler created once, a receive
 * service fed by a shared packet list, and byte counters for download speed. Init must run before
 * AddMediaPackage, disconnect or DoExit. MideaChanelInit must run before connect or sendMessage,
 * because those methods use the objects the two create without null checks. ResetReceiveNumers
 * starts the window that AddReceiveNumers and GetChDownSpeed measure.
 */
package com.android.socket.data;

import com.android.socket.InterfaceSendVideoData;
import com.android.socket.client.GossIoHandleMedia_CH;
import com.android.socket.client.GossListener;
import com.android.socket.message.GossMessage;
import com.android.socket.util.CHReceiveServices;

import java.util.ArrayList;
import java.util.List;

public class ChanelprocessInfo {
	private GossIoHandleMedia_CH 	gossIoHandleMedia_ch;
	private CHReceiveServices	mCHReceiveServices;
	public	long					totalRecv    	 = 0;
	public  long					startTime;  
	/**
	 * Init gives this same list object to CHReceiveServices, and AddMediaPackage then appends to
	 * it.
	 */
	private List<byte[]> 	   rtpdatasQueueTemp; //接收数据队列
	
	 
	public void Init(int _ch,InterfaceSendVideoData _cback){									
		rtpdatasQueueTemp = new ArrayList<byte[]>();
		mCHReceiveServices = new CHReceiveServices(_ch,rtpdatasQueueTemp,_cback);
	}
		
	public void MideaChanelInit(String _host, int _port,GossListener gossListener,int _winchk){	
		// Only the first call builds the handler, so later calls with another host or port are
		// ignored.
		if(null==gossIoHandleMedia_ch){
			gossIoHandleMedia_ch = new GossIoHandleMedia_CH(_host, _port,gossListener,_winchk);	
		}
	}
	
	public void closeMedia_ch(){
		if(null!=gossIoHandleMedia_ch){
			disconnect();
		}
	}
	
	public int sendMessage(GossMessage message){
	return	gossIoHandleMedia_ch.sendMessage(message);
	}
	
	public void AddMediaPackage(byte[] _data){
		// The receive service starts on the first packet rather than in Init.
		if(!mCHReceiveServices.isStart()){
			mCHReceiveServices.onStart();
		}
		rtpdatasQueueTemp.add(_data);
	}
	
	public boolean isConnected(){
		return gossIoHandleMedia_ch!=null?gossIoHandleMedia_ch.isConnected():false;
	}
	
	public void connect(){
		 gossIoHandleMedia_ch.connect();
	}
	
	public void disconnect(){
		if(mCHReceiveServices.isStart()){
			mCHReceiveServices.DoExit(); 		
		}
		gossIoHandleMedia_ch.disconnect();		
	}

	public CHReceiveServices  GetCHReceiveServices(){
		return mCHReceiveServices;
	}
	
	public void DoExit(){
		mCHReceiveServices.DoExit();
	}
	
	public double GetChDownSpeed(){
		 long cur = System.currentTimeMillis();
		 // The math is integer throughout. For example, 5000 bytes over 2.5 s gives 5000/1024 = 4
		 // and 2 whole seconds, so 2.0, and under one second returns 0. Until ResetReceiveNumers
		 // runs, startTime is 0 and the elapsed time counts from the epoch.
		 long elapsedSeconds = (cur-startTime)/1000;
		 if(elapsedSeconds<=0){
			 return 0;
		 }
		 return (totalRecv/1024)/elapsedSeconds;
	}
	
	public void AddReceiveNumers(int _rl){
		totalRecv += _rl;
	}
	
	public void ResetReceiveNumers(){
		totalRecv = 0;
		startTime = System.currentTimeMillis();
	}
}
