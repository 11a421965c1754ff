package com.talveno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.p2p.DCamAPI;
import com.p2p.ShadowDCamAPI;
import com.talveno.julong.LandVideoActivity;
import com.talveno.julong.MainActivity;
import com.talveno.julong.R;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/** A snapshot on the camera is announced and downloaded by itself into the phone's album folders. */
@RunWith(RobolectricTestRunner.class)
public class DownloadModelNewTest {
	// the app cuts paths at "_" and replaces "mp": the phone's storage has neither
	private static final File SD = new File(AppHost.STORAGE, "DownloadModelNewTest");

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// A fresh storage folder, so only this test's downloads are found.
		AppHost.emptyStorageAt(SD);
		AppHost.resetCamera();
		main = AppHost.connectedMain();
	}

	@Test
	public void snapshotPictureLandsInTheDatedPictureFolder() throws Exception {
		int before = ShadowDCamAPI.camera().card.size();
		main.findViewById(R.id.paizhaoView).performClick();
		AppHost.idle(100);
		// A click takes exactly one new file on the card.
		assertEquals(before + 1, ShadowDCamAPI.camera().card.size());
		ShadowDCamAPI.CardFile snap = newest();
		String name = snap.name();
		// Pictures go to a folder named by the first 8 characters of the file name, its yyyyMMdd
		// part.
		final File local = new File(SD, "julong/CAR-DVR352817-KWTCX/download/img/" + name.substring(0, 8) + "/" + name);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compared by size rather than existence, so a file still being written doesn't
				// count.
				return local.length() == ShadowDCamAPI.PICTURE_SIZE;
			}
		}, 15);
		assertEquals(snap.file.length(), local.length());
	}

	@Test
	public void snapshotVideoFromTheFullScreenViewIsStoredAsAHighlightVideo() throws Exception {
		// the camera is set to take snapshot videos
		ShadowDCamAPI.camera().snapType = 1;
		// a tap starts the live picture, a double tap on it opens the full-screen view
		View video = main.findViewById(R.id.videoview);
		AppHost.tap(video);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDCamAPI.camera().live;
			}
		}, 10);
		// Real time between the tap that started the live picture and the double tap.
		Thread.sleep(400);
		AppHost.tap(video);
		AppHost.tap(video);
		AppHost.idle(500);
		// The full-screen activity is only recorded as started; it is built below from that
		// intent.
		Intent land = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LandVideoActivity.class.getName(), land.getComponent().getClassName());
		LandVideoActivity full = Robolectric.buildActivity(LandVideoActivity.class, land).setup().get();
		full.findViewById(R.id.paizhaoView).performClick();
		AppHost.idle(100);
		ShadowDCamAPI.CardFile snap = newest();
		assertTrue(snap.path, snap.path.startsWith(ShadowDCamAPI.CARD_ROOT + ShadowDCamAPI.DIR_SNAP));
		String name = snap.name();
		final File local = new File(SD, "julong/CAR-DVR352817-KWTCX/download/video/" + name.substring(0, 8) + "/"
				+ name.replace(".mp4", "_A.mp4"));
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return local.exists();
			}
		}, 15);
		assertEquals(snap.file.length(), local.length());
	}

	/** A failed FTP connect frees the download queue, so the snapshot is fetched once FTP answers again. */
	@Test
	public void snapshotStillLandsAfterTheCamerasFtpRefusedTheFirstConnect() throws Exception {
		String cameraIp = DCamAPI.conntIp;
		// the camera's FTP doesn't answer at the address the app holds
		DCamAPI.conntIp = "192.168.12.200";
		main.findViewById(R.id.paizhaoView).performClick();
		AppHost.idle(100);
		String name = newest().name();
		// the download worker polls once a second: it tries and fails
		Thread.sleep(2500);
		DCamAPI.conntIp = cameraIp;
		final File local = new File(SD, "julong/CAR-DVR352817-KWTCX/download/img/" + name.substring(0, 8) + "/" + name);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return local.length() == ShadowDCamAPI.PICTURE_SIZE;
			}
		}, 15);
	}

	/**
	 * The last file the card yields; that is the newest while the card keeps files in the order
	 * they were added. Null on an empty card.
	 */
	private ShadowDCamAPI.CardFile newest() {
		ShadowDCamAPI.CardFile last = null;
		for (ShadowDCamAPI.CardFile f : ShadowDCamAPI.camera().card.values()) {
			last = f;
		}
		return last;
	}
}
