package com.tw.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text (its UTF-8 bytes), as the server expects passwords.
 */
public class MD5Utils {

	/** 32 lowercase hex digits; null for null input. */
	public static String encode(String text) {
		// A null text gives null instead of a hash, so callers must handle null.
		if (text == null) return null;
		try {
			// Hashing the UTF-8 bytes keeps non-ASCII text hashing the same on every device.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte becomes two lowercase hex digits, high half first. The & 0xf masks the
				// sign, so byte -85 (0xab) gives "ab". 16 bytes make 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to run.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
