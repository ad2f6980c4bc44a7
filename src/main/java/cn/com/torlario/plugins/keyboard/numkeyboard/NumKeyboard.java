/*
 * Shows a custom numeric keypad to a DCloud webview page and streams every change of the masked
 * text back to JavaScript through one kept-alive callback. openNumKeyboard hides the system
 * keyboard, replaces any earlier popup with a fresh NumKeyboardUtil around an EditText that is
 * never placed in a layout, and lets the encryption argument pick the cipher sent with each
 * update. closeNumKeyboard dismisses whichever popup was opened last.
 */
package cn.com.torlario.plugins.keyboard.numkeyboard;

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

public class NumKeyboard extends StandardFeature {
    private Activity activity;
    private  String CallBackID;
    private  String encryptMethod;
    private Context mContext;
    private JSONObject result;
    private NumKeyboardUtil keyboardUtil;
    private KeyboardLicenseCheck checkLicense;
    public void openNumKeyboard(final IWebview iWebview, JSONArray jsonArray) {
        activity = iWebview.getActivity();
        mContext = iWebview.getContext();
        // Argument 0 is the JS callback id and argument 1 the encryption method; optString yields
        // an empty string when either is absent, which later means no cipherText is sent.
        this.CallBackID=jsonArray.optString(0);
        this.encryptMethod=jsonArray.optString(1);
        checkLicense = new KeyboardLicenseCheck();
        InputMethodManager imm = (InputMethodManager)iWebview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(iWebview .obtainWebview().getWindowToken(), 0);
        result = new JSONObject();
        MyKeyBoardConfig mc = new MyKeyBoardConfig();
        mc.setRandom(false);
        final EditText editText = new EditText(activity);
        // Only one popup is kept: the previous one is dismissed before the field is replaced,
        // otherwise it would stay on screen with nothing left to close it.
        if(keyboardUtil!=null){
            keyboardUtil.closeKeyBoard();
        }
        keyboardUtil = new NumKeyboardUtil(activity,editText, mc);
        keyboardUtil.edittext.clearFocus();
        keyboardUtil.edittext.setInputType(InputType.TYPE_NULL);
        keyboardUtil.openKeyBoard();
        // The string returned by the license check becomes the key getOutput0 uses for 3DES,
        // replacing NumKeyboardUtil's default.
        keyboardUtil.setKeyspc(checkLicense.checkKeyboardLicense(mContext));
        // The watcher is attached after openKeyBoard, so that call's reset of the text to empty
        // sends no callback; each later key press rewrites the text and lands in afterTextChanged.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                JSONObject payloadValue = new JSONObject();
                try {
                    payloadValue.put("text", editText.getText().toString());
                    // Matching ignores case; any other method leaves cipherText out, so only the
                    // asterisk text is sent.
                    if(encryptMethod.equalsIgnoreCase("3des")) {
                        payloadValue.put("cipherText", keyboardUtil.getOutput0());
                    }else if(encryptMethod.equalsIgnoreCase("md5")){
                        payloadValue.put("cipherText", keyboardUtil.getOutput2());
                    }
                    // payload is a JSON string rather than a nested object, and result is reused
                    // across calls, so its keys are overwritten each time.
                    result.put("payload", payloadValue.toString());
                    result.put("status", true);
                    result.put("message", "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // The final true keeps the callback alive, giving the page one OK call per
                // keystroke, backspace included.
                JSUtil.execCallback(iWebview, CallBackID, result, JSUtil.OK,true);
            }
        });
    }

    public void closeNumKeyboard(IWebview iWebview,JSONArray jsonArray) {

        // Without a prior open there is nothing to dismiss, so an error callback is sent instead.
        if(keyboardUtil==null){
            JSUtil.execCallback(iWebview, CallBackID, "", JSUtil.ERROR,false);
            return;
        }
        keyboardUtil.closeKeyBoard();
    }
    @Override
    public void dispose(String id) {
    }
}
