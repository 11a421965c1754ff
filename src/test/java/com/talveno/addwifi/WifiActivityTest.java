/*
 * Robolectric tests that load fake scan results into the shadowed WifiManager, build WifiActivity
 * and drive its list, password field and connect button, then check the configured networks, the
 * network enabled, and any toast or dialog. AppHost.idle(2000) is called before the last checks of
 * each test.
 */
package com.talveno.addwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talveno.julong.R;
import com.talveno.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The Wi-Fi list screen (no screen of the app opens it): the phone's scan, and joining a picked network. */
@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {

	@Test
	public void pickedNetworkIsJoinedWithThePassword() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// One WPA2 and one WEP result, in that order; the list must show both rows.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
				ShadowScanResult.newInstance("OldRouter", "00:11:22:33:44:02", "[WEP][ESS]", -60, 2437)));
		WifiActivity screen = Robolectric.buildActivity(WifiActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.wifilistView);
		assertEquals(2, list.getAdapter().getCount());

		// Clicks the second row, the WEP network, using a view from the list's own adapter;
		// position and id are both 1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("OldRouter", ((TextView) screen.findViewById(R.id.wifilianjiessid)).getText().toString());
		((EditText) screen.findViewById(R.id.wifilianjiepwd)).setText("abcde");
		// For this WEP network the saved configuration must carry the SSID and the password each
		// wrapped in double quotes, the password in wepKeys[0].
		screen.findViewById(R.id.wifiadd).performClick();
		List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
		assertEquals(1, saved.size());
		assertEquals("\"OldRouter\"", saved.get(0).SSID);
		assertEquals("\"abcde\"", saved.get(0).wepKeys[0]);
		// The network enabled must be the one just saved: its id is compared with the first
		// element of the shadow's last enabled pair.
		assertEquals(saved.get(0).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		AppHost.idle(2000);
		// Must match the screen's success toast text exactly.
		assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
	}

	/** Pressing connect before picking a row must not crash on the null scan result. */
	@Test
	public void connectWithoutAPickedNetworkDoesNothing() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
		WifiActivity screen = Robolectric.buildActivity(WifiActivity.class).setup().get();
		// One row is listed but none is clicked, so the screen has no picked scan result when
		// connect is pressed.
		assertEquals(1, ((ListView) screen.findViewById(R.id.wifilistView)).getAdapter().getCount());

		((EditText) screen.findViewById(R.id.wifilianjiepwd)).setText("abcdefgh");
		screen.findViewById(R.id.wifiadd).performClick();
		AppHost.idle(2000);
		// The null dialog and toast checks also show that nothing during setup showed a dialog or
		// toast.
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
