/*
 * Builds and drives a numeric keypad shown in a bottom PopupWindow, keeping the real digits apart
 * from the asterisks written into the attached EditText. The constructor measures the screen,
 * draws a title row and four rows of three buttons, and routes touch or focus on the field to
 * openKeyBoard. showNumKeyboard maps digits onto the buttons; key presses grow realpsw and hidepsw
 * together, and the getOutput methods turn realpsw into 3DES, MD5 or PGX output on demand.
 * openKeyBoard clears both buffers, so output must be read before the pad is reopened.
 */
package cn.com.torlario.plugins.keyboard.numkeyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.torlario.plugins.MResource;
import cn.com.torlario.plugins.keyboard.MyKeyBoardConfig;
import cn.com.torlario.plugins.keyboard.ocx.PGX;
import cn.com.torlario.util.crypt.MD5;
import cn.com.torlario.util.crypt.ThreeDES;

import java.util.ArrayList;
import java.util.Random;

/**
 * 数字键盘
 *
 */
public class NumKeyboardUtil {
	private Activity ctx;
	public EditText edittext;
	private View keyboardView, keyboardViewNum;
	private int height, width;
	/**
	 * Digit order shown on the keys; showNumKeyboard may replace it with a shuffled copy, and the
	 * click listeners read it by index, so labels and appended digits stay in step.
	 */
	private int[] Num = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
	/**
	 * Slots 0-8 are the top three rows, 9 the blank bottom-left key, 10 the last digit and 11
	 * backspace.
	 */
	private Button[] btnNumId = new Button[12];
	/**
	 * hidepsw and realpsw are kept the same length: every key appends to both, backspace trims
	 * both and openKeyBoard clears both.
	 */
	private String hidepsw = "";// 掩码文字
	private String realpsw = "";// 真实文字
	/**
	 * Default key for getOutput0 and getOutput1 until setKeyspc supplies another.
	 */
	private String keySpc = MD5.md5CodeByString("12345678");
	private PopupWindow popupWindow;
	private MyKeyBoardConfig config;// 软键盘配置

	private OnInputListener inputListener;

	public interface OnInputListener {
		void OnGetInput(String text);
	}

	public NumKeyboardUtil() {
		super();
	}

	/**
	 * Screen size must be read before initPopupWindow, because drawNumKeyboard scales every key
	 * from width and height.
	 */
	public NumKeyboardUtil(Activity act, EditText et, MyKeyBoardConfig mc) {
		ctx = act;
		edittext = et;
		config = mc;
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;

		keyboardView = initPopupWindow();
		popupWindow = new PopupWindow(keyboardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Dismissal is the only point where inputListener receives realpsw; nothing here reports
		// individual keys to it.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (inputListener != null) {
					inputListener.OnGetInput(realpsw);
				}
			}
		});
		// TYPE_NULL stops the system keyboard from opening for this field, so touch and focus lead
		// to the popup instead.
		et.setInputType(InputType.TYPE_NULL);
		et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					openKeyBoard();
				}
			}
		});
		et.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				openKeyBoard();
				// Returning false leaves the touch to the EditText's own handling after the popup
				// is shown.
				return false;
			}
		});
	}

	/**
	 *
	 * 初始化数字键盘弹出popupWindow
	 *
	 */
	private View initPopupWindow() {
		keyboardViewNum = drawNumKeyboard();
		RelativeLayout rl = new RelativeLayout(ctx);
		rl.addView(keyboardViewNum);
		return rl;
	}

	/**
	 *
	 * 自定义数字键盘
	 *
	 */
	private View drawNumKeyboard() {
		LinearLayout ll_outside = new LinearLayout(ctx);
		ll_outside.setOrientation(LinearLayout.VERTICAL);
		ll_outside.setBackgroundColor(Color.rgb(85, 85, 85));

		RelativeLayout ll0 = new RelativeLayout(ctx);
		// Sizes scale from a 720x1280 reference: on a 1080x1920 screen the title row is 1080 wide
		// and 1920*72/1280 = 108 px tall.
		RelativeLayout.LayoutParams ll_title_param = new RelativeLayout.LayoutParams(width * 720 / 720, height * 72 / 1280);
		TextView iv_title = new TextView(ctx);
		iv_title.setText("安  全  输  入");
		iv_title.setTextSize(18);
		iv_title.setTextColor(Color.WHITE);
		iv_title.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams ll_back_param = new RelativeLayout.LayoutParams(width * 94 / 720, height * 72 / 1280);
		ll_back_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView iv_back = new ImageView(ctx);
		iv_back.setId(1);
		RelativeLayout.LayoutParams ll_line_param = new RelativeLayout.LayoutParams(width * 1 / 720, height * 72 / 1280);
		ll_line_param.addRule(RelativeLayout.LEFT_OF, iv_back.getId());
		ImageView iv_line = new ImageView(ctx);
		ll0.addView(iv_title, ll_title_param);
		ll0.addView(iv_line, ll_line_param);

		LinearLayout.LayoutParams ll_outside_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout ll1 = new LinearLayout(ctx);
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		// Each key asks for a third of the width by height*115/1280, e.g. 360 by 172 px at
		// 1080x1920; weight 1 on all three keeps a row's keys equal.
		LinearLayout.LayoutParams ll_ll1_param = new LinearLayout.LayoutParams(width * 240 / 720, height * 115 / 1280);
		ll_ll1_param.weight = 1;
		ll_ll1_param.leftMargin = 5;
		ll_ll1_param.rightMargin = 5;
		ll_ll1_param.bottomMargin = 10;
		ll_ll1_param.topMargin = 10;
		LinearLayout.LayoutParams ll_ll11_param = new LinearLayout.LayoutParams(width * 240 / 720, height * 115 / 1280);
		ll_ll11_param.weight = 1;
		ll_ll11_param.leftMargin = 5;
		ll_ll11_param.rightMargin = 5;
		ll_ll11_param.bottomMargin = 10;
		ll_ll11_param.topMargin = 10;
		for (int i = 0; i < 3; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx, "drawable", "key_keyboard_num_press"));
			if (i == 0) {
				ll1.addView(keyboard_btn, ll_ll1_param);
			} else {
				ll1.addView(keyboard_btn, ll_ll11_param);
			}
			btnNumId[i] = keyboard_btn;
		}

		LinearLayout ll2 = new LinearLayout(ctx);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_ll2_param = new LinearLayout.LayoutParams(width * 240 / 720, height * 115 / 1280);
		ll_ll2_param.weight = 1;
		ll_ll2_param.topMargin = 10;
		ll_ll2_param.leftMargin = 5;
		ll_ll2_param.bottomMargin = 10;
		ll_ll2_param.rightMargin = 5;
		LinearLayout.LayoutParams ll_ll22_param = new LinearLayout.LayoutParams(width * 240 / 720, height * 115 / 1280);
		ll_ll22_param.weight = 1;
		ll_ll22_param.topMargin = 10;
		ll_ll22_param.leftMargin = 5;
		ll_ll22_param.bottomMargin = 10;
		ll_ll22_param.rightMargin = 5;
		for (int i = 3; i < 6; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx, "drawable", "key_keyboard_num_press"));
			if (i == 3) {
				ll2.addView(keyboard_btn, ll_ll2_param);
			} else {
				ll2.addView(keyboard_btn, ll_ll22_param);
			}
			btnNumId[i] = keyboard_btn;
		}

		LinearLayout ll3 = new LinearLayout(ctx);
		ll3.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_ll3_param = new LinearLayout.LayoutParams(width * 240 / 720, height * 115 / 1280);
		ll_ll3_param.weight = 1;
		ll_ll3_param.topMargin = 10;
		ll_ll3_param.leftMargin = 5;
		ll_ll3_param.bottomMargin = 10;
		ll_ll3_param.rightMargin = 5;
		LinearLayout.LayoutParams ll_ll33_param = new LinearLayout.LayoutParams(width * 240 / 720, height * 115 / 1280);
		ll_ll33_param.weight = 1;
		ll_ll33_param.topMargin = 10;
		ll_ll33_param.leftMargin = 5;
		ll_ll33_param.bottomMargin = 10;
		ll_ll33_param.rightMargin = 5;
		for (int i = 6; i < 9; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx, "drawable", "key_keyboard_num_press"));
			if (i == 6) {
				ll3.addView(keyboard_btn, ll_ll3_param);
			} else {
				ll3.addView(keyboard_btn, ll_ll33_param);
			}
			btnNumId[i] = keyboard_btn;
		}

		LinearLayout ll4 = new LinearLayout(ctx);
		ll4.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_ll4_param = new LinearLayout.LayoutParams(width * 240 / 720, height * 115 / 1280);
		ll_ll4_param.weight = 1;
		ll_ll4_param.topMargin = 10;
		ll_ll4_param.bottomMargin = 10;
		ll_ll4_param.rightMargin = 5;
		ll_ll4_param.leftMargin = 5;
		LinearLayout.LayoutParams ll_ll44_param = new LinearLayout.LayoutParams(width * 240 / 720, height * 115 / 1280);
		ll_ll44_param.weight = 1;
		ll_ll44_param.topMargin = 10;
		ll_ll44_param.leftMargin = 5;
		ll_ll44_param.bottomMargin = 10;
		ll_ll44_param.rightMargin = 5;
		for (int i = 9; i < 12; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			// Bottom row: slots 9 and 11 use the conf background, slot 10 the digit background.
			if (i == 9) {
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx, "drawable", "key_keyboard_conf_press"));
				ll4.addView(keyboard_btn, ll_ll4_param);
			} else if (i == 10) {
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx, "drawable", "key_keyboard_num_press"));
				ll4.addView(keyboard_btn, ll_ll44_param);
			} else if (i == 11) {
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx, "drawable", "key_keyboard_conf_press"));
				ll4.addView(keyboard_btn, ll_ll44_param);
			}
			btnNumId[i] = keyboard_btn;
		}

		ll_outside.addView(ll0, ll_outside_param);
		ll_outside.addView(ll1, ll_outside_param);
		ll_outside.addView(ll2, ll_outside_param);
		ll_outside.addView(ll3, ll_outside_param);
		ll_outside.addView(ll4, ll_outside_param);

		// Labels and listeners are assigned only after btnNumId is fully filled; calling this
		// earlier would reach null buttons.
		showNumKeyboard();
		return ll_outside;
	}

	class OnNumBtnClickListener implements OnClickListener {
		private int id;

		public OnNumBtnClickListener(int id) {
			this.id = id;
		}
		@Override
		public void onClick(View v) {
			// Appends the digit now at Num[id] and one asterisk; setText fires any TextWatcher on
			// the field.
			realpsw = realpsw + Num[id];
			hidepsw = hidepsw + "*";
			edittext.setText(hidepsw);
		}
	}

	/**
	 *
	 * 将数字键盘数字赋给各个按钮
	 *
	 */
	public void showNumKeyboard() {
		// With isRandom the order is reshuffled on every call, changing both labels and the digits
		// the listeners append.
		if (config.isRandom()) {
			Num = randomNum(Num);
		}
		// n tracks the Num index apart from the slot: slots 0-8 take Num[0..8]; at slot 9 n
		// becomes 9 and is reset to 8, leaving the key blank; slot 10 raises it to 9 for Num[9];
		// slot 11 raises it to 10 and steps back to 9, unused by backspace.
		int n = -1;
		for (int i = 0; i < btnNumId.length; i++) {
			n++;
			if (i == 9) {
				n = i - 1;
				btnNumId[i].setText("");
			} else if (i == 10) {
				btnNumId[i].setText("" + Num[n]);
				btnNumId[i].setOnClickListener(new OnNumBtnClickListener(n));
			} else if (i == 11) {
				n--;
				btnNumId[i].setText("←");
				btnNumId[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Empty input returns early, so substring is not reached with an end
							// of -1.
							if (hidepsw.equals("")) {
								return;
							} else {
								hidepsw = hidepsw.substring(0, hidepsw.length() - 1);
								realpsw = realpsw.substring(0, realpsw.length() - 1);
								// Trims the field's current text rather than rewriting hidepsw,
								// firing the watcher once with one character fewer.
								edittext.setText(edittext.getText().toString().substring(0, edittext.getText().toString().length() - 1));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				btnNumId[i].setText("" + Num[n]);
				btnNumId[i].setOnClickListener(new OnNumBtnClickListener(n));
			}
		}
	}

	/**
	 *
	 * 打开数字键盘函数
	 *
	 */
	public void openKeyBoard() {
		// Clears both buffers and the field on every open, so reopening by touch or focus starts a
		// new entry.
		realpsw = "";
		hidepsw = "";
		edittext.setText("");
		// A PopupWindow is dismissed by outside touches only when it has a background, so an empty
		// drawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(ctx.getWindow().getDecorView().getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// These flags are set after showAtLocation, so update() is needed to apply them to the
		// shown window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});
		popupWindow.update();
	}

	/**
	 *
	 * 关闭数字键盘函数
	 *
	 */
	public void closeKeyBoard() {
		popupWindow.dismiss();
	}

	/**
	 *
	 * 随机排列数组
	 *
	 * @param num 存放数据的数组
	 */
	public int[] randomNum(int[] num) {
		// Draws without replacement: each step picks a random index in the shrinking list and
		// removes it, the first pick from 10 entries and the last from 1; the input array is left
		// unchanged.
		int size = num.length;
		int[] temp = new int[size];
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < size; i++) {
			list.add(num[i]);
		}
		int n = 0;
		int listlen = size;
		Random r = new Random();
		for (int i = 0; i < size; i++) {
			// listlen-- passes the current size and then decrements, matching the list's size
			// after the removal.
			n = r.nextInt(listlen--);
			temp[i] = list.get(n);
			list.remove(n);
		}
		return temp;
	}

	public String getKeyspc() {
		return keySpc;
	}

	public void setKeyspc(String keySpc) {
		this.keySpc = keySpc;
	}

	/**
	 *
	 * 返回 3des 加密字符串
	 *
	 */
	public String getOutput0() {
		try {
			// Null or empty input returns an empty string without encrypting, and a failing cipher
			// call returns null, so callers can see three outcomes.
			if (realpsw != null && !"".equals(realpsw)) {
				return ThreeDES.encryptThreeDESECB(getKeyspc(), realpsw);
			}
			return "";

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 *
	 * 返回 MD5 摘要字符串
	 *
	 */
	public String getOutput2() {
		try {
			if (realpsw != null && !"".equals(realpsw)) {
				return MD5.encrypt(realpsw);
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 *
	 * 返回 PGX 加密字符串
	 *
	 */
	public String getOutput1() {
		try {
			// Unlike the other outputs this one encrypts empty input too, after Base64-encoding
			// realpsw's bytes in the platform default charset; only a null buffer gives null.
			return (realpsw != null ? PGX.setChiper(getKeyspc(), Base64.encodeToString(realpsw.getBytes(), Base64.DEFAULT)) : null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setOnInputListener(OnInputListener ol) {
		this.inputListener = ol;
	}

}
