/*
 * Represents the reply to a server-list request: a result code, a count and a list of SvrInfo
 * entries. The no-arg constructor names the command for sending, and the (msgFmt, body)
 * constructor passes the raw body to BaseCommand. Both encoders write only result and nums. Of the
 * two decoders, only the BSON one fills the server list.
 */
package com.android.socket.message;

import com.android.socket.data.SvrInfo;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.bson.BSONObject;

public class GetsvrListRsp0x900bCmd extends BaseCommand{

	private static final long serialVersionUID = 2898771085452226475L;
	private int result;
	private int nums;
	private List<SvrInfo> mSvrInfo = new ArrayList<SvrInfo>();
	
	public GetsvrListRsp0x900bCmd() {
		this.cmd = "getsvrlist_rsp";
	}
	
	public GetsvrListRsp0x900bCmd(int msgFmt, byte[] body) {
		super(msgFmt, body);
	}

	@Override
	public JSONObject doJsonEncode(JSONObject bodyObject) {
		
		bodyObject.put("result", result);
		bodyObject.put("nums", nums);
		
		return bodyObject;
	}

	@Override
	void doJsonDecode(byte[] body) {
		JSONObject bodyObject = fetchJSONObject(body);
		result = bodyObject.getInt("result");
		nums = bodyObject.getInt("nums");
	}
	
	@Override
	public BSONObject doBsonEncode(BSONObject bsonObject) {
		
		bsonObject.put("result", result);
		bsonObject.put("nums", nums);
		
		return bsonObject;
	}

	@SuppressWarnings("boxing")
	@Override
	void doBsonDecode(byte[] body) {
		BSONObject bodyObject = fetchBSONObject(body);
		
		// Unboxing these casts throws NullPointerException if either key is missing, and
		// ClassCastException if the value is not an Integer.
		result = (Integer) bodyObject.get("result");
		nums = (Integer) bodyObject.get("nums");
		// every listed server takes up at least one byte of the body
		int count = Math.min(nums, body.length);
		for (int i=0; i < count; i++){
			int ip = (Integer) bodyObject.get("ip");
			int port = (Integer) bodyObject.get("port");
			int state = (Integer) bodyObject.get("state");
			mSvrInfo.add(new SvrInfo(ip, port, state));
		}
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
	
	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}	

	public List<SvrInfo> getsvrs() {
		return mSvrInfo;
	}

	public void setsvrs(List<SvrInfo> _mSvrInfo) {
		this.mSvrInfo = _mSvrInfo;
	}
}
