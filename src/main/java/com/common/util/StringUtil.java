package com.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers.
 */
public final class StringUtil {

	/**
	 * Digest of the password's UTF-8 bytes with the named algorithm ("md5", "sha-1" ...), as
	 * lower-case hex. An unknown algorithm throws IllegalArgumentException.
	 */
	public static String encodePassword(String password, String algorithm) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] digest = md.digest(password.getBytes("UTF-8"));
			return NetUtil.format(digest, "", digest.length).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException("unknown digest " + algorithm, e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
