/*
 * Checks Base64Encode against the JDK encoder with its alphabet remapped, and pins EncryptUtil's
 * digests and Base64 text to fixed expected strings.
 */
package com.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Base64 (Base64Encode's own alphabet; EncryptUtil's GB2312 text) and EncryptUtil's digests. */
public class EncodingTest {

	/** Standard Base64 with its alphabet mapped onto Base64Encode's. */
	private static String expected(byte[] data) {
		String std = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		String own = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!/";
		StringBuilder sb = new StringBuilder();
		for (char c : java.util.Base64.getEncoder().encodeToString(data).toCharArray()) {
			// Each character maps by position, so 'A' (index 0) becomes '0' and '+' (index 62)
			// becomes '!'; padding '=' is kept as is.
			sb.append(c == '=' ? c : own.charAt(std.indexOf(c)));
		}
		return sb.toString();
	}

	@Test
	public void base64WithOwnAlphabet() {
		byte[] frame = {0x55, (byte) 0xAA, 0x03, 0x23, 0x01, 0x01, 0x25, 0x0D, 0x0A, (byte) 0xFF, (byte) 0xFE};
		// Lengths 9, 10 and 11 leave remainders 0, 1 and 2 modulo 3, so the output ends with no
		// '=', with "==" and with "=" respectively.
		for (int len = 9; len <= 11; len++) {
			byte[] data = java.util.Arrays.copyOf(frame, len);
			assertEquals(expected(data), Base64Encode.encode(data));
		}
		assertEquals("", Base64Encode.encode(new byte[0]));
	}

	@Test
	public void digestsAndGb2312Base64() {
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", EncryptUtil.encyptSHA1("abc"));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", EncryptUtil.encyptMD5("abc"));
		assertEquals("1tC5+g==", EncryptUtil.encodeBase64String("中国"));
		assertEquals("车辆监控", EncryptUtil.decodeBase64String(EncryptUtil.encodeBase64String("车辆监控")));
	}
}
