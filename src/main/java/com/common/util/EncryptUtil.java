/*
 * Static helpers that hash strings with SHA-1 or MD5 and convert strings to and from Base64. Both
 * Base64 conversions use GB2312 as the character set.
 */
package com.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

public final class EncryptUtil {

  public static String encyptSHA1(String plainText) {
    String encyptPlainText = null;

    try {
      // 使用SHA-1进行加密 
      MessageDigest md = MessageDigest.getInstance("sha-1");
      // getBytes() uses the platform default charset, so digests of non-ASCII input can differ
      // between machines; a null input throws NullPointerException.
      md.update(plainText.getBytes());
      byte[] temp = md.digest();
      // The digest bytes go through NetUtil.format with an empty separator, and the result is
      // upper-cased on return.
      encyptPlainText = NetUtil.format(temp, "", temp.length);
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("encyptSHA1 fail", e);
    }

    return encyptPlainText.toUpperCase();
  }

  public static String encyptMD5(String plainText) {
    String encyptPlainText = null;

    try {
      // 使用MD5进行加密 
      MessageDigest md = MessageDigest.getInstance("md5");
      md.update(plainText.getBytes());
    
      byte[] temp = md.digest();
      encyptPlainText = NetUtil.format(temp, "", temp.length);
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("encyptMD5 fail", e);
    }

    return encyptPlainText.toUpperCase();
  }
  
  /**
	 * 利用apache的工具类实现base64解码
	 */
	public static String decodeBase64String(String enc) {
		Base64 dec = new Base64();
		try {
			// The decoded bytes are read as GB2312, the same charset encodeBase64String uses, so
			// the two methods round-trip each other; any failure is rethrown unchecked.
			return new String((byte[]) dec.decode(enc.getBytes()),
					"GB2312");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 利用apache的工具类实现base64编码
	 */
	public static String encodeBase64String(String str){
		Base64 encoder = new Base64();
		try {
			return new String(encoder
					.encode(str.getBytes("GB2312"))).trim();
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) {
		System.out.println(encyptMD5("user").toLowerCase());
	}
}
