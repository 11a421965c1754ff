/*
 * Checks the QR code that QREncodeActivity shows for sharing the camera. It opens the screen as
 * the home tab's share button does, with the camera id and connection password as extras.
 * shownCode reads the bitmap from the image view and decodes it with ZXing. The tests poll until
 * the text has the form DID:<id>;PWD:<password>end. With a camera session, the password must be a
 * temporary one the camera issued. Without one, the code keeps the given password, and no
 * temporary password appears.
 */
package com.talveno.qrencode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.p2p.DCamAPI;
import com.p2p.ShadowDCamAPI;
import com.talveno.julong.R;
import com.talveno.service.DateReciveThread;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Sharing the camera by a QR code that holds its id and a temporary password. */
@RunWith(RobolectricTestRunner.class)
public class QREncodeActivityTest {

	@Before
	public void setUp() {
		AppHost.storageMounted();
		// Resets the camera so that tmpPassword starts as null in each test.
		AppHost.resetCamera();
		// Creates the shared DateReciveThread, whose DCamAPI supplies the camera id.
		DateReciveThread.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theCodeCarriesTheCameraIdAndATemporaryPassword() throws Exception {
		AppHost.cameraSession();
		final QREncodeActivity screen = open();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				String tmp = ShadowDCamAPI.camera().tmpPassword;
				// Succeeds only once a temporary password exists and the decoded text matches the
				// expected form.
				return tmp != null && ("DID:" + did() + ";PWD:" + tmp + "end").equals(shownCode(screen));
			}
		}, 10);
		// The password must stay valid for more than 590 s, that is 9 min 50 s from now.
		assertTrue(ShadowDCamAPI.camera().tmpPasswordUntil > System.currentTimeMillis() + 590 * 1000L);
	}

	@Test
	public void withoutTheCameraTheCodeKeepsThePassword() throws Exception {
		final QREncodeActivity screen = open();
		final String given = "DID:" + did() + ";PWD:" + DCamAPI.conntPwd + "end";
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return given.equals(shownCode(screen));
			}
		}, 10);
		// Waits longer, so a late refresh of the code would have happened by now.
		AppHost.idle(2000);
		Thread.sleep(500);
		AppHost.idle(100);
		assertEquals(given, shownCode(screen));
		// No temporary password may have been issued without the camera.
		assertNull(ShadowDCamAPI.camera().tmpPassword);
	}

	/** As the home tab's share button opens it. */
	private static QREncodeActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QREncodeActivity.class);
		intent.putExtra("didstr", did());
		intent.putExtra("pwdstr", DCamAPI.conntPwd);
		return Robolectric.buildActivity(QREncodeActivity.class, intent).setup().get();
	}

	private static String did() {
		// The id of the connection the shared DCamAPI holds.
		return DateReciveThread.getmDCamAPI().conntDid;
	}

	/** The text of the QR code the screen shows, or null while none can be read. */
	private static String shownCode(QREncodeActivity screen) {
		Drawable d = ((ImageView) screen.findViewById(R.id.qrencode_img)).getDrawable();
		// Before the screen sets a bitmap the drawable is something else, which counts as not
		// readable yet.
		if (!(d instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap bm = ((BitmapDrawable) d).getBitmap();
		// One int per pixel; a 200×200 code needs 40000.
		int[] pixels = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels)))).getText();
		} catch (Exception e) {
			// Any decode failure, such as a half-drawn code, reads as null so the poll simply
			// retries.
			return null;
		}
	}
}
