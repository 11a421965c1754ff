/*
 * Tests binding a car and then unbinding it, with a logged-in account talking to the test cloud.
 * setUp starts the app, opens MainActivity, logs in and clicks the main_5 tab that holds the
 * binding and car rows. The first test fills the binding form and waits until the bound car
 * appears with its status. It checks the toast, the CarInfo preference and the cloud's own list of
 * cars, then opens ChacheActivity from the same tab and unbinds with confirmation. The second test
 * submits with only the owner's name and expects a toast and no car. Both controllers are fields,
 * so screens can be paused, restarted and destroyed in the order the system would use.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.ralberia.USER_LINK_CAR_INQUIRE;
import com.talveno.cloud.CloudServer;
import com.talveno.flydb.SharedPreferencesManager;

import com.talveno.testing.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Binding a car from the "me" tab, then the car screen that shows it and unbinds it. */
@RunWith(RobolectricTestRunner.class)
public class BandDingActivityTest {

	/**
	 * Kept for the whole test, so the main screen can be stopped while another screen is open and
	 * later restarted.
	 */
	private ActivityController<MainActivity> mainControl;
	/**
	 * Stays null until openBind runs; tearDown relies on that.
	 */
	private ActivityController<BandDingActivity> bindControl;

	@Before
	public void setUp() throws Exception {
		AppHost.startAppWithCloud();
		// Lets the app's start settle before MainActivity is built, so the main screen doesn't
		// race the start.
		AppHost.waitForTheStartToSettle();
		mainControl = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.logIn();
		mainControl.get().findViewById(R.id.main_5).performClick();
		AppHost.idle(500);
	}

	/** The binding screen leaves the app's listeners as the system's destroying it does. */
	@After
	public void tearDown() {
		// Skips a test that never opened the binding screen, or one that already destroyed it
		// itself.
		if (bindControl != null && !bindControl.get().isDestroyed()) {
			bindControl.pause().stop().destroy();
		}
	}

	@Test
	public void aBoundCarIsListedThenShownOnTheCarScreenWhichUnbindsIt() throws Exception {
		final BandDingActivity bind = openBind();
		AppHost.type(bind, R.id.bd_car_number, "粤B12345");
		AppHost.type(bind, R.id.bd_type, "小型轿车");
		AppHost.type(bind, R.id.bd_car_number_type, "蓝牌");
		AppHost.type(bind, R.id.bd_che_zhu_name, "张三");
		AppHost.type(bind, R.id.bd_che_zhu_phone, "13800000001");
		AppHost.type(bind, R.id.bd_camer_id, "RJSS-000001-ABCDE");
		bind.findViewById(R.id.bd_tijiao).performClick();
		// Polls the condition until it holds, with 20 as its limit, while the cloud's reply comes
		// back.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The row shows the plate, four spaces, then the status.
				return AppHost.text(bind, R.id.bd_cars).equals("粤B12345    已审核");
			}
		}, 20);
		assertTrue(ShadowToast.showedToast("绑定成功"));
		// CarInfo keeps "null" as its default; after binding it must hold a string with the plate.
		assertTrue(((String) SharedPreferencesManager.getData(bind, "CarInfo", "null")).contains("粤B12345"));
		// Checked against the cloud itself, not only the screen.
		assertEquals(1, cars().size());
		bind.findViewById(R.id.btn1).performClick();
		assertTrue(bind.isFinishing());
		// The binding screen is destroyed and main is brought back through restart and resume, as
		// on returning to it.
		bindControl.pause().stop().destroy();
		mainControl.restart().resume();

		MainActivity main = mainControl.get();
		main.findViewById(R.id.wode_chache).performClick();
		// The intent is captured instead of started, so the test builds ChacheActivity itself.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ChacheActivity.class.getName(), started.getComponent().getClassName());
		// Main is stopped before the car screen is created, as the system would do.
		mainControl.pause().stop();
		final ChacheActivity chache = Robolectric.buildActivity(ChacheActivity.class, started).setup().get();
		assertEquals("车牌号：粤B12345    已审核", AppHost.text(chache, R.id.chache_car));
		chache.findViewById(R.id.chache_jiebang).performClick();
		// Unbinding asks for confirmation first; the positive button sends the request.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return chache.isFinishing();
			}
		}, 20);
		assertTrue(ShadowToast.showedToast("解除绑定成功"));
		// CarInfo reads back as its default "null" once the car is unbound.
		assertEquals("null", SharedPreferencesManager.getData(chache, "CarInfo", "null"));
		assertEquals(0, cars().size());
	}

	@Test
	public void submittingWithoutACarNumberAsksForTheFullDetails() throws Exception {
		BandDingActivity bind = openBind();
		AppHost.type(bind, R.id.bd_che_zhu_name, "张三");
		bind.findViewById(R.id.bd_tijiao).performClick();
		// The toast is read right after the click, so the missing fields are caught before any
		// cloud call.
		assertEquals(bind.getString(R.string.qingshuruwanzheng), ShadowToast.getTextOfLatestToast());
		// Main-looper time plus real sleep lets any background work land before the list is
		// checked again.
		AppHost.idle(1000);
		Thread.sleep(1500);
		assertEquals("没有绑定汽车", AppHost.text(bind, R.id.bd_cars));
		assertEquals(0, cars().size());
	}

	/** Opens the binding screen from the "me" tab and waits for its list of bound cars. */
	private BandDingActivity openBind() throws Exception {
		MainActivity main = mainControl.get();
		main.findViewById(R.id.wode_bangding).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(BandDingActivity.class.getName(), started.getComponent().getClassName());
		// Stops main first, as the system does when another screen comes up.
		mainControl.pause().stop();
		bindControl = Robolectric.buildActivity(BandDingActivity.class, started).setup();
		final BandDingActivity bind = bindControl.get();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The empty list marks the screen as loaded from the cloud.
				return AppHost.text(bind, R.id.bd_cars).equals("没有绑定汽车");
			}
		}, 20);
		return bind;
	}

	/** The seed account's cars as the cloud lists them. */
	private static List<?> cars() {
		// Asks the cloud directly with the uid and token that login stored; a uid of -1 or an
		// empty token means the preferences were never set.
		Context app = RuntimeEnvironment.getApplication();
		Map<String, Object> reply = CloudServer.ask(JSON.toJSONString(new USER_LINK_CAR_INQUIRE("USER_LINK_CAR_INQUIRE",
				(Integer) SharedPreferencesManager.getData(app, "uid", -1),
				(String) SharedPreferencesManager.getData(app, "token", ""), "rjcar")));
		// Any reply but "OK" fails the test here, before the info list is read.
		assertEquals("OK", reply.get("result"));
		return (List<?>) reply.get("info");
	}
}
