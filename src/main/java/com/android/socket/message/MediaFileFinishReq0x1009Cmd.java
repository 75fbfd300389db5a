/*
 * Models a media file finish request naming a terminal, an identification tag, a file name, and
 * the ftp, user and pwd values that go with it. Senders use the six-argument constructor, which
 * also sets cmd, and encode to JSON or BSON with the same six keys. Receivers can decode only
 * BSON, because doJsonDecode always throws UnsupportRuntimeException.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

/**
 * 媒体文件完成请求指令
 * 
 */
public class MediaFileFinishReq0x1009Cmd extends BaseCommand
{
	private static final long	serialVersionUID	= -4111284396370731890L;
	
	private int termid;
	private String identtag;
	private String filename;
	private String ftp;
	private String user;
	private String pwd;

	public MediaFileFinishReq0x1009Cmd()
	{
		this.cmd = "mediafilefinish_req";
	}
	
	/**
	 * This constructor does not call this(), so cmd is assigned separately at the end and must
	 * match the name set by the no-argument constructor.
	 */
	public MediaFileFinishReq0x1009Cmd(int termid, String identtag,
			String filename, String ftp, String user, String pwd)
	{
		this.termid = termid;
		this.identtag = identtag;
		this.filename = filename;
		this.ftp = ftp;
		this.user = user;
		this.pwd = pwd;
		
		this.cmd = "mediafilefinish_req";
	}

	public MediaFileFinishReq0x1009Cmd(int enc, byte msg[])
	{
		super(enc, msg);
	}

	@Override
	public JSONObject doJsonEncode(JSONObject object)
	{
		// Both encoders write the same six keys, so any change here must be repeated in
		// doBsonEncode and in doBsonDecode.
		object.put("termid",this.termid);
		object.put("identtag",this.identtag);
		object.put("filename",this.filename);
		object.put("ftp", this.ftp);
		object.put("user", this.user);
		object.put("pwd", this.pwd);
		return object;
	} 

	@Override
	void doJsonDecode(byte msg[])
	{
		throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
	}

	@Override
	public org.bson.BSONObject doBsonEncode(org.bson.BSONObject object)
	{
		object.put("termid",this.termid);
		object.put("identtag",this.identtag);
		object.put("filename",this.filename);
		object.put("ftp", this.ftp);
		object.put("user", this.user);
		object.put("pwd", this.pwd);
		return object;
	}

	@Override
	void doBsonDecode(byte msg[])
	{
		org.bson.BSONObject object = fetchBSONObject(msg);
		
		// termid must be stored as Integer: a missing key fails on unboxing, and a Long or a
		// string fails the cast, since it is not parsed from text as MdUpdateRst0x1004Cmd does.
		// The five string fields are only cast and stay null when absent.
		this.termid = (Integer)object.get("termid");
		this.identtag = (String)object.get("identtag");
		this.filename = (String)object.get("filename");
		this.ftp = (String)object.get("ftp");
		this.user = (String)object.get("user");
		this.pwd = (String)object.get("pwd");
	}

	/**
	 * @return the termid
	 */
	public int getTermid()
	{
		return termid;
	}

	/**
	 * @param termid the termid to set
	 */
	public void setTermid(int termid)
	{
		this.termid = termid;
	}
	
	/**
	 * @return the identtag
	 */
	public String getIdenttag()
	{
		return identtag;
	}

	/**
	 * @param identtag the identtag to set
	 */
	public void setIdenttag(String identtag)
	{
		this.identtag = identtag;
	}
	
	/**
	 * @return the filename
	 */
	public String getFilename()
	{
		return filename;
	}

	/**
	 * @param filename the filename to set
	 */
	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	/**
	 * @return the ftp
	 */
	public String getFtp()
	{
		return ftp;
	}

	/**
	 * @param ftp the ftp to set
	 */
	public void setFtp(String ftp)
	{
		this.ftp = ftp;
	}

	/**
	 * @return the user
	 */
	public String getUser()
	{
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user)
	{
		this.user = user;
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
}
