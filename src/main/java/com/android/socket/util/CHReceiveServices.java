/*
 * Reassembles one channel's numbered packets into whole frames and passes them to a callback:
 * video for channels below 10, audio otherwise. A worker thread started by onStart drains the
 * shared byte-array queue, parses each entry and buffers it in packetQueue. It then asks
 * GetNextFrameBuffer for frames matching the expected number last_no. The worker, DoExit and a
 * Timer task share that sequence state under the instance lock, and the task moves last_no forward
 * after three seconds without a delivered frame.
 */
package com.android.socket.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.android.socket.InterfaceSendVideoData;
import com.android.socket.client.GossClient;
import com.android.socket.message.Rtpdatas;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CHReceiveServices {
	

	/**
	 * Milliseconds without a completed frame before the expected sequence number jumps to the
	 * newest received one.
	 */
	private static final int WAIT_TIME = 3000;//重置时间

	
	/**
	 * Packets waiting to be matched against last_no; cleared when it holds more than 10 entries or
	 * when sequencing restarts.
	 */
	private List<Rtpdatas> packetQueue = new ArrayList<Rtpdatas>();
	private byte partialFrame[];     //本通道的包重组设置
	
	private Timer ResetTimer = new Timer();
	
	private volatile boolean isgorun=false;
	/**
	 * curs_no is the number of the newest parsed packet; last_no is the next number expected,
	 * where 0 means not yet positioned.
	 */
	private int curs_no;
	private int last_no;
	
	private int MyCH=0;   //本线程所对应的通道编号
	private Thread checkThread=null;   //接收标志位队列线程
	private List<byte[]> ChQueue=null;   //数据包队列
	private InterfaceSendVideoData mInterfaceSendVideoData=null;
	

	
	public CHReceiveServices(int _ch,List<byte[]> _queue,InterfaceSendVideoData _cback){
		MyCH=_ch;
		ChQueue=_queue;
		mInterfaceSendVideoData=_cback;
		
	}
	
	private int cur_zi_jpid=0;
	/**
	 * Scans packets numbered at most _nextnum. Flag 17 returns a complete packet and flag 1 starts
	 * partialFrame. Flags 0 and 16 append when the packet's beat number follows cur_zi_jpid, and
	 * flag 16 then returns the assembled frame renumbered to _nextnum. Example: begin packet 5
	 * (beat 0), then end packet 6 (beat 1), yields one frame numbered 6. Appended bytes come from
	 * rtpdatas, not tmp.
	 */
	@SuppressLint("NewApi")
	private Rtpdatas GetNextFrameBuffer(Rtpdatas rtpdatas, int _nextnum,int _flag,int _jpid) {

		
		for(int i=0;i<packetQueue.size();i++){   //注意，Remove了地方要区别对待，包重组时要i-1(因为for中还要i++一次)
			
			Rtpdatas tmp=packetQueue.get(i);
			
			
			if(tmp.getMnum() <= _nextnum){
				
				
				// 完整包，直接返回
				if (_flag == 17) {
						packetQueue.remove(i);
						return tmp;
				}
				
				if(_flag == 1) {             // 处理包重组
						int len=rtpdatas.getMdata().length;
						partialFrame=null;
						partialFrame=new byte[len];
						System.arraycopy(rtpdatas.getMdata(), 0, partialFrame, 0, len);
						// i-- offsets the removal so the element shifted into index i is not
						// skipped.
						packetQueue.remove(i--);
						last_no++;
						cur_zi_jpid=tmp.getBeatnum();
						continue;
				}
				
				// Middle packets advance last_no here; any flag other than 0, 1, 16 or 17 is
				// ignored.
				if (_flag == 0) {
						last_no++;
				} else if (_flag != 16) {
						continue;
				}
				
				cur_zi_jpid++;
				if (tmp.getBeatnum() == cur_zi_jpid) {
						// 处理子包的组合
						if(partialFrame==null){      //第一包就不是 RTP_TYPE_BEGIN 就会导致 partialFrame=null
							this.packetQueue.clear();
							return null;
						}
						
						int oldlen=partialFrame.length;
						byte[] t=new byte[oldlen];
						
						System.arraycopy(partialFrame, 0, t, 0, oldlen);
						
						int len=rtpdatas.getMdata().length;
						partialFrame=new byte[oldlen+len];
						System.arraycopy(t, 0, partialFrame, 0, oldlen);
						System.arraycopy(rtpdatas.getMdata(), 0, partialFrame, oldlen, len);
						packetQueue.remove(i--);
						
						if (_flag==16) {   //包重组结束
							// Renumbering lets the caller set last_no to one past the final
							// fragment.
							tmp.setMnum(_nextnum);
							tmp.setNewMdata(partialFrame);
							partialFrame = null;
							cur_zi_jpid = 0;
					
							return tmp;
						}
						
				}
			}
				
		}
		
		return null;
	}
	
	public boolean isStart(){
		return isgorun;
	}

	public void onStart() {
		
		last_no = 0;
		curs_no = 0;
		isgorun = true;
		
		try{
			checkThread = new Thread(checkGossMessageQueue);
			checkThread.setPriority(Thread.MAX_PRIORITY);
			checkThread.start();
		}
		catch(Exception e){
		} 
		
		return;
	}
	
	public synchronized void DoExit() {
		
		last_no = 0;
		curs_no = 0;
		isgorun = false;
		packetQueue.clear();		
		ResetTimerFunction();
		checkThread = null;
	}
	
	Runnable checkGossMessageQueue = new Runnable() {

		@Override
		@SuppressLint("NewApi")
		public void run() {
	
			last_no=0;
			curs_no=0;
			Rtpdatas rtpdatas = new Rtpdatas();
			
			while (isgorun) {
				int s = 0;
				try {
					s = ChQueue.size();
					
					if (s > 0) {
						if(ChQueue.get(0) == null){		//有可能会有空PACKAGE 出现
							ChQueue.remove(0);
							continue;
						}
						
						rtpdatas = new Rtpdatas();
						rtpdatas.fromBinaryData(ChQueue.get(0));
						
						ChQueue.remove(0);		
						
						synchronized (CHReceiveServices.this) {
							curs_no = rtpdatas.getMnum();
							
							int fflag = rtpdatas.getHfflag();
							int jpid = rtpdatas.getBeatid();
								
							//包序重新开始 无论当前包序是什么，只要重新从0开始，就重新定位当前包序
							//另外 当队列数超过10 就将队列中的已经过时slice清空
							//------------------------------------------------------------------------

							if ((last_no == 0) || (packetQueue.size() > 10)) {
								packetQueue.clear();
								last_no = curs_no;
							}
							
							packetQueue.add(rtpdatas);
							
							Rtpdatas br;
							do {				//缓存中可能会拥有多个包，所以必须循环
								br = GetNextFrameBuffer(rtpdatas, last_no,fflag,jpid);
								
								if (br != null) {
									ResetTimerFunction();
									last_no = br.getMnum() + 1;
									
									
									if(MyCH < 10){	//0-9的通道为视频数据
										mInterfaceSendVideoData.TranData(MyCH, br.getMdata(), br.getMdata().length);
										
									}else{		//其余通道为音频数据
										mInterfaceSendVideoData.TransAudioData(br.getMdata(), br.getMdata().length, br.getRate(), br.getMformat());
									}
									
								}
								
								// Schedules another three-second reset task on every pass,
								// including passes that found no frame.
								StartTimerFunction();
								
							} while (br != null);
						}

					} else {
						Thread.sleep(100);
						continue;
					}
				} catch (Exception e) {
					Log.e("checkGossMessageQueue 222", e.toString());
					// Any parse, queue or callback error reports the channel as failed and stops
					// this receiver.
					GossClient.mInterfaceComm.sessionError(MyCH);
					DoExit();
					break;
				}
			}
						
		}
	};
	
	
	/**
	 * A Timer cancelled and dropped by ResetTimerFunction is rebuilt here, since a cancelled Timer
	 * cannot take new tasks.
	 */
	public void StartTimerFunction() {
        if(ResetTimer == null)
        	ResetTimer = new Timer();
        ResetTimerTask fun=new ResetTimerTask(MyCH);
        ResetTimer.schedule(fun, WAIT_TIME);	
	}
	
	
	private void ResetTimerFunction() {
		//当收到视频数据包的时候重置定时器
	    if (ResetTimer !=null) {
	    	ResetTimer.cancel();
	    	ResetTimer = null;
	    }
	}
	
	public void resetBuf(int ch){
		packetQueue.clear();
	}
	
	/**
	 * 超时没有收到视频数据，根据包序重置播放队列参数
	 */
	private class ResetTimerTask extends TimerTask{
        
        public ResetTimerTask(int ch){
        }
        @Override
        public void run() {
        	synchronized (CHReceiveServices.this) {
        		// Jumping to the newest received number keeps a lost packet from stalling
        		// delivery.
        		last_no = curs_no;
        	}
        }
    }
		
}
