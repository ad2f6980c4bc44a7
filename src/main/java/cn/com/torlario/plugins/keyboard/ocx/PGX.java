/*
 * Encrypts text with 3DES/ECB under the given key and returns Base64, by passing the call to
 * ThreeDES.
 */
package cn.com.torlario.plugins.keyboard.ocx;

import cn.com.torlario.util.crypt.ThreeDES;

public class PGX {

	// 用密钥加密文字
	public static String setChiper(String key, String text) throws Exception {
		return ThreeDES.encryptThreeDESECB(key, text);
	}
}
