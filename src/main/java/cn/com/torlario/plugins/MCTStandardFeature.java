/*
 * Base for plug-ins that builds the JSON result they return or send back to the page, always with
 * the three keys payload, status and message.
 */
package cn.com.torlario.plugins;

import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONException;
import org.json.JSONObject;

public class MCTStandardFeature extends StandardFeature {

	protected static final String EMPTY_STRING = "";

	protected JSONObject getSuccResult(String message, String payload) {
		return getResult(true, message, payload);
	}

	protected JSONObject getFailResult(String message) {
		// A failure always carries an empty payload.
		return getResult(false, message, EMPTY_STRING);
	}

	private JSONObject getResult(boolean status, String message, String payload) {
		JSONObject result = new JSONObject();
		try {
			result.put("payload", payload);
			result.put("status", status);
			result.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
