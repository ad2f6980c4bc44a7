/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 * md5CodeByString calls encrypt and turns its checked exception into an unchecked one.
 */
package cn.com.torlario.util.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	// 32位小写十六进制MD5
	public static String encrypt(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// b & 0xff maps the signed byte onto 0..255, so each byte gives exactly two hex
			// digits; for example -1 gives ff.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static String md5CodeByString(String text) {
		try {
			return encrypt(text);
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
