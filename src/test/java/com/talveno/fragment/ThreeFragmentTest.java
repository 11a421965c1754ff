package com.talveno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calronor.velocityview.DashBoardView;
import com.p2p.ShadowDCamAPI;
import com.talveno.julong.MainActivity;
import com.talveno.julong.R;
import com.talveno.service.DateReciveThread;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The vehicle panel tab: the camera's vehicle data fill its gauges and rows. */
@RunWith(RobolectricTestRunner.class)
public class ThreeFragmentTest {

	@Before
	public void setUp() {
		AppHost.storageMounted();
		AppHost.resetCamera();
	}

	@Test
	public void vehicleDataFillThePanel() throws Exception {
		MainActivity main = AppHost.connectedMain();
		// the panel is the fourth page, reached by swiping
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
		AppHost.idle(3000);

		ShadowDCamAPI.Camera cam = ShadowDCamAPI.camera();
		// With a zero speed a panel stuck at 0 could pass the checks below.
		assertTrue(cam.speed > 0);
		assertEquals(whole(cam.speed), text(main.findViewById(R.id.threechesu)));
		// rpm is rounded (%.0f) while the others drop their fraction: 2999.6 shows 3000, but a
		// speed of 59.6 shows 59.
		assertEquals(String.format(Locale.US, "%.0f", cam.rpm), text(main.findViewById(R.id.threefadongjisu)));
		assertEquals(whole(cam.waterTemp), text(main.findViewById(R.id.threeshuiwen)));
		assertTrue(((DashBoardView) main.findViewById(R.id.ChekuangcentView)).getSpeed() > 0);

		ListView rows = (ListView) main.findViewById(R.id.chekuanglist);
		// Rows 1, 2, 5 and 6 hold speed, voltage, load and fuel level. Load and fuel carry a
		// percent sign.
		assertEquals(whole(cam.speed), rowValue(rows, 1));
		assertEquals(whole(cam.voltage), rowValue(rows, 2));
		assertEquals(whole(cam.load) + "%", rowValue(rows, 5));
		assertEquals(whole(cam.fuelLevel) + "%", rowValue(rows, 6));
	}

	/** A first frame lacking F121/F123/F125 must not crash on Float.valueOf(null). */
	@Test
	public void firstFrameWithoutSpeedRpmOrWaterTemperatureShowsZeros() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idle(2000);
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
		AppHost.idle(1000);

		// a frame as the camera's library hands it over (type 101, 512 bytes): data type 1,
		// oil temperature and voltage, but no water temperature, speed or rpm
		byte[] frame = new byte[512];
		byte[] text = "$F1011F102F11985.3F120F13312.6F134/end".getBytes();
		System.arraycopy(text, 0, frame, 0, text.length);
		// Passed through the library's callback with the full 512-byte length, zero padding after
		// /end included.
		DateReciveThread.getmDCamAPI().OnCallbackVData(101, frame, 512, 0);
		AppHost.idle(1000);

		ListView rows = (ListView) main.findViewById(R.id.chekuanglist);
		// Row 2 is the voltage, shown without its fraction. It proves the frame was parsed.
		assertEquals("12", rowValue(rows, 2));
		// Each missing field falls back to 0 instead of failing.
		assertEquals("0", text(main.findViewById(R.id.threechesu)));
		assertEquals("0", text(main.findViewById(R.id.threefadongjisu)));
		assertEquals("0", text(main.findViewById(R.id.threeshuiwen)));
		assertEquals(0, ((DashBoardView) main.findViewById(R.id.ChekuangcentView)).getSpeed());
	}

	/** The value as the camera sends it (one decimal), without its fraction. */
	private static String whole(double v) {
		// Locale.US fixes the dot, so indexOf('.') finds it under any default locale. 13.96
		// formats as "14.0" and gives "14".
		String sent = String.format(Locale.US, "%.1f", v);
		return sent.substring(0, sent.indexOf('.'));
	}

	private static String rowValue(ListView rows, int position) {
		// Builds the row straight from the adapter, so rows off screen can be read too.
		View row = rows.getAdapter().getView(position, null, rows);
		return text(row.findViewById(R.id.chekuang_value));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
