/*
 * Frames every command as a map whose "head" holds the "cmd" name and whose optional "body" holds
 * the fields, and turns that frame into bytes and back in BSON (format 0) or UTF-8 JSON (format
 * 1). When sending, getData calls the subclass encode hooks to fill the body. When receiving, the
 * two-argument constructor calls the decode hooks. These usually go through fetchBSONObject or
 * fetchJSONObject, which also set cmd from the head.
 */
package com.android.socket.message;

import com.mongodb.BasicDBObject;

import java.io.Serializable;
import java.util.Date;

import net.sf.json.JSONObject;

import org.apache.commons.logging.LogFactory;
import org.bson.BSON;
import org.bson.BSONObject;

public abstract class BaseCommand implements Serializable {

	private static final long serialVersionUID = 294939242694590618L;
	/**
	 * 命令名称
	 */
	protected String cmd;
	/**
	 * 创建这条命令的时间
	 */
	private final Date createTime = new Date();

	/**
	 * 扩展使用的对象
	 */
	protected Object attachObject;

	// msgFmt: 0 为 bson，1 为 json
	public BaseCommand(int msgFmt, byte[] data) {
		// The decode hook runs inside this superclass constructor, before subclass field
		// initializers run, so a subclass field with an initializer would overwrite the decoded
		// value; any format other than 0 or 1 throws.
		switch (msgFmt) {
		case 0:
			doBsonDecode(data);
			break;
		case 1:
			doJsonDecode(data);
			break;
		default:
			throw new UnsupportRuntimeException("not supported of msgfmt:"
					+ msgFmt);
		}
	}

	public BaseCommand() {
	}

	/**
	 * 获得对应编码的数据
	 */
	public byte[] getData(int msgFmt) {
		byte[] rtn = null;
		BSONObject data;
		BSONObject head;
		switch (msgFmt) {
		case 0:
			data = new BasicDBObject();
			// 构造消息头
			head = new BasicDBObject();
			head.put("cmd", cmd);
			data.put("head", head);
			// 构造消息体
			BSONObject body = new BasicDBObject();
			body = doBsonEncode(body);
			// A null body from the hook leaves "body" out of the frame, and the receiving fetch
			// method then returns null.
			if (body != null) {
				data.put("body", body);
			}
			System.out.println("send bson data data:" + data);
			LogFactory.getLog(this.getClass()).debug(
					"send bson data data:" + data);
			rtn = BSON.encode(data);
			break;
		case 1:
			JSONObject json = new JSONObject();
			JSONObject headObject = new JSONObject();
			headObject.put("cmd", cmd);
			json.put("head", headObject);
			JSONObject jsonObject = new JSONObject();
			jsonObject = doJsonEncode(jsonObject);
			if (jsonObject != null) {
				json.put("body", jsonObject);
			}
			System.out.println("send json data:" + json);
			LogFactory.getLog(this.getClass()).debug("send json data:" + json);
			rtn = convertStrToData(json.toString());
			break;

		default:
			throw new RuntimeException("not supported of msgfmt 2:" + msgFmt);
		}

		if (rtn == null) {
			throw new RuntimeException("not supported of msgfmt:" + msgFmt);
		}
		return rtn;
	}

	// 构造body
	public abstract JSONObject doJsonEncode(JSONObject bodyObject);

	public abstract BSONObject doBsonEncode(BSONObject bodyObject);

	/**
	 * 按照bson的协议进行解码
	 * 
	 * @param data
	 */
	abstract void doBsonDecode(byte[] data);

	abstract void doJsonDecode(byte[] data);

	public byte[] convertStrToData(String jsonStr) {
		try {
			LogFactory.getLog(this.getClass()).debug("jsonStr=" + jsonStr);
			byte[] data = jsonStr.getBytes("UTF-8");
			return data;
		} catch (Exception e) {
			throw new RuntimeException("error convert fmt");
		}
	}

	/**
	 * Parses the bytes as UTF-8 JSON, stores head.cmd into cmd and returns the body, or null when
	 * there is none; any parse failure or missing head is rethrown as a RuntimeException carrying
	 * the cause.
	 */
	public JSONObject fetchJSONObject(byte[] data) {
		JSONObject json;
		try {
			JSONObject object = JSONObject.fromObject(new String(data,
					"UTF-8"));
			JSONObject head = object.getJSONObject("head");
			cmd = head.getString("cmd");
			if (object.containsKey("body")) {
				json = object.getJSONObject("body");
			} else {
				json = null;
			}

		} catch (Exception e) {
			throw new RuntimeException("json error fmt", e);
		}
		return json;
	}

	/**
	 * BSON counterpart of fetchJSONObject; decode errors are not wrapped, and a frame without
	 * "head" throws NullPointerException.
	 */
	public BSONObject fetchBSONObject(byte[] data) {
		BSONObject object = BSON.decode(data);
		LogFactory.getLog(BaseCommand.class).debug("recv bson data:" + object);
		// 解析消息头
		BSONObject command = (BSONObject) object.get("head");
		cmd = (String) command.get("cmd");
		// 解析消息体
		BSONObject body = null;
		if (object.containsField("body")) {
			body = (BSONObject) object.get("body");
		}
		return body;
	}

	public String getCmd() {
		return cmd;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public Object getAttachObject() {
		return attachObject;
	}

	public void setAttachObject(Object attachObject) {
		this.attachObject = attachObject;
	}
}
