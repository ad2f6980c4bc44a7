/*
 * Encrypts and decrypts UTF-8 text with Triple DES in ECB mode with PKCS5 padding, carrying the
 * cipher text as Base64. Both directions build the key through toKey, so text encrypted under a
 * key string decrypts under the same string.
 */
package cn.com.torlario.util.crypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ThreeDES {

	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	// 3DES/ECB 加密, 返回Base64
	public static String encryptThreeDESECB(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
		byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		// NO_WRAP keeps the output on one line with no newlines; the DEFAULT decode in
		// decryptThreeDESECB accepts it.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	// 3DES/ECB 解密Base64密文
	public static String decryptThreeDESECB(String key, String cipherText) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, toKey(key));
		// Input that decodes to a length that is not a multiple of 8 bytes makes doFinal throw.
		byte[] bytes = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
		return new String(bytes, StandardCharsets.UTF_8);
	}

	// 密钥取UTF-8字节, 补0或截取到24字节
	private static SecretKeySpec toKey(String key) {
		// The cut counts bytes, not characters. A 32-character hex key, such as an MD5 digest,
		// keeps only its first 24 characters, and a non-ASCII character takes several bytes.
		return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede");
	}
}
