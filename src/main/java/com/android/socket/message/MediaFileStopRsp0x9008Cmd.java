/*
 * Carries a five-value reply (result code, numeric termid, identtag, session id and an idxlist
 * string), written to JSON or BSON with identical keys and read back only from BSON. The empty
 * constructor sets cmd to mediafilestop_rsp before the setters fill the body. idxlist travels as
 * one opaque string and is neither split nor checked anywhere in this class.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class MediaFileStopRsp0x9008Cmd extends BaseCommand {
    private static final long serialVersionUID = -4111284396370731890L;

    /**
     * 执行结果
     */
    private int result;
    private int termid;
    private String identtag;
    private int sessionid;
    private String idxlist;
    
    @Override
    public JSONObject doJsonEncode(JSONObject bodyObject) {
        bodyObject.put("result", result);
        bodyObject.put("termid", termid);
        bodyObject.put("identtag", identtag);
        bodyObject.put("sessionid", sessionid);
        bodyObject.put("idxlist", idxlist);
        return bodyObject;
    }
    
    @Override
    void doJsonDecode(byte[] bs) {
        // JSON decoding throws unconditionally, so only BSON bytes can populate this reply.
        throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
    }
    
    public MediaFileStopRsp0x9008Cmd() {
        super();
        cmd = "mediafilestop_rsp";
    }
    
    public MediaFileStopRsp0x9008Cmd(int msgFmt, byte[] bs) {
        // Sends the format code and bytes straight to the superclass and leaves cmd and all five
        // fields unset here.
        super(msgFmt, bs);
    }
    
    @Override
    public BSONObject doBsonEncode(BSONObject bodyObject) {
        bodyObject.put("result", result);
        bodyObject.put("termid", termid);
        bodyObject.put("identtag", identtag);
        bodyObject.put("sessionid", sessionid);
        bodyObject.put("idxlist", idxlist);
        return bodyObject;
    }
    
    @Override
    void doBsonDecode(byte[] bs) {
        BSONObject bsonObject = fetchBSONObject(bs);
    
        // The three int fields come from Integer unboxing, so a missing result, termid or
        // sessionid key throws NullPointerException.
        this.result = (Integer) bsonObject.get("result");
        this.termid = (Integer) bsonObject.get("termid");
        this.identtag = (String) bsonObject.get("identtag");
        this.sessionid = (Integer) bsonObject.get("sessionid");
        // idxlist is stored exactly as received; if the key is absent it becomes null rather than
        // throwing, unlike the numeric keys above.
        this.idxlist = (String) bsonObject.get("idxlist");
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

    public String getIdxlist() {
        return idxlist;
    }

    public void setIdxlist(String idxlist) {
        this.idxlist = idxlist;
    }
    
}
