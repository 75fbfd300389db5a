/*
 * Carries the "getsvrlist_req" request, which can be sent only as JSON, as a head with no body
 * because doJsonEncode returns null; both BSON hooks throw.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class GetsvrListReq0x100bCmd extends BaseCommand{
	
	
	public GetsvrListReq0x100bCmd() {
		cmd= "getsvrlist_req";
	}
	public GetsvrListReq0x100bCmd(int msgFmt, byte[] data) {
		super(msgFmt, data);
	}

	private static final long serialVersionUID = 2898771085452226475L;

	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		return null;
	}
	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		throw new UnsupportRuntimeException(
				"un support mothed : doBsonEncode");
		
	}
	@Override
	void doBsonDecode(byte[] data) {
		throw new UnsupportRuntimeException(
				"un support mothed : doBsonDecode");
		
	}
	/**
	 * Reads nothing, so an object decoded from JSON keeps cmd null.
	 */
	@Override
	void doJsonDecode(byte[] data) {
		
	}
}
