/*
 * Drives the upgrade path end to end. The phone is put on Wi-Fi, the app is started against the
 * cloud and MainActivity is set up. The test waits for MainActivity.wifi_typt, moves 15 s on,
 * waits for the dialog titled R.string.software_update, accepts it and runs the started services.
 * It then waits for an ACTION_VIEW intent. Its URI, MIME type and the downloaded file's text are
 * all checked, so the offer, the download and the hand-off must each happen in this order.
 */
package com.talveno.client.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.talveno.julong.MainActivity;
import com.talveno.julong.R;
import com.talveno.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The app's update from the launcher, on the home Wi-Fi: MainActivity's probe finds the internet;
 * 15 s after the start a newer app package in the cloud's list is offered, downloaded and handed
 * to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadapkServiceTest {

	@Test
	public void newerAppIsOfferedDownloadedAndInstalled() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		AppHost.phoneOnWifi("HomeNet");
		AppHost.startAppWithCloud();
		Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.wifi_typt;
			}
		}, 10);
		// The offer only exists after the 15 s point, so waiting for the dialog before this idle
		// would time out.
		AppHost.idle(15000);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppHost.dialogTitled(R.string.software_update) != null;
			}
		}, 10);
		AppHost.dialogTitled(R.string.software_update).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		// The click is expected to start the download as a service, so started services are run
		// here; without them no install intent would appear.
		AppHost.runStartedServices();

		// A one-element array lets the anonymous Callable hand the found intent back, since
		// captured locals must be effectively final.
		final Intent[] install = new Intent[1];
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes each intent it returns, so every poll discards
				// started activities that are not ACTION_VIEW, such as earlier screens.
				install[0] = shadowOf(app).getNextStartedActivity();
				return install[0] != null && Intent.ACTION_VIEW.equals(install[0].getAction());
			}
		}, 10);
		File apk = new File(Environment.getExternalStorageDirectory(), "julong_v1.1.apk");
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// Comparing the whole UTF-8 text, trailing newline included, fails on an empty or cut-off
		// file as well as on wrong content.
		assertEquals("julong 1.1 (stand-in package)\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}
}
