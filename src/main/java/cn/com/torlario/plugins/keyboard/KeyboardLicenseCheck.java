/*
 * Loads the license_jni native library when the class is first used, then forwards a license check
 * to its native method.
 */
package cn.com.torlario.plugins.keyboard;

import android.content.Context;

public class KeyboardLicenseCheck {
	static {
		System.loadLibrary("license_jni");
	}

	public String checkKeyboardLicense(Context context) {
		String str = checkInJni(context);
		return str;
	}

	public native String checkInJni(Context context);
}
