/*
 * Builds an in-app password keyboard inside a PopupWindow and records what the user types, so the
 * system keyboard is never used for the linked EditText. The constructor draws two keyboards, a
 * 12-key digit pad and a 31-key letter pad, and stacks them in one RelativeLayout; changeKeyBoard
 * then shows one and hides the other according to config.isNum(). Each key press appends the real
 * character to realpsw and an asterisk to hidepsw, and only hidepsw is written to the EditText.
 * Opening the popup clears both strings. Dismissing it hands realpsw to the OnInputListener, and
 * the getOutput methods return it as 3DES, MD5 or PGX output keyed by keySpc.
 */
package cn.com.torlario.plugins.keyboard.fullkeyboard;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torlario.plugins.MResource;
import cn.com.torlario.plugins.keyboard.MyKeyBoardConfig;
import cn.com.torlario.plugins.keyboard.ocx.PGX;
import cn.com.torlario.util.crypt.MD5;
import cn.com.torlario.util.crypt.ThreeDES;

import java.util.ArrayList;
import java.util.Random;

// 安全键盘工具类
// 使用示例:
// MyKeyboardUtil keyboardUtil = new
// MyKeyboardUtil(this,edt_psw,config);
// keyboardUtil.openKeyBoard();
public class MyKeyboardUtil {

	private Activity ctx;
	private String hidepsw = "";// 页面显示的密码
	private String realpsw = "";// 实际密码
	/**
	 * Starts as the MD5 of a fixed literal in both constructors; setKeyspc replaces it before
	 * getOutput0 or getOutput1 is called.
	 */
	private String keySpc;// 密码加密密钥
	/**
	 * Shows only the masked hidepsw; the typed characters are kept in realpsw and never reach this
	 * field.
	 */
	public EditText edittext;

	/**
	 * Screen height and width in pixels; every key and title size is scaled from a 720 by 1280
	 * reference layout using these.
	 */
	private int height;

	private int width;

	private View keyboardView;

	/** 数字键盘数字 */
	private int Num[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };

	/** 26个字母 */
	private String Qwe[] = { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
			"a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c", "v",
			"b", "n", "m" };

	/**
	 * Twelve keys in a 3 by 4 grid: indices 0 to 8 are digits, 9 switches to letters, 10 is a
	 * digit and 11 deletes.
	 */
	private Button btnNumId[] = new Button[12];

	/**
	 * Thirty-one keys: 0 to 9 and 10 to 18 are letter rows, 19 is shift, 20 to 26 letters, 27
	 * delete, 28 the 123 switch, 29 space and 30 confirm.
	 */
	private Button btnQweId[] = new Button[31];

	private PopupWindow popupWindow;

	/** 数字键盘布局 */
	private View keyboardViewNum;
	/** 字母键盘布局 */
	private View keyboardViewQwe;
	/**
	 * Shared flags for random layout, digit or letter mode and upper case; key listeners change it
	 * while the popup is open.
	 */
	private MyKeyBoardConfig config;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param editText
	 *            所要关联的EditText
	 * @param config
	 *            键盘配置
	 */
	public MyKeyboardUtil(Activity context, EditText editText,
			MyKeyBoardConfig config) {
		// Must be assigned before initPopupWindow, because drawNumKeyboard and drawQweKeyboard
		// read width and height when they size every key.
		keySpc = MD5.md5CodeByString("12345678");
		ctx = context;
		edittext = editText;
		this.config = config;
		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		// The metrics are read once here, so later changes in size or orientation do not resize
		// the keys.
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;

		// The dismiss listener is the single place where the typed value leaves this class; it
		// fires on the confirm key, on closeKeyBoard and on outside touches.
		keyboardView = initPopupWindow();

		// 初始化popupwindow
		popupWindow = new PopupWindow(keyboardView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (inputListener != null) {
					inputListener.OnGetInput(realpsw);
				}
			}
		});

		// TYPE_NULL keeps the system soft keyboard from opening, so input can only come from the
		// popup keys.
		editText.setInputType(InputType.TYPE_NULL);
		// Gaining focus and touching the field both call openKeyBoard, and each call clears
		// whatever was typed before.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					openKeyBoard();
				}
			}
		});
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 打开自定义键盘
				openKeyBoard();
				// Returning false lets the EditText still handle the touch itself, for focus and
				// cursor.
				return false;
			}
		});
	}

	/**
	 * Sets only the key; no views, popup or config are created, so openKeyBoard and the show
	 * methods need the three-argument constructor.
	 */
	public MyKeyboardUtil() {
		keySpc = MD5.md5CodeByString("12345678");
	}

	/**
	 * 数字键盘点击事件监听类
	 */
	class OnNumBtnClickListener implements OnClickListener {

		/**
		 * Index into Num, not the digit. Num is read when the key is clicked, so the value follows
		 * the array's current order.
		 */
		private int id;

		public OnNumBtnClickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// realpsw and hidepsw always grow together by one character, which keeps their lengths
			// equal for the delete keys.
			realpsw += Num[id];
			hidepsw += "*";
			edittext.setText(hidepsw);
		}
	}

	/**
	 * Reads Qwe[id] at click time, so a shift toggle that changes case in place changes what this
	 * key types without new listeners.
	 */
	class OnQweBtnClickListener implements OnClickListener {
		private int id;

		public OnQweBtnClickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			realpsw += Qwe[id];
			hidepsw += "*";
			edittext.setText(hidepsw);
		}

	}

	/**
	 * Both pads must exist before changeKeyBoard, which sets the visibility of both views; they
	 * overlap in the RelativeLayout and only one is visible.
	 */
	private View initPopupWindow() {
		// 初始化数字键盘布局
		keyboardViewNum = drawNumKeyboard();
		// 初始化字母键盘布局
		keyboardViewQwe = drawQweKeyboard();
		changeKeyBoard();
		RelativeLayout lay = new RelativeLayout(ctx);
		lay.addView(keyboardViewNum);
		lay.addView(keyboardViewQwe);
		return lay;
	}

	// 绘制Num键盘样式
	private View drawNumKeyboard() {
		LinearLayout ll_outside = new LinearLayout(ctx);
		ll_outside.setOrientation(LinearLayout.VERTICAL);
		ll_outside.setBackgroundColor(Color.rgb(85, 85, 85));

		RelativeLayout ll0 = new RelativeLayout(ctx);
		// Sizes scale from the 720 by 1280 reference: on a 1080 by 1920 screen the title is 1080
		// by 108 px and a digit key 360 by 172 px.
		RelativeLayout.LayoutParams ll_title_param = new RelativeLayout.LayoutParams(
				(width * 720 / 720), (height * 72 / 1280));
		TextView iv_title = new TextView(ctx);
		iv_title.setText("安  全  输  入");
		iv_title.setTextSize(18);
		iv_title.setTextColor(Color.WHITE);
		iv_title.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams ll_back_param = new RelativeLayout.LayoutParams(
				(width * 94 / 720), (height * 72 / 1280));
		ll_back_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView iv_back = new ImageView(ctx);
		iv_back.setId(1);

		RelativeLayout.LayoutParams ll_line_param = new RelativeLayout.LayoutParams(
				(width * 1 / 720), (height * 72 / 1280));
		ll_line_param.addRule(RelativeLayout.LEFT_OF, iv_back.getId());
		ImageView iv_line = new ImageView(ctx);
		iv_line.setBackgroundResource(MResource.getIdByName(ctx, "drawable",
				"keyboard_title_line"));

		ll0.addView(iv_title, ll_title_param);
		ll0.addView(iv_line, ll_line_param);
		// 开始绘制ll_Num，1行
		LayoutParams ll_outside_param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ll1 = new LinearLayout(ctx);
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ll_ll1_param = new LinearLayout.LayoutParams(
				(width * 240 / 720), (height * 115 / 1280));
		// With weight 1 on every key in the row, leftover row width is shared equally, so the
		// three keys stay the same size.
		ll_ll1_param.weight = 1;
		ll_ll1_param.leftMargin = 5;
		ll_ll1_param.rightMargin = 5;
		ll_ll1_param.bottomMargin = 10;
		ll_ll1_param.topMargin = 10;
		LayoutParams ll_ll11_param = new LinearLayout.LayoutParams(
				(width * 240 / 720), (height * 115 / 1280));
		ll_ll11_param.weight = 1;
		ll_ll11_param.leftMargin = 5;
		ll_ll11_param.rightMargin = 5;
		ll_ll11_param.bottomMargin = 10;
		ll_ll11_param.topMargin = 10;
		// Buttons are only created and placed here; text and listeners come later from
		// showNumKeyboard, which maps each slot to a Num index.
		for (int i = 0; i < 3; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 0)
				ll1.addView(keyboard_btn, ll_ll1_param);
			else
				ll1.addView(keyboard_btn, ll_ll11_param);
			btnNumId[i] = keyboard_btn;
		}

		// 绘制ll2，456
		LinearLayout ll2 = new LinearLayout(ctx);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ll_ll2_param = new LinearLayout.LayoutParams(
				(width * 240 / 720), (height * 115 / 1280));
		ll_ll2_param.weight = 1;
		ll_ll2_param.topMargin = 10;
		ll_ll2_param.leftMargin = 5;
		ll_ll2_param.bottomMargin = 10;
		ll_ll2_param.rightMargin = 5;
		LayoutParams ll_ll22_param = new LinearLayout.LayoutParams(
				(width * 240 / 720), (height * 115 / 1280));
		ll_ll22_param.weight = 1;
		ll_ll22_param.topMargin = 10;
		ll_ll22_param.leftMargin = 5;
		ll_ll22_param.bottomMargin = 10;
		ll_ll22_param.rightMargin = 5;
		for (int i = 3; i < 6; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 3)
				ll2.addView(keyboard_btn, ll_ll2_param);
			else
				ll2.addView(keyboard_btn, ll_ll22_param);
			btnNumId[i] = keyboard_btn;
		}

		// 绘制ll3，789
		LinearLayout ll3 = new LinearLayout(ctx);
		ll3.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ll_ll3_param = new LinearLayout.LayoutParams(
				(width * 240 / 720), (height * 115 / 1280));
		ll_ll3_param.weight = 1;
		ll_ll3_param.topMargin = 10;
		ll_ll3_param.leftMargin = 5;
		ll_ll3_param.bottomMargin = 10;
		ll_ll3_param.rightMargin = 5;
		LayoutParams ll_ll33_param = new LinearLayout.LayoutParams(
				(width * 240 / 720), (height * 115 / 1280));
		ll_ll33_param.weight = 1;
		ll_ll33_param.topMargin = 10;
		ll_ll33_param.leftMargin = 5;
		ll_ll33_param.bottomMargin = 10;
		ll_ll33_param.rightMargin = 5;
		for (int i = 6; i < 9; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 6)
				ll3.addView(keyboard_btn, ll_ll3_param);
			else
				ll3.addView(keyboard_btn, ll_ll33_param);
			btnNumId[i] = keyboard_btn;
		}

		// 绘制ll4，切换键、0、删除键
		LinearLayout ll4 = new LinearLayout(ctx);
		ll4.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ll_ll4_param = new LinearLayout.LayoutParams(
				(width * 240 / 720), (height * 115 / 1280));
		ll_ll4_param.weight = 1;
		ll_ll4_param.topMargin = 10;
		ll_ll4_param.bottomMargin = 10;
		ll_ll4_param.rightMargin = 5;
		ll_ll4_param.leftMargin = 5;
		LayoutParams ll_ll44_param = new LinearLayout.LayoutParams(
				(width * 240 / 720), (height * 115 / 1280));
		ll_ll44_param.weight = 1;
		ll_ll44_param.topMargin = 10;
		ll_ll44_param.leftMargin = 5;
		ll_ll44_param.bottomMargin = 10;
		ll_ll44_param.rightMargin = 5;
		for (int i = 9; i < 12; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			// Keys 9 and 11 use the function-key background; showNumKeyboard later labels them ABC
			// and delete.
			if (i == 9) {
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
						"drawable", "key_keyboard_conf_press"));
				ll4.addView(keyboard_btn, ll_ll4_param);
			} else if (i == 10) {
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
						"drawable", "key_keyboard_num_press"));
				ll4.addView(keyboard_btn, ll_ll44_param);
			} else if (i == 11) {
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
						"drawable", "key_keyboard_conf_press"));
				ll4.addView(keyboard_btn, ll_ll44_param);
			}
			btnNumId[i] = keyboard_btn;
		}

		ll_outside.addView(ll0,ll_outside_param);
		ll_outside.addView(ll1, ll_outside_param);
		ll_outside.addView(ll2, ll_outside_param);
		ll_outside.addView(ll3, ll_outside_param);
		ll_outside.addView(ll4, ll_outside_param);

		// Assigns labels and listeners once the twelve buttons exist, shuffling Num first when
		// config.isRandom() is true.
		showNumKeyboard();
		return ll_outside;
	}

	// 绘制Qwe键盘样式
	private View drawQweKeyboard() {
		LinearLayout ll_outside = new LinearLayout(ctx);
		ll_outside.setOrientation(LinearLayout.VERTICAL);
		ll_outside.setBackgroundColor(Color.rgb(85, 85, 85));

		RelativeLayout ll0 = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams ll_title_param = new RelativeLayout.LayoutParams(
				(width * 720 / 720), (height * 72 / 1280));
		TextView iv_title = new TextView(ctx);
		iv_title.setText("安  全  输  入");
		iv_title.setTextSize(18);
		iv_title.setTextColor(Color.WHITE);
		iv_title.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams ll_back_param = new RelativeLayout.LayoutParams(
				(width * 94 / 720), (height * 72 / 1280));
		ll_back_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView iv_back = new ImageView(ctx);
		iv_back.setId(1);

		RelativeLayout.LayoutParams ll_line_param = new RelativeLayout.LayoutParams(
				(width * 1 / 720), (height * 72 / 1280));
		ll_line_param.addRule(RelativeLayout.LEFT_OF, iv_back.getId());
		ImageView iv_line = new ImageView(ctx);
		iv_line.setBackgroundResource(MResource.getIdByName(ctx, "drawable",
				"keyboard_title_line"));

		ll0.addView(iv_title, ll_title_param);
		ll0.addView(iv_line, ll_line_param);

		// 开始绘制ll1，qwe
		LayoutParams ll_outside_param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ll1 = new LinearLayout(ctx);
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		// Ten keys share one row, so each is 72 of 720 reference units wide, a tenth of the screen
		// before margins.
		LayoutParams ll_ll1_param = new LinearLayout.LayoutParams(
				(width * 72 / 720), (height * 115 / 1280));
		ll_ll1_param.weight = 1;
		ll_ll1_param.leftMargin = 5;
		ll_ll1_param.rightMargin = 5;
		ll_ll1_param.bottomMargin = 10;
		ll_ll1_param.topMargin = 10;
		LayoutParams ll_ll11_param = new LinearLayout.LayoutParams(
				(width * 72 / 720), (height * 115 / 1280));
		ll_ll11_param.weight = 1;
		ll_ll11_param.leftMargin = 5;
		ll_ll11_param.rightMargin = 5;
		ll_ll11_param.bottomMargin = 10;
		ll_ll11_param.topMargin = 10;
		for (int i = 0; i < 10; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setTextSize(14);
			keyboard_btn.setAllCaps(false);
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			keyboard_btn.setPadding(0, 0, 0, 0);
			if (i == 0)
				ll1.addView(keyboard_btn, ll_ll1_param);
			else
				ll1.addView(keyboard_btn, ll_ll11_param);
			btnQweId[i] = keyboard_btn;
		}

		// 绘制ll2，asd
		LinearLayout ll2 = new LinearLayout(ctx);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ll_ll2_param = new LinearLayout.LayoutParams(
				(width * 72 / 720), (height * 115 / 1280));
		ll_ll2_param.weight = 1;
		ll_ll2_param.topMargin = 10;
		// The 35 px outer margins on the first and last keys of this nine-key row indent it
		// between the wider ten-key row above.
		ll_ll2_param.leftMargin = 35;
		ll_ll2_param.bottomMargin = 10;
		ll_ll2_param.rightMargin = 5;
		LayoutParams ll_ll22_param = new LinearLayout.LayoutParams(
				(width * 72 / 720), (height * 115 / 1280));
		ll_ll22_param.weight = 1;
		ll_ll22_param.topMargin = 10;
		ll_ll22_param.leftMargin = 5;
		ll_ll22_param.bottomMargin = 10;
		ll_ll22_param.rightMargin = 5;
		LayoutParams ll_ll23_param = new LinearLayout.LayoutParams(
				(width * 72 / 720), (height * 115 / 1280));
		ll_ll23_param.weight = 1;
		ll_ll23_param.topMargin = 10;
		ll_ll23_param.leftMargin = 5;
		ll_ll23_param.bottomMargin = 10;
		ll_ll23_param.rightMargin = 35;
		for (int i = 10; i < 19; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setAllCaps(false);
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 10)
				ll2.addView(keyboard_btn, ll_ll2_param);
			else if (i == 18)
				ll2.addView(keyboard_btn, ll_ll23_param);
			else
				ll2.addView(keyboard_btn, ll_ll22_param);
			btnQweId[i] = keyboard_btn;
		}

		// 绘制ll3，大小写切换键、zxc、删除键
		LinearLayout ll3 = new LinearLayout(ctx);
		ll3.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ll_ll3_param = new LinearLayout.LayoutParams(
				(width * 72 / 720), (height * 115 / 1280));
		ll_ll3_param.weight = 1;
		ll_ll3_param.topMargin = 10;
		ll_ll3_param.leftMargin = 5;
		ll_ll3_param.bottomMargin = 10;
		ll_ll3_param.rightMargin = 5;
		LayoutParams ll_ll33_param = new LinearLayout.LayoutParams(
				(width * 72 / 720), (height * 115 / 1280));
		ll_ll33_param.weight = 1;
		ll_ll33_param.topMargin = 10;
		ll_ll33_param.leftMargin = 5;
		ll_ll33_param.bottomMargin = 10;
		ll_ll33_param.rightMargin = 5;
		// Keys 19 and 27 get their fixed arrows here; the seven keys between get letters from
		// showQweKeyboard.
		for (int i = 19; i < 28; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setAllCaps(false);
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 19) {
				keyboard_btn.setText("↑");
				ll3.addView(keyboard_btn, ll_ll3_param);
			} else if (i == 27) {
				keyboard_btn.setText("←");
				ll3.addView(keyboard_btn, ll_ll33_param);
			} else
				ll3.addView(keyboard_btn, ll_ll33_param);
			btnQweId[i] = keyboard_btn;
		}

		// 绘制ll4，123、空格、确定
		LinearLayout ll4 = new LinearLayout(ctx);
		ll4.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams ll_ll4_param = new LinearLayout.LayoutParams(
				(width * 72 * 2 / 720), (height * 115 / 1280));
		ll_ll4_param.topMargin = 10;
		ll_ll4_param.bottomMargin = 10;
		ll_ll4_param.rightMargin = 5;
		ll_ll4_param.leftMargin = 5;
		LayoutParams ll_ll44_param = new LinearLayout.LayoutParams(
				(width * 432 / 720), (height * 115 / 1280));
		ll_ll44_param.topMargin = 10;
		ll_ll44_param.leftMargin = 5;
		ll_ll44_param.bottomMargin = 10;
		ll_ll44_param.rightMargin = 5;
		LayoutParams ll_ll444_param = new LinearLayout.LayoutParams(
				(width * 72 * 2 / 720), (height * 115 / 1280));
		ll_ll444_param.topMargin = 10;
		ll_ll444_param.leftMargin = 5;
		ll_ll444_param.rightMargin = 5;
		ll_ll444_param.bottomMargin = 10;
		for (int i = 28; i < 31; i++) {
			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if (i == 28) {
				keyboard_btn.setText("123");
				ll4.addView(keyboard_btn, ll_ll4_param);
			} else if (i == 29) {
				keyboard_btn.setText("空格");
				ll4.addView(keyboard_btn, ll_ll44_param);
			} else if (i == 30) {
				keyboard_btn.setText("确定");
				ll4.addView(keyboard_btn, ll_ll444_param);
			}
			btnQweId[i] = keyboard_btn;
		}
		ll_outside.addView(ll0,ll_outside_param);
		ll_outside.addView(ll1, ll_outside_param);
		ll_outside.addView(ll2, ll_outside_param);
		ll_outside.addView(ll3, ll_outside_param);
		ll_outside.addView(ll4, ll_outside_param);

		// Must run after all 31 buttons are stored in btnQweId, because it labels and wires them
		// by index.
		showQweKeyboard();
		return ll_outside;
	}

	// 打开键盘
	public void openKeyBoard() {
		// Each opening starts a new entry: the real value, the mask and the visible text are all
		// reset.
		realpsw = "";
		hidepsw = "";
		edittext.setText("");
		// A background drawable is set before showing so the popup reacts to outside touches and
		// dismisses itself.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 在View的底部显示PopupWindow
		popupWindow.showAtLocation(ctx.getWindow().getDecorView()
				.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置popupwindow其他部分可以点击
		popupWindow.setFocusable(true);
		// Focusable is changed after showAtLocation, so the update call below is what applies it
		// to the window on screen.
		popupWindow.setOutsideTouchable(true);
		// Returning false never consumes a touch, so the default popup handling, including outside
		// dismissal, still runs.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});
		// 更新PopupWindow的状态
		popupWindow.update();
	}

	// 重新显示数字键盘
	public void showNumKeyboard() {
		// 随机排列九宫格键盘
		if (config.isRandom()) {
			// Replaces Num with a shuffled copy, so each call while isRandom() is true gives a new
			// layout.
			Num = randomNum(Num);
		}
		// flag maps a button slot to a Num index. Slots 0 to 8 use 0 to 8; at slot 9 flag becomes
		// 9 and is reset to 8; slot 10 raises it to 9 and uses Num[9]; at slot 11 it becomes 10
		// and is lowered back to 9.
		int flag = -1;
		for (int i = 0; i < btnNumId.length; i++) {
			flag++;
			if (i == 9) {
				flag = i - 1;
				btnNumId[i].setText("ABC");
				btnNumId[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						config.setNum(false);
						changeKeyBoard();
					}
				});
			} else if (i == 10) {
				btnNumId[i].setText(Num[flag] + "");
				btnNumId[i].setOnClickListener(new OnNumBtnClickListener(flag));
			} else if (i == 11) {
				flag -= 1;
				btnNumId[i].setText("←");
				btnNumId[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Nothing is removed when empty. Otherwise one character is cut from
							// each of the three strings, which works because they always have
							// equal length.
							if (!hidepsw.equals("")) {
								hidepsw = hidepsw.substring(0,
										hidepsw.length() - 1);
								realpsw = realpsw.substring(0,
										realpsw.length() - 1);
								edittext.setText(edittext
										.getText()
										.toString()
										.substring(
												0,
												edittext.getText().toString()
														.length() - 1));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				btnNumId[i].setText(Num[flag] + "");
				btnNumId[i].setOnClickListener(new OnNumBtnClickListener(flag));
			}

		}
	}

	// 重新显示字母键盘
	public void showQweKeyboard() {
		// 随机排列字母键盘
		if (config.isRandom()) {
			// Shuffles the letters without changing their case; letters that are already upper
			// case stay upper case in the new order.
			Qwe = randomQwe(Qwe);
		}
		// Same slot-to-index mapping as the digit pad: slots 0 to 18 use Qwe[0..18]; shift at 19
		// resets flag to 18; slots 20 to 26 use Qwe[19..25]; each later function key lowers flag
		// by one so no letter index is skipped.
		int flag = -1;
		for (int i = 0; i < btnQweId.length; i++) {
			flag++;
			if (i == 19) {
				flag = i - 1;
				btnQweId[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Changes case in place in the shared Qwe array, so the existing letter
						// listeners, which read Qwe at click time, type the new case at once.
						if (config.isUpperCase()) {
							for (int i = 0; i < Qwe.length; i++) {
								Qwe[i] = Qwe[i].toLowerCase();
							}
							config.setUpperCase(false);
							Toast.makeText(ctx, "切换成小写", Toast.LENGTH_SHORT)
									.show();
						} else {
							for (int i = 0; i < Qwe.length; i++) {
								Qwe[i] = Qwe[i].toUpperCase();
							}
							config.setUpperCase(true);
							Toast.makeText(ctx, "切换成大写", Toast.LENGTH_SHORT)
									.show();
						}

						// 功能键不显示字母，跳过
						int flag = -1;
						for (int i = 0; i < btnQweId.length; i++) {
							flag++;
							if (i == 19) {
								flag = i - 1;
							} else if (i == 27) {
								flag -= 1;
							} else if (i == 28) {
								flag -= 1;
							} else if (i == 29) {
								flag -= 1;
							} else if (i == 30) {
								flag -= 1;
							} else {
								btnQweId[i].setText(Qwe[flag]);
							}
						}
					}
				});
			} else if (i == 27) {
				flag -= 1;
				btnQweId[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (!hidepsw.equals("")) {
								hidepsw = hidepsw.substring(0,
										hidepsw.length() - 1);
								realpsw = realpsw.substring(0,
										realpsw.length() - 1);
								edittext.setText(edittext
										.getText()
										.toString()
										.substring(
												0,
												edittext.getText().toString()
														.length() - 1));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else if (i == 28) {
				flag -= 1;
				btnQweId[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						config.setNum(true);
						changeKeyBoard();
					}
				});
			} else if (i == 29) {
				flag -= 1;
				btnQweId[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A space counts like any other character and is masked with an asterisk.
						realpsw += " ";
						hidepsw += "*";
						edittext.setText(hidepsw);
					}
				});
			} else if (i == 30) {
				flag -= 1;
				btnQweId[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing triggers the listener set in the constructor, which passes
						// realpsw to inputListener.
						popupWindow.dismiss();
					}
				});
			} else {
				btnQweId[i].setText(Qwe[flag]);
				btnQweId[i].setOnClickListener(new OnQweBtnClickListener(flag));
			}

		}
	}

	/**
	 * Visibility only: both pads stay attached, and the typed value is kept when switching.
	 */
	public void changeKeyBoard() {
		if (config.isNum()) {
			keyboardViewQwe.setVisibility(View.INVISIBLE);
			keyboardViewNum.setVisibility(View.VISIBLE);
		} else {
			keyboardViewQwe.setVisibility(View.VISIBLE);
			keyboardViewNum.setVisibility(View.INVISIBLE);
		}
	}

	// 关闭键盘事件
	public void closeKeyBoard() {
		// 关闭自定义键盘
		popupWindow.dismiss();
	}

	// 随机排列0-9数字
	public int[] randomNum(int[] num) {
		// Builds a new shuffled array and leaves the argument unchanged: each pass takes a random
		// element from the shrinking list, with bound 10, then 9, down to 1, so every value
		// appears once. An empty array gives an empty result.
		int len = num.length;
		int[] temp = new int[len];
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < len; i++) {// 将数组的元素转换成ArrayList中的元素，变成动态数组
			list.add(num[i]);
		}
		Random r = new Random();
		for (int i = 0, j = len; i < len; i++, j--) {
			int n = r.nextInt(j);
			temp[i] = list.get(n);
			list.remove(n);
		}
		return temp;
	}

	/**
	 * Same draw-without-replacement shuffle as randomNum, for the letters.
	 */
	public String[] randomQwe(String[] qwe) {
		int len = qwe.length;
		String[] temp = new String[len];
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < len; i++) {// 将数组的元素转换成ArrayList中的元素，变成动态数组
			list.add(qwe[i]);
		}
		Random r = new Random();
		for (int i = 0, j = len; i < len; i++, j--) {
			int n = r.nextInt(j);
			temp[i] = list.get(n);
			list.remove(n);
		}
		return temp;
	}

	// 获取密钥
	public String getKeyspc() {
		return keySpc;
	}

	// 设置密钥
	public void setKeyspc(String keySpc) {
		this.keySpc = keySpc;
	}

	// 调用接口，利用keySpc加密realpsw实现
	/* 3des 加密密码 */
	public String getOutput0() {
		String encode = null;
		try {
			// Null or empty input gives an empty string without encrypting; if encryption throws,
			// the stack trace is printed and null is returned.
			encode = realpsw != null && !"".equals(realpsw) ? ThreeDES
					.encryptThreeDESECB(keySpc, realpsw) : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encode;
	}

	/* md5 */
	public String getOutput2() {
		String encode = null;
		try {
			// Same empty-input and failure rules as getOutput0, with MD5.encrypt applied to the
			// plain value.
			encode = realpsw != null && !"".equals(realpsw) ? MD5
					.encrypt(realpsw) : "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encode;
	}

	/* PGX 加密Base64编码后的密码 */
	public String getOutput1() {
		String encode = null;
		try {
			// Unlike the other outputs, an empty value is still passed on, encoded as an empty
			// Base64 string; only null gives null. getBytes uses the platform default charset.
			encode = realpsw != null ? PGX.setChiper(keySpc, Base64
					.encodeToString(realpsw.getBytes(), Base64.DEFAULT)) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encode;
	}

	/**
	 * Set this before the popup is dismissed; a null listener means the typed value is not
	 * reported.
	 */
	public void setOnInputListener(OnInputListener lis) {
		inputListener = lis;
	}

	private OnInputListener inputListener;

	public static interface OnInputListener {
		public void OnGetInput(String input);
	}
}
