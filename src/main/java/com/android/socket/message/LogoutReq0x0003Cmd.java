/*
 * Models the logout request, which carries an application id and a reason code. To send one, start
 * from the no-argument constructor, which sets cmd, fill the fields with the setters, then call
 * doJsonEncode or doBsonEncode to write both keys into an object the caller supplies. The (enc,
 * msg) constructor passes raw bytes to the base class. Each decode method reads the same two keys
 * back into the fields.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

/**
 * 登出请求指令
 *
 */
public class LogoutReq0x0003Cmd extends BaseCommand
{
	private static final long	serialVersionUID	= 1578783308835890957L;
	
	private int		appid;		//应用id
	private int		reason;		//登出原因

	
	public LogoutReq0x0003Cmd()
	{
		this.cmd = "logout_req";
	}

	public LogoutReq0x0003Cmd(int enc, byte msg[])
	{
		super(enc, msg);
	}

	@Override
	public JSONObject doJsonEncode(JSONObject object)
	{
		// The encoder adds to the caller's object in place and returns that same object.
		object.put("appid", appid);
		object.put("reason", reason);

		return object;
	}

	@Override
	void doJsonDecode(byte msg[])
	{
		JSONObject object = fetchJSONObject(msg);

		this.appid = object.getInt("appid");
		this.reason = object.getInt("reason");
	}

	@Override
	public org.bson.BSONObject doBsonEncode(org.bson.BSONObject object)
	{
		object.put("appid", appid);
		object.put("reason", reason);

		return object;
	}

	@Override
	void doBsonDecode(byte msg[])
	{
		org.bson.BSONObject bsonObject = fetchBSONObject(msg);

		// A missing key makes the Integer unboxing throw NullPointerException, and a value stored
		// as any other type throws ClassCastException.
		this.appid = (Integer)bsonObject.get("appid");
		this.reason = (Integer)bsonObject.get("reason");
	}
	
	/**
	 * @return the appid
	 */
	public int getAppid()
	{
		return appid;
	}

	/**
	 * @param appid the appid to set
	 */
	public void setAppid(int appid)
	{
		this.appid = appid;
	}
	
	/**
	 * @return the reason
	 */
	public int getReason()
	{
		return reason;
	}

	/**
	 * @param reason the reason to set
	 */
	public void setReason(int reason)
	{
		this.reason = reason;
	}
}
