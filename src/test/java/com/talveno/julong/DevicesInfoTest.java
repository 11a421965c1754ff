/*
 * Drives DevicesInfo, the camera's card and firmware screen, against the camera that ShadowDCamAPI
 * keeps. It covers the sizes shown from the card-info reply, formatting with its polled progress,
 * a card reply that is too short, the firmware update choice and the disconnected case. Most cases
 * first connect MainActivity so that a session exists and OneFragment.currentDeviceVersion is
 * read. They then open the screen with no extras and let the main looper run, since every camera
 * reply arrives as a posted OnCallbackIOData. The helpers format and usedMb hold the steps and the
 * size rule that several cases share.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.p2p.ShadowDCamAPI;
import com.talveno.cloud.CloudServer;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.testing.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The camera's card and firmware screen. */
@RunWith(RobolectricTestRunner.class)
public class DevicesInfoTest {
	/** The firmware that the cloud lists and serves. */
	private static final String LISTED = "DVR-V1.20240901";

	@Before
	public void setUp() {
		AppHost.storageMounted();
		AppHost.resetCamera();
	}

	/** A screen left open would hear the next test's camera replies. */
	@After
	public void tearDown() {
		AppHost.closeOpened();
	}

	@Test
	public void showsTheCardAndFormatsIt() throws Exception {
		connectedMain();
		final DevicesInfo screen = open();
		final ShadowDCamAPI.Camera cam = ShadowDCamAPI.camera();
		// Computed from the card's files the same way the camera computes its used size, so the
		// expected text follows whatever files the camera holds.
		final int used = usedMb(cam);
		assertTrue(used > 0);
		// The sizes come in a reply that is posted after the screen asks, so the check polls
		// instead of reading the view at once.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (used + "M").equals(AppHost.text(screen, R.id.yiyongrongliang));
			}
		}, 5);
		// The free size is the fixed card total minus the rounded-up used megabytes, as the
		// camera's card-info reply sends it.
		assertEquals((ShadowDCamAPI.CARD_TOTAL_MB - used) + "M", AppHost.text(screen, R.id.shengyurongliang));

		Dialog progress = format(screen);
		// The camera erases the card as soon as the format request arrives; only the status query
		// stays busy.
		assertTrue(cam.card.isEmpty());

		// the screen asks every 5 s until the camera is done
		AppHost.idle(5000);
		// At the first poll the camera still reports busy: the format request set one busy answer,
		// and that poll used it up.
		assertTrue(progress.isShowing());
		AppHost.idle(5000);
		// The second poll gets status 0, done, so the progress closes and both sizes read as an
		// empty card.
		assertFalse(progress.isShowing());
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.geshihuachenggong)));
		assertEquals("0M", AppHost.text(screen, R.id.yiyongrongliang));
		assertEquals(ShadowDCamAPI.CARD_TOTAL_MB + "M", AppHost.text(screen, R.id.shengyurongliang));
	}

	@Test
	public void aFailedFormatEndsTheProgressAndSaysSo() throws Exception {
		connectedMain();
		// The camera keeps its files and, once it is no longer busy, answers the status query with
		// -1.
		ShadowDCamAPI.camera().formatFails = true;
		DevicesInfo screen = open();
		Dialog progress = format(screen);

		// Two 5 s polls: the first sees busy, the second sees the failure.
		AppHost.idle(10000);
		assertFalse(progress.isShowing());
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.shezhishibai)));
	}

	@Test
	public void backOnTheScreenTheCameraIsStillHeard() throws Exception {
		connectedMain();
		ActivityController<DevicesInfo> controller = Robolectric.buildActivity(DevicesInfo.class,
				new Intent(RuntimeEnvironment.getApplication(), DevicesInfo.class)).setup();
		AppHost.idle(100);
		// A full leave-and-return cycle; format still needs the camera's reply to reach this
		// screen, or no progress is shown.
		controller.pause().stop().restart().resume();

		format(controller.get());
		controller.close();
	}

	@Test
	public void aCardReplyWithoutTheFolderSizesShowsNoSizes() {
		DevicesInfo screen = open();
		// result 1, then the card's total, used and free sizes only
		byte[] reply = new byte[8 + 20];
		// Type 0xEF, the card-info reply, goes in the low byte of the LE16 type; the body length
		// 20 goes in the LE16 at [2..3]; the body's LE32 result 1 starts at [8].
		reply[0] = (byte) 0xEF;
		reply[2] = 20;
		reply[8] = 1;
		// The camera's own card reply has a 52-byte body with the folder sizes from body offset
		// 24; this one stops after the free size, and the screen must cope with that.
		screen.OnCallbackIOData(reply, reply.length, 0);
		AppHost.idle(100);
		// The used size at body [8..11] is zero, so the screen shows 0M.
		assertEquals("0M", AppHost.text(screen, R.id.yiyongrongliang));
	}

	@Test
	public void firmwareDownloadedHereOfTheCamerasVersionIsNotSent() throws Exception {
		CloudServer.start();
		ShadowDCamAPI.camera().firmware = LISTED;
		connectedMain();
		// the version an earlier case's camera gave may still be there until this one's is read
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LISTED.equals(OneFragment.currentDeviceVersion);
			}
		}, 20);
		// Stored as the newest version and equal to the camera's, so tapping update finds nothing
		// newer to send.
		SharedPreferencesManager.saveData(RuntimeEnvironment.getApplication(), "newVersion", LISTED);
		final DevicesInfo screen = open();

		screen.findViewById(R.id.gengxin_device).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(screen.getString(R.string.dangqianshebeibanbenweizuixinbanben));
			}
		}, 10);
		// After the tap the firmware file exists under the version's name, yet the camera holds no
		// pending upgrade.
		assertTrue(new File(OneFragment.Fly_VIDEOpaththum + LISTED + ".bin").exists());
		assertFalse(ShadowDCamAPI.camera().upgradeReady);
	}

	@Test
	public void theSameVersionIsNotSentAgain() throws Exception {
		connectedMain();
		String current = ShadowDCamAPI.camera().firmware;
		SharedPreferencesManager.saveData(RuntimeEnvironment.getApplication(), "newVersion", current);
		// A non-empty local file for the current version, so nothing has to be downloaded first.
		firmwareFile(current);
		DevicesInfo screen = open();

		screen.findViewById(R.id.gengxin_device).performClick();
		AppHost.idle(1000);
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.dangqianshebeibanbenweizuixinbanben)));
		assertFalse(ShadowDCamAPI.camera().upgradeReady);
		// The camera's version is unchanged; an accepted update file would have replaced it with
		// the file's name.
		assertEquals(current, ShadowDCamAPI.camera().firmware);
	}

	@Test
	public void withoutTheCameraNothingIsFormatted() throws Exception {
		// No connectedMain here: no session exists, so the camera refuses every request.
		int files = ShadowDCamAPI.camera().card.size();
		DevicesInfo screen = open();
		assertEquals(screen.getString(R.string.disconnected_hint), AppHost.text(screen, R.id.dangqian_version));

		screen.findViewById(R.id.geshihua).performClick();
		assertEquals(screen.getString(R.string.shangweilianjieshebei), ShadowToast.getTextOfLatestToast());
		// No confirmation dialog opens, and the card keeps all of its files.
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals(files, ShadowDCamAPI.camera().card.size());
	}

	/** MainActivity with the camera connected by a tap on the video area, its version read. */
	private static void connectedMain() throws Exception {
		AppHost.connectedMain();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the version reply has set the static version; 20 is the limit passed
				// to AppHost.waitFor.
				return OneFragment.currentDeviceVersion != null;
			}
		}, 20);
	}

	/** As the function settings open it: no extras. */
	private static DevicesInfo open() {
		DevicesInfo screen = AppHost.open(DevicesInfo.class,
				new Intent(RuntimeEnvironment.getApplication(), DevicesInfo.class));
		AppHost.idle(100);
		return screen;
	}

	/** Confirms a format; the camera's answer shows the progress, which is returned. */
	private static Dialog format(DevicesInfo screen) {
		// The click opens a confirmation AlertDialog; its positive button sends the format
		// request, and the posted reply shows a ProgressDialog once the looper runs.
		screen.findViewById(R.id.geshihua).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		return progress;
	}

	private static void firmwareFile(String version) throws Exception {
		File f = new File(OneFragment.Fly_VIDEOpaththum + version + ".bin");
		// The thumbnail folder may not exist yet.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// 4096 zero bytes: the content does not matter, but the camera refuses an empty file as an
		// update.
		out.write(new byte[4096]);
		out.close();
	}

	/** Megabytes the camera reports used: each started megabyte of each folder. */
	private static int usedMb(ShadowDCamAPI.Camera cam) {
		int mb = 0;
		String[] dirs = { ShadowDCamAPI.DIR_NORMAL, ShadowDCamAPI.DIR_SNAP, ShadowDCamAPI.DIR_EVENT,
				ShadowDCamAPI.DIR_PHOTO };
		for (String dir : dirs) {
			long bytes = 0;
			for (ShadowDCamAPI.CardFile f : cam.card.values()) {
				if (f.path.startsWith(ShadowDCamAPI.CARD_ROOT + dir)) {
					bytes += f.file.length();
				}
			}
			// Each folder is rounded up on its own: 46080 bytes gives (46080 + 1048575) / 1048576
			// = 1, so four small folders count as 4 MB, not 1.
			mb += (int) ((bytes + 1048575) / 1048576);
		}
		return mb;
	}
}
