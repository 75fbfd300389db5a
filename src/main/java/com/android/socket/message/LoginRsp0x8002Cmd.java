package com.android.socket.message;

import net.sf.json.JSONObject;

/**
 * 登陆回复指令
 */
public class LoginRsp0x8002Cmd extends BaseCommand
{
	private static final long	serialVersionUID	= -8240001402724767138L;
	private int		result;		//登录结果
	private int		appid;		//应用id（由服务器分配）
	private String	authcode;	//授权码
	private String	svrver;		//服务器版本
	private String	svrstime;	//服务器时间字符串
	private int		svrtype;	//服务器类型
	private String detail;		//应答消息

	/**
	 * Sending side: sets cmd to "login_rsp". The other fields stay 0 or null until set.
	 */
	public LoginRsp0x8002Cmd()
	{
		this.cmd = "login_rsp";
	}

	/**
	 * Decoding constructor; cmd is not assigned here.
	 */
	public LoginRsp0x8002Cmd(int enc, byte msg[])
	{
		super(enc, msg);
	}

	@Override
	public JSONObject doJsonEncode(JSONObject object)
	{
		// The key set and spelling must stay in step with both decoders below.
		object.put("result", result);
		object.put("appid", appid);
		object.put("authcode", authcode);
		object.put("svrver", svrver);
		object.put("svrstime", svrstime);
		object.put("svrtype", svrtype);
		object.put("detail", this.detail);

		return object;
	}

	@Override
	void doJsonDecode(byte msg[])
	{
		JSONObject object = fetchJSONObject(msg);

		// All seven keys are required. json-lib throws on a missing key, or when getInt meets a
		// value that is not a number.
		this.result = object.getInt("result");
		this.appid = object.getInt("appid");
		this.authcode = object.getString("authcode");
		this.svrver = object.getString("svrver");
		this.svrstime = object.getString("svrstime");
		this.svrtype = object.getInt("svrtype");
		this.detail = object.getString("detail");
	}

	@Override
	public org.bson.BSONObject doBsonEncode(org.bson.BSONObject object)
	{
		object.put("result", result);
		object.put("appid", appid);
		object.put("authcode", authcode);
		object.put("svrver", svrver);
		object.put("svrstime", svrstime);
		object.put("svrtype", svrtype);
		object.put("detail", this.detail);

		return object;
	}

	@Override
	void doBsonDecode(byte msg[])
	{
		org.bson.BSONObject bsonObject = fetchBSONObject(msg);
		
		// The casts need the numbers to arrive as BSON int32. An absent key throws
		// NullPointerException on unboxing; a Long or Double value throws ClassCastException.
		this.result = (Integer) bsonObject.get("result");
		this.appid = (Integer) bsonObject.get("appid");
		this.authcode = (String) bsonObject.get("authcode");
		this.svrver = (String) bsonObject.get("svrver");
		this.svrstime = (String) bsonObject.get("svrstime");
		this.svrtype = (Integer) bsonObject.get("svrtype");
		this.detail = (String) bsonObject.get("detail");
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
	 * @return the authcode
	 */
	public String getAuthcode()
	{
		return authcode;
	}

	/**
	 * @param authcode the authcode to set
	 */
	public void setAuthcode(String authcode)
	{
		this.authcode = authcode;
	}
	
	/**
	 * @return the svrtype
	 */
	public int getSvrType() 
	{
	    return svrtype;
	}
	
	/**
	 * @param svrtype the svrtype to set
	 */
	public void	setSvrType(int svrtype)
	{
		this.svrtype = svrtype;
	}
	
	/**
	 * @return the detail
	 */
	public String getDetail() 
	{
	    return detail;
	}
	
	/**
	 * @param detail the detail to set
	 */
	public void	setDetail(String detail)
	{
		this.detail = detail;
	}
	
	/**
	 * @return the svrver
	 */
	public String getSvrver()
	{
		return svrver;
	}

	/**
	 * @param svrver the svrver to set
	 */
	public void setSvrver(String svrver) 
	{
	    this.svrver = svrver;
	}
	/**
	 * @return the svrstime
	 */
	public String getSvrstime() 
	{
	    return svrstime;
	}
	
	/**
	 * @param svrstime the svrstime to set
	 */
	public void	setSvrstime(String svrstime)
	{
		this.svrstime = svrstime;
	}
	
}
