package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.talveno.fragment.OneFragment;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The driving track: the phone's recorded positions drawn on the map, from start to end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FengxiangActivityTest {
	// where the phone stands (the location stand-in's default fix)
	private static final LatLng PHONE = new LatLng(22.543097, 114.017866);

	private File track;

	@Before
	public void setUp() {
		AppHost.storageMounted();
		AppHost.resetCamera();
		track = new File(OneFragment.localgpspath);
		track.getParentFile().mkdirs();
		// Deleted so the first test sees only what the home page writes, and the others only what
		// they write themselves.
		track.delete();
	}

	@Test
	public void trackRecordedByTheHomePageOpensFromItsTrackButton() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the home page writes the phone's position every two seconds
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// One line in the format below is 63 bytes with its newline, so more than 50 bytes
				// is reached within the first line written.
				return track.length() > 50;
			}
		}, 10);
		main.findViewById(R.id.testbtn_gui).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(open);
		assertEquals(FengxiangActivity.class.getName(), open.getComponent().getClassName());
		// The track button passes 2 in this extra, and open() below does the same.
		assertEquals(2, open.getIntExtra("FengxiangActivityguiji", 0));

		FengxiangActivity screen = Robolectric.buildActivity(FengxiangActivity.class, open).setup().get();
		Bitmap map = drawnMap(screen);
		// the phone stood still: the end of the track lies on its start
		assertEquals(iconColour(R.drawable.end), pixel(screen, map, PHONE));
	}

	/** A drive of two kilometres: the map is fitted to all of it, from start to end. */
	@Test
	public void drivenTrackShowsStartEndAndTheLineBetween() throws Exception {
		// The points step by 0.01 degree of longitude. At this latitude (cos 22.54° ≈ 0.92) each
		// step is about 1.03 km, so the three points span about 2 km.
		LatLng[] points = { PHONE, new LatLng(PHONE.latitude, PHONE.longitude + 0.01),
				new LatLng(PHONE.latitude, PHONE.longitude + 0.02) };
		// the lines the home page writes: time, then "GPS:" longitude, latitude, speed, altitude
		FileOutputStream out = new FileOutputStream(track);
		for (int i = 0; i < points.length; i++) {
			// Longitude comes before latitude, with six decimals. The seconds run 30, 31, 32, one
			// line per point in order.
			out.write(String.format("2024-05-01 10:20:3%d GPS:%.6f,%.6f,0.000000,0.000000\n", i,
					points[i].longitude, points[i].latitude).getBytes());
		}
		out.close();

		FengxiangActivity screen = open();
		Bitmap map = drawnMap(screen);
		assertEquals(iconColour(R.drawable.start), pixel(screen, map, points[0]));
		assertEquals(iconColour(R.drawable.end), pixel(screen, map, points[2]));
		// This point is halfway along the second segment, away from both icons, so only the line
		// is drawn there.
		LatLng between = new LatLng(PHONE.latitude, PHONE.longitude + 0.015);
		assertEquals(Color.BLUE, pixel(screen, map, between));
	}

	@Test
	public void emptyTrackIsToldAndTheWaitEnds() throws Exception {
		// The track is an empty file, not a missing one.
		new FileOutputStream(track).close();
		open();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "没有gps 轨迹".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10);
		// The loading dialog must close even when nothing was loaded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A tap on the track's start marker doesn't crash the screen (the click handler wrote to a TextView it never had). */
	@Test
	public void tapOnTheStartMarkerKeepsTheTrackShown() throws Exception {
		LatLng end = new LatLng(PHONE.latitude, PHONE.longitude + 0.01);
		FileOutputStream out = new FileOutputStream(track);
		out.write(String.format("2024-05-01 10:20:30 GPS:%.6f,%.6f,0.000000,0.000000\n2024-05-01 10:20:31 GPS:%.6f,%.6f,0.000000,0.000000\n",
				PHONE.longitude, PHONE.latitude, end.longitude, end.latitude).getBytes());
		out.close();

		FengxiangActivity screen = open();
		drawnMap(screen);
		MapView view = (MapView) screen.findViewById(R.id.guijibmapView);
		Point start = view.getMap().getProjection().toScreenLocation(PHONE);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, start.x, start.y, 0));
		// Up comes 50 ms after down at the same spot, so the map sees a tap, not a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, start.x, start.y, 0));
		AppHost.idle(100);
		assertFalse(screen.isFinishing());
		// The map is drawn again after the tap, and the start marker must still be there.
		assertEquals(iconColour(R.drawable.start), pixel(screen, drawnMap(screen), PHONE));
	}

	/** Opened as the home page's track button opens it. */
	private FengxiangActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FengxiangActivity.class);
		intent.putExtra("FengxiangActivityguiji", 2);
		return Robolectric.buildActivity(FengxiangActivity.class, intent).setup().get();
	}

	/** Waits until the screen has finished loading the track, then paints its map. */
	private Bitmap drawnMap(FengxiangActivity screen) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog loading = ShadowDialog.getLatestDialog();
				// Null means the dialog hasn't been made yet; without this check that would pass
				// as done.
				return loading != null && !loading.isShowing();
			}
		}, 10);
		MapView view = (MapView) screen.findViewById(R.id.guijibmapView);
		// The view must already be laid out, because createBitmap rejects a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static int pixel(FengxiangActivity screen, Bitmap map, LatLng at) {
		MapView view = (MapView) screen.findViewById(R.id.guijibmapView);
		Point p = view.getMap().getProjection().toScreenLocation(at);
		// The point must fall inside the bitmap, or getPixel throws.
		return map.getPixel(p.x, p.y);
	}

	private static int iconColour(int drawable) {
		Bitmap icon = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
		// Only the icon's centre pixel is compared with the pixel at the marker's position.
		return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
	}
}
