/*
 * Opens a custom on-screen keyboard over the web view and streams what is typed back to the
 * script. openKeyboard hides the system input method and replaces any earlier MyKeyboardUtil with
 * one bound to a fresh EditText. It also passes that keyboard the native license string. After
 * every change, a text watcher sends the plain text plus the cipher output for the requested
 * method. The callback id, result object and keyboard are all fields, so closeKeyboard acts on
 * whatever the latest openKeyboard call set up.
 */
package cn.com.torlario.plugins.keyboard.fullkeyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.torlario.plugins.keyboard.KeyboardLicenseCheck;
import cn.com.torlario.plugins.keyboard.MyKeyBoardConfig;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Keyboard extends StandardFeature {

	private MyKeyboardUtil keyboardUtil;
	private Activity activity;
	private Context mContext;
	/**
	 * Replaced on each openKeyboard call. closeKeyboard reports its error to this stored id, not
	 * to any id it is given.
	 */
	private String CallBackID;
	private KeyboardLicenseCheck checkLicense;
	private JSONObject result;
	private String encryptMethod;

	public void openKeyboard(IWebview iWebview, JSONArray jsonArray) {
		activity = iWebview.getActivity();
		mContext = iWebview.getContext();
		CallBackID = jsonArray.optString(0);
		checkLicense = new KeyboardLicenseCheck();
		encryptMethod = jsonArray.optString(1);
		final IWebview mIwebview = iWebview;
		InputMethodManager imm = (InputMethodManager) iWebview.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(iWebview.obtainWebview().getWindowToken(),
				0);
		result = new JSONObject();
		
		MyKeyBoardConfig config =  new MyKeyBoardConfig();
		config.setRandom(false);
		
		final EditText editText = new EditText(activity);
		// Any earlier keyboard is closed before the field is overwritten, so only one stays open.
		if (keyboardUtil != null) {
			keyboardUtil.closeKeyBoard();
		}
		keyboardUtil = new MyKeyboardUtil(activity, editText,config);
		keyboardUtil.edittext.clearFocus();
		keyboardUtil.edittext.setInputType(InputType.TYPE_NULL);
		keyboardUtil.openKeyBoard();
		keyboardUtil.setKeyspc(checkLicense.checkInJni(mContext));
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				JSONObject payload = new JSONObject();
				try {
					payload.put("text", editText.getText().toString());
					// Any method other than 3des or md5 (matched case-insensitively) leaves
					// cipherText out, and only the text is sent.
					if (encryptMethod.equalsIgnoreCase("3des")) {
						payload.put("cipherText",
								keyboardUtil.getOutput0());
					} else if (encryptMethod.equalsIgnoreCase("md5")) {
						payload.put("cipherText",
								keyboardUtil.getOutput2());
					}
					// The payload is stored as a JSON string, not a nested object, so the script
					// has to parse it.
					result.put("payload", payload.toString());
					result.put("status", true);
					result.put("message", "");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Passes true so the same callback id can be called again on every later change.
				JSUtil.execCallback(mIwebview, CallBackID, result, JSUtil.OK,
						true);
			}
		});

	}

	public void closeKeyboard(IWebview iWebview, JSONArray jsonArray) {

		// keyboardUtil is set only in openKeyboard, so this branch runs when no keyboard has been
		// opened yet. The error callback then uses whatever CallBackID holds.
		if (keyboardUtil == null) {
			JSUtil.execCallback(iWebview, CallBackID, "",
					JSUtil.ERROR, false);
			return;
		}

		keyboardUtil.closeKeyBoard();

	}

	/**
	 * Empty, so disposing the app leaves any open keyboard as it is.
	 */
	public void dispose(String appId) {

	}
}
