package com.talveno.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.p2p.DCamAPI;
import com.p2p.ShadowDCamAPI;
import com.talveno.julong.MainActivity;
import com.talveno.julong.R;

import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The home tab's connect job: a tap on the video area searches the LAN and connects the camera. */
@RunWith(RobolectricTestRunner.class)
public class OneFragmentTest {

	@Before
	public void setUp() {
		AppHost.storageMounted();
		ShadowDCamAPI.reset();
		ThreeFragment.isConnected = 0;
	}

	@Test
	public void tapOnTheVideoFindsAndConnectsTheCamera() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(2);
		View video = main.findViewById(R.id.videoview);
		long now = SystemClock.uptimeMillis();
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));

		for (int i = 0; i < 40 && ThreeFragment.isConnected <= 0; i++) {
			idle(1);
			Thread.sleep(100);
		}
		assertTrue("connected handle", ThreeFragment.isConnected > 0);
		assertTrue(DCamAPI.isOnline > 0);
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
