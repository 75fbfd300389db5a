/*
 * Holds a reply body of three values (result code, numeric termid and identtag string) that can be
 * written as JSON or BSON but read back only from BSON. The empty constructor stamps cmd as
 * mediafilefinish_rsp before the setters fill the fields. Both encoders write the same three keys
 * that the BSON decoder reads, so a BSON round trip keeps every value.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class MediaFileFinishRsp0x9009Cmd extends BaseCommand {
    private static final long serialVersionUID = -4111284396370731890L;

    /**
     * 执行结果
     */
    private int result;
    private int termid;
    private String identtag;
    
    @Override
    public JSONObject doJsonEncode(JSONObject bodyObject) {
        bodyObject.put("result", result);
        bodyObject.put("termid", termid);
        bodyObject.put("identtag", identtag);
        return bodyObject;
    }
    
    @Override
    void doJsonDecode(byte[] bs) {
        // Every call throws, so a JSON copy of this reply can never be parsed into fields.
        throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
    }
    
    public MediaFileFinishRsp0x9009Cmd() {
        super();
        cmd = "mediafilefinish_rsp";
    }
    
    public MediaFileFinishRsp0x9009Cmd(int msgFmt, byte[] bs) {
        // Passes the format code and raw bytes to the superclass unchanged and assigns no field or
        // cmd here.
        super(msgFmt, bs);
    }
    
    @Override
    public BSONObject doBsonEncode(BSONObject bodyObject) {
        bodyObject.put("result", result);
        bodyObject.put("termid", termid);
        bodyObject.put("identtag", identtag);
        return bodyObject;
    }
    
    @Override
    void doBsonDecode(byte[] bs) {
        BSONObject bsonObject = fetchBSONObject(bs);
    
        // Each cast unboxes straight into an int field, so a missing result or termid key throws
        // NullPointerException and a value stored as another number type throws
        // ClassCastException.
        this.result = (Integer) bsonObject.get("result");
        this.termid = (Integer) bsonObject.get("termid");
        this.identtag = (String) bsonObject.get("identtag");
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
    
}
