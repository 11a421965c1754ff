package com.talveno.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.p2p.ShadowDCamAPI;
import com.talveno.cloud.CloudServer;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.julong.R;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The rules of the firmware update check (DateReciveThreadTest runs the whole job): which of the
 * camera's version, the downloaded firmware and the cloud's list lead to an offer.
 */
@RunWith(RobolectricTestRunner.class)
public class DateReciveThreadVersionRulesTest {

	/** The one line of the cloud's update_ver.txt. */
	private static final String LISTED = "DVR-V1.20240901";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppHost.storageMounted();
		ShadowDCamAPI.reset();
		// the app's folders, which MainActivity makes at its start
		new File(OneFragment.Fly_VIDEOpaththum).mkdirs();
	}

	@Test
	public void onlyAFirmwareNewerThanTheCamerasOrTheDownloadedOneIsOffered() throws Exception {
		CloudServer.start();
		// The instance exists before readVersionThread() runs.
		DateReciveThread.getInstance(app);
		// the camera already runs the listed firmware
		SharedPreferencesManager.saveData(app, "currentDeviceVersion", LISTED);
		// Equal versions: no offer.
		runCheck();
		assertNull(AppHost.dialogTitled(R.string.firmware_update));

		// an older firmware was downloaded before: it is dropped and the listed one offered
		SharedPreferencesManager.saveData(app, "newVersion", "DVR-V1.20240701");
		File old = new File(OneFragment.Fly_VIDEOpaththum + "DVR-V1.20240701.bin");
		FileOutputStream out = new FileOutputStream(old);
		out.write("DVR firmware DVR-V1.20240701 (stand-in image)\n".getBytes("UTF-8"));
		out.close();
		runCheck();
		// The listed firmware is newer than the downloaded one, so it is offered.
		assertNotNull(AppHost.waitForDialog(R.string.firmware_update));
		// The older download's file is deleted from the phone.
		assertFalse(old.exists());
	}

	/** Runs the check (what the start's 15 s timer and the REASVERSION message call) until it has read the list. */
	private void runCheck() throws Exception {
		// Cleared so the wait below sees this run's read of the list, not an earlier one.
		DateReciveThread.newVersion = null;
		// Forgets earlier dialogs, so dialogTitled() finds only an offer from this run.
		ShadowDialog.reset();
		DateReciveThread.readVersionThread();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DateReciveThread.newVersion != null;
			}
		}, 10);
		// The offer follows the read of the list, so real time and looper time pass before the
		// dialog is looked for.
		Thread.sleep(500);
		AppHost.idle(100);
	}
}
