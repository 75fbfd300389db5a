/*
 * Carries the "getmdlist_rsp" reply with integer "result" and "mdnums". It can be sent only as
 * JSON, because the BSON encoder throws, but it can be read from either format.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class GetmdListRsp0x9002Cmd extends BaseCommand{
	
	private static final long serialVersionUID = 5888999416653285569L;
	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		bodyObject.put("result", result);
		bodyObject.put("mdnums", mdnums);
		return bodyObject;
		
	}
	
	@Override
	void doJsonDecode(byte[] data) {
		// If the frame has no body, fetchJSONObject returns null and the getInt call throws
		// NullPointerException.
		JSONObject body=fetchJSONObject(data); 
		result=body.getInt("result");
		mdnums=body.getInt("mdnums");
	}
	public GetmdListRsp0x9002Cmd() {
		cmd= "getmdlist_rsp";
	}
	public GetmdListRsp0x9002Cmd(int msgFmt, byte[] data) {
		super(msgFmt, data);
	}
	@Override
	public void doBsonDecode(byte[] data) {
		BSONObject body=fetchBSONObject(data);
		// Both values must be present as Integer; a missing key unboxes null and throws
		// NullPointerException.
		result=(Integer)body.get("result");
		mdnums=(Integer)body.get("mdnums");
	}

	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		throw new UnsupportRuntimeException(
				"un support mothed : doBsonEncode");
	}
	private int result;
	private int mdnums;
	
	public int getResult() {
		return this.result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getMdnums() {
		return mdnums;
	}
	public void setMdnums(int mdnums) {
		this.mdnums = mdnums;
	}
	


}
