/*
 * Stand-in for the hybrid-app runtime's bridge back to the page, which no registry serves.
 * Each callback runs as a script in the page behind the IWebview:
 * onPluginCallback({"callbackId":..., "status":..., "message":..., "keepCallback":...})
 */
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUtil {

	public static final int OK = 1;
	public static final int ERROR = 2;

	public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status, boolean keepCallback) {
		send(webview, callbackId, message, status, keepCallback);
	}

	public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
		send(webview, callbackId, message, status, keepCallback);
	}

	/** The object as the text of a JS value, as the Sync methods return it to the page. */
	public static String wrapJsVar(JSONObject value) {
		return value.toString();
	}

	private static void send(IWebview webview, String callbackId, Object message, int status, boolean keepCallback) {
		JSONObject callback = new JSONObject();
		try {
			callback.put("callbackId", callbackId);
			callback.put("status", status);
			callback.put("message", message);
			callback.put("keepCallback", keepCallback);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		webview.obtainWebview().evaluateJavascript("onPluginCallback(" + callback + ");", null);
	}
}
