/*
 * Drives DES3Plugin and MD5Plugin through a Page. It checks that each async method's callback
 * message equals the result of its Sync counterpart, and that 3DES cipher text decrypts back to
 * the mixed ASCII and Chinese text. It also checks that a failure comes back once, with status
 * false.
 */
package cn.com.torlario.plugins.cryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.com.torlario.plugins.Page;
import cn.com.torlario.plugins.cryption.des3.DES3Plugin;
import cn.com.torlario.plugins.cryption.md5.MD5Plugin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptionPluginsTest {

	private Page page;

	@Before
	public void openPage() {
		page = Page.open();
	}

	@Test
	public void des3EncryptGivesCipherThatDecryptsBack() throws Exception {
		DES3Plugin plugin = new DES3Plugin();
		// Sync methods take the text at index 0; async methods take the callback id first, then
		// the text.
		JSONObject sync = new JSONObject(plugin.encryptSync(page, new JSONArray().put("hello 你好")));
		plugin.encrypt(page, new JSONArray().put("cb1").put("hello 你好"));

		assertTrue(sync.getBoolean("status"));
		assertEquals("", sync.getString("message"));
		assertNotEquals("hello 你好", sync.getString("payload"));
		// The async callback's message must be the same JSON that the Sync call returned, so both
		// paths share one result format.
		assertEquals(sync.toString(), page.lastMessage().toString());
		assertEquals("cb1", page.callbacks.get(0).getString("callbackId"));

		// Decrypting the Sync cipher text through the async path shows that both paths use the
		// same key.
		plugin.decrypt(page, new JSONArray().put("cb2").put(sync.getString("payload")));
		assertEquals("hello 你好", page.lastMessage().getString("payload"));
		JSONObject back = new JSONObject(plugin.decryptSync(page, new JSONArray().put(sync.getString("payload"))));
		assertEquals("hello 你好", back.getString("payload"));
	}

	@Test
	public void des3DecryptOfInvalidCipherFailsOnce() throws Exception {
		DES3Plugin plugin = new DES3Plugin();
		plugin.decrypt(page, new JSONArray().put("cb1").put("not a cipher"));

		// Exactly one callback is expected, so a failed decrypt must not also send a success.
		assertEquals(1, page.callbacks.size());
		assertFalse(page.lastMessage().getBoolean("status"));
		// AAAA is valid Base64 but decodes to three bytes, not a whole 8-byte block, so even
		// well-formed Base64 input must fail here.
		assertFalse(new JSONObject(plugin.decryptSync(page, new JSONArray().put("AAAA"))).getBoolean("status"));
	}

	@Test
	public void md5GivesHexDigest() throws Exception {
		MD5Plugin plugin = new MD5Plugin();
		plugin.encrypt(page, new JSONArray().put("cb1").put("hello"));
		JSONObject sync = new JSONObject(plugin.encryptSync(page, new JSONArray().put("hello")));

		// The expected digest of hello is 32 lowercase hex digits, the form MD5.encrypt produces.
		assertEquals("5d41402abc4b2a76b9719d911017c592", page.lastMessage().getString("payload"));
		assertTrue(page.lastMessage().getBoolean("status"));
		// The async and Sync results must match exactly.
		assertEquals(page.lastMessage().toString(), sync.toString());
	}
}
