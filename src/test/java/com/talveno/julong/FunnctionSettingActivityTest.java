/*
 * Tests the function settings screen, reached through MainActivity's Me tab and its device row.
 * ShadowDCamAPI's camera object stands in for the device, so each test can set its fields before
 * opening and read them after a tap. Each test waits until the sound level field is filled, which
 * shows the settings have been read. Most tests use a connected MainActivity from AppHost. The
 * last one builds an unconnected MainActivity to check the disconnected hints.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.p2p.ShadowDCamAPI;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The camera's function settings, opened from the "Me" tab: read on opening, changed by taps. */
@RunWith(RobolectricTestRunner.class)
public class FunnctionSettingActivityTest {

	@Before
	public void setUp() {
		AppHost.storageMounted();
		AppHost.resetCamera();
	}

	@Test
	public void opensWithTheCameraSettings() throws Exception {
		// These fields are set before the screen opens, because the screen reads them only on
		// opening.
		ShadowDCamAPI.Camera cam = ShadowDCamAPI.camera();
		cam.gsensorLevel = 240;
		cam.soundSense = 55;
		cam.snapType = 1;
		cam.monitorMode = 0;
		final FunnctionSettingActivity screen = openFromMeTab(AppHost.connectedMain());

		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The field showing 55 proves the read finished before the button colours are
				// checked.
				return "55".equals(AppHost.text(screen, R.id.fun_setting_et_num));
			}
		}, 10);
		// A button counts as chosen when its background is a ColorDrawable of blue_anniu;
		// gsensorLevel 240 must select bt_jinji_gao and snapType 1 must select chuanyuezhuapai.
		int chosen = screen.getResources().getColor(R.color.blue_anniu);
		assertEquals(chosen, colorOf(screen.findViewById(R.id.bt_jinji_gao)));
		assertEquals(chosen, colorOf(screen.findViewById(R.id.chuanyuezhuapai)));
		// the monitor was read as off, so one tap turns it on
		screen.findViewById(R.id.tingche_off).performClick();
		assertEquals(2, cam.monitorMode);
	}

	@Test
	public void changesReachTheCamera() throws Exception {
		final FunnctionSettingActivity screen = openFromMeTab(AppHost.connectedMain());
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 50 is the reset camera's level, so this waits for the read rather than for a set
				// value.
				return "50".equals(AppHost.text(screen, R.id.fun_setting_et_num));
			}
		}, 10);
		ShadowDCamAPI.Camera cam = ShadowDCamAPI.camera();
		String saved = screen.getString(R.string.save_ok);

		// Each tap writes straight to the camera: bt_stop_gao sets the level to 60 and shows
		// save_ok.
		screen.findViewById(R.id.bt_stop_gao).performClick();
		assertEquals(60, cam.soundSense);
		assertEquals(saved, ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.bt_jinji_di).performClick();
		assertEquals(160, cam.gsensorLevel);

		screen.findViewById(R.id.bt_delay_stopcar_high).performClick();
		assertEquals(120, cam.parkingDelay);

		// Clears earlier toasts so showedToast sees only the one from the next tap.
		ShadowToast.reset();
		screen.findViewById(R.id.chuanyuezhuapai).performClick();
		// The snap type and its toast arrive only after the looper has run.
		AppHost.idle(100);
		assertEquals(1, cam.snapType);
		assertTrue(ShadowToast.showedToast(saved));

		// The monitor switch toggles: 0 becomes 2, and a second tap turns 2 back to 0.
		screen.findViewById(R.id.tingche_off).performClick();
		assertEquals(2, cam.monitorMode);
		screen.findViewById(R.id.tingche_off).performClick();
		assertEquals(0, cam.monitorMode);
	}

	@Test
	public void soundStepsStayWithinTheRange() throws Exception {
		// 70 is the top of the 40..70 range, so the add button must refuse.
		ShadowDCamAPI.camera().soundSense = 70;
		final FunnctionSettingActivity screen = openFromMeTab(AppHost.connectedMain());
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "70".equals(AppHost.text(screen, R.id.fun_setting_et_num));
			}
		}, 10);

		// At the limit, the add button shows functionsettingtishi1 and sends nothing.
		screen.findViewById(R.id.fun_setting_ib_add).performClick();
		assertEquals(screen.getString(R.string.functionsettingtishi1), ShadowToast.getTextOfLatestToast());
		assertEquals(70, ShadowDCamAPI.camera().soundSense);

		// The decrease is sent after idling: 70 becomes 69 on the camera and in the field.
		screen.findViewById(R.id.fun_setting_ib_sub).performClick();
		AppHost.idle(100);
		assertEquals(69, ShadowDCamAPI.camera().soundSense);
		assertEquals("69", AppHost.text(screen, R.id.fun_setting_et_num));
	}

	/** A level outside 40..70 read from the camera (0, after its close button) is shown as is, not clamped and sent back. */
	@Test
	public void aLevelOutsideTheRangeIsLeftAsTheCameraHasIt() throws Exception {
		ShadowDCamAPI.camera().soundSense = 0;
		final FunnctionSettingActivity screen = openFromMeTab(AppHost.connectedMain());
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !AppHost.text(screen, R.id.fun_setting_et_num).isEmpty();
			}
		}, 10);
		// Waits a second so any write-back of a clamped value would have reached the camera.
		AppHost.idle(1000);
		assertEquals(0, ShadowDCamAPI.camera().soundSense);
		assertEquals("0", AppHost.text(screen, R.id.fun_setting_et_num));
	}

	@Test
	public void withoutTheCameraItSaysSo() throws Exception {
		// Built without connecting, so the camera stays unreachable; the two-second idle lets
		// start-up settle.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idle(2000);
		FunnctionSettingActivity screen = openFromMeTab(main);

		screen.findViewById(R.id.bt_stop_gao).performClick();
		assertEquals(screen.getString(R.string.disconnected_hint), ShadowToast.getTextOfLatestToast());
		// The camera keeps its reset level, showing the tap sent nothing.
		assertEquals(50, ShadowDCamAPI.camera().soundSense);

		screen.findViewById(R.id.shebeizhilianzhanghu).performClick();
		assertEquals(screen.getString(R.string.shangweilianjieshebei), ShadowToast.getTextOfLatestToast());
		// The account row starts no activity when no device is connected.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** The "Me" tab's device row opens the function settings. */
	private static FunnctionSettingActivity openFromMeTab(MainActivity main) {
		main.findViewById(R.id.main_5).performClick();
		main.findViewById(R.id.devices_info).performClick();
		// Robolectric records the intent without launching it, so the activity is built from it by
		// hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FunnctionSettingActivity.class.getName(), intent.getComponent().getClassName());
		FunnctionSettingActivity screen = Robolectric.buildActivity(FunnctionSettingActivity.class, intent).setup().get();
		AppHost.idle(100);
		return screen;
	}

	private static int colorOf(View v) {
		Drawable d = v.getBackground();
		// A non-colour background, or none at all, gives 0.
		return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : 0;
	}
}
