/*
 * Serializable record of one resource, holding group, vehicle, terminal, tags, state and camera
 * count, with static converters to and from a BSON document. fromBsonObject builds a fresh
 * instance and toBsonObject writes the same nine keys back. vplate and remark have accessors, but
 * neither converter reads or writes them, so they stay null after fromBsonObject.
 */
package com.android.socket.message;

import java.io.Serializable;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;

public class Md implements Serializable
{
	private static final long serialVersionUID = 2693798473986174892L;
	
	private int		gid;		//业务分组
	private int		vid;		//车辆唯一标签
	private int 	termid;		//终端id
	private String 	loltime;	//登录时间戳
	private String 	identtag;	//识别标签
	private String 	vpcolor;	//车牌颜色
	private int 	mstate;		//资源状态
	private int 	mreason;    //资源状态原因
	private int 	cameras;    //上线车辆的摄像头数
    private String  vplate;     //车辆车牌内容
    private String  remark;     //备注
	
	public static Md fromBsonObject(BSONObject bsonObject)
	{
		Md mds = new Md();
		
		// Each numeric key goes through toString and Integer.parseInt. An Integer 7 or the string
		// "7" both give 7. A Double 7.0 becomes "7.0" and throws NumberFormatException, and a
		// missing key throws NullPointerException.
		mds.gid = Integer.parseInt(bsonObject.get("gid").toString());
		mds.vid = Integer.parseInt(bsonObject.get("vid").toString());
		mds.termid = Integer.parseInt(bsonObject.get("termid").toString());
		mds.identtag = bsonObject.get("identtag").toString();
		mds.loltime = bsonObject.get("loltime").toString();
		// vpcolor is the only key allowed to be absent, in which case it stays null. A missing
		// identtag or loltime throws instead.
		mds.vpcolor = bsonObject.get("vpcolor") == null ? null : bsonObject.get("vpcolor").toString();
		mds.mstate = Integer.parseInt(bsonObject.get("mstate").toString());
		mds.mreason = Integer.parseInt(bsonObject.get("mreason").toString());
		mds.cameras = Integer.parseInt(bsonObject.get("cameras").toString());
		
		return mds;
	}
	
	public static BSONObject toBsonObject(Md mds)
	{
		BSONObject bsMds = new BasicBSONObject();
		
        bsMds.put("gid", mds.gid);
        bsMds.put("vid",mds.vid);
        bsMds.put("termid", mds.termid);
        // A null vpcolor is still put under its key, and fromBsonObject maps it back to null.
        bsMds.put("vpcolor", mds.vpcolor);
        bsMds.put("identtag", mds.identtag);
        bsMds.put("loltime", mds.loltime);
        bsMds.put("mstate", mds.mstate);
        bsMds.put("mreason", mds.mreason);
        bsMds.put("cameras", mds.cameras);
        
        return bsMds;
    }
	
	
	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getTermid() {
		return termid;
	}

	public void setTermid(int termid) {
		this.termid = termid;
	}

	public String getLoltime() {
		return loltime;
	}

	public void setLoltime(String loltime) {
		this.loltime = loltime;
	}

	public String getVpcolor() {
		return vpcolor;
	}

	public void setVpcolor(String vpcolor) {
		this.vpcolor = vpcolor;
	}

    public String getVplate()   
    {
        return  vplate;
    }
    
    public void setVplate(String vplate)
    {
        this.vplate = vplate;
    }


    public String getidenttag()
    {
        return identtag;
    }
    public void setidenttag(String identtag)
    {
        this.identtag = identtag;
    }
	
	public int getMstate() {
		return mstate;
	}

	public void setMstate(int mstate) {
		this.mstate = mstate;
	}

	public int getMreason() {
		return mreason;
	}

	public void setMreason(int mreason) {
		this.mreason = mreason;
	}

	public int getCameras() {
		return cameras;
	}

	public void setCameras(int cameras) {
		this.cameras = cameras;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
