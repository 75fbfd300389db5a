/*
 * Models the reply to a resource update, which carries one result code. It can be written to JSON
 * or BSON and read from JSON, but doBsonDecode always throws UnsupportRuntimeException, so only
 * the JSON form can be received.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

/**
 * 资源更新回复指令
 */
public class MdUpdateRsp0x9004Cmd extends BaseCommand
{

	private static final long	serialVersionUID	= 1578783308835890957L;
	private int		result;        //资源更新的应答结果
	
	public MdUpdateRsp0x9004Cmd()
	{
		this.cmd = "mdupdate_rsp";
	}

	public MdUpdateRsp0x9004Cmd(int enc, byte msg[])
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

		// getInt throws if result is absent from the decoded object.
		this.result = object.getInt("result");
	}

	@Override
	public org.bson.BSONObject doBsonEncode(org.bson.BSONObject object)
	{
		object.put("result", result);
		
		return object;
	}

	@Override
	void doBsonDecode(byte msg[])
	{
		throw new UnsupportRuntimeException("un support mothed : doBsonDecode");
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
