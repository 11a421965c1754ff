package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralberia.USER_LINK_CAR_INQUIRE;
import com.talveno.cloud.CloudServer;
import com.talveno.flydb.SharedPreferencesManager;

import com.talveno.login.LoginActivity;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Binding a car from the "me" tab, then the car screen that shows it and unbinds it. */
@RunWith(RobolectricTestRunner.class)
public class BandDingActivityTest {

	private final List<String> frames = new ArrayList<String>();
	private ActivityController<MainActivity> mainControl;
	private ActivityController<BandDingActivity> bindControl;

	@Before
	public void setUp() throws Exception {
		AppHost.startAppWithCloud();
		waitForTheStartToSettle();
		mainControl = Robolectric.buildActivity(MainActivity.class).setup();
		logIn();
		mainControl.get().findViewById(R.id.main_5).performClick();
		AppHost.idle(500);
	}

	/** The binding screen leaves the app's listeners as the system's destroying it does. */
	@After
	public void tearDown() {
		if (bindControl != null && !bindControl.get().isDestroyed()) {
			bindControl.pause().stop().destroy();
		}
	}

	@Test
	public void aBoundCarIsListedThenShownOnTheCarScreenWhichUnbindsIt() throws Exception {
		final BandDingActivity bind = openBind();
		fill(bind, R.id.bd_car_number, "粤B12345");
		fill(bind, R.id.bd_type, "小型轿车");
		fill(bind, R.id.bd_car_number_type, "蓝牌");
		fill(bind, R.id.bd_che_zhu_name, "张三");
		fill(bind, R.id.bd_che_zhu_phone, "13800000001");
		fill(bind, R.id.bd_camer_id, "RJSS-000001-ABCDE");
		bind.findViewById(R.id.bd_tijiao).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(bind, R.id.bd_cars).equals("粤B12345    已审核");
			}
		}, 20);
		assertTrue(ShadowToast.showedToast("绑定成功"));
		assertTrue(((String) SharedPreferencesManager.getData(bind, "CarInfo", "null")).contains("粤B12345"));
		assertEquals(1, cars().size());
		bind.findViewById(R.id.btn1).performClick();
		assertTrue(bind.isFinishing());
		bindControl.pause().stop().destroy();
		mainControl.restart().resume();

		MainActivity main = mainControl.get();
		main.findViewById(R.id.wode_chache).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ChacheActivity.class.getName(), started.getComponent().getClassName());
		mainControl.pause().stop();
		final ChacheActivity chache = Robolectric.buildActivity(ChacheActivity.class, started).setup().get();
		assertEquals("车牌号：粤B12345    已审核", text(chache, R.id.chache_car));
		chache.findViewById(R.id.chache_jiebang).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return chache.isFinishing();
			}
		}, 20);
		assertTrue(ShadowToast.showedToast("解除绑定成功"));
		assertEquals("null", SharedPreferencesManager.getData(chache, "CarInfo", "null"));
		assertEquals(0, cars().size());
	}

	@Test
	public void submittingWithoutACarNumberAsksForTheFullDetails() throws Exception {
		BandDingActivity bind = openBind();
		fill(bind, R.id.bd_che_zhu_name, "张三");
		bind.findViewById(R.id.bd_tijiao).performClick();
		assertEquals(bind.getString(R.string.qingshuruwanzheng), ShadowToast.getTextOfLatestToast());
		AppHost.idle(1000);
		Thread.sleep(1500);
		assertEquals("没有绑定汽车", text(bind, R.id.bd_cars));
		assertEquals(0, cars().size());
	}

	/** Opens the binding screen from the "me" tab and waits for its list of bound cars. */
	private BandDingActivity openBind() throws Exception {
		MainActivity main = mainControl.get();
		main.findViewById(R.id.wode_bangding).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(BandDingActivity.class.getName(), started.getComponent().getClassName());
		mainControl.pause().stop();
		bindControl = Robolectric.buildActivity(BandDingActivity.class, started).setup();
		final BandDingActivity bind = bindControl.get();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(bind, R.id.bd_cars).equals("没有绑定汽车");
			}
		}, 20);
		return bind;
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The seed account's cars as the cloud lists them. */
	private static List<?> cars() {
		Context app = RuntimeEnvironment.getApplication();
		Map<String, Object> reply = CloudServer.ask(JSON.toJSONString(new USER_LINK_CAR_INQUIRE("USER_LINK_CAR_INQUIRE",
				(Integer) SharedPreferencesManager.getData(app, "uid", -1),
				(String) SharedPreferencesManager.getData(app, "token", ""), "rjcar")));
		assertEquals("OK", reply.get("result"));
		return (List<?>) reply.get("info");
	}

	/** Logs in with the seed account as LoginActivityTest does. */
	private static void logIn() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_yonghuming)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_mima)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		}, 20);
	}

	/** Waits until the start's own replies (the splash pages) have come in; see SectionActivityTest. */
	private void waitForTheStartToSettle() throws Exception {
		DateReciveThread.getInstance(RuntimeEnvironment.getApplication()).regIDataListener(new Datalistener() {
			public void onSomeChange(String info) {
				synchronized (frames) {
					frames.add(info);
				}
			}
		});
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (frames) {
					return frames.toString().contains("GET_APP_FLASH_PAGE_R");
				}
			}
		}, 20);
	}
}
