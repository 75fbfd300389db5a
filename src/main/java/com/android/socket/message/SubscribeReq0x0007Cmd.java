/*
 * Carries a subscribe_req message with ten fields. Both encoders write the same ten keys in the
 * same order, and doBsonDecode reads them back under those keys, so a BSON round trip restores
 * every field. Reading from JSON is not supported and throws UnsupportRuntimeException.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class SubscribeReq0x0007Cmd extends BaseCommand {

	private static final long serialVersionUID = 2898771085452226475L;
	/**
	 * Fields are package-private, so other classes in this package can set them directly without
	 * the setters.
	 */
	int type;// 类型
	int clientid;// 接入通道业务流水号
	String authcode;// 授权码
	int termid;// 终端号
	int mediatype;// 媒体类型
	int mchid;// 业务通道号
	int montime;// 监控时间
	int clientype;// 客户端类型
	int begintime;// 开始时间
	int duration;// 时长

	/**
	 * Key names here must match those read in doBsonDecode; renaming one side alone breaks the
	 * round trip.
	 */
	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		bodyObject.put("type", type);
		bodyObject.put("clientid", clientid);
		bodyObject.put("authcode", authcode);
		bodyObject.put("termid", termid);
		bodyObject.put("mediatype", mediatype);
		bodyObject.put("mchid", mchid);
		bodyObject.put("montime", montime);
		bodyObject.put("clientype", clientype);
		bodyObject.put("begintime", begintime);
		bodyObject.put("duration", duration);
		return bodyObject;
	}

	@Override
	void doJsonDecode(byte[] data) {
		throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
	}

	public SubscribeReq0x0007Cmd() {
		super();
		this.cmd = "subscribe_req";
	}

	/**
	 * Unlike the no-argument constructor, this one sets no cmd value in this class.
	 */
	public SubscribeReq0x0007Cmd(int msgFmt, byte[] data) {
		super(msgFmt, data);
	}

	/**
	 * Writes exactly the keys doJsonEncode writes; authcode is put as a String and is null if it
	 * was never set.
	 */
	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		bodyObject.put("type", type);
		bodyObject.put("clientid", clientid);
		bodyObject.put("authcode", authcode);
		bodyObject.put("termid", termid);
		bodyObject.put("mediatype", mediatype);
		bodyObject.put("mchid", mchid);
		bodyObject.put("montime", montime);
		bodyObject.put("clientype", clientype);
		bodyObject.put("begintime", begintime);
		bodyObject.put("duration", duration);
		return bodyObject;
	}

	@Override
	void doBsonDecode(byte[] data) {
		// Each int field is cast to Integer and unboxed. A missing key throws
		// NullPointerException, and a value stored as another number type, such as Long, throws
		// ClassCastException.
		BSONObject bodyObject = (BSONObject) this.fetchBSONObject(data);
		type = (Integer) (bodyObject.get("type"));
		clientid = (Integer) (bodyObject.get("clientid"));
		// authcode is the only field read as a String, so a missing key leaves it null instead of
		// throwing.
		authcode = (String) (bodyObject.get("authcode"));
		termid = (Integer) (bodyObject.get("termid"));
		mediatype = (Integer) (bodyObject.get("mediatype"));
		mchid = (Integer) (bodyObject.get("mchid"));
		montime = (Integer) (bodyObject.get("montime"));
		clientype = (Integer) (bodyObject.get("clientype"));
		begintime = (Integer) (bodyObject.get("begintime"));
		duration = (Integer) (bodyObject.get("duration"));
	}

	/**
	 * Accessors use camel-case names while the wire keys stay lowercase; for example, setAuthCode
	 * fills the value written under authcode.
	 */
	public String getAuthCode() {
		return this.authcode;
	}

	public void setAuthCode(String authcode) {
		this.authcode = authcode;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getClientId() {
		return clientid;
	}

	public void setClientId(int clientid) {
		this.clientid = clientid;
	}

	public int getTermId() {
		return termid;
	}

	public void setTermId(int termid) {
		this.termid = termid;
	}

	public int getMediaType() {
		return mediatype;
	}

	public void setMediaType(int mediatype) {
		this.mediatype = mediatype;
	}

	public int getMchId() {
		return mchid;
	}

	public void setMchId(int mchid) {
		this.mchid = mchid;
	}

	public int getMonTime() {
		return montime;
	}

	public void setMonTime(int montime) {
		this.montime = montime;
	}

	public int getClienType() {
		return clientype;
	}

	public void setClienType(int clientype) {
		this.clientype = clientype;
	}

	public int getBeginTime() {
		return begintime;
	}

	public void setBeginTime(int begintime) {
		this.begintime = begintime;
	}

	/**
	 * duration is stored and sent as given, and nothing here checks it against begintime or
	 * montime.
	 */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

}
