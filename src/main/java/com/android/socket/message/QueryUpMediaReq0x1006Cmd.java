/*
 * Holds eight query values (numeric termid, identtag, mode, btime and etime strings, mask, vchl
 * and Achl) and writes them into a JSON or BSON body under keys spelled exactly like the fields.
 * The eight-argument constructor fills everything and sets cmd to queryupmedia_req, while the
 * empty constructor sets only cmd and leaves the values to the setters. Parsing from JSON is
 * refused.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class QueryUpMediaReq0x1006Cmd extends BaseCommand {
    private static final long serialVersionUID = -4111284396370731890L;

    private int termid;
    private String identtag;
    private int mode;
    /**
     * btime and etime are plain strings copied into the body unchanged; their format and their
     * order relative to each other are not checked here.
     */
    private String btime;
    private String etime;
    private int mask;
    private int vchl;
    private int Achl;

    @Override
    public JSONObject doJsonEncode(JSONObject bodyObject) {
        bodyObject.put("termid", termid);
        bodyObject.put("identtag", identtag);
        bodyObject.put("mode", mode);
        bodyObject.put("btime", btime);
        bodyObject.put("etime", etime);
        bodyObject.put("mask", mask);
        bodyObject.put("vchl", vchl);
        // The key is the capitalised Achl, matching the field name, so a reader must look up Achl
        // rather than achl.
        bodyObject.put("Achl", Achl);
        return bodyObject;
    }
    
    @Override
    void doJsonDecode(byte[] bs) {
        // Throws for any input, so a JSON-formatted query cannot be parsed into fields by this
        // class.
        throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
    }
    
    public QueryUpMediaReq0x1006Cmd() {
        super();
        cmd = "queryupmedia_req";
    }
    
    /**
     * One call yields a fully populated query, the same as the empty constructor followed by all
     * eight setters; the cmd value matches the empty constructor's.
     */
    public QueryUpMediaReq0x1006Cmd(int termid, String identtag,int mode,String btime, String etime,int mask,int vchl,int Achl) {
        super();
        this.termid = termid;
        this.identtag = identtag;
        this.mode = mode;
        this.btime = btime;
        this.etime = etime;
        this.mask = mask;
        this.vchl = vchl;
        this.Achl = Achl;
        cmd = "queryupmedia_req";
    }
    
    public QueryUpMediaReq0x1006Cmd(int msgFmt, byte[] bs) {
        // Forwards the format code and bytes to the superclass unchanged and assigns neither cmd
        // nor any field here.
        super(msgFmt, bs);
    }
    
    @Override
    public BSONObject doBsonEncode(BSONObject bodyObject) {
        
        bodyObject.put("termid", termid);
        bodyObject.put("identtag", identtag);
        bodyObject.put("mode", mode);
        bodyObject.put("btime", btime);
        bodyObject.put("etime", etime);
        bodyObject.put("mask", mask);
        bodyObject.put("vchl", vchl);
        bodyObject.put("Achl", Achl);
        return bodyObject;
    }
    
    @Override
    void doBsonDecode(byte[] bs) {
    }

    public int getTermid() {
        return termid;
    }

    public void setTermid(int termid) {
        this.termid = termid;
    }

    public String getIdentTag() {
        return identtag;
    }

    public void setIdentTag(String identtag) {
        this.identtag = identtag;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getVchl() {
        return vchl;
    }

    public void setVchl(int vchl) {
        this.vchl = vchl;
    }

    public int getAchl() {
        return Achl;
    }

    public void setAchl(int Achl) {
        this.Achl = Achl;
    }

    
}
