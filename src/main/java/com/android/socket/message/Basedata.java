/*
 * Holds one GPS fix decoded from a fixed binary record and renders it as JSON or as a plain
 * string. ParseGpsInfoBinaryData reads little-endian unsigned fields at set offsets through the
 * readUnsigned helpers and scales them. toGpsInfoJsonOjbect then adds a vehicle id, formats the
 * GPS time and packs the eight status bytes into two integers. The parser does not fill height,
 * the alarms or run_status, so they keep their defaults unless set.
 */
package com.android.socket.message;

import java.io.Serializable;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JSONObject;

public class Basedata implements Serializable {
	private static final long serialVersionUID = -6721351656177904053L;

	private BigInteger gTime; // 数据的GPS时间

	private double lon; // 经度

	private double lat; // 纬度

	private double angle; // 行驶方向

	private int height; // 高度

	private double speed; // 速度km/h

	private double uOdometer; // 累计里程

	private byte[] uStatus = new byte[8]; // 状态标志

	private int alarm1; // 报警标志1

	private int alarm2; // 报警标志2

	private byte[] run_status = new byte[8]; // 车辆运行状态

	/**
	 * The record must be at least 40 bytes, because the last read takes four bytes at offset 36;
	 * the helpers check only the length against the field width, so a shorter array throws from
	 * System.arraycopy. Longitude and latitude are raw/3600000 degrees, e.g. 419040000 gives
	 * 116.4; speed is raw/100*1.852, e.g. 1000 gives 18.52 km/h; angle is raw/100.
	 */
	public static Basedata ParseGpsInfoBinaryData(byte[] data) {
		Basedata m_BaseData = new Basedata();

		m_BaseData.setgTime(readUnsignedInt32(data, 8));
		m_BaseData.setLon(readUnsignedInt32(data, 12).doubleValue() / 3600000);
		m_BaseData.setLat(readUnsignedInt32(data, 16).doubleValue() / 3600000);
		m_BaseData.setSpeed((readUnsignedShort(data, 20).doubleValue() / 100)
				* 1.852);
		m_BaseData.setAngle(readUnsignedShort(data, 22).doubleValue() / 100);
		// Stored unscaled; getuOdometer applies the scale on each read.
		m_BaseData.setuOdometer((readUnsignedInt32(data, 36).intValue()));

		for (int i = 0; i < 8; i++) {
			m_BaseData.setuStatus(i, data[28 + i]);
		}

		return m_BaseData;

	}

	/* data process */
	private static final BigInteger readUnsignedInt8(byte[] readBuffer, int _pos) {
		BigInteger n = null;

		if (readBuffer == null || readBuffer.length < 1) {
			return new BigInteger("0");
		}

		byte[] data = new byte[2];

		data[1] = 0;

		System.arraycopy(readBuffer, _pos, data, 0, 1);

		n = new BigInteger(reverse(data));

		return n;

	}

	/**
	 * Copies four bytes into a five-byte buffer whose last byte is zero, then reverses it so that
	 * zero becomes a leading sign byte and BigInteger reads a non-negative little-endian value: 01
	 * 00 00 80 becomes 00 80 00 00 01, which is 2147483649.
	 */
	private static final BigInteger readUnsignedInt32(byte[] readBuffer,
			int _pos) {
		BigInteger n = null;

		if (readBuffer == null || readBuffer.length < 4) {
			return new BigInteger("0");
		}

		byte[] data = new byte[5];

		data[4] = 0;

		System.arraycopy(readBuffer, _pos, data, 0, 4);

		n = new BigInteger(reverse(data));

		return n;
	}

	private static final BigInteger readUnsignedShort(byte[] readBuffer,
			int _pos) {
		BigInteger n = null;

		if (readBuffer == null || readBuffer.length < 2) {
			return new BigInteger("0");
		}

		byte[] data = new byte[3];

		data[2] = 0;

		System.arraycopy(readBuffer, _pos, data, 0, 2);

		n = new BigInteger(reverse(data));

		return n;
	}

	private static byte[] reverse(byte[] b) {
		byte[] temp = new byte[b.length];

		for (int i = 0; i < b.length; i++) {
			temp[i] = b[b.length - 1 - i];
		}

		return temp;
	}

	public BigInteger getgTime() {
		return gTime;
	}

	public void setgTime(BigInteger bigInteger) {
		this.gTime = bigInteger;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double bigInteger) {
		this.lon = bigInteger;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double d) {
		this.angle = d;
	}

	public double getuOdometer() {
		// Scales the stored raw count, e.g. 1000 gives 0.514.
		return uOdometer * 0.514 / 1000;
	}

	public void setuOdometer(double d) {
		this.uOdometer = d;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	/**
	 * Returns the live array, so changes made by the caller alter this object.
	 */
	public byte[] getuStatus() {
		return uStatus;
	}

	public void setuStatus(int pos, byte _b) {
		this.uStatus[pos] = _b;
	}

	public int getAlarm1() {
		return alarm1;
	}

	public void setAlarm1(int alarm1) {
		this.alarm1 = alarm1;
	}

	public int getAlarm2() {
		return alarm2;
	}

	public void setAlarm2(int alarm2) {
		this.alarm2 = alarm2;
	}

	public void setStatus(byte _s, int _pos) {
		run_status[_pos] = _s;
	}

	public static JSONObject toGpsInfoJsonOjbect(Basedata data, int _id) {
		JSONObject rtn = new JSONObject();
		rtn.put("vehicleid", _id);
		rtn.put("gpstime", GetDataTimeStr(data.getgTime()));
		rtn.put("lon", data.getLon());
		rtn.put("lat", data.getLat());
		rtn.put("angle", data.getAngle());
		rtn.put("height", data.getHeight());
		rtn.put("speed", data.getSpeed());

		// 状态字节按小端序组合成整数
		byte t[] = data.getuStatus();
		// Bytes 0-3 form status1 and bytes 4-7 form status2, lowest byte first: t[0]=0x01,
		// t[1]=0x02 and the rest zero gives 513; a top byte of 0x80 or more makes the int
		// negative.
		rtn.put("status1", ((t[3] & 0xFF) << 24) + ((t[2] & 0xFF) << 16)
				+ ((t[1] & 0xFF) << 8) + (t[0] & 0xFF));
		rtn.put("status2", ((t[7] & 0xFF) << 24) + ((t[6] & 0xFF) << 16)
				+ ((t[5] & 0xFF) << 8) + (t[4] & 0xFF));
		rtn.put("alarm1", data.getAlarm1());
		rtn.put("alarm2", data.getAlarm2());
		return rtn;
	}

	@SuppressWarnings("deprecation")
	private static String GetDataTimeStr(BigInteger bigInteger) {
		// 基准是2000年1月1日 0时0分0秒
		Date d = new Date(100, 0, 1, 0, 0, 0);
		Date rtn = new Date(d.getTime() + bigInteger.longValue() * 1000);
		// 加8小时时差
		rtn.setHours(rtn.getHours() + 8);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(rtn);
	}

	public static String toGpsInfoString(Basedata data) {
		String rtn = data.getgTime() + " " + data.getLon() + " "
				+ data.getLat() + " " + data.getAngle() + " "
				+ data.getHeight() + " " + data.getSpeed();
		return rtn;
	}

	double PointDWORDToDouble(int dwVal) { // 转换成度为单位
		return (double) dwVal / 3600000.0;
	}

}
