/*
 * Models a media acknowledgement holding a sequence number and a byte payload, used in BSON form.
 * doJsonEncode returns the given object unchanged and doJsonDecode always throws
 * UnsupportRuntimeException.
 */
package com.android.socket.message;

import net.sf.json.JSONObject;

public class MediaAck0x9000Cmd extends BaseCommand
{
	private static final long	serialVersionUID	= -4111284396370731890L;

	private int seq;
	private byte data[];

	public MediaAck0x9000Cmd()
	{
		this.cmd = "media_ack";
	}

	public MediaAck0x9000Cmd(int enc, byte msg[])
	{
		super(enc, msg);
	}

	@Override
	public JSONObject doJsonEncode(JSONObject object)
	{
		return object;
	}

	@Override
	void doJsonDecode(byte msg[])
	{
		throw new UnsupportRuntimeException("un support mothed : doJsonDecode");
	}

	@Override
	public org.bson.BSONObject doBsonEncode(org.bson.BSONObject object)
	{
		object.put("seq", seq);
		// The BSON library encodes a byte[] value as binary and decodes it back as byte[]; the
		// cast in doBsonDecode relies on this.
		object.put("data", data);
		return object;
	}

	@Override
	void doBsonDecode(byte msg[])
	{
		org.bson.BSONObject bsonObject = fetchBSONObject(msg);

		// A missing seq throws NullPointerException on unboxing, while a missing data key just
		// leaves the array null.
		this.seq = (Integer)bsonObject.get("seq");
		this.data = (byte[])bsonObject.get("data");
	}

	public int getSeq()
	{
		return seq;
	}

	public void setSeq(int seq)
	{
		this.seq = seq;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

}
