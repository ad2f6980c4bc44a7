/*
 * Tests MyKeyboardUtil and NumKeyboardUtil directly on an EditText. Typed digits must come out in
 * three forms under a fixed key, and random layouts must still show every letter and digit exactly
 * once. An input listener must get the whole text once, when the keyboard closes.
 */
package cn.com.torlario.plugins.keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;

import cn.com.torlario.plugins.Page;
import cn.com.torlario.plugins.keyboard.fullkeyboard.MyKeyboardUtil;
import cn.com.torlario.plugins.keyboard.numkeyboard.NumKeyboardUtil;
import cn.com.torlario.util.crypt.ThreeDES;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets a fresh Page whose activity
	 * the popups attach to.
	 */
	private final Activity activity = Page.open().getActivity();

	/**
	 * The key must be a fixed value. output0 is the 3DES cipher of the typed 17, output1 the 3DES
	 * cipher of its Base64 form, and output2 must equal a fixed value for the same input.
	 */
	private static void assertOutputs(String key, String output0, String output1, String output2) throws Exception {
		assertEquals("25d55ad283aa400af464c76d713c07ad", key);
		assertEquals("17", ThreeDES.decryptThreeDESECB(key, output0));
		assertEquals("17", new String(Base64.decode(ThreeDES.decryptThreeDESECB(key, output1), Base64.DEFAULT)));
		assertEquals("70efdf2ec9b086079795c442636b55fb", output2);
	}

	@Test
	public void keyboardsGiveTheInputEncipheredAndDigested() throws Exception {
		MyKeyboardUtil full = new MyKeyboardUtil(activity, new EditText(activity), new MyKeyBoardConfig());
		full.openKeyBoard();
		// Before any key press the outputs are empty strings.
		assertEquals("", full.getOutput0());
		assertEquals("", full.getOutput2());
		// 123 switches the full keyboard to digits before 1 and 7 are typed.
		Page.tap("123", "1", "7");
		assertOutputs(full.getKeyspc(), full.getOutput0(), full.getOutput1(), full.getOutput2());

		NumKeyboardUtil num = new NumKeyboardUtil(activity, new EditText(activity), new MyKeyBoardConfig());
		num.openKeyBoard();
		assertEquals("", num.getOutput0());
		Page.tap("1", "7");
		assertOutputs(num.getKeyspc(), num.getOutput0(), num.getOutput1(), num.getOutput2());
	}

	/**
	 * Gathers the shown key labels of the given length that start with a letter or digit, so
	 * labels such as 123, ABC and the arrows drop out. Sorting removes the random order, so a
	 * missing or doubled key changes the string.
	 */
	private static String shownKeys(int length) {
		List<String> keys = new ArrayList<String>();
		for (Button key : Page.keys()) {
			if (key.getText().length() == length && Character.isLetterOrDigit(key.getText().charAt(0))) {
				keys.add(key.getText().toString());
			}
		}
		Collections.sort(keys);
		return String.join("", keys);
	}

	@Test
	public void randomKeyboardsShowEachKeyOnce() {
		MyKeyBoardConfig config = new MyKeyBoardConfig();
		// The same random config serves both keyboards.
		config.setRandom(true);
		new MyKeyboardUtil(activity, new EditText(activity), config).openKeyBoard();
		assertEquals("abcdefghijklmnopqrstuvwxyz", shownKeys(1));
		Page.tap("123");
		assertEquals("0123456789", shownKeys(1));

		new NumKeyboardUtil(activity, new EditText(activity), config).openKeyBoard();
		assertEquals("0123456789", shownKeys(1));
	}

	@Test
	public void listenersGetTheInputWhenTheKeyboardIsDismissed() {
		List<String> inputs = new ArrayList<String>();
		MyKeyboardUtil full = new MyKeyboardUtil(activity, new EditText(activity), new MyKeyBoardConfig());
		// inputs::add records each text the listener is given.
		full.setOnInputListener(inputs::add);
		full.openKeyBoard();
		// After x and 确定, the listener gets x once, on dismissal, and not once per key.
		Page.tap("x", "确定");

		NumKeyboardUtil num = new NumKeyboardUtil(activity, new EditText(activity), new MyKeyBoardConfig());
		num.setOnInputListener(inputs::add);
		num.openKeyBoard();
		Page.tap("5");
		// closeKeyBoard also delivers the input, as the 确定 key does.
		num.closeKeyBoard();
		// Exactly two entries are expected, one per keyboard, in the order they closed.
		assertEquals(Arrays.asList("x", "5"), inputs);
	}
}
