/*
 * Holds a single result code that can be written to JSON and read from either JSON or BSON under
 * the key result. Writing it as BSON throws. The empty constructor sets cmd to reset_media_rsp,
 * and the byte-array constructor passes its input on to the superclass.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class ResetMediaRsp0x9001Cmd extends BaseCommand {

    private static final long serialVersionUID = -5492610301782731148L;

    /**
     * 执行结果
     */
    private int result;

    @Override
    public JSONObject doJsonEncode(JSONObject bodyObject) {
        bodyObject.put("result", result);
        return bodyObject;
    }

    @Override
    void doJsonDecode(byte[] bs) {
        JSONObject bodyObject = fetchJSONObject(bs);
        
        // json-lib's getInt throws a JSONException if result is missing or not numeric.
        this.result = bodyObject.getInt("result");
    }
    
    @Override
    public BSONObject doBsonEncode(BSONObject bsonObject) {
        // Always throws, so this reply has no BSON output form.
        throw new UnsupportRuntimeException("un support mothed : doBsonEncode");
    }
    
    @Override
    void doBsonDecode(byte[] bs) {
        BSONObject bsonObject = fetchBSONObject(bs);
        // An absent result key fails the Integer unboxing with NullPointerException.
        this.result = (Integer)bsonObject.get("result");
    }

    public ResetMediaRsp0x9001Cmd() {
        super();
        cmd = "reset_media_rsp";
    }
    
    public ResetMediaRsp0x9001Cmd(int msgFmt, byte[] bs) {
        super(msgFmt, bs);
    }

    /**
     * @return the result
     */
    public int getResult() {
        return result;
    }

    /**
     * @param result
     *            the result to set
     */
    public void setResult(int result) {
        this.result = result;
    }

    

}
