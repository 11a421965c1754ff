/*
 * Each test starts from an emptied SD folder and a reset camera and gets a connected MainActivity
 * from AppHost. It taps the fl_device_video tile and builds AllPhotoActivityNew from the intent
 * that tile started. The list is read as the adapter's String items by shown() and compared with
 * ShadowDCamAPI's card. Row menus are driven through chooseInMenu: a download must land on the
 * phone at its full size, and a delete must leave both the card and the list. A dropped link must
 * finish the screen with the offline toast.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.p2p.ShadowDCamAPI;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The camera's own recordings, opened from the media tab: listed, downloaded to the phone, deleted. */
@RunWith(RobolectricTestRunner.class)
public class AllPhotoActivityNewTest {
	// the app cuts paths at "_" and replaces "mp": the phone's storage has neither
	private static final File SD = new File(AppHost.STORAGE, "AllPhotoActivityNewTest");

	private MainActivity main;
	private AllPhotoActivityNew list;

	@Before
	public void setUp() throws Exception {
		AppHost.emptyStorageAt(SD);
		AppHost.resetCamera();
		main = AppHost.connectedMain();
		// the card's answer to the connect job's query reaches the media tab
		AppHost.idle(500);
		// the media tab's tile for the camera's videos
		main.findViewById(R.id.fl_device_video).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the recordings screen opens", intent);
		assertEquals(AllPhotoActivityNew.class.getName(), intent.getComponent().getClassName());
		// getIntExtra falls back to 0, so a missing extra fails this check rather than matching.
		assertEquals(2, intent.getIntExtra("intent_type", 0));
		list = Robolectric.buildActivity(AllPhotoActivityNew.class, intent).setup().get();
		AppHost.idle(100);
	}

	@Test
	public void listShowsTheCamerasVideosNewestFirst() {
		List<String> expected = new ArrayList<String>();
		for (ShadowDCamAPI.CardFile f : ShadowDCamAPI.camera().card.values()) {
			if (!f.isPicture()) {
				expected.add(f.name());
			}
		}
		// Names begin with their date and time, so reverse string order is newest first: a
		// "20240502" name comes before a "20240501" one.
		Collections.sort(expected, Collections.reverseOrder());
		assertEquals(expected, shown());
	}

	@Test
	public void downloadedAlarmVideoLandsOnThePhone() throws Exception {
		// The last card file whose path holds DIR_EVENT is kept; if there is none, alarm stays
		// null and alarm.name() ends the test with an exception.
		ShadowDCamAPI.CardFile alarm = null;
		for (ShadowDCamAPI.CardFile f : ShadowDCamAPI.camera().card.values()) {
			if (f.path.contains(ShadowDCamAPI.DIR_EVENT)) {
				alarm = f;
			}
		}
		chooseInMenu(alarm.name(), 0);
		String name = alarm.name();
		// The phone path files the video under its first eight characters and adds _B before .mp4:
		// "20240501_100000.mp4" becomes "video/20240501/20240501_100000_B.mp4".
		final File local = new File(SD, "julong/CAR-DVR352817-KWTCX/download/video/" + name.substring(0, 8) + "/"
				+ name.replace(".mp4", "_B.mp4"));
		final TextView state = (TextView) list.findViewById(R.id.download_state);
		// Both the file and the state text starting with xianzaiwanchen are required, since the
		// file exists before the download has finished.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return local.exists() && state.getText().toString().startsWith(list.getString(R.string.xianzaiwanchen));
			}
		}, 15);
		// Equal lengths rule out a partly written copy.
		assertEquals(alarm.file.length(), local.length());
	}

	@Test
	public void deletedRecordingLeavesTheCameraAndTheList() {
		String victim = shown().get(0);
		String path = null;
		for (ShadowDCamAPI.CardFile f : ShadowDCamAPI.camera().card.values()) {
			if (f.name().equals(victim)) {
				path = f.path;
			}
		}
		chooseInMenu(victim, 1);
		// The delete entry asks for confirmation, and that dialog is now the latest one.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		// The card is keyed by path, which is why the loop above found the victim's path.
		assertFalse(ShadowDCamAPI.camera().card.containsKey(path));
		assertFalse(shown().contains(victim));
		assertEquals(list.getString(R.string.delete_pic), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lostLinkClosesTheList() {
		// After the link drops and the looper idles, the screen must be finishing and must have
		// shown the offline toast.
		ShadowDCamAPI.dropLink();
		AppHost.idle(100);
		assertTrue(list.isFinishing());
		assertEquals(list.getString(R.string.offline), ShadowToast.getTextOfLatestToast());
	}

	/** Taps the row of that file and picks an entry of its menu (0 download, 1 delete). */
	private void chooseInMenu(String name, int item) {
		ListView rows = (ListView) list.findViewById(R.id.my_list);
		// indexOf gives -1 for a name that is not shown, and that click then opens no menu for the
		// file.
		int position = shown().indexOf(name);
		// No row view is passed; the position is used as both the position and the id.
		rows.performItemClick(null, position, position);
		// The latest alert dialog is taken to be the menu the row tap opened.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(item);
		AppHost.idle(100);
	}

	private List<String> shown() {
		ListAdapter adapter = ((ListView) list.findViewById(R.id.my_list)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are cast to String, so the adapter must hold file names, not objects.
			names.add((String) adapter.getItem(i));
		}
		return names;
	}
}
