/*
 * Drives the picture-publishing screen from start to finish under Robolectric, with the app
 * started against the cloud. setUp writes a 64×48 JPEG into the camera folder, and each test opens
 * FasongActivity with the intent the album sends. The logged-in test checks the result in four
 * places: the moments table, the bytes the file host serves, the share dialog, and MainActivity's
 * moments tab. MainActivity stays stopped during the send and is restarted afterwards so its tab
 * reloads. The test without a login checks that the failed send leaves the table's row count
 * unchanged.
 */
package com.talveno.julong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talveno.fragment.OneFragment;
import com.talveno.testing.AppHost;
import com.talveno.util.PengyouquanInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Publishing a picture: its upload to the cloud, the share, and the moments tab that lists it. */
@RunWith(RobolectricTestRunner.class)
public class FasongActivityTest {

	/**
	 * Written fresh by setUp before each test; its bytes are what the upload must reproduce.
	 */
	private File picture;

	@Before
	public void setUp() throws Exception {
		// Both tests need the app started against the cloud and settled before any activity is
		// built.
		AppHost.startAppWithCloud();
		AppHost.waitForTheStartToSettle();
		// The name IMG0601.jpg reappears in the uploaded address and in the moments item, so it
		// must stay in step with those assertions.
		picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG0601.jpg");
		picture.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 64; x++) {
				// Red is x*4, green is y*5 and blue is fixed at 0x80; at the far corner x=63, y=47
				// gives 252 and 235, so no channel passes 255 and spills into its neighbour.
				image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x80);
			}
		}
		// The JPEG bytes written here, not the pixel values, are the reference later compared with
		// the served file.
		ImageIO.write(image, "jpg", picture);
	}

	@Test
	public void aPublishedPictureIsUploadedSharedAndListedInTheMomentsTab() throws Exception {
		AppHost.logIn();
		ActivityController<MainActivity> mainControl = Robolectric.buildActivity(MainActivity.class).setup();
		// The second bottom tab shows page 1 of the pager, whose fragment view is fetched below.
		mainControl.get().findViewById(R.id.main_2).performClick();
		AppHost.idle(500);
		View moments = ((FragmentPagerAdapter) ((ViewPager) mainControl.get().findViewById(R.id.viewpager)).getAdapter())
				.getItem(1).getView();
		// With nothing published yet, the tab's placeholder text is visible.
		assertEquals(View.VISIBLE, moments.findViewById(R.id.tv_frament_2).getVisibility());
		// Paused and stopped as if the publishing screen covered it; it is restarted after the
		// send.
		mainControl.pause().stop();

		ActivityController<FasongActivity> sendControl = Robolectric.buildActivity(FasongActivity.class, fromTheAlbum());
		final FasongActivity send = sendControl.setup().get();
		((EditText) send.findViewById(R.id.fasong_text)).setText("周末自驾，风景不错");
		// The tap on text22 starts the send; waitFor polls for the success toast with a limit of
		// 30.
		send.findViewById(R.id.text22).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("发送成功");
			}
		}, 30);
		String[] row = onlyRow();
		// The stored address must be on files.example, under a folder of "1_" plus 14 digits, and
		// end in the picture's own name.
		assertTrue(row[0], row[0].matches("http://files\\.example/1_\\d{14}/IMG0601\\.jpg"));
		assertEquals("周末自驾，风景不错", row[1]);
		// Fetching that address must return exactly the bytes of the file written in setUp.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(row[0]));
		AlertDialog share = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// Checks index 1 of the share dialog's list, then dismisses the dialog so it does not stay
		// open over the next steps.
		assertEquals("微信朋友圈", share.getListView().getAdapter().getItem(1));
		share.dismiss();

		// btn1 closes the publishing screen, which marks the activity as finishing.
		send.findViewById(R.id.btn1).performClick();
		assertTrue(send.isFinishing());
		sendControl.pause().stop().destroy();
		// Bringing MainActivity back lets the moments tab reload from the table.
		mainControl.restart().resume();
		AppHost.idle(500);
		assertEquals(View.GONE, moments.findViewById(R.id.tv_frament_2).getVisibility());
		ListView list = ((PullToRefreshListView) moments.findViewById(R.id.pl_pengyouquan)).getRefreshableView();
		// The wrapped adapter holds only the data, so its count of 1 excludes the list's header;
		// that is why the item is fetched at position 1.
		assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		View item = list.getAdapter().getView(1, null, list);
		assertEquals("IMG0601.jpg", ((TextView) item.findViewById(R.id.tv_pengyouquan_filename)).getText().toString());
		assertEquals("周末自驾，风景不错", ((TextView) item.findViewById(R.id.tv_pengyouquan_info)).getText().toString());
		assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.iv_penyouquan)).getDrawable()).getBitmap());
	}

	@Test
	public void publishingWithoutALoginFailsAndKeepsNothing() throws Exception {
		// Row count before the attempt; no login was made, so the send must fail and add nothing.
		int kept = rows().size();
		final FasongActivity send = Robolectric.buildActivity(FasongActivity.class, fromTheAlbum()).setup().get();
		send.findViewById(R.id.text22).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("发送失败");
			}
		}, 20);
		// After the failure toast the screen stays open.
		assertFalse(send.isFinishing());
		assertEquals(kept, rows().size());
	}

	/** The intent with which the album (AllPhotoActivity) hands over the pictures picked. */
	private Intent fromTheAlbum() {
		ArrayList<String> picked = new ArrayList<String>();
		picked.add("file://" + picture.getAbsolutePath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FasongActivity.class);
		intent.putStringArrayListExtra("photo_list", picked);
		intent.putExtra("add_type", 1);
		// Sent as a String extra, not a boolean.
		intent.putExtra("fromxiangceng", "true");
		return intent;
	}

	private static String[] onlyRow() {
		List<String[]> rows = rows();
		// Fails the test unless the table holds exactly one row.
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	/** The rows of the moments table (share_web, share_info). */
	private static List<String[]> rows() {
		// Opens, through the app's own helper class, the database file under
		// OneFragment.Fly_VIDEOpaththum that the app writes.
		PengyouquanInfo db = new PengyouquanInfo(RuntimeEnvironment.getApplication(),
				OneFragment.Fly_VIDEOpaththum + "PengyouquanInfoDatabase.db", null, 1);
		// Reads every column and row, but keeps only share_web and share_info, as index 0 and 1 of
		// each array.
		Cursor cursor = db.getReadableDatabase().query("PengyouquanInfoTable", null, null, null, null, null, null);
		List<String[]> rows = new ArrayList<String[]>();
		while (cursor.moveToNext()) {
			rows.add(new String[] { cursor.getString(cursor.getColumnIndex("share_web")),
					cursor.getString(cursor.getColumnIndex("share_info")) });
		}
		cursor.close();
		// The cursor and helper are closed before returning, so each call opens the database anew.
		db.close();
		return rows;
	}

	/** A file as the cloud's file host serves it (the JVM's HTTP proxy is the file host). */
	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads in 4096-byte chunks until read returns -1 at end of stream.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
