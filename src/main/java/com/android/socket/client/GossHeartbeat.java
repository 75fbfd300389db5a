/*
 * A timer task that sends one heartbeat request to the center server on each run. A socket channel
 * of -1 selects the main connection, and the heartbeat goes out only while the client reports
 * login success. Any other value selects that media channel's connection, which must report
 * connected. A run that fails its check sends nothing.
 */
package com.android.socket.client;

import android.util.Log;

import com.android.socket.Config;
import com.android.socket.GossTool;
import com.android.socket.message.GossMessage;
import com.android.socket.message.GossPrefix;
import com.android.socket.message.HeartBeatReq0x0000Cmd;

import java.util.TimerTask;

public class GossHeartbeat extends TimerTask {
	private GossClient gossClient;
	private Config config = new Config();
	/**
	 * -1 means the main connection. Any other value is a media channel number passed to the
	 * client's channel methods.
	 */
	private int SockCh = -1;
	
	public GossHeartbeat(GossClient _gossClient,int _sockch){
		this.gossClient = _gossClient;
		SockCh = _sockch;
	}
	
	@Override
	public void run() {
		// Every exception is swallowed so that none escapes run(). An exception thrown out of a
		// TimerTask ends the Timer's thread, and later heartbeats would stop.
		try{
			if(SockCh==-1){
				// status 3: logged in to the center server
				if(gossClient.getStatus() == GossClient.STATUS_LOGIN_SUCCESS){
					GossPrefix gossPrefix = GossTool.makeGossPrefix(config.getAppType(), gossClient.getAppid(), config.getCenterServerAppType(), config.getCenterServerAppId());
					HeartBeatReq0x0000Cmd heartBeatReq0x0000Cmd = new HeartBeatReq0x0000Cmd();
					GossMessage message = new GossMessage(gossPrefix, heartBeatReq0x0000Cmd);
					Log.i("GossHeartbeat MAIN", "send one heartBeat "+ SockCh);
					gossClient.sendMessage(message);
				}
			}
			else{
				if(gossClient.Get_ChanelprocessInfo(SockCh).isConnected()){
					// The prefix still targets the center server's app type and id, even though
					// the message goes out on the channel's own connection.
					GossPrefix gossPrefix = GossTool.makeGossPrefix(config.getAppType(), gossClient.getAppid(), config.getCenterServerAppType(), config.getCenterServerAppId());
					HeartBeatReq0x0000Cmd heartBeatReq0x0000Cmd = new HeartBeatReq0x0000Cmd();
					GossMessage message = new GossMessage(gossPrefix, heartBeatReq0x0000Cmd);
					Log.i("GossHeartbeat MAIN", "send one heartBeat "+ SockCh);
					gossClient.sendMessage_ch(message,SockCh);					
				}
			}
			
		}catch (Exception e) {
		}
		
	}
}
