/*
 * Computes an MD5 digest of a text for the web layer, either answering a callback id
 * asynchronously or returning the wrapped result synchronously. Only NoSuchAlgorithmException is
 * caught, so any other exception from MD5.encrypt propagates to the caller. A digest is one-way,
 * so this plugin has no decrypt counterpart.
 */
package cn.com.torlario.plugins.cryption.md5;

import android.util.Log;

import cn.com.torlario.plugins.MCTStandardFeature;
import cn.com.torlario.util.crypt.MD5;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

public class MD5Plugin extends MCTStandardFeature {

	public void encrypt(IWebview pWebview, JSONArray array) {
		JSONObject result = null;
		// Index 0 is the callback id and index 1 the text; a missing entry becomes an empty
		// string.
		String CallBackID = array.optString(0);
		String clearText = array.optString(1);
		String cipherText = null;
		try {
			cipherText = MD5.encrypt(clearText);
			Log.d("MD5-Cryption", "The CipherText is [" + cipherText + "]");
		} catch (NoSuchAlgorithmException e) {
			Log.e(MD5Plugin.class.getName(), "MD5-Cryption Error.", e);
			result = getFailResult("MD5-Cryption Error.");
			JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
			return;
		}
		result = getSuccResult(EMPTY_STRING, cipherText);
		JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
	}

	public String encryptSync(IWebview pWebview, JSONArray array) {
		JSONObject result = null;
		// The text is at index 0 because the sync form takes no callback id.
		String clearText = array.optString(0);
		String cipherText = null;
		try {
			cipherText = MD5.encrypt(clearText);
			Log.d("MD5-Cryption", "The CipherText is [" + cipherText + "]");
		} catch (NoSuchAlgorithmException e) {
			Log.e(MD5Plugin.class.getName(), "MD5-Cryption Error.", e);
			result = getFailResult("MD5-Cryption Error.");
			return JSUtil.wrapJsVar(result);
		}
		result = getSuccResult(EMPTY_STRING, cipherText);
		return JSUtil.wrapJsVar(result);
	}

}
