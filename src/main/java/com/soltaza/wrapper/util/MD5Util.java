/*
 * Hashes the UTF-8 bytes of a string. Any failure, including null input, is logged and gives null.
 */
package com.soltaza.wrapper.util;

import java.security.MessageDigest;

/**
 * MD5 摘要，返回大写十六进制
 */
public class MD5Util {
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff stops negative bytes from sign-extending, so -1 prints as FF; the 16
				// digest bytes give 32 characters.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			HJLog.e(e.toString(), e);
			return null;
		}
	}
}
