package com.talveno.service;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.p2p.ShadowDCamAPI;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.julong.MainActivity;
import com.talveno.julong.R;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The firmware update check: 15 s after the start, on a Wi-Fi that reaches the internet, the
 * app reads the cloud's version list, offers the newer firmware and downloads it for the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class DateReciveThreadTest {

	/** The one line of the cloud's update_ver.txt. */
	private static final String LISTED = "DVR-V1.20240901";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppHost.storageMounted();
		ShadowDCamAPI.reset();
		// MainActivity's probe thread sets this when the phone's Wi-Fi reaches https://www.baidu.com,
		// an address no run may reach here; the probe thread is not run
		MainActivity.wifi_typt = true;
		// the app's folders, which MainActivity makes at its start
		new File(OneFragment.Fly_VIDEOpaththum).mkdirs();
	}

	@Test
	public void newerListedFirmwareIsOfferedAndDownloadedForTheCamera() throws Exception {
		// OneFragment keeps the connected camera's version
		SharedPreferencesManager.saveData(app, "currentDeviceVersion", ShadowDCamAPI.camera().firmware);
		AppHost.startAppWithCloud();
		AppHost.idle(15000);
		final AlertDialog offer = AppHost.waitForDialog(R.string.firmware_update);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		AppHost.runStartedServices();

		final File bin = new File(OneFragment.Fly_VIDEOpaththum + LISTED + ".bin");
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LISTED.equals(SharedPreferencesManager.getData(app, "newVersion", "null"));
			}
		}, 10);
		assertEquals("DVR firmware " + LISTED + " (stand-in image)\n", new String(Files.readAllBytes(bin.toPath()), "UTF-8"));
	}
}
