package com.common.util;

/**
 * A byte buffer that grows as bytes are added.
 */
public class ByteArray {

	private byte[] buf = new byte[64];
	private int count = 0;

	public void addByte(byte b) {
		if (count == buf.length) {
			byte[] n = new byte[buf.length * 2];
			System.arraycopy(buf, 0, n, 0, count);
			buf = n;
		}
		buf[count++] = b;
	}

	/**
	 * A copy of the bytes added so far.
	 */
	public byte[] toArray() {
		byte[] rt = new byte[count];
		System.arraycopy(buf, 0, rt, 0, count);
		return rt;
	}
}
