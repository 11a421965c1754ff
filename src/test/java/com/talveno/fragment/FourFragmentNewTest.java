package com.talveno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.p2p.ShadowDCamAPI;
import com.talveno.julong.MainActivity;
import com.talveno.julong.R;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Locale;

/** The media tab: what the camera's card holds, once it is connected, and what it says without it. */
@RunWith(RobolectricTestRunner.class)
public class FourFragmentNewTest {

	private MainActivity main;

	@Before
	public void setUp() {
		AppHost.storageMounted();
		AppHost.resetCamera();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idle(2000);
	}

	@Test
	public void connectedCameraShowsItsPictureAndVideoSizes() throws Exception {
		connect();
		// the card holds two 4 KB pictures and three folders of small videos: each started
		// megabyte counts, as the camera reports it
		assertEquals(main.getString(R.string.quanbutupiandaxiao) + "1M", label(R.id.tv_device_picture));
		assertEquals(main.getString(R.string.quanbushipindaxiao) + "3M", label(R.id.tv_device_video));
	}

	@Test
	public void withoutTheCameraTheTilesSayItIsNotConnected() {
		String hint = main.getString(R.string.disconnected_hint);
		assertEquals(hint, label(R.id.tv_device_picture));
		assertEquals(hint, label(R.id.tv_device_video));
		main.findViewById(R.id.fl_device_picture).performClick();
		assertEquals(main.getString(R.string.shangweilianjieshebei), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void lostLinkTurnsTheTilesBackToNotConnected() throws Exception {
		connect();
		// The camera goes offline. The tiles must turn back on their own, with no new tap.
		ShadowDCamAPI.dropLink();
		AppHost.idle(100);
		String hint = main.getString(R.string.disconnected_hint);
		assertEquals(hint, label(R.id.tv_device_picture));
		assertEquals(hint, label(R.id.tv_device_video));
	}

	/** A phone on a comma-decimal locale (German) with pictures in its album: sizes are shown, nothing crashes. */
	@Test
	public void commaDecimalLocaleShowsThePhonePictureSize() throws Exception {
		// The default locale is global to the JVM. It is restored in finally so later tests keep
		// their own.
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			File picture = new File(OneFragment.Fly_ALLpath, "CAR-DVR-1/download/img/2026/a.jpg");
			picture.getParentFile().mkdirs();
			RandomAccessFile out = new RandomAccessFile(picture, "rw");
			// 1572864 bytes is 1.5 MB (1.5 × 1048576). Under German the decimal prints as "1,5",
			// and the tile must still read 1M.
			out.setLength(1572864);
			out.close();
			// the media tab counts on resume, the main screen checks the free space 6 s after start
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			AppHost.idle(7000);
			assertEquals(main.getString(R.string.quanbutupiandaxiao) + "1M", label(R.id.tv_phone_picture));
		} finally {
			Locale.setDefault(locale);
		}
	}

	private String label(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void connect() throws Exception {
		// Connects as a tap on the video does, then gives the card's answer time to reach the tab.
		AppHost.connectByTheVideo(main);
		AppHost.idle(500);
	}
}
