/*
 * Carries the "getmdlist_req" request with an empty body in both formats; BSON decoding throws.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class GetmdListReq0x1002Cmd extends BaseCommand{
	
	private static final long serialVersionUID = 5888999416653285569L;
	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		// request
		return bodyObject;		
	}
	
	/**
	 * Reads nothing, so an object decoded from JSON keeps cmd null, since fetchJSONObject is never
	 * called.
	 */
	@Override
	void doJsonDecode(byte[] data) {
		
	}
	public GetmdListReq0x1002Cmd() {
		cmd= "getmdlist_req";
	}
	public GetmdListReq0x1002Cmd(int msgFmt, byte[] data) {
		super(msgFmt, data);
	}
	@Override
	public void doBsonDecode(byte[] data) {
		throw new UnsupportRuntimeException(
				"un support mothed : doBsonDecode");
	}

	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		// request
		return bodyObject;
	}
}
