/*
 * Holds a four-value reply (result code, numeric termid, identtag and session id) that is written
 * to BSON and read back from BSON under the same four keys. The empty constructor sets cmd to
 * queryupmedia_rsp before the setters fill the body. The byte-array constructor leaves both cmd
 * and the fields to the superclass.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class QueryUpMediaRsp0x9006Cmd extends BaseCommand {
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
        return bodyObject;
    }
    
    @Override
    void doJsonDecode(byte[] bs) {
        // JSON input is refused by throwing, so BSON is the only format this reply can be parsed
        // from.
        throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
    }
    
    public QueryUpMediaRsp0x9006Cmd() {
        super();
        cmd = "queryupmedia_rsp";
    }
    
    public QueryUpMediaRsp0x9006Cmd(int msgFmt, byte[] bs) {
        // Passes the format code and raw bytes to the superclass without reading them and sets
        // neither cmd nor any field.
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
    
        // The result, termid and sessionid values are unboxed from Integer, so a missing key
        // throws NullPointerException. identtag is a String cast, so it comes back null when its
        // key is absent.
        this.result = (Integer) bsonObject.get("result");
        this.termid = (Integer) bsonObject.get("termid");
        this.identtag = (String) bsonObject.get("identtag");
        this.sessionid =(Integer) bsonObject.get("sessionid");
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

	public int getSessionId() {
		return sessionid;
	}

	public void setSessionId(int sessionid) {
		this.sessionid = sessionid;
	}

    
}
