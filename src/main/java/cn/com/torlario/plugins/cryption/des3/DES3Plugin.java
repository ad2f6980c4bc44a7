/*
 * Exposes 3DES encryption and decryption to the web layer in two call styles. The asynchronous
 * pair reads a callback id and a text from the argument array and answers through
 * JSUtil.execCallback. The Sync pair reads only the text and returns the wrapped result object
 * directly. All four methods call the ThreeDES helper with the one class-level key and log the
 * outcome. On any exception they build a fail result rather than throwing, so the script always
 * gets an answer.
 */
package cn.com.torlario.plugins.cryption.des3;

import android.util.Log;

import cn.com.torlario.plugins.MCTStandardFeature;
import cn.com.torlario.util.crypt.ThreeDES;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DES3Plugin extends MCTStandardFeature {

	/**
	 * Static and shared by every call, so decrypt can read back only text that encrypt produced
	 * with this same value.
	 */
	private static String KEY = "REPLACE_WITH_3DES_KEY";

	public void encrypt(IWebview pWebview, JSONArray array) {
		JSONObject result = null;
		// In the async form, index 0 holds the callback id and index 1 the text. optString returns
		// an empty string for a missing index instead of failing.
		String CallBackID = array.optString(0);
		String clearText = array.optString(1);
		String cipherText = null;
		try {
			cipherText = ThreeDES.encryptThreeDESECB(KEY, clearText);
			Log.d("3DES-Cryption", "The CipherText is [" + cipherText + "]");
		} catch (Exception e) {
			Log.d("3DES-Cryption", "ERROR: ", e);
			result = getFailResult("3DES-Cryption Error.");
			JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
			// Returning here stops the success path below from sending a second callback for the
			// same id.
			return;
		}
		result = getSuccResult(EMPTY_STRING, cipherText);
		JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
	}

	public String encryptSync(IWebview pWebview, JSONArray array) {
		JSONObject result = null;
		// The sync form takes no callback id, so the text sits at index 0, one position earlier
		// than in encrypt.
		String clearText = array.optString(0);
		String cipherText = null;
		try {
			cipherText = ThreeDES.encryptThreeDESECB(KEY, clearText);
			Log.d("3DES-Cryption", "The CipherText is [" + cipherText + "]");
		} catch (Exception e) {
			Log.d("3DES-Cryption", "ERROR: ", e);
			result = getFailResult("3DES-Cryption Error. ");
			// wrapJsVar turns the result object into the string that goes straight back to the
			// calling script.
			return JSUtil.wrapJsVar(result);
		}
		result = getSuccResult(EMPTY_STRING, cipherText);
		return JSUtil.wrapJsVar(result);
	}

	public void decrypt(IWebview pWebview, JSONArray array) {
		JSONObject result = null;
		String CallBackID = array.optString(0);
		// The layout matches encrypt: the callback id comes first and the cipher text second.
		String cipherText = array.optString(1);
		String clearText = null;
		try {
			clearText = ThreeDES.decryptThreeDESECB(KEY, cipherText);
			Log.d("3DES-Decryption", "The CipherText is [" + cipherText + "]");
		} catch (Exception e) {
			Log.d("3DES-Decryption", "ERROR: ", e);
			result = getFailResult("3DES-Decryption Error.");
			JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
			return;
		}
		result = getSuccResult(EMPTY_STRING, clearText);
		JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
	}

	public String decryptSync(IWebview pWebview, JSONArray array) {
		JSONObject result = null;
		// As in encryptSync, the cipher text is the only argument, at index 0.
		String cipherText = array.optString(0);
		String clearText = null;
		try {
			clearText = ThreeDES.decryptThreeDESECB(KEY, cipherText);
			Log.d("3DES-Decryption", "The CipherText is [" + cipherText + "]");
		} catch (Exception e) {
			Log.d("3DES-Decryption", "ERROR: ", e);
			result = getFailResult("3DES-Decryption Error. ");
			return JSUtil.wrapJsVar(result);
		}
		result = getSuccResult(EMPTY_STRING, clearText);
		return JSUtil.wrapJsVar(result);
	}

}
