/*
 * Tests the landscape live view, opened the way a user opens it. setUp connects MainActivity
 * through its video, taps once, then double-taps to launch LandVideoActivity, and keeps both
 * controllers in fields. Each test drives the landscape screen and reads the results from
 * ShadowDCamAPI's camera, DCamAPI statics or the shared "ready" flag. tearDown destroys the
 * landscape view and unregisters the home tabs from DateReciveThread's camera API.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.p2p.ShadowDCamAPI;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.service.DateReciveThread;
import com.talveno.testing.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;
import java.util.concurrent.Callable;

/** The landscape live view, opened by a double tap on the home tab's video. */
@RunWith(RobolectricTestRunner.class)
public class LandVideoActivityTest {

	/**
	 * Kept across the test so tearDown can reach its pager's tabs.
	 */
	private ActivityController<MainActivity> home;
	private ActivityController<LandVideoActivity> landscape;
	private LandVideoActivity land;

	@Before
	public void setUp() throws Exception {
		AppHost.storageMounted();
		AppHost.resetCamera();
		openLandscape();
	}

	/**
	 * The landscape view closes; the home screen can't (closing it ends the process), so its tabs
	 * stop listening to the camera, and the next test's home tab is the only one that does.
	 */
	@After
	public void tearDown() {
		landscape.pause().stop().destroy();
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) home.get().findViewById(R.id.viewpager)).getAdapter();
		for (int i = 0; i < tabs.getCount(); i++) {
			// Only tabs that implement IDataFromCam are registered as listeners, so only those are
			// unregistered.
			if (tabs.getItem(i) instanceof IDataFromCam) {
				DateReciveThread.getmDCamAPI().unregIDataListener((IDataFromCam) tabs.getItem(i));
			}
		}
	}

	@Test
	public void defogAndNightReachTheCameraAndSwapIcons() throws Exception {
		ShadowDCamAPI.Camera cam = ShadowDCamAPI.camera();
		View defog = land.findViewById(R.id.quwuView);
		View night = land.findViewById(R.id.yewanView);

		// Defog toggles isp[0] between 1 and 0, and its icon switches between taiyang and
		// taiyang2.
		defog.performClick();
		AppHost.idle(200);
		assertEquals(1, cam.isp[0]);
		assertEquals(R.drawable.taiyang, iconOf(defog));
		defog.performClick();
		AppHost.idle(200);
		assertEquals(0, cam.isp[0]);
		assertEquals(R.drawable.taiyang2, iconOf(defog));

		// Night mode writes isp[2] and shows taiyang3.
		night.performClick();
		AppHost.idle(200);
		assertEquals(1, cam.isp[2]);
		assertEquals(R.drawable.taiyang3, iconOf(night));
	}

	@Test
	public void speedGaugeFollowsTheCar() throws Exception {
		// Two seconds let the camera's speed reports reach the gauge.
		AppHost.idle(2000);
		double speed = ShadowDCamAPI.camera().speed;
		// Locale.US makes the decimal mark a dot for indexOf; for example, a speed of 37.96
		// formats as "38.0", so the gauge must read "38".
		String sent = String.format(Locale.US, "%.1f", speed);
		assertTrue(speed > 0);
		assertEquals(sent.substring(0, sent.indexOf('.')),
				((TextView) land.findViewById(R.id.landyibiao_speed)).getText().toString());
	}

	@Test
	public void brightnessIsReadAndSet() throws Exception {
		ShadowDCamAPI.Camera cam = ShadowDCamAPI.camera();
		cam.luma = 40;
		cam.contrast = 70;
		// The tap on the video opens the panel whose seek bars show the camera's luma and
		// contrast.
		land.findViewById(R.id.videoviewLand).performClick();
		AppHost.idle(200);
		SeekBar brightness = (SeekBar) land.findViewById(R.id.land_liangdu_seek);
		assertEquals(40, brightness.getProgress());
		assertEquals(70, ((SeekBar) land.findViewById(R.id.land_duibidu_seek)).getProgress());

		brightness.setProgress(60);
		// setProgress alone does not end a drag, so the listener's stop callback is called
		// directly to send the value.
		shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
		AppHost.idle(200);
		assertEquals(60, cam.luma);
		// Only brightness is sent; contrast keeps its value.
		assertEquals(70, cam.contrast);
		assertEquals(60, DCamAPI.getLumaVal);
		assertEquals("60", ((TextView) land.findViewById(R.id.land_liangdu_num)).getText().toString());
	}

	@Test
	public void aLinkLossIsHandled() throws Exception {
		// "ready" is "1" while the link is up and drops to "0" once ShadowDCamAPI cuts it.
		assertEquals("1", SharedPreferencesManager.getData(land, "ready", "0"));
		ShadowDCamAPI.dropLink();
		AppHost.idle(200);
		assertEquals("0", SharedPreferencesManager.getData(land, "ready", "0"));
		assertEquals(-11, DCamAPI.reconnected);

		// without the link a tap on defog sends nothing
		land.findViewById(R.id.quwuView).performClick();
		AppHost.idle(200);
		assertEquals(0, ShadowDCamAPI.camera().isp[0]);
	}

	/** Connects from the home tab as a person does (a tap, a tap for the picture), then double-taps its video. */
	private void openLandscape() throws Exception {
		home = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = home.get();
		AppHost.idle(2000);
		AppHost.connectByTheVideo(main);
		View video = main.findViewById(R.id.videoview);
		// the next tap opens the live view
		AppHost.tap(video);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(SharedPreferencesManager.getData(main, "ready", "0"));
			}
		}, 5);
		// Clears earlier launches so the next started activity is the one from the double tap.
		shadowOf(main).clearNextStartedActivities();
		AppHost.tap(video);
		AppHost.tap(video);
		AppHost.idle(100);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LandVideoActivity.class.getName(), intent.getComponent().getClassName());
		// Pausing home before building the landscape view and stopping it after follows the order
		// Android uses when one activity covers another.
		home.pause();
		landscape = Robolectric.buildActivity(LandVideoActivity.class, intent).setup();
		land = landscape.get();
		home.stop();
		AppHost.idle(1000);
	}

	private static int iconOf(View v) {
		// Returns the resource id the background drawable was created from, so icons compare by
		// id.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}
}
