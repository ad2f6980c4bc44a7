/*
 * Checks that DeviceIdPlugin builds its id from the telephony device id, the subscriber id and the
 * package name. It also checks that the first id is kept after the device id changes, that it is
 * stored in the preferences file named by the package, and that unbind shows a toast.
 */
package cn.com.torlario.plugins.deviceid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.plugins.Page;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdPluginTest {

	@Test
	public void deviceIdIsKeptAndStoredInTheWebAppConfiguration() throws Exception {
		Page page = Page.open();
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) page.getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setDeviceId("356938035643809");
		telephony.setSubscriberId("460001234567890");
		// The expected id is the concatenation of device id 356938035643809, subscriber id
		// 460001234567890 and the test package name.
		String id = "356938035643809460001234567890cn.com.torlario.plugins";

		new DeviceIdPlugin().getdeviceid(page, new JSONArray().put("cb1"));
		assertEquals(id, page.lastMessage().getString("payload"));
		// The callback goes to the id passed at index 0 of the arguments.
		assertEquals("cb1", page.callbacks.get(0).getString("callbackId"));

		// Changing the device id must not change the answer, so the id already stored wins.
		telephony.setDeviceId("another");
		new DeviceIdPlugin().getdeviceid(page, new JSONArray().put("cb2"));
		assertEquals(id, page.lastMessage().getString("payload"));
		// The file name and key are the ones YUConfiguration and YUAppConstants use when webappId
		// is the package name.
		assertEquals(id, RuntimeEnvironment.getApplication()
				.getSharedPreferences("cn.com.torlario.plugins", Context.MODE_PRIVATE)
				.getString(YUAppConstants.APP_DEVICEID, null));
	}

	@Test
	public void unbindShowsToast() {
		new DeviceIdPlugin().unbind(Page.open(), new JSONArray());
		assertEquals("unbind", ShadowToast.getTextOfLatestToast());
	}
}
