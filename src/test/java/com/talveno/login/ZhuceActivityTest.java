package com.talveno.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talveno.cloud.CloudServer;
import com.talveno.flydb.SharedPreferencesManager;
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

/**
 * Registering a phone account with an SMS code, opened from the login screen, and binding a phone
 * to a QQ sign-in that the cloud does not know yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhuceActivityTest {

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
	public void registerWithTheSmsCodeThenThatAccountLogsIn() throws Exception {
		ZhuceActivity zhuce = openRegistration();
		String code = requestCode(zhuce, "13900000011");
		type(zhuce, R.id.zhuce_yanzheng, code);
		type(zhuce, R.id.zhuce_pw, "abc123");
		zhuce.findViewById(R.id.zhuce).performClick();
		waitFinishing(zhuce);
		assertEquals(zhuce.getString(R.string.zhucechenggong), ShadowToast.getTextOfLatestToast());

		LoginActivity again = open(LoginActivity.class, null);
		type(again, R.id.login_yonghuming, "13900000011");
		type(again, R.id.login_mima, "abc123");
		again.findViewById(R.id.login_button).performClick();
		waitFinishing(again);
		assertTrue(LoginActivity.isLogined(again));
	}

	@Test
	public void wrongCodeCreatesNoAccount() throws Exception {
		ZhuceActivity zhuce = openRegistration();
		String code = requestCode(zhuce, "13900000012");
		type(zhuce, R.id.zhuce_yanzheng, code.equals("000000") ? "111111" : "000000");
		type(zhuce, R.id.zhuce_pw, "abc123");
		zhuce.findViewById(R.id.zhuce).performClick();

		// The screen shows nothing for a refused registration: a login with the same phone and
		// password, sent after it on the same connection, finds no such user.
		LoginActivity again = open(LoginActivity.class, null);
		type(again, R.id.login_yonghuming, "13900000012");
		type(again, R.id.login_mima, "abc123");
		again.findViewById(R.id.login_button).performClick();
		final String told = again.getString(R.string.yonghubucunzai);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return told.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20);
		assertFalse(ShadowToast.showedToast(zhuce.getString(R.string.zhucechenggong)));
		assertFalse(zhuce.isFinishing());
		assertNull(CloudServer.account("13900000012"));
	}

	@Test
	public void unknownQqAccountBindsAPhoneThenTheQqLoginSucceeds() throws Exception {
		System.setProperty("sharesdk.userid.QQ", "qq-openid-7788");
		try {
			login.findViewById(R.id.login_qq).performClick();
			final Intent[] started = new Intent[1];
			AppHost.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					if (intent != null && intent.getComponent().getClassName().equals(ZhuceActivity.class.getName())) {
						started[0] = intent;
					}
					return started[0] != null;
				}
			}, 20);
			assertTrue(started[0].getBooleanExtra("qq", false));
			assertEquals("qq-openid-7788", started[0].getStringExtra("QQkey"));
			ZhuceActivity zhuce = open(ZhuceActivity.class, started[0]);
			assertEquals(View.GONE, zhuce.findViewById(R.id.zhuce_pw).getVisibility());

			type(zhuce, R.id.zhuce_yanzheng, requestCode(zhuce, "13800000003"));
			zhuce.findViewById(R.id.zhuce).performClick();
			waitFinishing(login);
			assertTrue(zhuce.isFinishing());
			assertTrue(ShadowToast.showedToast(zhuce.getString(R.string.zhucechenggong)));
			assertEquals("qq-openid-7788", CloudServer.account("13800000003").get("QQkey"));
			assertTrue(LoginActivity.isLogined(login));
			assertEquals(2, SharedPreferencesManager.getData(login, "login_type", 0));
			assertEquals(3, SharedPreferencesManager.getData(login, "uid", 0));
			assertEquals("qq-openid-7788", SharedPreferencesManager.getData(login, "QQkey", ""));
		} finally {
			System.clearProperty("sharesdk.userid.QQ");
		}
	}

	/** Taps the login screen's register button and opens the screen it asks for. */
	private ZhuceActivity openRegistration() {
		login.findViewById(R.id.zhuce_button).performClick();
		Intent intent = nextStarted(ZhuceActivity.class.getName());
		assertFalse(intent.getBooleanExtra("qq", true));
		return open(ZhuceActivity.class, intent);
	}

	/** Asks for the SMS code and waits until its reply has reached the app; gives the code. */
	private String requestCode(ZhuceActivity zhuce, String phone) throws Exception {
		type(zhuce, R.id.zhuce_num, phone);
		final AtomicBoolean replied = listen("USER_GET_VERIFY_CODE_R");
		zhuce.findViewById(R.id.duanxinyanzheng).performClick();
		assertEquals(zhuce.getString(R.string.dianjiduanxing), ShadowToast.getTextOfLatestToast());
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
