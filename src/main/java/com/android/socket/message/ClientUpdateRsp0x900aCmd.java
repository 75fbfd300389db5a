/*
 * Carries the "clientupdate_rsp" command, whose only body field is the integer "result", written
 * and read the same way in BSON and JSON.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class ClientUpdateRsp0x900aCmd extends BaseCommand{
	
	
	/**
	 * Builds a response for sending; result stays 0 unless set.
	 */
	public ClientUpdateRsp0x900aCmd() {
		cmd= "clientupdate_rsp";
	}
	public ClientUpdateRsp0x900aCmd(int msgFmt, byte[] data) {
		super(msgFmt, data);
	}
	public ClientUpdateRsp0x900aCmd(int  result){
		this.result=result;
		cmd= "clientupdate_rsp";
	}
	
	private static final long serialVersionUID = 1578783308835890957L;
	
	private int result;
	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		bodyObject.put("result", result);
		return bodyObject;
	}
	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		bodyObject.put("result", result);
		return bodyObject;
	}
	
	@Override
	void doBsonDecode(byte[] data) {
		BSONObject body=fetchBSONObject(data); 
		// The BSON value must be an Integer; if "result" is missing, the cast yields null and
		// unboxing throws NullPointerException.
		result=(Integer)body.get("result");
	}
	@Override
	void doJsonDecode(byte[] data) {
		JSONObject json=fetchJSONObject(data); 
		result=json.getInt("result");
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}

}
