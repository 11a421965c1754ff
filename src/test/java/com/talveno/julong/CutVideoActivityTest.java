package com.talveno.julong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.p2p.ShadowDCamAPI;
import com.talveno.fragment.OneFragment;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Cutting at most thirty seconds out of a longer video from the album, to send that part. */
@RunWith(RobolectricTestRunner.class)
public class CutVideoActivityTest {
	// the app cuts paths at "_" and replaces "mp": the phone's storage has neither
	private static final File SD = new File(AppHost.STORAGE, "CutVideoActivityTest");
	/**
	 * Twice the thirty-second limit, so the cut window can start anywhere from 0 to 30.
	 */
	private static final int SECONDS = 60;

	private File video;
	private byte[] recording;
	private CutVideoActivity cut;

	@Before
	public void setUp() throws Exception {
		// Starts each test from empty storage, so a cut file from an earlier run can't satisfy the
		// check.
		AppHost.emptyStorageAt(SD);
		ShadowDCamAPI.reset();
		video = new File(SD, "julong/CAR-DVR352817-KWTCX/download/video/20240501/20240501_110000.mp4");
		video.getParentFile().mkdirs();
		// The size comes from ShadowDCamAPI.BYTES_PER_SECOND, the same rate the range check below
		// uses.
		recording = new byte[SECONDS * ShadowDCamAPI.BYTES_PER_SECOND];
		for (int i = 0; i < recording.length; i++) {
			// Byte i holds i / BYTES_PER_SECOND; for example every byte of second 20 holds 20.
			// Values stay within 0 to 59, so they fit in a byte.
			recording[i] = (byte) (i / ShadowDCamAPI.BYTES_PER_SECOND);
		}
		FileOutputStream out = new FileOutputStream(video);
		out.write(recording);
		out.close();
		// as the album hands over a picked video that is too long to send
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutVideoActivity.class);
		intent.putExtra("photo_list", "file://" + video.getPath());
		cut = Robolectric.buildActivity(CutVideoActivity.class, intent).setup().get();
	}

	@Test
	public void chosenThirtySecondsAreWrittenAndGoToTheSendScreen() throws Exception {
		assertEquals(cut.getString(R.string.shipinchangdu, SECONDS),
				((TextView) cut.findViewById(R.id.cut_length)).getText().toString());
		((SeekBar) cut.findViewById(R.id.cut_seek)).setProgress(20);
		// A seek position of 20 gives the window 20 to 50, start plus thirty seconds.
		assertEquals(cut.getString(R.string.jiequshijian, 20, 50),
				((TextView) cut.findViewById(R.id.cut_range)).getText().toString());
		cut.findViewById(R.id.cut_ok).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cut.isFinishing();
			}
		}, 10);
		File part = new File(OneFragment.fileCutpathString + video.getName());
		// Seconds 20 up to but not including 50: exactly thirty seconds of bytes.
		byte[] expected = Arrays.copyOfRange(recording, 20 * ShadowDCamAPI.BYTES_PER_SECOND,
				50 * ShadowDCamAPI.BYTES_PER_SECOND);
		assertArrayEquals(expected, Files.readAllBytes(part.toPath()));

		// The next activity is read from the application's shadow, which sees the send screen
		// being started.
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(send);
		assertEquals(FasongActivity.class.getName(), send.getComponent().getClassName());
		assertEquals(Arrays.asList("file://" + part.getPath()), send.getStringArrayListExtra("photo_list"));
		// The send screen is told the item is a video with add_type 2.
		assertEquals(2, send.getIntExtra("add_type", 0));
	}

	@Test
	public void videoGoneBeforeTheCutIsToldAndStays() throws Exception {
		// The file is removed after the screen has opened, so the failure happens at cut time.
		video.delete();
		cut.findViewById(R.id.cut_ok).performClick();
		final String told = cut.getString(R.string.jianqieshibai);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return told.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10);
		assertFalse(cut.isFinishing());
	}
}
