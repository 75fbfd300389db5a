/*
 * Holds three integer media values (mediatype, mchid and event) that can be written to JSON and
 * read from either JSON or BSON under those same three keys. Encoding to BSON is refused by
 * throwing. The empty constructor tags the message as reset_media_req, and the byte-array
 * constructor hands parsing input to the superclass.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class ResetMediaReq0x1001Cmd extends BaseCommand {

    private static final long serialVersionUID = 1578783308835890957L;

    /**
     * 多媒体类型
     */
    private int mediatype;
    
    /**
     * 多媒体ID
     */
    private int mchid;
    
    /**
     * 多媒体事件
     */
    private int event;


    @Override
    public JSONObject doJsonEncode(JSONObject bodyObject) {
        bodyObject.put("mediatype", mediatype);
        bodyObject.put("mchid", mchid);
        bodyObject.put("event", event);
        return bodyObject;
    }

    @Override
    void doJsonDecode(byte[] bs) {
        JSONObject bodyObject = fetchJSONObject(bs);
        
        // With json-lib, getInt throws a JSONException when a key is missing or cannot be read as
        // a number, so a body lacking any of the three keys fails the whole decode.
        this.mediatype = bodyObject.getInt("mediatype");
        this.mchid = bodyObject.getInt("mchid");
        this.event = bodyObject.getInt("event");
    }
    
    @Override
    public BSONObject doBsonEncode(BSONObject bsonObject) {
        // Every call throws, so this request can be decoded from BSON but never encoded to it.
        throw new UnsupportRuntimeException("un support mothed : doBsonEncode");
    }
    
    @Override
    void doBsonDecode(byte[] bs) {
        BSONObject bsonObject = fetchBSONObject(bs);
        
        // Reads the same three keys as the JSON decoder. An absent key fails the Integer unboxing
        // with NullPointerException, where the JSON path throws JSONException instead.
        this.mediatype = (Integer)bsonObject.get("mediatype");
        this.mchid = (Integer)bsonObject.get("mchid");
        this.event = (Integer)bsonObject.get("event");
    }
    
    public ResetMediaReq0x1001Cmd() {
        super();
        cmd = "reset_media_req";
    }

    public ResetMediaReq0x1001Cmd(int msgFmt, byte[] bs) {
        // Forwards the format code and bytes unchanged; cmd and the three fields are not set in
        // this constructor.
        super(msgFmt, bs);
    }

    /**
     * @return the mediatype
     */
    public int getMediatype() {
        return mediatype;
    }

    /**
     * @param mediatype
     *            the mediatype to set
     */
    public void setMediatype(int mediatype) {
        this.mediatype = mediatype;
    }

    /**
     * @return the mchid
     */
    public int getMchid() {
        return mchid;
    }

    /**
     * @param mchid
     *            the mchid to set
     */
    public void setMchid(int mchid) {
        this.mchid = mchid;
    }

    /**
     * @return the event
     */
    public int getEvent() {
        return event;
    }

    /**
     * @param event the event to set
     */
    public void setEvent(int event) {
        this.event = event;
    }

}
