/*
 * Models a resource update report for one vehicle. It has the fields of Md plus vplate and remark,
 * but vpcolor is an int here. Senders build it with the eleven-argument constructor and encode it
 * to JSON or BSON with the same eleven keys. Receivers go through the (enc, msg) constructor and
 * can decode only BSON, because doJsonDecode always throws UnsupportRuntimeException.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

/**
 * 资源更新上报指令
 */
public class MdUpdateRst0x1004Cmd extends BaseCommand
{

	private static final long	serialVersionUID	= 1578783308835890957L;

	private int		gid;
	private int		vid;
	private int		termid;
	private String	vplate;
	private int		vpcolor;
	private String	identtag;
	private String	loltime;
	private int		mstate;
	private int     mreason;
	private int		cameras;
	private String	remark;
	public MdUpdateRst0x1004Cmd()
	{
		this.cmd = "mdupdate_rst";
	}
	
	/**
	 * This constructor does not call this(), so it assigns cmd itself after the fields. Keep it
	 * matching the no-argument constructor.
	 */
	public MdUpdateRst0x1004Cmd(int gid, int vid, int termid, String vplate, int vpcolor, String identtag, String loltime, int mstate, int mreason, int cameras, String remark)
	{
		this.gid = gid;
		this.vid = vid;
		this.termid = termid;
		this.vplate = vplate;
		this.vpcolor = vpcolor;
		this.identtag = identtag;
		this.loltime = loltime;
		this.mstate = mstate;
		this.mreason = mreason;
		this.cameras = cameras;
		this.remark = remark;
		
		this.cmd = "mdupdate_rst";
	}

	public MdUpdateRst0x1004Cmd(int enc, byte msg[])
	{
		super(enc, msg);
	}

	@Override
	public JSONObject doJsonEncode(JSONObject object)
	{
		// The JSON and BSON encoders write identical keys, so a key added or renamed in one must
		// also change in the other and in doBsonDecode.
		object.put("gid", gid);
		object.put("vid", vid);
		object.put("termid", termid);
		object.put("vplate", vplate);
		object.put("vpcolor", vpcolor);
		object.put("identtag", identtag);
		object.put("loltime", loltime);
		object.put("mstate", mstate);
		object.put("mreason", mreason);
		object.put("cameras", cameras);
		object.put("remark", remark);
		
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
		object.put("gid", gid);
		object.put("vid", vid);
		object.put("termid", termid);
		object.put("vplate", vplate);
		object.put("vpcolor", vpcolor);
		object.put("identtag", identtag);
		object.put("loltime", loltime);
		object.put("mstate", mstate);
		object.put("mreason", mreason);
		object.put("cameras", cameras);
		object.put("remark", remark);
		
		return object;
	}

	@Override
	void doBsonDecode(byte msg[])
	{
		org.bson.BSONObject bsonObject = fetchBSONObject(msg);

		// gid, vid, vpcolor, mstate, mreason and cameras must arrive as Integer: a Long or a
		// string throws ClassCastException, and a missing key throws NullPointerException on
		// unboxing. termid instead is parsed from its text, so an Integer 12 and the string "12"
		// both give 12.
		this.gid = (Integer)bsonObject.get("gid");
		this.vid = (Integer)bsonObject.get("vid");
		this.termid = Integer.parseInt(bsonObject.get("termid").toString());
		this.vplate = (String)bsonObject.get("vplate");
		this.vpcolor = (Integer)bsonObject.get("vpcolor");
		// identtag and loltime are read through toString, so they throw when absent. vplate and
		// remark are only cast and stay null when missing.
		this.identtag = bsonObject.get("identtag").toString();
		this.loltime = bsonObject.get("loltime").toString();
		this.mstate = (Integer)bsonObject.get("mstate");
		this.mreason = (Integer)bsonObject.get("mreason");
		this.cameras = (Integer)bsonObject.get("cameras");
		this.remark = (String)bsonObject.get("remark");
	}

	public int getGid()
	{
		return gid;
	}

	public void setGid(int gid)
	{
		this.gid = gid;
	}

	public int getVid()
	{
		return vid;
	}

	public void setVid(int vid)
	{
		this.vid = vid;
	}

	public int getTermid()
	{
		return termid;
	}

	public void setTermid(int termid)
	{
		this.termid = termid;
	}

	public String getVplate()
	{
		return vplate;
	}

	public void setVplate(String vplate)
	{
		this.vplate = vplate;
	}
	public String getidenttag()
    {
        return identtag;
    }
    public void setidenttag(String _identtag)
    {
        this.identtag = _identtag;
    }
	public int getVpcolor()
	{
		return vpcolor;
	}

	public void setVpcolor(int vpcolor)
	{
		this.vpcolor = vpcolor;
	}

	public String getLoltime()
	{
		return loltime;
	}

	public void setLoltime(String loltime)
	{
		this.loltime = loltime;
	}

	public int getMstate()
	{
		return mstate;
	}

	public void setMstate(int mstate)
	{
		this.mstate = mstate;
	}
	
	public int getMreason()
	{
		return mreason;
	}

	public void setMreason(int mreason)
	{
		this.mreason = mreason;
	}
	
	public int getCameras()
	{
		return cameras;
	}

	public void setCameras(int cameras)
	{
		this.cameras = cameras;
	}
	
	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

}
