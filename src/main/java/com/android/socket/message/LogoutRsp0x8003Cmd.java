/*
 * Models the logout reply, which carries a single result code. It can be written as JSON and read
 * from JSON or BSON, but doBsonEncode always throws UnsupportRuntimeException.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

/**
 * 登出回复指令
 */
public class LogoutRsp0x8003Cmd extends BaseCommand
{
	private static final long	serialVersionUID	= 1578783308835890957L;
	private int		result;		//登出结果
	public LogoutRsp0x8003Cmd()
	{
		this.cmd = "logout_rsp";
	}

	public LogoutRsp0x8003Cmd(int enc, byte msg[])
	{
		super(enc, msg);
	}

	@Override
	public JSONObject doJsonEncode(JSONObject object)
	{
		object.put("result", result);
		
		return object;
	}

	@Override
	void doJsonDecode(byte msg[])
	{
		JSONObject object = fetchJSONObject(msg);

		this.result = object.getInt("result");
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
		// Fetches the document and reads result in one step; if the key is absent, unboxing the
		// null value throws NullPointerException.
		this.result = (Integer) fetchBSONObject(msg).get("result");
	}
	
	/**
	 * @return the result
	 */
	public int getResult()
	{
		return result;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(int result)
	{
		this.result = result;
	}
}
