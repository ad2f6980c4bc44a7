/*
 * Produces a per-install device identifier for the web layer and keeps it. getdeviceid must run
 * first, because it stores the activity that getId and getInfo read. getId returns the value saved
 * in the activity's private preferences. Only when none is saved does it build one in getInfo from
 * telephony ids and the package name, then commit it. getdeviceid also writes the id into the app
 * configuration before the callback sends it back.
 */
package cn.com.torlario.plugins.deviceid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;
import cn.com.torlario.constant.YuAppConstantInitializer;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdPlugin extends StandardFeature {

	/**
	 * Set only by getdeviceid. getId and getInfo dereference it, so calling them before
	 * getdeviceid throws a NullPointerException.
	 */
	private Activity activity;

	public void getdeviceid(IWebview iWebview, JSONArray jsonArray) {
		activity = iWebview.getActivity();
		String CallBackID = jsonArray.optString(0);
		String deviceId = this.getId();

		YuAppConstantInitializer.getInit(activity.getApplicationContext());
		YUConfiguration inst = YUConfiguration.getInstance(activity.getApplicationContext(), YUAppConstants.webappId);
		inst.setProperty(YUAppConstants.APP_DEVICEID, deviceId);

		JSONObject result = new JSONObject();

		try {
			result.put("payload", deviceId);
			result.put("status", true);
			result.put("message", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSUtil.execCallback(iWebview, CallBackID, result, JSUtil.OK, true);

	}

	public void unbind(IWebview iWebview, JSONArray jsonArray) {
		// Shows a short toast and nothing else; no stored id or configuration value is cleared.
		Toast.makeText(iWebview.getActivity(), "unbind", Toast.LENGTH_SHORT).show();
	}

	public String getId() {

		SharedPreferences sp = activity.getPreferences(Activity.MODE_PRIVATE);
		// The empty default marks a missing entry, so the id is generated once and every later
		// call reuses the saved value.
		String id = sp.getString("id", "");
		if (id.equals("")) {
			SharedPreferences.Editor e = sp.edit();
			id = this.getInfo();
			e.putString("id", id);
			// commit writes synchronously, so the id is saved before it is returned.
			e.commit();
		}
		return id;

	}

	public String getInfo() {

		TelephonyManager tp = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tp.getDeviceId();
		String subscriberId = tp.getSubscriberId();
		String pkName = activity.getPackageName();
		// Plain concatenation with no separator. A null from either telephony call becomes the
		// text "null" inside the id.
		return deviceId + subscriberId + pkName;

	}
}
