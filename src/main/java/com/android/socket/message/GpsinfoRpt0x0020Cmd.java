/*
 * Carries one terminal's GPS report and supports only BSON. Encoding writes termid and the raw
 * gpsdata bytes. Decoding reads them back and, when gpsdata is at least 96 bytes long, parses it
 * into a Basedata. Both JSON methods throw UnsupportRuntimeException.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class GpsinfoRpt0x0020Cmd extends BaseCommand{

	private static final long serialVersionUID = 2898771085452226475L;
	private int termid;
	private byte[] gpsdata;
	private Basedata basedata;
	
	public GpsinfoRpt0x0020Cmd() {
		this.cmd = "gpsinfo_rpt";
	}
	
	public GpsinfoRpt0x0020Cmd(int msgFmt, byte[] body) {
		super(msgFmt, body);
	}

	@Override
	public JSONObject doJsonEncode(JSONObject s) {
		
		throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
	}

	@Override
	void doJsonDecode(byte[] body) {
		throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
	}
	
	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		
		bodyObject.put("termid", termid);
		bodyObject.put("gpsdata", gpsdata);
		
		return bodyObject;
	}

	@Override
	void doBsonDecode(byte[] body) {
		BSONObject bodyObject = fetchBSONObject(body);
		
		// Parsing the field's string form accepts any value whose toString is a decimal int; a
		// missing termid throws NullPointerException.
		termid = Integer.parseInt(bodyObject.get("termid").toString());
		gpsdata = (byte[]) bodyObject.get("gpsdata");
		// Without gpsdata, or with fewer than 96 bytes, basedata is left unchanged, so a freshly
		// decoded object returns null from getBasedata.
		if (bodyObject.containsField("gpsdata")) {
			byte[] fixbytes = (byte[]) bodyObject.get("gpsdata");
			// only parse when the full 96-byte base record is present
			if (fixbytes.length >= 96)
				basedata = Basedata.ParseGpsInfoBinaryData(fixbytes);
		}
	}

	public Basedata getBasedata() {
		return basedata;
	}

	public void setBasedata(Basedata _basedata) {
		this.basedata = _basedata;
	}

	public int getTermid() {
		return termid;
	}

	public void setTermid(int _termid) {
		this.termid = _termid;
	}

	public byte[] getGpsData() {
		return gpsdata;
	}

	public void setGpsData(byte[] _gpsdata) {
		this.gpsdata = _gpsdata;
	}

}
