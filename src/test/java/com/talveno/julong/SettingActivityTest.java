/*
 * Opens SettingActivity against the camera that ShadowDCamAPI keeps. Slider positions come from
 * the camera's image-parameter reply. A record-length button sends its length and also stores it.
 * Local choices are read back on the next open, and without a session the length is refused. Cases
 * that need the camera call AppHost.cameraSession before they build the screen.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.p2p.ShadowDCamAPI;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The camera settings screen: the camera's image values and the recording length. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		AppHost.storageMounted();
		AppHost.resetCamera();
	}

	@Test
	public void barsShowTheCameraImageValues() throws Exception {
		// Set before the screen opens, so its first query reads them.
		ShadowDCamAPI.camera().luma = 90;
		ShadowDCamAPI.camera().contrast = 170;
		AppHost.cameraSession();
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

		AppHost.idle(100);
		assertEquals(90, ((SeekBar) screen.findViewById(R.id.liangdu_seek)).getProgress());
		// 170 travels as the byte -86; the screen must read it unsigned for the bar to show 170.
		assertEquals(170, ((SeekBar) screen.findViewById(R.id.duibidu_seek)).getProgress());
	}

	@Test
	public void recordLengthReachesTheCamera() throws Exception {
		AppHost.cameraSession();
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

		screen.findViewById(R.id.luxiangbutton_3).performClick();
		AppHost.idle(100);
		// The camera accepts any length above 0 and replies with result 1, which brings the
		// success toast.
		assertEquals(600, ShadowDCamAPI.camera().recordTime);
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.shezhichenggong)));
		// The same length is also stored under MaxRecTime.
		assertEquals(600, SharedPreferencesManager.getData(screen, "MaxRecTime", 0));
	}

	@Test
	public void choicesAreShownAsSavedOnTheNextOpen() {
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((SeekBar) screen.findViewById(R.id.fenbianlu_seek)).setProgress(3);
		ToggleButton toggle = (ToggleButton) screen.findViewById(R.id.toggleButton);
		toggle.performClick();
		// The toggle's starting state is not fixed, so the state after the click is what must come
		// back.
		boolean shown = toggle.isChecked();
		screen.finish();

		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(3, ((SeekBar) again.findViewById(R.id.fenbianlu_seek)).getProgress());
		// Bar position 3 is labelled QVGA.
		assertEquals("QVGA", AppHost.text(again, R.id.fenbianlv_kedu));
		assertEquals(shown, ((ToggleButton) again.findViewById(R.id.toggleButton)).isChecked());
	}

	@Test
	public void withoutTheCameraTheLengthStays() throws Exception {
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

		screen.findViewById(R.id.luxiangbutton_1).performClick();
		AppHost.idle(100);
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.disconnected_hint)));
		// 180 is the camera's factory record time; without a session the request is refused before
		// anything changes.
		assertEquals(180, ShadowDCamAPI.camera().recordTime);
	}
}
