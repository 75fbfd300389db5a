package com.android.socket.message;

import net.sf.json.JSONObject;

/**
 * 登陆请求指令
 *
 */
public class LoginReq0x0002Cmd extends BaseCommand
{
	private static final long	serialVersionUID	= 1929856819472013578L;
	private int		apptype;		//应用类型
	private int		subtype;		//客户端类型
	private String	ltime;			//登录时间戳
	private String	userid;			//applTerminal登录用户名
	private String	pwd;			//applTerminal登录密码
	private int		prover;			//应用协议版本号
	private String	appver;			//applTerminal客户端版本号

	/**
	 * Sending side: sets cmd to "login_req". The other fields stay 0 or null until their setters
	 * are called.
	 */
	public LoginReq0x0002Cmd()
	{
		this.cmd = "login_req";
	}

	/**
	 * Decoding constructor; cmd is not assigned here.
	 */
	public LoginReq0x0002Cmd(int enc, byte msg[])
	{
		super(enc, msg);
	}

	@Override
	public JSONObject doJsonEncode(JSONObject object)
	{
		// These key names must match the ones read back in doJsonDecode and doBsonDecode. Renaming
		// a key on one side only breaks the round trip.
		object.put("apptype", apptype);
		object.put("subtype", subtype);
		object.put("ltime", ltime);
		object.put("userid", userid);
		object.put("pwd", pwd);
		object.put("prover", prover);
		object.put("appver", appver);

		return object;
	}

	@Override
	void doJsonDecode(byte msg[])
	{
		JSONObject object = fetchJSONObject(msg);

		// json-lib throws a JSONException if a key is missing or getInt meets a non-numeric value,
		// so all seven keys are required.
		this.apptype = object.getInt("apptype");
		this.subtype = object.getInt("subtype");
		this.ltime = object.getString("ltime");
		this.userid = object.getString("userid");
		this.pwd = object.getString("pwd");
		this.prover = object.getInt("prover");
		this.appver = object.getString("appver");
	}

	@Override
	public org.bson.BSONObject doBsonEncode(org.bson.BSONObject object)
	{
		object.put("apptype", apptype);
		object.put("subtype", subtype);
		object.put("ltime", ltime);
		object.put("userid", userid);
		object.put("pwd", pwd);
		object.put("prover", prover);
		object.put("appver", appver);

		return object;
	}

	@Override
	void doBsonDecode(byte msg[])
	{
		org.bson.BSONObject bsonObject = fetchBSONObject(msg);

		// These are unboxing casts. An absent key throws NullPointerException, and a number stored
		// as Long or Double throws ClassCastException.
		this.apptype = (Integer)bsonObject.get("apptype");
		this.subtype = (Integer)bsonObject.get("subtype");
		this.ltime = (String)bsonObject.get("ltime");
		this.userid = (String)bsonObject.get("userid");
		this.pwd = (String)bsonObject.get("pwd");
		this.prover = (Integer)bsonObject.get("prover");
		this.appver = (String)bsonObject.get("appver");
	}

	/**
	 * @return the apptype
	 */
	public int getAppType()
	{
		return apptype;
	}

	/**
	 * @param apptype the apptype to set
	 */
	public void setAppType(int apptype)
	{
		this.apptype = apptype;
	}
	
	/**
	 * @param subtype the subtype to set
	 */
	public void setsubtype(int subtype)
	{
		this.subtype = subtype;
	}
	
	/**
	 * @return the subtype
	 */
	public int getsubtype()
	{
		return subtype;
	}

	/**
	 * @return the ltime
	 */
	public String getLTime()
	{
		return ltime;
	}

	/**
	 * @param ltime the ltime to set
	 */
	public void setLTime(String ltime)
	{
		this.ltime = ltime;
	}

	/**
	 * @return the userid
	 */
	public String getUserId()
	{
		return userid;
	}

	/**
	 * @param userid the userid to set
	 */
	public void setUserId(String userid)
	{
		this.userid = userid;
	}

	/**
	 * @return the pwd
	 */
	public String getPwd()
	{
		return pwd;
	}

	/**
	 * @param pwd the pwd to set
	 */
	public void setPwd(String pwd)
	{
		this.pwd = pwd;
	}

	/**
	 * @return the prover
	 */
	public int getProver()
	{
		return prover;
	}

	/**
	 * @param prover the prover to set
	 */
	public void setProver(int prover)
	{
		this.prover = prover;
	}

	/**
	 * @return the appver
	 */
	public String getAppver()
	{
		return appver;
	}

	/**
	 * @param appver the appver to set
	 */
	public void setAppver(String appver)
	{
		this.appver = appver;
	}
}
