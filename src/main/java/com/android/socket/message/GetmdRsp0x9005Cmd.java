/*
 * Carries the "getmd_rsp" reply with six body fields: result, termid, identtag, state, loltime and
 * cameras. Both encoders write them under the same keys. Only BSON can be decoded, because JSON
 * decoding throws.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class GetmdRsp0x9005Cmd extends BaseCommand {

	private static final long serialVersionUID = -4111284396370731890L;

	private int result;
	private int termid;
	private String identtag;
	private int state;
	private String loltime;
	private int cameras;

	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		// Keys match the BSON encoder exactly, so a reader of either format sees the same names.
		bodyObject.put("result", result);
		bodyObject.put("termid", termid);
		bodyObject.put("identtag", identtag);
		bodyObject.put("state", state);
		bodyObject.put("loltime", loltime);
		bodyObject.put("cameras", cameras);
		return bodyObject;
	}

	@Override
	void doJsonDecode(byte[] data) {
		throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
	}

	/**
	 * Builds a reply for sending; each field keeps its default of 0 or null until set.
	 */
	public GetmdRsp0x9005Cmd() {
		cmd = "getmd_rsp";
	}

	public GetmdRsp0x9005Cmd(int msgFmt, byte[] data) {
		super(msgFmt, data);
	}

	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		bodyObject.put("result", result);
		bodyObject.put("termid", termid);
		bodyObject.put("identtag", identtag);
		bodyObject.put("state", state);
		bodyObject.put("loltime", loltime);
		bodyObject.put("cameras", cameras);
		return bodyObject;
	}

	@Override
	void doBsonDecode(byte[] data) {
		BSONObject body = fetchBSONObject(data);
		// The integer fields must be present as Integer values, or unboxing null throws
		// NullPointerException; identtag and loltime may be absent and then stay null.
		result = (Integer) body.get("result");
		termid = (Integer) body.get("termid");
		identtag = (String) body.get("identtag");
		state = (Integer) body.get("state");
		loltime = (String) body.get("loltime");
		cameras = (Integer) body.get("cameras");

	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getTermid() {
		return termid;
	}

	public void setTermid(int termid) {
		this.termid = termid;
	}

	public String getIdenttag() {
		return identtag;
	}

	public void setIdenttag(String identtag) {
		this.identtag = identtag;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getLolTime() {
		return loltime;
	}

	public void setLolTime(String loltime) {
		this.loltime = loltime;
	}

	public int getCameras() {
		return cameras;
	}

	public void setCameras(int cameras) {
		this.cameras = cameras;
	}

}
