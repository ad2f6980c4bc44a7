/*
 * Sets the shared web app id to the application's package name. It must run before anything reads
 * YUAppConstants.webappId.
 */
package cn.com.torlario.constant;

import android.content.Context;

public class YuAppConstantInitializer {

	public static void getInit(Context context) {
		YUAppConstants.webappId = context.getPackageName();
	}
}
