/*
 * Declares the outgoing protocol actions as methods, each named with a hex command code. The
 * interface holds no state and sets no call order; an implementing class decides how each action
 * is sent.
 */
package com.android.socket.client;

public interface GossActionListener {

	void SendlogoutReq0x0003Cmd();

	void SendgetmdListReq0x1002Cmd();
	
	void queryUpMediaReq0x1006Cmd(int mediaType,String terminalNo,int channelNo,String startTime,
			String endTime,int strategy,int memoryType,int taskNo);
	
	void mdUpdateRsp0x9004Cmd(int optionType);
	
	void clientUpdateRsp0x900aCmd(int optionType);
	
	void getsvrListReq0x100bCmd();
	
	void sendmdListRsp0x9003Cmd(int count,int optionType);
	
	void mediaFileStartRsp0x9007Cmd(int terminalId,int channelNo,String fileId,int optionType);
	
	void mediaFileStopRsp0x9008Cmd(int terminalId,int channelNo,String fileId,int channelSn,String fileHttpPath);
	
	void mediaFileFinishRsp0x9009Cmd(int terminalId,int channelNo,String fileId);
	
	/**
	 * The nine int parameters are passed through as given, and the interface places no limit on
	 * their ranges.
	 */
	void SendsubscribeReq0x0007Cmd(int optionType, int sourceTerminalId, int sourceChannelNo, int sourceChannelSn, int frameIndex, int channelType,int qos,int resultion,int rate);
	
	void SendunSubscribeReq0x0008Cmd(int optionType, int sourceTerminalId, int sourceChannelNo, int sourceChannelSn, int commType, int channelType);
}
