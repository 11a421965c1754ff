/*
 * Before MainActivity is set up, three pictures and four videos are written under DEVICE in
 * folders named by date. AllPhotoActivity is then opened either from a media-tab tile or from
 * FasongActivity, by building it from the intent that was started. The tests pick the camera's
 * folder and, for videos, a category, and read the grid as date headers and times. They cover
 * grouping and order, the folder filter, deleting through PicturePreviewActivityOld, category
 * contents and playing. Picking for sending covers result code 2, the cut screen for long videos,
 * the one-video limit, and a nine-photo limit that cancelled picks must not use up.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The phone's album of downloaded pictures and videos: browse by date, preview, delete, play, pick to send. */
@RunWith(RobolectricTestRunner.class)
public class AllPhotoActivityTest {
	// the app cuts paths at "_" and replaces "mp": the phone's storage has neither
	private static final File SD = new File(AppHost.STORAGE, "AllPhotoActivityTest");
	/**
	 * The camera's download folder: pictures go under img/<date>/, videos under video/<date>/.
	 */
	private static final File DEVICE = new File(SD, "julong/CAR-DVR352817-KWTCX/download");

	private MainActivity main;
	private AllPhotoActivity album;
	private Intent pickRequest;

	@Before
	public void setUp() throws Exception {
		AppHost.emptyStorageAt(SD);
		AppHost.resetCamera();
		// what the downloads left: pictures and videos in folders of their date
		picture("20240501_081500.jpg");
		picture("20240501_183000.jpg");
		picture("20240502_090000.jpg");
		// Length stands for duration here: 20 s is 20 × BYTES_PER_SECOND bytes. So 20 s and 60 s
		// fall on either side of the 30 s limit the send tests rely on.
		video("20240501_100000.mp4", 20);
		video("20240501_110000.mp4", 60);
		// The _A and _B names are expected in categories 1 and 2 respectively, apart from the
		// plain videos in category 0.
		video("20240501_120000_A.mp4", 10);
		video("20240501_130000_B.mp4", 30);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idle(2000);
	}

	@Test
	public void picturesAreGroupedUnderTheirDateNewestFirst() {
		openFromMediaTab(R.id.fl_phone_picture);
		openDeviceFolder();
		// Dates run newest first, and so do the times within a date: 18:30:00 comes before
		// 08:15:00.
		assertEquals(Arrays.asList("20240502", "09:00:00", "20240501", "18:30:00", "08:15:00"), grid());
	}

	@Test
	public void theFolderListHoldsTheCamerasFoldersOnly() {
		openFromMediaTab(R.id.fl_phone_picture);
		// the app's own folders (cache, thum, video…) stand beside the camera's
		assertTrue(new File(SD, "julong/thum").isDirectory());
		ListAdapter folders = ((ListView) album.findViewById(R.id.my_list)).getAdapter();
		assertEquals(1, folders.getCount());
		// The label is devic plus the row's position counted from 1, plus "_352817".
		assertEquals(album.getString(R.string.devic) + "1_352817", folders.getItem(0).toString());
	}

	@Test
	public void pictureDeletedInThePreviewLeavesTheGrid() {
		openFromMediaTab(R.id.fl_phone_picture);
		openDeviceFolder();
		cell("08:15:00").findViewById(R.id.photo_gridview2).performClick();
		Intent request = AppHost.nextStarted(PicturePreviewActivityOld.class);
		File photo = new File(DEVICE, "img/20240501/20240501_081500.jpg");
		assertEquals(Arrays.asList("file://" + new File(DEVICE, "img/20240501/20240501_183000.jpg"), "file://" + photo),
				request.getStringArrayListExtra("url"));
		assertEquals(1, request.getIntExtra("current_position", -1));

		PicturePreviewActivityOld preview = Robolectric.buildActivity(PicturePreviewActivityOld.class, request).setup().get();
		assertEquals("2/2", ((TextView) preview.findViewById(R.id.tupian_weizhi)).getText().toString());
		preview.findViewById(R.id.media_foot_del).performClick();
		assertFalse(photo.exists());
		assertTrue(preview.isFinishing());
		// Robolectric does not deliver the result by itself, so it is passed back by hand. After
		// that the 20240501 header stays, because 18:30:00 remains under it.
		shadowOf(album).receiveResult(request, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		AppHost.idle(100);
		assertEquals(Arrays.asList("20240502", "09:00:00", "20240501", "18:30:00"), grid());
	}

	@Test
	public void eachVideoCategoryShowsOnlyItsOwnVideos() {
		openFromMediaTab(R.id.fl_phone_video);
		openDeviceFolder();
		category(0);
		// Category 0 holds only the videos without a suffix, again newest first.
		assertEquals(Arrays.asList("20240501", "11:00:00", "10:00:00"), grid());
		back();
		category(1);
		assertEquals(Arrays.asList("20240501", "12:00:00"), grid());
		back();
		category(2);
		assertEquals(Arrays.asList("20240501", "13:00:00"), grid());
	}

	@Test
	public void tappedVideoPlaysInThePlayer() {
		openFromMediaTab(R.id.fl_phone_video);
		openDeviceFolder();
		category(0);
		cell("10:00:00").findViewById(R.id.media_playvid).performClick();
		Intent play = AppHost.nextStarted(PlayVideoActivity2.class);
		String path = new File(DEVICE, "video/20240501/20240501_100000.mp4").getPath();
		assertEquals(path, play.getStringExtra("video_path"));
		PlayVideoActivity2 player = Robolectric.buildActivity(PlayVideoActivity2.class, play).setup().get();
		// played from the phone: it can be deleted there
		assertEquals(View.VISIBLE, player.findViewById(R.id.media_foot_del).getVisibility());
	}

	@Test
	public void shortVideoPickedForSendingGoesBackToTheSendScreen() {
		FasongActivity send = openFromSendScreen();
		category(0);
		pickAndSend("10:00:00");
		assertTrue(album.isFinishing());
		// Result code 2 carries the pick back. Handed to the send screen, one video fills it: one
		// child is shown and fasong_add is hidden.
		assertEquals(2, shadowOf(album).getResultCode());
		Intent picked = shadowOf(album).getResultIntent();
		assertEquals(Arrays.asList("file://" + new File(DEVICE, "video/20240501/20240501_100000.mp4")),
				picked.getStringArrayListExtra("photo_list"));
		shadowOf(send).receiveResult(pickRequest, 2, picked);
		ViewGroup files = (ViewGroup) send.findViewById(R.id.fasong_files);
		assertEquals(1, files.getChildCount());
		assertEquals(View.GONE, send.findViewById(R.id.fasong_add).getVisibility());
	}

	@Test
	public void videoLongerThanThirtySecondsGoesToTheCutScreen() {
		openFromSendScreen();
		category(0);
		pickAndSend("11:00:00");
		Intent cut = AppHost.nextStarted(CutVideoActivity.class);
		// The 60 s video goes to CutVideoActivity as one string extra, not as a list.
		assertEquals("file://" + new File(DEVICE, "video/20240501/20240501_110000.mp4"), cut.getStringExtra("photo_list"));
	}

	@Test
	public void sendingAsksForOneVideoAndTakesNoSecond() {
		openFromSendScreen();
		category(0);
		TextView action = (TextView) album.findViewById(R.id.text22);
		// The first tap enters selection mode and relabels the action to fasong. A second tap with
		// nothing picked only shows a toast and keeps the screen open.
		action.performClick();
		assertEquals(album.getString(R.string.fasong), action.getText().toString());
		action.performClick();
		assertEquals(album.getString(R.string.qingzhishaoxuanzeyixiang), ShadowToast.getTextOfLatestToast());
		assertFalse(album.isFinishing());
		cell("10:00:00").findViewById(R.id.media_playvid).performClick();
		// The second pick is refused with zuiduoshangchuanyige, and the first pick stays the only
		// entry in the result.
		cell("11:00:00").findViewById(R.id.media_playvid).performClick();
		assertEquals(album.getString(R.string.zuiduoshangchuanyige), ShadowToast.getTextOfLatestToast());
		action.performClick();
		assertEquals(Arrays.asList("file://" + new File(DEVICE, "video/20240501/20240501_100000.mp4")),
				shadowOf(album).getResultIntent().getStringArrayListExtra("photo_list"));
	}

	/** Selections cancelled with the back button or the back key no longer count toward the nine-photo limit. */
	@Test
	public void cancelledSelectionsDoNotCountTowardTheNinePhotoLimit() {
		// The send screen is built with add_type 1 only so that it starts the album.
		Intent intent = new Intent(main, FasongActivity.class);
		intent.putExtra("add_type", 1);
		Robolectric.buildActivity(FasongActivity.class, intent).setup();
		album = Robolectric.buildActivity(AllPhotoActivity.class, AppHost.nextStarted(AllPhotoActivity.class)).setup().get();
		openDeviceFolder();
		TextView action = (TextView) album.findViewById(R.id.text22);
		// Six rounds each select three pictures. Even rounds cancel with btn1, odd rounds with the
		// back key. If cancelled picks counted, 18 + 1 would pass the nine-photo limit; even three
		// rounds give 9 + 1.
		for (int round = 0; round < 6; round++) {
			action.performClick();
			for (String time : Arrays.asList("09:00:00", "18:30:00", "08:15:00")) {
				cell(time).findViewById(R.id.photo_gridview2).performClick();
			}
			if (round % 2 == 0) {
				back();
			} else {
				album.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		}
		action.performClick();
		cell("18:30:00").findViewById(R.id.photo_gridview2).performClick();
		action.performClick();
		// The final single pick must go through without the zuiduotianjiajiuzhang toast.
		assertFalse("pick refused", ShadowToast.showedToast(album.getString(R.string.zuiduotianjiajiuzhang)));
		assertEquals(Arrays.asList("file://" + new File(DEVICE, "img/20240501/20240501_183000.jpg")),
				shadowOf(album).getResultIntent().getStringArrayListExtra("photo_list"));
	}

	/** The send screen for a video asks the album for one, as a person adding a video does. */
	private FasongActivity openFromSendScreen() {
		Intent intent = new Intent(main, FasongActivity.class);
		intent.putExtra("add_type", 2);
		FasongActivity send = Robolectric.buildActivity(FasongActivity.class, intent).setup().get();
		// The request is kept so its result can later be handed back to the send screen;
		// fasong_type must carry add_type's value 2.
		pickRequest = AppHost.nextStarted(AllPhotoActivity.class);
		assertEquals(2, pickRequest.getIntExtra("fasong_type", -1));
		album = Robolectric.buildActivity(AllPhotoActivity.class, pickRequest).setup().get();
		openDeviceFolder();
		return send;
	}

	private void pickAndSend(String time) {
		TextView action = (TextView) album.findViewById(R.id.text22);
		// Before selection mode the action reads xuanzee. Once it is on, tapping media_playvid
		// selects the video instead of playing it.
		assertEquals(album.getString(R.string.xuanzee), action.getText().toString());
		action.performClick();
		cell(time).findViewById(R.id.media_playvid).performClick();
		action.performClick();
	}

	private void openFromMediaTab(int tile) {
		main.findViewById(tile).performClick();
		album = Robolectric.buildActivity(AllPhotoActivity.class, AppHost.nextStarted(AllPhotoActivity.class)).setup().get();
	}

	/** Taps the camera's folder in the folder list. */
	private void openDeviceFolder() {
		ListView folders = (ListView) album.findViewById(R.id.my_list);
		ListAdapter adapter = folders.getAdapter();
		int position = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			// The last folder whose label matches its own 1-based row number wins; with no match,
			// position stays -1 and the assertion fails.
			if (adapter.getItem(i).toString().equals(album.getString(R.string.devic) + (i + 1) + "_352817")) {
				position = i;
			}
		}
		assertTrue("the camera's folder is listed", position >= 0);
		folders.performItemClick(null, position, position);
		AppHost.idle(100);
	}

	private void category(int position) {
		ListView types = (ListView) album.findViewById(R.id.my_list2);
		// The category list must be visible before a category can be clicked.
		assertEquals(View.VISIBLE, types.getVisibility());
		types.performItemClick(null, position, position);
		AppHost.idle(100);
	}

	private void back() {
		album.findViewById(R.id.btn1).performClick();
		AppHost.idle(100);
	}

	/** The grid as shown: each date header, then the time of each file under it. */
	private List<String> grid() {
		List<String> shown = new ArrayList<String>();
		ViewGroup grid = (ViewGroup) album.findViewById(R.id.media_list);
		// Each child counts once: as a date header if it has R.id.header, else as a time if it has
		// R.id.photo_text; children with neither are skipped.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View c = grid.getChildAt(i);
			TextView header = (TextView) c.findViewById(R.id.header);
			TextView time = (TextView) c.findViewById(R.id.photo_text);
			if (header != null) {
				shown.add(header.getText().toString());
			} else if (time != null) {
				shown.add(time.getText().toString());
			}
		}
		return shown;
	}

	private View cell(String time) {
		ViewGroup grid = (ViewGroup) album.findViewById(R.id.media_list);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView t = (TextView) grid.getChildAt(i).findViewById(R.id.photo_text);
			if (t != null && t.getText().toString().equals(time)) {
				return grid.getChildAt(i);
			}
		}
		// The current grid goes into the message so a missing time can be seen against what is
		// shown.
		throw new AssertionError("no cell " + time + " in " + grid());
	}

	private static void picture(String name) throws IOException {
		// The date folder comes from the first eight characters: "20240501_081500.jpg" goes to
		// img/20240501/.
		write(new File(DEVICE, "img/" + name.substring(0, 8) + "/" + name), ShadowDCamAPI.PICTURE_SIZE);
	}

	private static void video(String name, int seconds) throws IOException {
		write(new File(DEVICE, "video/" + name.substring(0, 8) + "/" + name), seconds * ShadowDCamAPI.BYTES_PER_SECOND);
	}

	/**
	 * Parent folders are created first, then the file is filled with size zero bytes, so only its
	 * length carries meaning.
	 */
	private static void write(File f, int size) throws IOException {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
	}
}
