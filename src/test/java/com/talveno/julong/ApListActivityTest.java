/*
 * Robolectric tests of ApListActivity against a faked Wi-Fi scan of four networks, of which only
 * the two camera hotspots are expected as rows. Each test taps a row and follows what happens
 * next. A new hotspot asks for a password, then saves and enables a network configuration. A
 * hotspot that is already saved but never joins shows a progress dialog, then a failure toast
 * after 15 seconds. A hotspot the phone is already on closes the list at once. A Wi-Fi
 * CONNECTIVITY_ACTION broadcast is what finishes the list and sets the static DCamAPI.zhiliansucc
 * to 1, so setUp resets that shared state before every test.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.p2p.DCamAPI;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;
import java.util.List;

/** The camera hotspot list: the phone's Wi-Fi scan, filtered to the cameras, and joining one. */
@RunWith(RobolectricTestRunner.class)
public class ApListActivityTest {

	/**
	 * The shadowed system WifiManager: setUp fills its scan results, and the tests read back which
	 * networks were saved and enabled.
	 */
	private WifiManager wifi;

	@Before
	public void setUp() {
		AppHost.storageMounted();
		// DCamAPI.zhiliansucc and the camera shadow are static and outlive a test, so both are
		// reset; otherwise a join counted in one test would break the zero expected in another.
		ShadowDCamAPI.reset();
		DCamAPI.zhiliansucc = 0;
		wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
				ShadowScanResult.newInstance("CHANGHONG_0001", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -40, 2437),
				ShadowScanResult.newInstance("Office_CHANGHONG_", "00:11:22:33:44:03", "[ESS]", -70, 2462),
				ShadowScanResult.newInstance("AP@APWiFi_0002", "00:11:22:33:44:04", "[WPA2-PSK-CCMP][ESS]", -45, 2412)));
		// The phone starts on its home network, so tapping a camera row is not the already-joined
		// case that the third test sets up.
		AppHost.phoneIsOn("HomeNet");
	}

	@Test
	public void listsTheCameraHotspotsAndJoinsTheTappedOne() throws Exception {
		// the app runs (its receivers of network changes expect its started services)
		AppHost.startAppWithCloud();
		// setup() drives create, start and resume, so the list is filled from the scan before it
		// is read.
		ApListActivity list = Robolectric.buildActivity(ApListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.aplist);
		assertEquals(Arrays.asList("CHANGHONG_0001", "AP@APWiFi_0002"), ssids(rows));

		// Position 0 is CHANGHONG_0001; the row view comes fresh from the adapter because the test
		// doesn't lay out the ListView.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The password dialog is prefilled with the tapped SSID.
		assertEquals("CHANGHONG_0001", ((EditText) dialog.findViewById(R.id.id_txt_ssidname)).getText().toString());
		((EditText) dialog.findViewById(R.id.id_txt_password)).setText("12345678 ");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
		assertEquals(1, saved.size());
		// The SSID is saved quoted as well.
		assertEquals("\"CHANGHONG_0001\"", saved.get(0).SSID);
		assertEquals("\"12345678\"", saved.get(0).preSharedKey);
		// getLastEnabledNetwork().first is the network id, so this checks that the configuration
		// just saved is the one enabled.
		assertEquals(saved.get(0).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		// Saving alone doesn't close the list; it waits for the join to be reported.
		assertFalse(list.isFinishing());

		// the phone joins the hotspot: the system's broadcast reaches the app's receiver
		AppHost.phoneIsOn("CHANGHONG_0001");
		// The test sends the connectivity change itself; ShadowNetworkInfo builds a connected
		// Wi-Fi NetworkInfo for the extra the receiver reads.
		Intent joined = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		joined.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(joined);
		// Gives the receiver's posted work half a second of the main looper.
		AppHost.idle(500);
		assertTrue(list.isFinishing());
		assertEquals(1, DCamAPI.zhiliansucc);
	}

	@Test
	public void savedHotspotThatIsNotJoinedIsReportedAfter15Seconds() {
		// A saved network with no key; addNetwork returns the id that the tap must reuse.
		WifiConfiguration known = new WifiConfiguration();
		known.SSID = "\"AP@APWiFi_0002\"";
		int id = wifi.addNetwork(known);
		ApListActivity list = Robolectric.buildActivity(ApListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.aplist);
		// Position 1 is AP@APWiFi_0002, the network saved above.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		// The existing id is enabled directly, with no password dialog and no new configuration.
		assertEquals(id, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		// no password is asked: the connecting progress shows
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		// The clock moves 15 seconds and no connectivity broadcast comes, so the wait ends in
		// failure.
		AppHost.idle(15000);
		assertEquals(list.getString(R.string.set_error), ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
		assertEquals(0, DCamAPI.zhiliansucc);
	}

	@Test
	public void hotspotThePhoneIsAlreadyOnClosesTheListAsConnected() {
		// The phone is on the hotspot before the list opens, so tapping it needs neither a
		// password nor a broadcast.
		AppHost.phoneIsOn("CHANGHONG_0001");
		ApListActivity list = Robolectric.buildActivity(ApListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.aplist);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AppHost.idle(100);
		assertTrue(list.isFinishing());
		assertEquals(1, DCamAPI.zhiliansucc);
		// Nothing is saved, because the phone is already on that network.
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
	}

	/** A Wi-Fi DISCONNECTED broadcast re-arms the receiver, so the next join closes the list again. */
	@Test
	public void theHotspotCanBeJoinedAgainAfterTheWifiWasDisconnected() throws Exception {
		AppHost.startAppWithCloud();
		ApListActivity first = Robolectric.buildActivity(ApListActivity.class).setup().get();
		ListView rows = (ListView) first.findViewById(R.id.aplist);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.id_txt_password)).setText("12345678");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.phoneIsOn("CHANGHONG_0001");
		wifiBroadcast(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
		assertTrue(first.isFinishing());

		// the phone drops off the hotspot, back on its home network
		AppHost.phoneIsOn("HomeNet");
		wifiBroadcast(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		// A new instance of the list, after the disconnect broadcast; it taps the same hotspot
		// again.
		ApListActivity second = Robolectric.buildActivity(ApListActivity.class).setup().get();
		rows = (ListView) second.findViewById(R.id.aplist);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AppHost.phoneIsOn("CHANGHONG_0001");
		wifiBroadcast(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
		assertTrue(second.isFinishing());
	}

	/** The system's connectivity broadcast for the phone's Wi-Fi in that state, and half a second for the app. */
	private static void wifiBroadcast(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
		// Same extra as in the first test, with the detailed state and state passed in.
		Intent changed = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		changed.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(detailed,
				ConnectivityManager.TYPE_WIFI, 0, true, state));
		RuntimeEnvironment.getApplication().sendBroadcast(changed);
		AppHost.idle(500);
	}

	/**
	 * Reads each row's label in adapter order; an empty adapter gives an empty list.
	 */
	private static List<String> ssids(ListView rows) {
		String[] names = new String[rows.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++) {
			// Each row is built with a null convertView, and its label comes from
			// R.id.fly_list_devices_Id.
			names[i] = ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.fly_list_devices_Id)).getText().toString();
		}
		return Arrays.asList(names);
	}
}
