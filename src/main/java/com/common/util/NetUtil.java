package com.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Hex conversion of byte data and plain HTTP requests.
 */
public final class NetUtil {

	/**
	 * The first len bytes as upper-case hex pairs with separator between them, e.g. {0x7e, 0x01}
	 * with " " gives "7E 01".
	 */
	public static String format(byte[] data, String separator, int len) {
		StringBuilder sb = new StringBuilder(len * (2 + separator.length()));
		for (int i = 0; i < len; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			String hex = Integer.toHexString(data[i] & 0xFF).toUpperCase();
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * Reverse of format with an empty separator: "7E01" gives {0x7e, 0x01}. Either case is read;
	 * a non-hex digit throws NumberFormatException.
	 */
	public static byte[] hexStr2Bytes(String hexStr) {
		byte[] rt = new byte[hexStr.length() / 2];
		for (int i = 0; i < rt.length; i++) {
			rt[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
		}
		return rt;
	}

	/**
	 * POSTs postData (UTF-8) to url and returns the reply body.
	 */
	public static InputStream sendHttpRequest(String url, String postData) throws IOException {
		return sendHttpRequest(url, false, postData, null);
	}

	/**
	 * Sends a GET (isGet) or a POST carrying postData (UTF-8, may be null) and returns the reply
	 * body. acceptLanguage, when not null, goes in the Accept-Language header. A reply status of
	 * 400 or more throws IOException.
	 */
	public static InputStream sendHttpRequest(String url, boolean isGet, String postData, String acceptLanguage)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (acceptLanguage != null) {
			conn.setRequestProperty("Accept-Language", acceptLanguage);
		}
		if (isGet) {
			conn.setRequestMethod("GET");
		} else {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			if (postData != null) {
				out.write(postData.getBytes("UTF-8"));
			}
			out.flush();
			out.close();
		}
		return conn.getInputStream();
	}
}
