/*
 * Carries a sendmdlist_req message: total, counts, sendseq and a list of Md entries. It is read
 * from JSON or BSON but written only as JSON, because doBsonEncode throws
 * UnsupportRuntimeException; only the BSON path fills mds.
 */
package com.android.socket.message;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

public class SendmdListReq0x1003Cmd extends BaseCommand {

	private static final long serialVersionUID = 5888999416653285569L;

	private int total;
	
	private int counts;
	
	private int sendseq;
	
	/**
	 * Stays null until doBsonDecode or setMds runs, since neither JSON method touches it.
	 */
	private List<Md> mds;

	@Override
	void doJsonDecode(byte[] data) {
		JSONObject bodyObject = (JSONObject) this.fetchJSONObject(data);
		total = bodyObject.getInt("total");
		counts = bodyObject.getInt("counts");
		sendseq = bodyObject.getInt("sendseq");
	}

	public SendmdListReq0x1003Cmd() {
		super();
		this.cmd = "sendmdlist_req";
	}

	public SendmdListReq0x1003Cmd(int msgFmt, byte[] data) {
		super(msgFmt, data);
	}

	@Override
	public void doBsonDecode(byte[] data) {
		BSONObject bsonObject = (BSONObject) this.fetchBSONObject(data);
		// A missing key gives null, and unboxing it into an int throws NullPointerException.
		total = (Integer) (bsonObject.get("total"));
		counts = (Integer) (bsonObject.get("counts"));
		sendseq = (Integer) (bsonObject.get("sendseq"));
		BasicBSONList  arr = (BasicBSONList) bsonObject.get("mds");
		// A fresh list replaces any earlier one, and entries that are not BSONObject are skipped,
		// so two documents and one string yield two Md values. A missing mds key makes arr null,
		// and size() then throws.
		this.mds = new ArrayList<Md>();
		for (int i = 0;i<arr.size();i++) {
			if(arr.get(i) instanceof BSONObject){
				BSONObject object = (BSONObject) arr.get(i);
				mds.add(Md.fromBsonObject(object));
				
			}
		}

	}

	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		bodyObject.put("total", total);
		bodyObject.put("counts", counts);
		bodyObject.put("sendseq", sendseq);
		return bodyObject;
	}

	@Override
	public BSONObject doBsonEncode(BSONObject bodyObject) {
		throw new UnsupportRuntimeException("un support mothed : doBsonEncode");
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getCounts() {
		return counts;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	public int getSendseq() {
		return sendseq;
	}

	public void setSendseq(int sendseq) {
		this.sendseq = sendseq;
	}

	public List<Md> getMds() {
		return mds;
	}

	public void setMds(List<Md> mds) {
		this.mds = mds;
	}

}
