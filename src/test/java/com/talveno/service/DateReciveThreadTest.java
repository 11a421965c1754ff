package com.talveno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.p2p.ShadowDCamAPI;
import com.talveno.cloud.CloudServer;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.julong.DevicesInfo;
import com.talveno.julong.MainActivity;
import com.talveno.julong.R;
import com.talveno.testing.AppHost;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The firmware update from the launcher, on the home Wi-Fi: MainActivity's probe finds the
 * internet; 15 s after the start the app reads the cloud's version list, offers the firmware
 * newer than the connected camera's, downloads it, and the camera is upgraded from that file.
 */
// the firmware test first: the app arms its 15 s update check once per JVM
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class DateReciveThreadTest {

	/** The one line of the cloud's update_ver.txt. */
	private static final String LISTED = "DVR-V1.20240901";

	/**
	 * Under NAME_ASCENDING "new…" sorts before "the…", so this test runs first.
	 */
	@Test
	public void newerListedFirmwareIsOfferedDownloadedAndTheCameraUpgraded() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		AppHost.resetCamera();
		AppHost.phoneOnWifi("HomeNet");
		AppHost.startAppWithCloud();
		AppHost.connectedMain();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both must hold before the clock moves: the probe's internet flag and the
				// camera's version.
				return MainActivity.wifi_typt && OneFragment.currentDeviceVersion != null;
			}
		}, 10);
		// Moves the main looper past the 15 s timer that runs the update check.
		AppHost.idle(15000);
		AppHost.waitForDialog(R.string.firmware_update).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		// The download runs in a service the app asked to start.
		AppHost.runStartedServices();

		final File bin = new File(OneFragment.Fly_VIDEOpaththum + LISTED + ".bin");
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// newVersion holds the listed name once the download is stored; the file is read
				// only then.
				return LISTED.equals(SharedPreferencesManager.getData(app, "newVersion", "null"));
			}
		}, 10);
		// The file must hold exactly the bytes the cloud serves.
		assertEquals("DVR firmware " + LISTED + " (stand-in image)\n", new String(Files.readAllBytes(bin.toPath()), "UTF-8"));

		// the function settings open the firmware screen without extras
		DevicesInfo screen = Robolectric.buildActivity(DevicesInfo.class, new Intent(app, DevicesInfo.class)).setup().get();
		// The screen shows the listed version without its leading "DVR-".
		assertEquals("V1.20240901", AppHost.text(screen, R.id.zuixin_version));
		screen.findViewById(R.id.gengxin_device).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The upgrade is done once the camera reports the listed firmware.
				return LISTED.equals(ShadowDCamAPI.camera().firmware);
			}
		}, 10);
	}

	/** Once the cloud closes the forum socket, the last reply is not re-sent to the listeners and the link is down. */
	@Test
	public void theLastReplyIsNotResentAfterTheCloudClosesTheForumSocket() throws Exception {
		AppHost.startAppWithCloud();
		AppHost.logIn();
		final AtomicInteger heard = new AtomicInteger();
		DateReciveThread.getInstance(RuntimeEnvironment.getApplication()).regIDataListener(new Datalistener() {
			public void onSomeChange(String info) {
				heard.incrementAndGet();
			}
		});
		// Stopping the cloud closes the forum socket from its side.
		CloudServer.stop();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Stops on either outcome, so a resent reply fails the test at once instead of
				// waiting out the timeout.
				return heard.get() > 0 || !FlyService.isConnect;
			}
		}, 10);
		assertEquals("replies heard after the cloud closed", 0, heard.get());
		assertFalse(FlyService.isConnect);
	}
}
