/*
 * Holds a four-value reply (result code, numeric termid, identtag and session id). It can be
 * encoded to JSON or BSON under identical keys and decoded only from BSON, which reads the same
 * four keys back. The empty constructor marks cmd as mediafilestart_rsp, and the setters then fill
 * the body before encoding.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class MediaFileStartRsp0x9007Cmd extends BaseCommand {
    private static final long serialVersionUID = -4111284396370731890L;

    /**
     * 执行结果
     */
    private int result;
    private int termid;
    private String identtag;
    private int sessionid;
    
    @Override
    public JSONObject doJsonEncode(JSONObject bodyObject) {
        bodyObject.put("result", result);
        bodyObject.put("termid", termid);
        bodyObject.put("identtag", identtag);
        bodyObject.put("sessionid", sessionid);
        return bodyObject;
    }
    
    @Override
    void doJsonDecode(byte[] bs) {
        // Parsing from JSON is rejected by throwing, so this reply can only be decoded from BSON
        // bytes.
        throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
    }
    
    public MediaFileStartRsp0x9007Cmd() {
        super();
        cmd = "mediafilestart_rsp";
    }
    
    public MediaFileStartRsp0x9007Cmd(int msgFmt, byte[] bs) {
        // Hands the format code and bytes to the superclass as they are and assigns neither cmd
        // nor any field.
        super(msgFmt, bs);
    }
    
    @Override
    public BSONObject doBsonEncode(BSONObject bodyObject) {
        bodyObject.put("result", result);
        bodyObject.put("termid", termid);
        bodyObject.put("identtag", identtag);
        bodyObject.put("sessionid", sessionid);
        return bodyObject;
    }
    
    @Override
    void doBsonDecode(byte[] bs) {
        BSONObject bsonObject = fetchBSONObject(bs);
    
        // Fields are filled in the same key order the encoders write. Any absent numeric key fails
        // the Integer unboxing with NullPointerException, and a stored Long fails the cast with
        // ClassCastException.
        this.result = (Integer) bsonObject.get("result");
        this.termid = (Integer) bsonObject.get("termid");
        this.identtag = (String) bsonObject.get("identtag");
        this.sessionid = (Integer) bsonObject.get("sessionid");
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getTermid() {
        return termid;
    }

    public void setTermid(int termid) {
        this.termid = termid;
    }

    public String getIdenttag() {
        return identtag;
    }

    public void setIdenttag(String identtag) {
        this.identtag = identtag;
    }

	public int getSessionid() {
		return sessionid;
	}

	public void setSessionid(int sessionid) {
		this.sessionid = sessionid;
	}
    
}
