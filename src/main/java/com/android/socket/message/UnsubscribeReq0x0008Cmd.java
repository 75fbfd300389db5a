/*
 * The caller fills the seven fields through the setters; doJsonEncode and doBsonEncode then write
 * them into the given body object under the same keys and return that object.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

/**
 * Unsubscribe request, the counterpart of SubscribeReq0x0007Cmd without the time fields. It is
 * only built to be sent, so both decode hooks throw.
 */
public class UnsubscribeReq0x0008Cmd extends BaseCommand {

	private static final long serialVersionUID = -3342808511672436187L;
	int type;// 类型
	int clientid;// 接入通道业务流水号
	String authcode;// 授权码
	int termid;// 终端号
	int mediatype;// 媒体类型
	int mchid;// 业务通道号
	int clientype;// 客户端类型

	public UnsubscribeReq0x0008Cmd() {
		super();
		// cmd must equal the unsubscribe_req key of GossCmdConst, which maps it to message id
		// 0x0008.
		this.cmd = "unsubscribe_req";
	}

	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		// Fields never set keep their defaults, 0 for the ints and null for authcode, and are put
		// as such.
		bodyObject.put("type", type);
		bodyObject.put("clientid", clientid);
		bodyObject.put("authcode", authcode);
		bodyObject.put("termid", termid);
		bodyObject.put("mediatype", mediatype);
		bodyObject.put("mchid", mchid);
		bodyObject.put("clientype", clientype);
		return bodyObject;
	}

	@Override
	void doJsonDecode(byte[] data) {
		throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
	}

	/**
	 * Writes the same seven keys as doJsonEncode.
	 */
	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		bodyObject.put("type", type);
		bodyObject.put("clientid", clientid);
		bodyObject.put("authcode", authcode);
		bodyObject.put("termid", termid);
		bodyObject.put("mediatype", mediatype);
		bodyObject.put("mchid", mchid);
		bodyObject.put("clientype", clientype);
		return bodyObject;
	}

	@Override
	void doBsonDecode(byte[] data) {
		throw new UnsupportRuntimeException("un support mothed : doBsonDecode");
	}

	public void setAuthCode(String authcode) {
		this.authcode = authcode;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setClientId(int clientid) {
		this.clientid = clientid;
	}

	public void setTermId(int termid) {
		this.termid = termid;
	}

	public void setMediaType(int mediatype) {
		this.mediatype = mediatype;
	}

	public void setMchId(int mchid) {
		this.mchid = mchid;
	}

	public void setClienType(int clientype) {
		this.clientype = clientype;
	}

}
