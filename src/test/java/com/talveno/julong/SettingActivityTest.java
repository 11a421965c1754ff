package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.p2p.DCamAPI;
import com.p2p.ShadowDCamAPI;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.ThreeFragment;
import com.talveno.service.DateReciveThread;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The camera settings screen: the camera's image values and the recording length. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		AppHost.storageMounted();
		ShadowDCamAPI.reset();
		ThreeFragment.isConnected = 0;
	}

	@Test
	public void barsShowTheCameraImageValues() throws Exception {
		ShadowDCamAPI.camera().luma = 90;
		ShadowDCamAPI.camera().contrast = 170;
		ThreeFragment.isConnected = connect();
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

		AppHost.idle(100);
		assertEquals(90, ((SeekBar) screen.findViewById(R.id.liangdu_seek)).getProgress());
		assertEquals(170, ((SeekBar) screen.findViewById(R.id.duibidu_seek)).getProgress());
	}

	@Test
	public void recordLengthReachesTheCamera() throws Exception {
		ThreeFragment.isConnected = connect();
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

		screen.findViewById(R.id.luxiangbutton_3).performClick();
		AppHost.idle(100);
		assertEquals(600, ShadowDCamAPI.camera().recordTime);
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.shezhichenggong)));
		assertEquals(600, SharedPreferencesManager.getData(screen, "MaxRecTime", 0));
	}

	@Test
	public void withoutTheCameraTheLengthStays() throws Exception {
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();

		screen.findViewById(R.id.luxiangbutton_1).performClick();
		AppHost.idle(100);
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.disconnected_hint)));
		assertEquals(180, ShadowDCamAPI.camera().recordTime);
	}

	/** A session as the home tab opens it after a LAN search. */
	private static int connect() {
		DateReciveThread.getInstance(RuntimeEnvironment.getApplication());
		DCamAPI api = DateReciveThread.getmDCamAPI();
		int handle = api.TALVENO_LibConnect(1, 0, api.conntDid, DCamAPI.conntPwd, DCamAPI.conntIp,
				DCamAPI.conntPort, DCamAPI.connttimeout);
		api.TALVENO_Libsetcb(handle, 1);
		api.TALVENO_LibSethandle(handle);
		assertTrue(handle > 0);
		return handle;
	}
}
