/*
 * Looks up a resource id by type and name in the app's own package. Android's getIdentifier gives
 * 0 when no such resource exists.
 */
package cn.com.torlario.plugins;

import android.content.Context;

public class MResource {

	// 按类型和名称取应用资源的id
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
