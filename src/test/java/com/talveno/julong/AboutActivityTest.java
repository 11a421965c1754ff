/*
 * MainActivity is held through an ActivityController so the test can pause, stop and restart it
 * around the screens it opens. openAbout reaches AboutActivity through the fifth page's
 * wode_guanyu row. The first test connects the camera and reads the app and device versions. The
 * second taps about_device seven times and checks the clickTime preference and its toast. It then
 * finds the development row on the restarted main screen and switches zhilianmoshi on in
 * DevelopModeActivity. Last, it uses the zhiliangjie entry that page 0's popup now shows to reach
 * ApListActivity.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.ThreeFragment;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The about screen's versions, and developer mode: seven taps, the developer row, the direct-connection switch. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private ActivityController<MainActivity> mainController;
	private MainActivity main;

	@Before
	public void setUp() {
		AppHost.storageMounted();
		AppHost.resetCamera();
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		AppHost.idle(2000);
	}

	@Test
	public void aboutShowsTheAppsAndTheConnectedCamerasVersion() throws Exception {
		AppHost.tap(main.findViewById(R.id.videoview));
		// The test waits for the connection and for currentDeviceVersion to be stored. The string
		// "null" is the default handed to getData, so seeing it means the version has not arrived
		// yet.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ThreeFragment.isConnected > 0
						&& !"null".equals(SharedPreferencesManager.getData(main, "currentDeviceVersion", "null"));
			}
		}, 30);
		AboutActivity about = openAbout();
		assertEquals("1.0", AppHost.text(about, R.id.app_version));
		// the camera's "DVR-V1.20240501": after the last '-', without the last nine characters (".20240501")
		assertEquals("V1", AppHost.text(about, R.id.about_deviceVersion));
	}

	@Test
	public void sevenTapsTurnOnDeveloperModeWhoseSwitchOffersTheDirectConnection() {
		AboutActivity about = openAbout();
		// With no camera connected, the version line holds the disconnected hint instead.
		assertEquals(about.getString(R.string.disconnected_hint), AppHost.text(about, R.id.about_deviceVersion));
		View device = about.findViewById(R.id.about_device);
		// Six taps stay below the threshold: clickTime must still be false and the
		// kaifazhemoshiqidong toast must not have appeared.
		for (int i = 0; i < 6; i++) {
			device.performClick();
		}
		assertEquals(false, SharedPreferencesManager.getData(main, "clickTime", false));
		assertFalse(about.getString(R.string.kaifazhemoshiqidong).equals(ShadowToast.getTextOfLatestToast()));
		// The seventh tap is the one that sets clickTime to true and shows the toast.
		device.performClick();
		assertEquals(true, SharedPreferencesManager.getData(main, "clickTime", false));
		assertEquals(about.getString(R.string.kaifazhemoshiqidong), ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.btn1).performClick();
		assertTrue(about.isFinishing());

		// MainActivity was stopped by openAbout, so restart() is a legal transition here, and the
		// resume lets the fifth page show development1.
		mainController.restart().resume();
		View five = page(4);
		assertEquals(View.VISIBLE, five.findViewById(R.id.development1).getVisibility());
		five.findViewById(R.id.development).performClick();
		DevelopModeActivity develop = Robolectric.buildActivity(DevelopModeActivity.class,
				AppHost.started(DevelopModeActivity.class)).setup().get();
		develop.findViewById(R.id.develop_zhilian).performClick();
		assertEquals(true, SharedPreferencesManager.getData(main, "zhilianmoshi", false));

		// The popup opened by page 0's btn2 is read from the application's shadow, as the latest
		// popup window shown.
		page(0).findViewById(R.id.btn2).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View direct = popup.getContentView().findViewById(R.id.zhiliangjie);
		assertEquals(View.VISIBLE, direct.getVisibility());
		direct.performClick();
		AppHost.started(ApListActivity.class);
	}

	/**
	 * MainActivity is paused before the row click and stopped after it, as when another screen
	 * covers it; this also keeps the later restart() valid.
	 */
	private AboutActivity openAbout() {
		main.findViewById(R.id.main_5).performClick();
		mainController.pause();
		page(4).findViewById(R.id.wode_guanyu).performClick();
		mainController.stop();
		return Robolectric.buildActivity(AboutActivity.class, AppHost.started(AboutActivity.class)).setup().get();
	}

	/**
	 * Pages are read from the pager's FragmentPagerAdapter by index: 0 is the first tab, 4 the
	 * fifth.
	 */
	private View page(int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}
}
