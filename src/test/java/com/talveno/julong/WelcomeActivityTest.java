/*
 * Drives the app's start through Robolectric: the splash (WelcomeActivity), the first-run guide
 * (GuideActivity) and MainActivity with its five pages. Each test builds screens with Robolectric
 * and catches the screen started next through AppHost, advancing time with AppHost.idle between
 * steps. The first and second tests launch the splash twice each, so they also check what the
 * first run leaves stored for the second. The third builds the guide directly, after setting the
 * stored "isFinished" flag and the static WelcomeActivity.isFinished to different values.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.brivolia.leigo.splash.adapter.GuideActivity;

import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the splash, the guide on the first run, then the main screen and its five pages. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/**
	 * Runs before each test, so every test, including the one that writes a page file, starts with
	 * AppHost's mounted storage.
	 */
	@Before
	public void storageIsMounted() {
		AppHost.storageMounted();
	}

	@Test
	public void freshInstallGoesThroughTheGuideAndTheNextLaunchStraightToMain() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Lets the splash's wait run out so that it starts its next screen.
		AppHost.idle(6000);
		// On a fresh install that next screen must be the guide, and its intent is reused so the
		// guide gets whatever extras the splash passed.
		Intent guideIntent = AppHost.nextStarted(GuideActivity.class);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		// Jumps to the last page, count - 1; with three pages that is item 2, where the start
		// button should appear.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		AppHost.idle(1000);
		// The start button is the first child of the llff layout.
		Button start = (Button) ((LinearLayout) guide.findViewById(R.id.llff)).getChildAt(0);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();

		// The start button must have opened MainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, AppHost.nextStarted(MainActivity.class)).setup().get();
		AppHost.idle(1000);
		ViewPager tabs = (ViewPager) main.findViewById(R.id.viewpager);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) tabs.getAdapter();
		assertEquals(5, adapter.getCount());
		for (int i = 0; i < 5; i++) {
			// After the idle, each fragment the adapter returns must already have its view.
			assertNotNull("page " + i, adapter.getItem(i).getView());
		}

		// Second launch: with the guide finished once, the splash goes straight to MainActivity.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AppHost.idle(6000);
		AppHost.nextStarted(MainActivity.class);
	}

	/** Back on the splash before it moves on opens nothing, and the guide is still shown on the next start. */
	@Test
	public void backOnTheSplashOpensNothingAndTheNextStartStillShowsTheGuide() {
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		AppHost.idle(1000);
		// Back is pressed after 1000 of the splash's wait, and the splash is then destroyed before
		// that wait could run out.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// 6000 more covers the rest of the wait, so anything the splash had scheduled would have
		// started by now.
		AppHost.idle(6000);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNull("opened after the user left", opened);

		// The guide was never completed, so the next launch must show it again.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AppHost.idle(6000);
		AppHost.nextStarted(GuideActivity.class);
	}

	/** A downloaded page is shown (with the start button) when the stored flag is set but the static one is not. */
	@Test
	public void downloadedPageIsShownWhenOnlyTheStoredFlagIsSet() throws Exception {
		File folder = new File(OneFragment.yilufeiyangGuipathString);
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, "page1.jpg"));
		// Four bytes are enough, since the test only counts pages and never decodes the picture.
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		SharedPreferencesManager.saveData(RuntimeEnvironment.getApplication(), "isFinished", true);
		// The stored flag says finished while the static one says not, so the guide has to go by
		// the stored one.
		WelcomeActivity.isFinished = false;
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		AppHost.idle(1000);
		// The one downloaded file gives exactly one page.
		assertEquals(1, ((ViewPager) guide.findViewById(R.id.viewpager)).getChildCount());
		Button start = (Button) ((LinearLayout) guide.findViewById(R.id.llff)).getChildAt(0);
		assertEquals(View.VISIBLE, start.getVisibility());
	}
}
