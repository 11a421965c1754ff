package com.talveno.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talveno.cloud.CloudServer;
import com.talveno.julong.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/** Resetting a forgotten password with an SMS code, opened from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ChongzhiActivityTest {

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		AppHost.startAppWithCloud();
		settle();
		login = open(LoginActivity.class, null);
	}

	/** Closes the screens, so that none of them still hears the next test's replies. */
	@After
	public void closeScreens() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).close();
		}
	}

	@Test
	public void resetWithTheSmsCodeThenTheNewPasswordLogsIn() throws Exception {
		ChongzhiActivity reset = openReset();
		type(reset, R.id.zhuce_yanzheng, requestCode(reset, "13800000002"));
		type(reset, R.id.zhuce_pw, "newpw9");
		reset.findViewById(R.id.zhuce).performClick();
		waitFinishing(reset);
		assertEquals(reset.getString(R.string.chongzhichenggong), ShadowToast.getTextOfLatestToast());

		LoginActivity again = open(LoginActivity.class, null);
		type(again, R.id.login_yonghuming, "13800000002");
		type(again, R.id.login_mima, "newpw9");
		again.findViewById(R.id.login_button).performClick();
		waitFinishing(again);
		assertTrue(LoginActivity.isLogined(again));
	}

	@Test
	public void wrongCodeIsToldAndTheScreenStays() throws Exception {
		final ChongzhiActivity reset = openReset();
		String code = requestCode(reset, "13800000003");
		type(reset, R.id.zhuce_yanzheng, code.equals("000000") ? "111111" : "000000");
		type(reset, R.id.zhuce_pw, "newpw9");
		reset.findViewById(R.id.zhuce).performClick();
		final String told = reset.getString(R.string.shoujihaomabuzhengque);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return told.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20);
		assertFalse(reset.isFinishing());
		assertFalse(ShadowToast.showedToast(reset.getString(R.string.chongzhichenggong)));
	}

	/** Taps the login screen's forgot-password button and opens the screen it asks for. */
	private ChongzhiActivity openReset() {
		login.findViewById(R.id.wangjimima_button).performClick();
		return open(ChongzhiActivity.class, nextStarted(ChongzhiActivity.class.getName()));
	}

	/** Asks for the SMS code and waits until its reply has reached the app; gives the code. */
	private String requestCode(ChongzhiActivity reset, String phone) throws Exception {
		type(reset, R.id.zhuce_num, phone);
		final AtomicBoolean replied = listen("USER_GET_VERIFY_CODE_R");
		reset.findViewById(R.id.duanxinyanzheng).performClick();
		assertEquals(reset.getString(R.string.dianjiduanxing), ShadowToast.getTextOfLatestToast());
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return replied.get();
			}
		}, 20);
		String code = CloudServer.lastCode(phone);
		assertNotNull(code);
		return code;
	}

	/**
	 * Lets the start's last request (the splash pages, sent 5 s after the start) be answered, so
	 * that its reply can't land on a screen that reads every reply. When it went out before the
	 * connection was up it was dropped, and no reply comes.
	 */
	private void settle() throws Exception {
		AtomicBoolean replied = listen("GET_APP_FLASH_PAGE_R");
		AppHost.idle(6000);
		for (int i = 0; i < 10 && !replied.get(); i++) {
			Thread.sleep(500);
		}
	}

	/** A flag that is set once a reply holding command reaches the app's listeners. */
	private static AtomicBoolean listen(final String command) {
		final AtomicBoolean seen = new AtomicBoolean();
		DateReciveThread.getInstance(RuntimeEnvironment.getApplication()).regIDataListener(new Datalistener() {
			public void onSomeChange(String info) {
				if (info.contains(command)) {
					seen.set(true);
				}
			}
		});
		return seen;
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	private static Intent nextStarted(String className) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent().getClassName().equals(className)) {
				return intent;
			}
		}
		throw new AssertionError("not started: " + className);
	}

	private static void waitFinishing(final Activity activity) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		}, 20);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
