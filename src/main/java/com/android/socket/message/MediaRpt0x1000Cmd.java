package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

/**
 * 媒体数据上报. The body carries one binary field "rtpdata": a media packet that Rtpdatas parses.
 * The packet is only received, and only as BSON.
 */
public class MediaRpt0x1000Cmd extends BaseCommand {

	private static final long serialVersionUID = 6155337180414260127L;
	private byte[] rtpdata;

	public MediaRpt0x1000Cmd(int msgFmt, byte[] body) {
		super(msgFmt, body);
	}

	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		throw new UnsupportRuntimeException("un support mothed : doJsonEncode");
	}

	@Override
	void doJsonDecode(byte[] body) {
		throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
	}

	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		bodyObject.put("rtpdata", rtpdata);
		return bodyObject;
	}

	@Override
	void doBsonDecode(byte[] body) {
		// A body without "rtpdata" leaves the packet null.
		BSONObject bodyObject = fetchBSONObject(body);
		rtpdata = (byte[]) bodyObject.get("rtpdata");
	}

	public byte[] getRtpData() {
		return rtpdata;
	}

}
