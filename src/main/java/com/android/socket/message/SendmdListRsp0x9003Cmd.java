/*
 * Carries a sendmdlist_rsp message holding a result code and sendseq. It is written as JSON or
 * BSON under the same two keys, but read only from JSON, because doBsonDecode throws
 * UnsupportRuntimeException.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class SendmdListRsp0x9003Cmd extends BaseCommand {

	private static final long serialVersionUID = -4111284396370731890L;
	private int result;
	private int sendseq;
   
	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		bodyObject.put("result", result);
		bodyObject.put("sendseq", sendseq);
		return bodyObject;
	}
	@Override
	void doJsonDecode(byte[] data) {
		JSONObject bodyObject = (JSONObject) this.fetchJSONObject(data);
		result = bodyObject.getInt("result");
		sendseq = bodyObject.getInt("sendseq");
		
	}

	public SendmdListRsp0x9003Cmd() {
		super();
		this.cmd = "sendmdlist_rsp";
	}

	/**
	 * Unlike the no-argument constructor, this one assigns no cmd value in this class.
	 */
	public SendmdListRsp0x9003Cmd(int msgFmt, byte[] data) {
		super(msgFmt, data);
	}

	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		// Key names match doJsonEncode and doJsonDecode, so changing one means changing all three.
		bodyObject.put("result", result);
		bodyObject.put("sendseq", sendseq);
		return bodyObject;
	}

	@Override
	void doBsonDecode(byte[] data) {
		throw new UnsupportRuntimeException("un support mothed : doBsonDecode");
	}

	

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getSendseq() {
		return sendseq;
	}

	public void setSendseq(int sendseq) {
		this.sendseq = sendseq;
	}

}
