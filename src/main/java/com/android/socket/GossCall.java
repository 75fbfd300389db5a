/*
 * Builds outgoing protocol messages and hands them to a GossClient. Each send method creates a
 * command object, either through a GossTool factory or a no-argument constructor, and wraps it
 * with a header from getGossPrefix. It then passes the result to selectSendMessageMedia, which
 * picks a channel-specific or a default send. The client and config fields are shared by every
 * method and are set only by main, which must run before any send method, because building the
 * header dereferences both.
 */
package com.android.socket;

import com.android.socket.client.GossActionListener;
import com.android.socket.client.GossClient;
import com.android.socket.message.ClientUpdateRsp0x900aCmd;
import com.android.socket.message.GetmdInfoReq0x1005Cmd;
import com.android.socket.message.GetmdListReq0x1002Cmd;
import com.android.socket.message.GetsvrListReq0x100bCmd;
import com.android.socket.message.GossMessage;
import com.android.socket.message.GossPrefix;
import com.android.socket.message.LogoutReq0x0003Cmd;
import com.android.socket.message.MdUpdateRsp0x9004Cmd;
import com.android.socket.message.MediaFileFinishRsp0x9009Cmd;
import com.android.socket.message.MediaFileStartRsp0x9007Cmd;
import com.android.socket.message.MediaFileStopRsp0x9008Cmd;
import com.android.socket.message.QueryUpMediaReq0x1006Cmd;
import com.android.socket.message.SendmdListRsp0x9003Cmd;
import com.android.socket.message.SubscribeReq0x0007Cmd;
import com.android.socket.message.UnsubscribeReq0x0008Cmd;

public class GossCall implements GossActionListener {
	
	/**
	 * Supplies the app id and auth code placed into commands and headers, and performs the actual
	 * sending.
	 */
	private GossClient gossClient = null;
	private Config config = null;
	
	/**
	 * Instance initializer rather than a program entry point; it only stores the two collaborators
	 * used by every later call.
	 */
	public void main(GossClient _gossClient, Config _config) {
		this.gossClient = _gossClient;
		this.config = _config;
	}
	
	

	@Override
	public void SendsubscribeReq0x0007Cmd(
			int iFlagInfo,// 订阅类型（0：实时图像、1：存储图像）
			int iTermID,// 终端ID
			int iMediaType,// 媒体类型（0：所有媒体、1：音频、2：视频、3：音视频、4：透传）
			int iLogicChlmask,// 逻辑通道掩码，Bit0为0 代表本通道，Bit0为1则表示所有通道（包括本通道），iLogicChlmask代表实际通道号，其中00代表第一通道
			int iMediaSubTime,// 订阅时长（分钟为单位，0为默认值即由服务器端决定时长）
			int iClientType,// 客户端类型（0：监控中心、1：车机）
			int iPlayTime,// 订阅起始时刻
			int iMediaNum,// 持续时长
			int _mych) {

		// The app id and auth code come from the client, not the caller, and _mych is used only to
		// choose the send path.
		SubscribeReq0x0007Cmd baseCmd = GossTool.makeSubscribeReq0x0007Cmd(iFlagInfo, gossClient.getAppid(),
				gossClient.getAuthcode(), iTermID, iMediaType, iLogicChlmask, iMediaSubTime, iClientType, iPlayTime,
				iMediaNum);

		GossMessage gossMessage = new GossMessage(this.getGossPrefix(), baseCmd);
		this.selectSendMessageMedia(_mych, gossMessage);

		
	}

	@Override
	public void SendunSubscribeReq0x0008Cmd(int iFlagInfo, int iTermID,
			int iMediaHand, int iLogicChlmask, int iClientType,
			int _mych) {
		
		// As with subscribe, the identity fields come from the client and _mych picks the route.
		UnsubscribeReq0x0008Cmd baseCmd = GossTool.makeUnsubscribeReq0x0008Cmd(
				iFlagInfo, gossClient.getAppid(), gossClient.getAuthcode(), iTermID, iMediaHand, iLogicChlmask,
				iClientType);

		GossMessage gossMessage = new GossMessage(this.getGossPrefix(),
				baseCmd);
		this.selectSendMessageMedia(_mych,gossMessage);

	}

	@Override
	public void SendgetmdListReq0x1002Cmd() {
		// The command carries no caller data, and -1 routes it to the default send.
		GetmdListReq0x1002Cmd baseCmd = new GetmdListReq0x1002Cmd();
		GossMessage gossMessage = new GossMessage(this.getGossPrefix(), baseCmd);
		
		this.selectSendMessageMedia(-1,gossMessage);
		
	}

	public void SendGetmdInfoReq0x1005Cmd() {

		GetmdInfoReq0x1005Cmd baseCmd = new GetmdInfoReq0x1005Cmd();
		GossMessage gossMessage = new GossMessage(this.getGossPrefix(), baseCmd);

		this.selectSendMessageMedia(-1,gossMessage);

	}

	@Override
	public void sendmdListRsp0x9003Cmd(int iResult, int iSendseq) {

		// The caller's result code and sequence value are placed into the response.
		SendmdListRsp0x9003Cmd baseCmd = GossTool.makeSendmdListRsp0x9003Cmd(
				iResult, iSendseq);
		GossMessage gossMessage = new GossMessage(this.getGossPrefix(), baseCmd);

		this.selectSendMessageMedia(-1,gossMessage);
		
	}

	@Override
	public void mdUpdateRsp0x9004Cmd(int iResult) {

		MdUpdateRsp0x9004Cmd baseCmd = GossTool
				.makeMdUpdateRsp0x9004Cmd(iResult);
		GossMessage gossMessage = new GossMessage(this.getGossPrefix(), baseCmd);

		this.selectSendMessageMedia(-1,gossMessage);
		

	}

	@Override
	public void queryUpMediaReq0x1006Cmd(int iTermID, String strIdentTag,
			int iMediaHand, String strStartTime, String strStopTime,
			int iAlarmFlag, int iVehicleAlarm, int iLogicChlmask) {

		QueryUpMediaReq0x1006Cmd baseCmd = GossTool.makeQueryUpMediaReq0x1006Cmd(
				iTermID, strIdentTag, iMediaHand, strStartTime, strStopTime,
				iAlarmFlag, iVehicleAlarm, iLogicChlmask);
		GossMessage gossMessage = new GossMessage(this.getGossPrefix(), baseCmd);

		this.selectSendMessageMedia(-1,gossMessage);
	

	}

	@Override
	public void mediaFileStartRsp0x9007Cmd(int iResult, int iTermID,
			String strIdentTag, int iSessionid) {

		MediaFileStartRsp0x9007Cmd baseCmd = GossTool.makeMediaFileStartRsp0x9007Cmd(
				iResult, iTermID, strIdentTag, iSessionid);
		GossMessage gossMessage = new GossMessage(this.getGossPrefix(), baseCmd);

		this.selectSendMessageMedia(-1,gossMessage);

	}

	@Override
	public void mediaFileStopRsp0x9008Cmd(int iResult, int iTermID,
			String strIdentTag, int iSessionid,String strFileName) {

		MediaFileStopRsp0x9008Cmd baseCmd = GossTool
				.makeMediaFileStopRsp0x9008Cmd(iResult, iTermID, strIdentTag,  iSessionid, strFileName);
		GossMessage gossMessage = new GossMessage(this.getGossPrefix(), baseCmd);
		this.selectSendMessageMedia(-1,gossMessage);

	}

	@Override
	public void mediaFileFinishRsp0x9009Cmd(int iResult, int iTermID,
			String strIdentTag) {

		MediaFileFinishRsp0x9009Cmd baseCmd = GossTool
				.makeMediaFileFinishRsp0x9009Cmd(iResult, iTermID, strIdentTag);
		GossMessage gossMessage = new GossMessage(this.getGossPrefix(), baseCmd);

		this.selectSendMessageMedia(-1,gossMessage);
			

	}

	@Override
	public void clientUpdateRsp0x900aCmd(int iResult) {

		ClientUpdateRsp0x900aCmd baseCmd = GossTool
				.makeClientUpdateRsp0x900aCmd(iResult);
		GossMessage gossMessage = new GossMessage(this.getGossPrefix(), baseCmd);

		this.selectSendMessageMedia(-1,gossMessage);
		
	}

	@Override
	public void getsvrListReq0x100bCmd() {
		GetsvrListReq0x100bCmd baseCmd = new GetsvrListReq0x100bCmd();
		GossMessage gossMessage = new GossMessage(this.getGossPrefix(),
				baseCmd);
		this.selectSendMessageMedia(-1,gossMessage);

	}

	@Override
	public void SendlogoutReq0x0003Cmd() {
		// The logout request carries the client's app id and a fixed 0 as its second value.
		LogoutReq0x0003Cmd baseCmd = GossTool.makeLogoutReq0x0003Cmd(
				gossClient.getAppid(), 0);
		GossMessage gossMessage = new GossMessage(this.getGossPrefix(),
				baseCmd);
		this.selectSendMessageMedia(-1,gossMessage);

	}

	/**
	 * Builds a new header on every call: source type from config, source id from the client, and
	 * destination type and id from the config's center server fields.
	 */
	public GossPrefix getGossPrefix() {
		GossPrefix gossPrefix = GossTool.makeGossPrefix(
				config.getAppType(), gossClient.getAppid(),
				config.getCenterServerAppType(),
				config.getCenterServerAppId());

		return gossPrefix;
	}
	
	
	/**
	 * Values 0 to 9 go out on that numbered channel, for example select 3 calls
	 * sendMessage_ch(message, 3), while -1, 10 or any other value uses the plain sendMessage.
	 */
	public void selectSendMessageMedia(int select,GossMessage gossMessage)
	{
		
		switch(select)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			// With no client set, the message is silently dropped here.
			if(gossClient!=null)
			{
				gossClient.sendMessage_ch(gossMessage, select);
			}
			break;
		default:
			if(gossClient!=null)
			{
				gossClient.sendMessage(gossMessage);
			}
			break;
		}
	}

}
