/*
 * Holds four values (numeric termid, identtag, session id and maxidx) and encodes them to JSON or
 * BSON under matching keys, while decoding is possible only from BSON. The four-argument
 * constructor fills every field and sets cmd to mediafilestop_rep in a single step. The empty
 * constructor sets only cmd and leaves the values to the setters.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class MediaFileStopRep0x1008Cmd extends BaseCommand {
    private static final long serialVersionUID = -4111284396370731890L;

    private int termid;
    private String identtag;
    private int sessionid;
    private int maxidx;

    @Override
    public JSONObject doJsonEncode(JSONObject bodyObject) {
        bodyObject.put("termid", termid);
        bodyObject.put("identtag", identtag);
        bodyObject.put("sessionid", sessionid);
        bodyObject.put("maxidx", maxidx);
        return bodyObject;
    }
    
    @Override
    void doJsonDecode(byte[] bs) {
        // Always throws, so JSON input for this message is never turned into field values.
        throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
    }
    
    public MediaFileStopRep0x1008Cmd() {
        super();
        cmd = "mediafilestop_rep";
    }
    
    /**
     * Equivalent to the empty constructor plus the four setters; the cmd value matches the one the
     * empty constructor uses, so both ways of building produce the same tag.
     */
    public MediaFileStopRep0x1008Cmd(int termid, String identtag,int sessionid,int maxidx) {
        super();
        this.termid = termid;
        this.identtag = identtag;
        this.sessionid = sessionid;
        this.maxidx = maxidx;
        cmd = "mediafilestop_rep";
    }
    
    public MediaFileStopRep0x1008Cmd(int msgFmt, byte[] bs) {
        // Only forwards the format code and raw bytes to the superclass; cmd and the four fields
        // are not touched here.
        super(msgFmt, bs);
    }
    
    @Override
    public BSONObject doBsonEncode(BSONObject bodyObject) {
        
        bodyObject.put("termid", termid);
        bodyObject.put("identtag", identtag);
        bodyObject.put("sessionid", sessionid);
        bodyObject.put("maxidx", maxidx);
        return bodyObject;
    }
    
    @Override
    void doBsonDecode(byte[] bs) {
        BSONObject bodyObject = fetchBSONObject(bs);
    
        // termid, sessionid and maxidx are unboxed from Integer, so a body lacking any of those
        // keys throws NullPointerException; identtag is cast to String, so it may simply come back
        // null.
        this.termid = (Integer) bodyObject.get("termid");
        this.identtag = (String) bodyObject.get("identtag");
        this.sessionid = (Integer) bodyObject.get("sessionid");
        this.maxidx = (Integer) bodyObject.get("maxidx");
        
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

    public int getMaxidx() {
        return maxidx;
    }

    public void setMaxidx(int maxidx) {
        this.maxidx = maxidx;
    }
    
}
