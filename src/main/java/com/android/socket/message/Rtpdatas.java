package com.android.socket.message;

/**
 * One media packet, the "rtpdata" of a 0x1000 report. fromBinaryData parses it in place, so one
 * instance can be reused for every packet. Numbers are little-endian, as in the GPS record
 * (Basedata):
 * <pre>
 * offset size
 *  0     1    headflag  packet mark (only logged)
 *  1     1    bits 0-3: camera channel + 1; bits 4-7: media kind (1 video, 2 audio)
 *  2     1    mformat   media format (4 = AMR)
 *  3     1    hfflag    0x11 whole frame, 0x01 first piece, 0x00 middle piece, 0x10 last piece
 *  4     4    termid    terminal id
 *  8     4    mnum      packet sequence number, one up per packet
 *  12    2    beatid    frame id
 *  14    2    beatnum   piece number, one up per piece of a frame
 *  16    4    rate      audio sample rate
 *  20    ...  mdata     payload
 * </pre>
 */
public class Rtpdatas {

	/** 包头长度 */
	private static final int HEAD_LEN = 20;

	private byte headflag;
	private int b03;// 通道号+1
	private int b47;// 媒体类型
	private byte mformat;// 媒体格式
	private int hfflag;// 分包标志
	private int termid;// 终端号
	private int mnum;// 包序号
	private int beatid;// 帧序号
	private int beatnum;// 子包序号
	private int rate;// 采样率
	private byte[] mdata;// 数据

	public Rtpdatas() {
	}

	/**
	 * Reads every field of the packet; the payload is copied, so the caller may reuse its array.
	 * A packet shorter than the head throws ArrayIndexOutOfBoundsException.
	 */
	public void fromBinaryData(byte[] data) {
		headflag = data[0];
		b03 = data[1] & 0x0f;
		b47 = (data[1] >> 4) & 0x0f;
		mformat = data[2];
		hfflag = data[3] & 0xff;
		termid = readInt(data, 4);
		mnum = readInt(data, 8);
		beatid = readShort(data, 12);
		beatnum = readShort(data, 14);
		rate = readInt(data, 16);
		mdata = new byte[data.length - HEAD_LEN];
		System.arraycopy(data, HEAD_LEN, mdata, 0, mdata.length);
	}

	private static int readInt(byte[] data, int pos) {
		return (data[pos] & 0xff) | ((data[pos + 1] & 0xff) << 8) | ((data[pos + 2] & 0xff) << 16)
				| ((data[pos + 3] & 0xff) << 24);
	}

	private static int readShort(byte[] data, int pos) {
		return (data[pos] & 0xff) | ((data[pos + 1] & 0xff) << 8);
	}

	public byte getHeadFlag() {
		return headflag;
	}

	public int getB03() {
		return b03;
	}

	public int getB47() {
		return b47;
	}

	public byte getMformat() {
		return mformat;
	}

	public int getHfflag() {
		return hfflag;
	}

	public int getTermid() {
		return termid;
	}

	public int getMnum() {
		return mnum;
	}

	public void setMnum(int mnum) {
		this.mnum = mnum;
	}

	public int getBeatid() {
		return beatid;
	}

	public int getBeatnum() {
		return beatnum;
	}

	public int getRate() {
		return rate;
	}

	public byte[] getMdata() {
		return mdata;
	}

	/**
	 * Replaces the payload, e.g. with the frame joined from its pieces.
	 */
	public void setNewMdata(byte[] data) {
		this.mdata = data;
	}
}
