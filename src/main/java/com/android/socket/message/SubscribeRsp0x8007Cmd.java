/*
 * Carries a subscribe_rsp message holding one result code. It is written only as JSON and read
 * from JSON or BSON; doBsonEncode throws UnsupportRuntimeException.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class SubscribeRsp0x8007Cmd extends BaseCommand {

	private static final long serialVersionUID = -4111284396370731890L;
	private int result;

	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		bodyObject.put("result", result);
		return bodyObject;
	}

	/**
	 * Builds a reply ready to send by setting result and the command name; Java calls the
	 * superclass no-argument constructor implicitly first.
	 */
	public SubscribeRsp0x8007Cmd(int value) {
		this.result = value;
		this.cmd = "subscribe_rsp";
	}

	@Override
	void doJsonDecode(byte[] data) {
		this.result = ((JSONObject) this.fetchJSONObject(data)).getInt("result");
	}

	public SubscribeRsp0x8007Cmd() {
		super();
		this.cmd = "subscribe_rsp";
	}

	public SubscribeRsp0x8007Cmd(int msgFmt, byte[] data) {
		super(msgFmt, data);
	}

	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		throw new UnsupportRuntimeException("un support mothed : doBsonEncode");
	}

	@Override
	void doBsonDecode(byte[] data) {
		// A missing result key yields null, and unboxing it throws NullPointerException.
		this.result = (Integer) (((BSONObject) this.fetchBSONObject(data))
				.get("result"));
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
