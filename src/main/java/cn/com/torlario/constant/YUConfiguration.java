/*
 * Wraps one private SharedPreferences file, named by the web app id, for writing string settings.
 * getInstance builds a new wrapper on each call, so no instance is shared.
 */
package cn.com.torlario.constant;

import android.content.Context;
import android.content.SharedPreferences;

// web应用的配置, 存在以应用id命名的SharedPreferences中
public class YUConfiguration {

	private final SharedPreferences preferences;

	private YUConfiguration(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static YUConfiguration getInstance(Context context, String webappId) {
		return new YUConfiguration(context.getSharedPreferences(webappId, Context.MODE_PRIVATE));
	}

	public void setProperty(String key, String value) {
		// commit writes before it returns, so the value is stored once this call ends.
		preferences.edit().putString(key, value).commit();
	}
}
