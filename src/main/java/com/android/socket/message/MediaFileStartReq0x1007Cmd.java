/*
 * Holds five request values (a string terminal id, device id, session id, file name and size) and
 * writes them as JSON or BSON under the same five keys that the BSON decoder reads back. A request
 * is built either with the five-argument constructor, which fills every field and stamps cmd as
 * mediafilestart_req, or with the empty constructor followed by the setters. Parsing from JSON is
 * refused.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class MediaFileStartReq0x1007Cmd extends BaseCommand {
    private static final long serialVersionUID = -4111284396370731890L;

    private String termid;
    private int deviceid;
    private int sessionid;
    private String fname;
    private int size;

    @Override
    public JSONObject doJsonEncode(JSONObject bodyObject) {
        bodyObject.put("termid", termid);
        bodyObject.put("deviceid", deviceid);
        bodyObject.put("sessionid", sessionid);
        bodyObject.put("fname", fname);
        bodyObject.put("size", size);
        return bodyObject;
    }
    
    @Override
    void doJsonDecode(byte[] bs) {
        // Throws for any input, so a JSON-formatted copy of this request can only be sent, not
        // parsed.
        throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
    }
    
    public MediaFileStartReq0x1007Cmd() {
        super();
        cmd = "mediafilestart_req";
    }
    
    /**
     * One call gives a fully populated request, the same as the empty constructor followed by all
     * five setters. Setting cmd last makes no difference because none of the assignments reads
     * another field.
     */
    public MediaFileStartReq0x1007Cmd(String termid, int deviceid, int sessionid, String fname, int size ) {
        super();
        this.termid = termid;
        this.deviceid = deviceid;
        this.sessionid = sessionid;
        this.fname = fname;
        this.size = size;
        cmd = "mediafilestart_req";
    }
    
    public MediaFileStartReq0x1007Cmd(int msgFmt, byte[] bs) {
        // Forwards the format code and bytes to the superclass untouched; neither cmd nor any
        // field is set in this constructor.
        super(msgFmt, bs);
    }
    
    @Override
    public BSONObject doBsonEncode(BSONObject bodyObject) {
        
        bodyObject.put("termid", termid);
        bodyObject.put("deviceid", deviceid);
        bodyObject.put("sessionid", sessionid);
        bodyObject.put("fname", fname);
        bodyObject.put("size", size);
        return bodyObject;
    }
    
    @Override
    void doBsonDecode(byte[] bs) {
        BSONObject bodyObject = fetchBSONObject(bs);
    
        // termid is read as a String to match its String field, while deviceid, sessionid and size
        // are unboxed from Integer, so an absent numeric key throws NullPointerException and a
        // Long value throws ClassCastException.
        this.termid = (String) bodyObject.get("termid");
        this.deviceid = (Integer) bodyObject.get("deviceid");
        this.sessionid = (Integer) bodyObject.get("sessionid");
        this.fname = (String) bodyObject.get("fname");
        this.size = (Integer) bodyObject.get("size");
    }

	public String getTermid() {
		return termid;
	}

	public void setTermid(String termid) {
		this.termid = termid;
	}

	public int getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(int deviceid) {
		this.deviceid = deviceid;
	}

	public int getSessionid() {
		return sessionid;
	}

	public void setSessionid(int sessionid) {
		this.sessionid = sessionid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
    
}
