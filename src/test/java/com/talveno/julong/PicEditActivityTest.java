/*
 * Edits a generated photo in PicEditActivity and checks the pixels. The setup writes a 64x48 PNG
 * into the app's folder and opens the editor on it. The filter and brightness popups change the
 * shown bitmap, and saving writes meihua.jpg and opens SaveActivity with its path. A caption comes
 * back from AddTextActivity as an activity result. The pixel checks use same to compare the
 * ImageView's bitmap with the source or with the decoded saved file, and native graphics mode
 * makes those bitmaps hold real pixels.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talveno.cloud.CloudServer;
import com.talveno.fragment.OneFragment;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Editing a photo: a filter or a brightness change alters its pixels, and saving keeps the edit; a
 * caption is typed, translated and put on the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicEditActivityTest {
	private static final int W = 64;
	private static final int H = 48;

	private Bitmap photo;
	private PicEditActivity edit;

	@Before
	public void setUp() throws Exception {
		AppHost.storageMounted();
		// the app's folders, as its start creates them
		new File(OneFragment.Fly_ALLpath).mkdirs();
		// A file left by an earlier case would be read as this case's save; delete also removes
		// the empty folder that the failed-save case makes at this path.
		new File(OneFragment.Fly_ALLpath + "meihua.jpg").delete();
		// a real picture: warm on the left, cool on the right, darker towards the bottom
		photo = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				// 255 - 2y runs from 255 on the top row down to 161 at y = 47, so every channel
				// stays in range.
				int shade = 255 - y * 2;
				// At y = 0 the left half is (255, 85, 51) and the right half is (51, 127, 255).
				photo.setPixel(x, y, x < W / 2 ? Color.rgb(shade, shade / 3, shade / 5) : Color.rgb(shade / 5, shade / 2, shade));
			}
		}
		File path = new File(OneFragment.Fly_ALLpath, "20240501_081500.png");
		FileOutputStream out = new FileOutputStream(path);
		// PNG is lossless, so the editor loads exactly these pixels and same(photo, ...) can
		// succeed.
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicEditActivity.class);
		intent.putExtra("camera_path", path.getPath());
		// The editor takes the picture's path from the camera_path extra.
		edit = Robolectric.buildActivity(PicEditActivity.class, intent).setup().get();
	}

	@Test
	public void filteredPhotoIsShownAndSavedAsShown() throws Exception {
		edit.findViewById(R.id.lvjing).performClick();
		// lvjing opens the filter popup; img_wanqiu is one of its filters.
		popup().findViewById(R.id.img_wanqiu).performClick();
		Bitmap shown = shown();
		assertFalse("the filter changes the picture", same(photo, shown));
		// still a picture: its warm and cool halves stay apart
		assertTrue(shown.getPixel(4, 4) != shown.getPixel(W - 4, 4));

		Intent share = save();
		// The decoded saved file must equal what the screen showed, pixel for pixel.
		assertTrue(same(shown, picture(share)));
		// from the share screen the edited picture goes on to be published
		SaveActivity saved = Robolectric.buildActivity(SaveActivity.class, share).setup().get();
		saved.findViewById(R.id.btn_zaiyunduan).performClick();
		Intent publish = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FasongActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(share.getStringExtra("path_name"), publish.getStringExtra("path_name"));
		assertEquals(6, publish.getIntExtra("zaiyunduan", 0));
	}

	@Test
	public void aSaveThatCannotBeWrittenSaysSoAndStays() {
		// a folder where the edited picture is to be written
		new File(OneFragment.Fly_ALLpath + "meihua.jpg").mkdir();
		edit.findViewById(R.id.bianjitupian).performClick();
		AppHost.idle(1500);
		// The write fails because the target path is a folder; the editor shows "failed" and
		// neither finishes nor starts the share screen.
		assertEquals("failed", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void originalChoiceBringsBackThePhotoAfterAFilter() {
		edit.findViewById(R.id.lvjing).performClick();
		View filters = popup();
		filters.findViewById(R.id.img_huohong).performClick();
		assertFalse(same(photo, shown()));
		// The popup stays open, so its original choice is tapped without opening the popup again.
		filters.findViewById(R.id.img_yuantu).performClick();
		assertTrue(same(photo, shown()));
	}

	@Test
	public void brighterPhotoIsShownAndSavedAsShown() throws Exception {
		edit.findViewById(R.id.duibidu).performClick();
		// duibidu opens the popup that holds the brightness slider, which is dragged to 90% of its
		// width.
		drag(popup().findViewById(R.id.brightness), 0.9f);
		Bitmap shown = shown();
		// Every 7th pixel both ways: columns 0 to 63 and rows 0 to 42.
		for (int y = 0; y < H; y += 7) {
			for (int x = 0; x < W; x += 7) {
				// It must be strictly brighter even where a channel is already 255, as at the
				// top-left (255, 85, 51); the sum can still rise through green and blue.
				assertTrue("brighter at " + x + "," + y, brightness(shown.getPixel(x, y)) > brightness(photo.getPixel(x, y)));
			}
		}

		assertTrue(same(shown, picture(save())));
	}

	@Test
	public void captionTypedAndTranslatedStandsOnThePhotoInBothLines() throws Exception {
		// The translate button needs the cloud server running.
		CloudServer.start();
		edit.findViewById(R.id.wenzi).performClick();
		// Tapping wenzi starts AddTextActivity; that same intent builds the caption screen, so its
		// result can be routed back.
		Intent asked = AppHost.nextStarted(AddTextActivity.class);
		final AddTextActivity caption = Robolectric.buildActivity(AddTextActivity.class, asked).setup().get();
		AppHost.type(caption, R.id.add_text, "清晨的海边");
		caption.findViewById(R.id.bun_fanyi).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppHost.text(caption, R.id.fanyi_text).length() > 0;
			}
		}, 20);
		// the stand-in hands the text back untranslated
		assertEquals("清晨的海边", AppHost.text(caption, R.id.fanyi_text));

		caption.findViewById(R.id.bianjitupian).performClick();
		assertTrue(caption.isFinishing());
		// The result is handed to the editor by hand, as the system would do when the caption
		// screen finishes.
		shadowOf(edit).receiveResult(asked, shadowOf(caption).getResultCode(), shadowOf(caption).getResultIntent());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.img_edit_text).getVisibility());
		// Two lines: the typed text, then its translation.
		assertEquals("清晨的海边\n清晨的海边", AppHost.text(edit, R.id.img_edit_text));
	}

	/** Taps save: the share screen is opened with the saved file. */
	private Intent save() {
		edit.findViewById(R.id.bianjitupian).performClick();
		// Saving takes time; 1500 ms lets it end before the checks run.
		AppHost.idle(1500);
		assertTrue(edit.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
		// Every save writes the same file name in the app's folder.
		assertEquals(OneFragment.Fly_ALLpath + "meihua.jpg", next.getStringExtra("path_name"));
		return next;
	}

	private static Bitmap picture(Intent share) {
		Bitmap file = BitmapFactory.decodeFile(share.getStringExtra("path_name"));
		assertNotNull("saved file is a picture", file);
		return file;
	}

	private View popup() {
		// Lets the popup that the click opened appear before it is read.
		AppHost.idle(100);
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	private Bitmap shown() {
		return ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.img_edit)).getDrawable()).getBitmap();
	}

	/** A finger drags the slider from its middle to the given part of its length. */
	private static void drag(View bar, float to) {
		// The vertical middle of the bar; only x changes.
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		// With a 200-pixel bar and to = 0.9, the finger moves from x 100 to x 180.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
	}

	private static boolean same(Bitmap a, Bitmap b) {
		// Sizes are compared first, so getPixels never reads past the end of a smaller bitmap.
		if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
			return false;
		}
		int[] pa = new int[a.getWidth() * a.getHeight()];
		int[] pb = new int[pa.length];
		a.getPixels(pa, 0, a.getWidth(), 0, 0, a.getWidth(), a.getHeight());
		b.getPixels(pb, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// Compares whole ARGB values, alpha included.
		return Arrays.equals(pa, pb);
	}

	private static int brightness(int c) {
		// The sum of the three channels, from 0 to 765; alpha is ignored.
		return Color.red(c) + Color.green(c) + Color.blue(c);
	}
}
