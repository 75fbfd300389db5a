package com.alvebex.kypt.util;

/**
 * Password hashing of the app.
 */
public class EncryptUtil {

	/**
	 * SHA-1 of the text as upper-case hex, as the platform stores passwords.
	 */
	public static String sha(String plainText) {
		return com.common.util.EncryptUtil.encyptSHA1(plainText);
	}
}
