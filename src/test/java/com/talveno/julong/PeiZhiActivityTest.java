/*
 * Drives the network setup activity under Robolectric. setUp fills the shadow WifiManager with
 * three scan results and marks the phone as on HomeNet. Each test then clicks a mode radio button
 * and the start button, and checks what lands in the shadow Wi-Fi state, an alert dialog or a
 * toast. The pick and listIn helpers find the scan picker's SimpleAdapter list inside the latest
 * alert dialog and tap a row by its SSID text, and field reads an EditText by id.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.p2p.ShadowDCamAPI;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Device network setup (no screen of the app opens it): the phone joins a Wi-Fi picked from its
 * scan, or opens its own hotspot.
 */
@RunWith(RobolectricTestRunner.class)
public class PeiZhiActivityTest {

	/**
	 * The shadowed system service is shared with setUp, and the tests read configured networks
	 * from it after the start button is clicked.
	 */
	private WifiManager wifi;
	private PeiZhiActivity peizhi;

	@Before
	public void setUp() {
		AppHost.storageMounted();
		ShadowDCamAPI.reset();
		wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Office carries WPA and WPA2 capabilities while Cafe lists only [ESS], so picking Office
		// without a password can be expected to be refused.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
				ShadowScanResult.newInstance("Office", "00:11:22:33:44:02", "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]", -60, 2437),
				ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:03", "[ESS]", -70, 2462)));
		// This current network is what the SSID field shows once the join mode is chosen, as the
		// join test's first assertion checks.
		AppHost.phoneIsOn("HomeNet");
	}

	@Test
	public void pickedWifiIsJoinedWithItsPassword() throws Exception {
		// the app runs (its receivers of network changes expect its started services)
		AppHost.startAppWithCloud();
		peizhi = Robolectric.buildActivity(PeiZhiActivity.class).setup().get();
		peizhi.findViewById(R.id.peizhi_radioButton2).performClick();
		assertEquals("HomeNet", field(R.id.peizhi_ssid));
		pick("Office");
		assertEquals("Office", field(R.id.peizhi_ssid));
		((EditText) peizhi.findViewById(R.id.peizhi_pwd)).setText("office-pass");
		peizhi.findViewById(R.id.peizhi_kaishi).performClick();
		// Exactly one configuration must exist, holding SSID and key wrapped in double quotes, the
		// form WifiConfiguration uses for ASCII values.
		List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
		assertEquals(1, saved.size());
		assertEquals("\"Office\"", saved.get(0).SSID);
		assertEquals("\"office-pass\"", saved.get(0).preSharedKey);
		// The enabled network must be the one just added; getLastEnabledNetwork returns a pair
		// whose first element is the network id.
		assertEquals(saved.get(0).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);

		// the phone joins it: the system's broadcast
		AppHost.phoneIsOn("Office");
		// The broadcast carries a CONNECTED Wi-Fi NetworkInfo, which is what the app's
		// network-change receivers get from the system after a join.
		Intent joined = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		joined.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(joined);
		// Idling lets the broadcast's handling and its toast run before the toast text is read.
		AppHost.idle(500);
		assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void securedWifiWithoutPasswordIsRefused() {
		peizhi = Robolectric.buildActivity(PeiZhiActivity.class).setup().get();
		peizhi.findViewById(R.id.peizhi_radioButton2).performClick();
		pick("Office");
		peizhi.findViewById(R.id.peizhi_kaishi).performClick();
		AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(peizhi.getString(R.string.shuruwifipwderror), shadowOf(told).getMessage().toString());
		// Nothing was saved, so the refusal happens before any network is added.
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
	}

	@Test
	public void hotspotThatThePhoneCannotOpenIsReported() {
		peizhi = Robolectric.buildActivity(PeiZhiActivity.class).setup().get();
		peizhi.findViewById(R.id.peizhi_radioButton1).performClick();
		// Hotspot mode prefills the SSID field with the value asserted here.
		assertEquals("12345678", field(R.id.peizhi_ssid));
		peizhi.findViewById(R.id.peizhi_kaishi).performClick();
		// A long idle lets any delayed work posted by the start button run before the latest toast
		// is read.
		AppHost.idle(5500);
		// this system offers apps no hotspot switch (WifiManager.setWifiApEnabled)
		assertEquals("开启wlan热点失败", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the scan picker (the title bar's button) and taps the named network. */
	private void pick(String ssid) {
		// btn2 opens the picker, and the idle lets the dialog show so that getLatestAlertDialog
		// returns it.
		peizhi.findViewById(R.id.btn2).performClick();
		AppHost.idle(100);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = listIn(picker.getWindow().getDecorView());
		// Each row is built fresh with getView and matched on its SSID TextView; performItemClick
		// gets the row index as both position and id.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (ssid.equals(((android.widget.TextView) row.findViewById(R.id.peizhilistssid)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		// A name absent from the list fails the test instead of silently clicking nothing.
		throw new AssertionError(ssid + " not offered");
	}

	/**
	 * Searches the view tree depth first for the first ListView whose adapter is a SimpleAdapter,
	 * skipping other lists in the dialog. It returns null when there is none, which makes pick
	 * fail on its first adapter call.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView && ((ListView) view).getAdapter() instanceof SimpleAdapter) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = listIn(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private String field(int id) {
		return ((EditText) peizhi.findViewById(id)).getText().toString();
	}
}
