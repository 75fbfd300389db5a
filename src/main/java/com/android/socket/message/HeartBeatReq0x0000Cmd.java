/*
 * Heartbeat request that adds no fields when encoded in either format.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class HeartBeatReq0x0000Cmd extends BaseCommand{

	private static final long serialVersionUID = -4869851837720476066L;

	@Override
	public JSONObject doJsonEncode(JSONObject jsonObject) {
		return jsonObject;
	}

	@Override
	public BSONObject doBsonEncode(BSONObject bsonObject) {
		return bsonObject;
	}

	@Override
	void doJsonDecode(byte[] body) {
		// Decoding uses the platform default charset and takes the command name from head.cmd in
		// the body, replacing the name set by the no-arg constructor. A missing head or cmd makes
		// json-lib throw JSONException.
		String bodyStrString = new String(body);
		JSONObject jsonObject = JSONObject.fromObject(bodyStrString);
		this.cmd = jsonObject.getJSONObject("head").getString("cmd");
	}
	
	@Override
	void doBsonDecode(byte[] body) {
		
		throw new UnsupportRuntimeException("un support mothed : doBsonDecode");
	}
	
	public HeartBeatReq0x0000Cmd() {
		this.cmd = "heartbeat_req";
	}
	
	public HeartBeatReq0x0000Cmd(int msgFmt, byte[] body) {
		super(msgFmt, body);
	}
}
