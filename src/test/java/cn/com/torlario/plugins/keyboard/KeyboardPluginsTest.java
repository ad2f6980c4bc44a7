/*
 * Opens the full and numeric keyboards through their plug-ins and taps keys on the popup. Each key
 * press must send a kept callback whose payload JSON holds the text masked with one asterisk per
 * character and, in md5 mode, a digest. Closing must dismiss the popup, or send an error before
 * any open.
 */
package cn.com.torlario.plugins.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.torlario.plugins.Page;
import cn.com.torlario.plugins.keyboard.fullkeyboard.Keyboard;
import cn.com.torlario.plugins.keyboard.numkeyboard.NumKeyboard;

import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPluginsTest {

	private Page page;

	@Before
	public void openPage() {
		page = Page.open();
	}

	private JSONObject lastPayload() throws Exception {
		// The payload is itself a JSON string, so it is parsed a second time.
		return new JSONObject(page.lastMessage().getString("payload"));
	}

	@Test
	public void md5KeyboardSendsMaskedTextAndDigestOnEachKey() throws Exception {
		// The arguments are the callback id, then the cipher mode.
		new Keyboard().openKeyboard(page, new JSONArray().put("cb1").put("md5"));
		assertTrue(Page.popup().isShowing());
		Page.tap("a", "b");

		// One callback per key and none on open; keepCallback lets the page's handler fire for
		// each one.
		assertEquals(2, page.callbacks.size());
		assertEquals("cb1", page.callbacks.get(1).getString("callbackId"));
		assertTrue(page.callbacks.get(1).getBoolean("keepCallback"));
		// Two typed characters show as two asterisks.
		assertEquals("**", lastPayload().getString("text"));
		assertEquals("187ef4436122d1cc2f40dc2b92f0eba0", lastPayload().getString("cipherText"));
	}

	@Test
	public void threeDesKeyboardHasNoCipherWhileTheLicenceIsRefused() throws Exception {
		new Keyboard().openKeyboard(page, new JSONArray().put("cb1").put("3des"));
		Page.tap("a");

		assertEquals("*", lastPayload().getString("text"));
		// In 3des mode the masked text still arrives, but the payload has no cipherText key.
		assertFalse(lastPayload().has("cipherText"));
	}

	@Test
	public void keysSwitchLayoutsToggleCaseSpaceDeleteAndClose() throws Exception {
		new Keyboard().openKeyboard(page, new JSONArray().put("cb1").put("md5"));
		// After q, the ↑ key switches to upper case, and a toast announces it.
		Page.tap("q", "↑");
		assertEquals("切换成大写", ShadowToast.getTextOfLatestToast());
		// Then come W, the digit layout, 1, back to letters, a space, E and a delete, which leaves
		// q, W, 1 and the space: four characters.
		Page.tap("W", "123", "1", "ABC", "空格", "E", "←");

		assertEquals("****", lastPayload().getString("text"));
		assertEquals("f1b10d3577d6cbf519361240ae7f34be", lastPayload().getString("cipherText"));
		// 确定 closes the keyboard.
		Page.tap("确定");
		assertFalse(Page.popup().isShowing());
	}

	@Test
	public void closeKeyboardDismissesAndFailsBeforeAnyOpen() throws Exception {
		Keyboard keyboard = new Keyboard();
		// Closing before any open sends an ERROR callback instead of throwing.
		keyboard.closeKeyboard(page, new JSONArray());
		assertEquals(JSUtil.ERROR, page.lastCallback().getInt("status"));

		keyboard.openKeyboard(page, new JSONArray().put("cb1").put("md5"));
		keyboard.closeKeyboard(page, new JSONArray());
		assertFalse(Page.popup().isShowing());
	}

	@Test
	public void numKeyboardTypesDigitsAndCloses() throws Exception {
		NumKeyboard keyboard = new NumKeyboard();
		// The numeric keyboard follows the same rule when it is closed before any open.
		keyboard.closeNumKeyboard(page, new JSONArray());
		assertEquals(JSUtil.ERROR, page.lastCallback().getInt("status"));

		keyboard.openNumKeyboard(page, new JSONArray().put("cb1").put("md5"));
		// 1, 2, delete and 3 leave 13, which is two characters.
		Page.tap("1", "2", "←", "3");
		assertEquals("**", lastPayload().getString("text"));
		assertEquals("c51ce410c124a10e0db5e4b97fc2af39", lastPayload().getString("cipherText"));

		keyboard.closeNumKeyboard(page, new JSONArray());
		assertFalse(Page.popup().isShowing());
	}
}
