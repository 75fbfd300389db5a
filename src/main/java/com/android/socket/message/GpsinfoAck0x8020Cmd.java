/*
 * Acknowledges a GPS report with an empty body: JSON encoding returns the given object unchanged
 * and JSON decoding reads nothing. Both BSON methods throw UnsupportRuntimeException, so this
 * command can only travel as JSON.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class GpsinfoAck0x8020Cmd extends BaseCommand
{

    private static final long serialVersionUID = -9091482709624565622L;

    public GpsinfoAck0x8020Cmd()
    {
        this.cmd = "gpsinfo_ack";
    }

    public GpsinfoAck0x8020Cmd(int msgFmt, byte[] body)
    {
        super(msgFmt, body);
    }

    @Override
    public JSONObject doJsonEncode(JSONObject bodyObject)
    {
        return bodyObject;
    }

    @Override
    public BSONObject doBsonEncode(BSONObject bsonObject)
    {
        throw new UnsupportRuntimeException("un support mothed : doBsonEncode");
    }

    @Override
    void doJsonDecode(byte[] body)
    {
    }

    @Override
    void doBsonDecode(byte[] body)
    {
        throw new UnsupportRuntimeException("un support mothed : doBsonDecode");
    }

}
