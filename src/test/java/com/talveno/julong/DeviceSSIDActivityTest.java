/*
 * Opens FunnctionSettingActivity on a fake camera session and taps the row that starts
 * DeviceSSIDActivity for result with request code 0. The first test waits for the camera's AP name
 * and password to fill the fields, saves new ones to the camera shadow, and expects the screen to
 * finish with an exit_ssid extra. It then feeds that result back to the settings screen, which
 * should finish and broadcast "exit_ssid". The second test expects an empty name to be rejected
 * with a toast, and a 5-character password refused by the camera, leaving its SSID unchanged.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.p2p.ShadowDCamAPI;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The camera's own Wi-Fi name and password, from the function settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSSIDActivityTest {

	/**
	 * The settings screen that starts the Wi-Fi screen and then receives its result.
	 */
	private FunnctionSettingActivity settings;

	@Before
	public void setUp() throws Exception {
		AppHost.storageMounted();
		ShadowDCamAPI.reset();
		// The camera session must exist before the settings screen is created.
		AppHost.cameraSession();
		settings = Robolectric.buildActivity(FunnctionSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FunnctionSettingActivity.class)).setup().get();
		AppHost.idle(100);
	}

	@Test
	public void showsAndChangesTheCameraWifiThenAsksTheAppToClose() throws Exception {
		// The shadow's camera state; the tests read and compare apSsid and apPassword on it
		// directly.
		final ShadowDCamAPI.Camera cam = ShadowDCamAPI.camera();
		settings.findViewById(R.id.shebeizhilianzhanghu).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(0, asked.requestCode);
		Intent started = asked.intent;
		final DeviceSSIDActivity screen = Robolectric.buildActivity(DeviceSSIDActivity.class, started).setup().get();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The fields are filled only after the camera answers, so the test polls for up to
				// 5.
				return cam.apSsid.equals(AppHost.text(screen, R.id.ssid_name));
			}
		}, 5);
		assertEquals(cam.apPassword, AppHost.text(screen, R.id.ssid_pwd));

		((EditText) screen.findViewById(R.id.ssid_name)).setText("AP@APWiFi_car");
		((EditText) screen.findViewById(R.id.ssid_pwd)).setText("87654321");
		// Saving sends the new name and password to the camera; the screen closes only once they
		// are accepted.
		screen.findViewById(R.id.ssid_save).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		}, 5);
		assertEquals("AP@APWiFi_car", cam.apSsid);
		assertEquals("87654321", cam.apPassword);
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.save_ok)));
		assertEquals(0, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("exit_ssid", result.getStringExtra("exit_ssid"));

		// Delivers the result to the settings screen the way the system would.
		shadowOf(settings).receiveResult(started, shadowOf(screen).getResultCode(), result);
		assertTrue(settings.isFinishing());
		boolean told = false;
		// Looks through every broadcast the app has sent, since the exit one can come after
		// others.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= "exit_ssid".equals(sent.getAction());
		}
		assertTrue("exit_ssid broadcast", told);
	}

	@Test
	public void aRefusedWifiKeepsTheScreen() throws Exception {
		final ShadowDCamAPI.Camera cam = ShadowDCamAPI.camera();
		// Kept to show later that a refused save leaves the camera's name as it was.
		String before = cam.apSsid;
		settings.findViewById(R.id.shebeizhilianzhanghu).performClick();
		final DeviceSSIDActivity screen = Robolectric.buildActivity(DeviceSSIDActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the camera's values are loaded, so clearing the name isn't undone by
				// a late fill.
				return AppHost.text(screen, R.id.ssid_name).length() > 0;
			}
		}, 5);

		((EditText) screen.findViewById(R.id.ssid_name)).setText("");
		screen.findViewById(R.id.ssid_save).performClick();
		// Checked right after the click: an empty name is rejected before the camera is asked.
		assertEquals(screen.getString(R.string.qingshurussid), ShadowToast.getTextOfLatestToast());

		// a password of 5 characters: the camera refuses it
		((EditText) screen.findViewById(R.id.ssid_name)).setText("AP@APWiFi_car");
		((EditText) screen.findViewById(R.id.ssid_pwd)).setText("12345");
		screen.findViewById(R.id.ssid_save).performClick();
		// Gives the camera's refusal time to reach the screen.
		AppHost.idle(100);
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.save_fail)));
		assertFalse(screen.isFinishing());
		assertEquals(before, cam.apSsid);
	}
}
