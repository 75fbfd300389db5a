/*
 * Carries the "getmd_req" request, whose body holds an integer "termid"; it encodes in both
 * formats but decodes only from BSON, because JSON decoding throws.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class GetmdReq0x1005Cmd extends BaseCommand {

	private static final long serialVersionUID = -4111284396370731890L;

	private int termid;

	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		bodyObject.put("termid", termid);
		return bodyObject;
	}

	@Override
	void doJsonDecode(byte[] data) {
		throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
	}

	public GetmdReq0x1005Cmd() {
		cmd = "getmd_req";
	}

	/**
	 * Builds a request for sending; the no-argument constructor instead leaves termid at 0.
	 */
	public GetmdReq0x1005Cmd(int termId) {
		this.termid = termId;
		cmd = "getmd_req";
	}

	public GetmdReq0x1005Cmd(int msgFmt, byte[] data) {
		super(msgFmt, data);
	}

	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		bodyObject.put("termid", termid);
		return bodyObject;
	}

	@Override
	void doBsonDecode(byte[] data) {
		BSONObject body = fetchBSONObject(data);
		// termid must be present as an Integer; a missing key unboxes null and throws
		// NullPointerException.
		termid = (Integer) body.get("termid");

	}

	public int getTermid() {
		return this.termid;
	}

	public void setTermid(int termId) {
		this.termid = termId;
	}

}
