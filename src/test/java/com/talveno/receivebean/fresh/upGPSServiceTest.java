/*
 * Follows the camera's GPS records from the home tab's connect to the cloud. The test empties its
 * storage folder, resets the camera, starts the app with the cloud, logs in and connects
 * MainActivity. It derives one expected start time from each file under the camera card's normal
 * folder. It then polls, running started services each round, until the cloud holds at least that
 * many GPS records. Each record must name the camera and car, have an end time and point at an
 * uploaded track. Each track must begin with its start time and " GPS:". The local GPS folder for
 * the camera must end empty.
 */
package com.talveno.receivebean.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.p2p.ShadowDCamAPI;
import com.talveno.cloud.CloudServer;
import com.talveno.fragment.OneFragment;
import com.talveno.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * The camera's GPS records, from the home tab's connect on: fetched from the camera, uploaded and
 * reported to the cloud, then removed from the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class upGPSServiceTest {
	// the app cuts paths at "_" and replaces "mp": the phone's storage has neither
	private static final File SD = new File(AppHost.STORAGE, "upGPSServiceTest");

	@Test
	public void connectingTheCameraUploadsItsGpsRecordsToTheCloud() throws Exception {
		AppHost.emptyStorageAt(SD);
		AppHost.resetCamera();
		AppHost.startAppWithCloud();
		AppHost.waitForTheStartToSettle();
		AppHost.logIn();
		AppHost.connectedMain();

		// one record for each loop recording on the camera's card, from its start
		SimpleDateFormat name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		// Start times use the form the cloud records carry, while file names use yyyyMMdd_HHmmss.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Both formats use UTC, so the conversion shifts no hours: a file named 20240102_030405
		// gives 2024-01-02 03:04:05.
		name.setTimeZone(TimeZone.getTimeZone("UTC"));
		time.setTimeZone(name.getTimeZone());
		final List<String> spans = new ArrayList<String>();
		for (ShadowDCamAPI.CardFile f : ShadowDCamAPI.camera().card.values()) {
			// Only the loop recordings in the normal folder count; other card files, such as
			// snapshots, get no record.
			if (f.path.startsWith(ShadowDCamAPI.CARD_ROOT + ShadowDCamAPI.DIR_NORMAL)) {
				spans.add(time.format(name.parse(f.name())));
			}
		}
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Services the app started are run on each poll, since the upload happens in them.
				AppHost.runStartedServices();
				// At least, not exactly, so the check below still catches an extra record by
				// comparing counts.
				return CloudServer.gpsRecords().size() >= spans.size();
			}
		}, 60);

		List<String> reported = new ArrayList<String>();
		for (Map<String, Object> record : CloudServer.gpsRecords()) {
			assertEquals(ShadowDCamAPI.camera().deviceId, record.get("camer_number"));
			assertEquals("123456", record.get("car_number"));
			reported.add((String) record.get("start_time"));
			assertNotNull(record.get("end_time"));
			byte[] track = CloudServer.fileData((String) record.get("remote"));
			assertNotNull("uploaded " + record.get("remote"), track);
			// The uploaded track text must start with the record's start time followed by " GPS:".
			assertTrue(new String(track, "UTF-8").startsWith(record.get("start_time") + " GPS:"));
		}
		assertEquals(spans.size(), reported.size());
		// Equal counts plus containsAll mean each expected start time is reported exactly once,
		// provided the spans are distinct.
		assertTrue(reported.containsAll(spans));
		File folder = new File(OneFragment.yilufeiyangfenggpspathString + ShadowDCamAPI.camera().deviceId);
		// An empty folder shows the records were removed from the phone after the upload.
		assertEquals(0, folder.list().length);
	}
}
