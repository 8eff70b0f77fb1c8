/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes, returning null rather than throwing if
 * SHA-1 is unavailable.
 */
package com.renmera.net.sign;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * 签名工具
 */
public class LKSignUtils {

	public static byte[] getSHA1Digest(String data) throws IOException {
		byte[] bytes = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			bytes = messageDigest.digest(data.getBytes("UTF-8"));
		} catch (GeneralSecurityException gse) {
			return null;
		}
		return bytes;
	}
}
