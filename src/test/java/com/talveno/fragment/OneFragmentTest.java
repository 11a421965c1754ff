/*
 * After a tap on R.id.videoview in a freshly set-up MainActivity, the test polls the static
 * ThreeFragment.isConnected until it is positive. It then also requires DCamAPI.isOnline to be
 * positive.
 */
package com.talveno.fragment;

import static org.junit.Assert.assertTrue;

import com.p2p.DCamAPI;
import com.talveno.julong.MainActivity;
import com.talveno.julong.R;

import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab's connect job: a tap on the video area searches the LAN and connects the camera. */
@RunWith(RobolectricTestRunner.class)
public class OneFragmentTest {

	@Before
	public void setUp() {
		AppHost.storageMounted();
		// Both flags checked below are static and outlive one activity, so the camera is reset
		// before each run.
		AppHost.resetCamera();
	}

	@Test
	public void tapOnTheVideoFindsAndConnectsTheCamera() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idle(2000);
		AppHost.tap(main.findViewById(R.id.videoview));

		// Each round idles the looper 1000 ms and also sleeps 100 ms of real time. The loop ends
		// early once isConnected is positive; after 40 rounds the assertion below fails.
		for (int i = 0; i < 40 && ThreeFragment.isConnected <= 0; i++) {
			AppHost.idle(1000);
			Thread.sleep(100);
		}
		assertTrue("connected handle", ThreeFragment.isConnected > 0);
		assertTrue(DCamAPI.isOnline > 0);
	}
}
