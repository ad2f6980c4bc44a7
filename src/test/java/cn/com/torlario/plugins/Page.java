/*
 * Test harness that stands in for the runtime's page. It records each plug-in callback as parsed
 * JSON and has helpers that find and press the buttons of the newest popup window. A test opens a
 * Page, calls a plug-in with it, then reads the callbacks or taps keys.
 */
package cn.com.torlario.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The runtime's part, for the start and the tests: an Activity whose content is this WebView,
 * the page, with an IWebview over them. It keeps each callback that JSUtil runs in the page.
 */
public class Page extends WebView implements IWebview {

	/**
	 * Callbacks are kept in arrival order. Tests index this list from 0, and lastCallback reads
	 * its end.
	 */
	public final List<JSONObject> callbacks = new ArrayList<JSONObject>();
	private final Activity activity;

	private Page(Activity activity) {
		super(activity);
		this.activity = activity;
		// Setting this view as the content attaches it to the window of the started activity.
		activity.setContentView(this);
	}

	public static Page open() {
		return new Page(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	/**
	 * getContext, which IWebview also requires, is inherited from View.
	 */
	@Override
	public WebView obtainWebview() {
		return this;
	}

	@Override
	public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
		try {
			// Takes the text between the first '(' and the last ')', which matches the
			// onPluginCallback(...) script that JSUtil builds. Any other script fails the test
			// with an AssertionError, and the result callback is never called.
			callbacks.add(new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))));
		} catch (JSONException e) {
			throw new AssertionError(script, e);
		}
	}

	/**
	 * Throws IndexOutOfBoundsException when no callback has arrived yet.
	 */
	public JSONObject lastCallback() {
		return callbacks.get(callbacks.size() - 1);
	}

	/** The message of the last callback. */
	public JSONObject lastMessage() throws JSONException {
		return lastCallback().getJSONObject("message");
	}

	public static PopupWindow popup() {
		// Gives null when the application has shown no popup yet; keys() then fails.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The keys that the shown popup keyboard shows. */
	public static List<Button> keys() {
		List<Button> keys = new ArrayList<Button>();
		collect(popup().getContentView(), keys);
		return keys;
	}

	private static void collect(View view, List<Button> keys) {
		// Buttons that are not shown, for example in a hidden layout, are skipped, so tests see
		// only the current keys.
		if (view instanceof Button && view.isShown()) {
			keys.add((Button) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), keys);
			}
		}
	}

	/** Taps the shown keys with these texts, in turn. */
	public static void tap(String... texts) {
		// Keys are collected again for each text because a tap may switch the layout. When several
		// keys match, the last one in tree order is pressed.
		for (String text : texts) {
			Button key = null;
			for (Button button : keys()) {
				if (button.getText().toString().equals(text)) {
					key = button;
				}
			}
			if (key == null) {
				throw new AssertionError("no shown key " + text);
			}
			key.performClick();
		}
	}
}
