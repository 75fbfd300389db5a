/*
 * Carries the "clientupdate_rst" command, which works fully only in BSON. The BSON encoder and
 * decoder exchange ip, port, type, user, loltime and state, plus termid and identtag when type is
 * 1. The JSON encoder sends an empty body, and JSON decoding throws.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class ClientUpdateRst0x100aCmd extends BaseCommand{
	
	
	public ClientUpdateRst0x100aCmd() {
		cmd= "clientupdate_rst";
	}
	
	public ClientUpdateRst0x100aCmd(int msgFmt, byte[] data) {
		super(msgFmt, data);
	}
	
	private static final long serialVersionUID = 1578783308835890957L;
	
	private int ip;
	private String port;
	private int type;
	private String user;
	private String loltime;
	private int state;
	private String termid;
	private String identtag;
	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		return bodyObject;
	}
	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		bodyObject.put("ip", ip);
		bodyObject.put("port", port);
		bodyObject.put("type", type);
		bodyObject.put("user", user);
		bodyObject.put("loltime", loltime);
		bodyObject.put("state", state);
		// Only type 1 sends termid and identtag; for any other type they are left out even if set.
		if(type==1)
		{
			bodyObject.put("termid", termid);
			bodyObject.put("identtag", identtag);
		}
		return bodyObject;
	}
	@Override
	void doBsonDecode(byte[] data) {
		BSONObject body=fetchBSONObject(data);
		// ip, type and state must be present as Integer values; a missing one unboxes null and
		// throws NullPointerException.
		ip=(Integer)body.get("ip");
		port = (String)body.get("port");
	    type=(Integer)body.get("type");
	    user = (String)body.get("user");
	    loltime = (String)body.get("loltime");
	    state=(Integer)body.get("state");
	    // Mirrors the encoder: termid and identtag are read only for type 1 and otherwise stay
	    // null.
	    if(type==1)
	    {
	    	termid = (String)body.get("termid");
	    	// identtag goes through toString, so any BSON value type is accepted, but a missing
	    	// key throws NullPointerException.
	    	identtag = body.get("identtag").toString();
	    }
	}
	@Override
	void doJsonDecode(byte[] data) {
		throw new UnsupportRuntimeException(
				"un support mothed : doJsonDecode");
	}
	
	public ClientUpdateRst0x100aCmd(int ip,String port,int type,String user,String loltime,
			                        int state,String termid,String identtag){
		this.ip=ip;
		this.port = port;
		this.type = type;
		this.user = user;
		this.loltime = loltime;
		this.state = state;
		this.termid = termid;
		this.identtag = identtag;
		cmd= "clientupdate_rst";
	}
	
	
	public void setIp(int ip){
		this.ip = ip;
	}
	public int getIp(){
		return ip;
	}
	
	public void setPort(String port){
		this.port = port;
	}
	public String getPort(){
		return port;
	}
	
	public void setType(int type){
		this.type = type;
	}
	public int getType(){
		return type;
	}
	
	public void setUser(String user){
		this.user = user;
	}
	public String getUser(){
		return user;
	}
	
	public void setLoltime(String loltime){
		this.loltime = loltime;
	}
	public String getLoltime(){
		return loltime;
	}
	
	public void setState(int state){
		this.state = state; 
	}
	public int getState(){
		return state;
	}
	
	public void setTermid(String termid){
		this.termid = termid; 
	}
	public String getTermid(){
		return termid;
	}
	
	public void setidenttag(String _identtag){
		this.identtag = _identtag; 
	}
	public String getidenttag(){
		return identtag;
	}
}
