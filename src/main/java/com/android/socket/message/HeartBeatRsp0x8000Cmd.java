/*
 * Models the heartbeat reply, which has no body. The no-argument constructor tags it as
 * heartbeat_rsp for sending, and the (enc, msg) constructor passes raw bytes to the base class.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

/**
 * 心跳包回复消息指令
 *
 */
public class HeartBeatRsp0x8000Cmd extends BaseCommand
{
	private static final long	serialVersionUID	= 2863778869074445737L;

	public HeartBeatRsp0x8000Cmd()
	{
		this.cmd = "heartbeat_rsp";
	}

	public HeartBeatRsp0x8000Cmd(int enc, byte msg[])
	{
		super(enc, msg);
	}

	/**
	 * Returning null rather than the given object means the caller gets no body to add to.
	 */
	@Override
	public JSONObject doJsonEncode(JSONObject object)
	{
		/* 心跳包无body部分 */
		return null;
	}

	@Override
	void doJsonDecode(byte msg[])
	{
		String json = new String(msg);
		// This is the only command here that parses the whole message and reads cmd from inside
		// head; the bytes are turned into text with the platform default charset.
		JSONObject object = JSONObject.fromObject(json);

		/* 读取jsonobject对象里的值 */
		JSONObject headObj = object.getJSONObject("head");
		this.cmd = headObj.getString("cmd");
	}

	@Override
	public org.bson.BSONObject doBsonEncode(org.bson.BSONObject object)
	{
		/* 暂未用的方法 */
		throw new UnsupportRuntimeException("un support mothed : doBsonEncode");
	}

	@Override
	void doBsonDecode(byte msg[])
	{
	}

}
