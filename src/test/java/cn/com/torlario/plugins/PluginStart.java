/*
 * Command-line runner built as a Robolectric test. It loads the plug-in class named by -Dplugin
 * and calls the method named by -Daction with a fresh Page and the -Dargs array. It then prints
 * the returned value, every callback, the latest toast and whether the keyboard popup is showing.
 */
package cn.com.torlario.plugins;

import android.widget.PopupWindow;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the runtime's part for one plug-in call and prints what comes back.
 * mvn test -Dtest=PluginStart -Dplugin=<plug-in class> -Daction=<method> -Dargs='<JSON array>'
 */
@RunWith(RobolectricTestRunner.class)
public class PluginStart {

	@Test
	public void run() throws Exception {
		Page page = Page.open();
		// The plug-in needs a public no-argument constructor; without -Dplugin, forName throws.
		Object plugin = Class.forName(System.getProperty("plugin")).getDeclaredConstructor().newInstance();
		// The method must be public and take exactly (IWebview, JSONArray). When -Dargs is absent,
		// the arguments are an empty array.
		Object returned = plugin.getClass().getMethod(System.getProperty("action"), IWebview.class, JSONArray.class)
				.invoke(plugin, page, new JSONArray(System.getProperty("args", "[]")));
		// A void method gives null here, so only Sync-style results are printed.
		if (returned != null) {
			System.out.println("returned: " + returned);
		}
		for (JSONObject callback : page.callbacks) {
			System.out.println("callback: " + callback);
		}
		// A toast from an earlier step of the same run would also show here, since only the latest
		// one is read.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		PopupWindow popup = Page.popup();
		if (popup != null) {
			System.out.println("keyboard showing: " + popup.isShowing());
		}
	}
}
