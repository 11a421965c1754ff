/*
 * Exercises ZhuceActivity, opened from LoginActivity, against the cloud that AppHost starts. setUp
 * waits for the start to settle and opens a login screen. The after-hook closes every opened
 * screen so that no screen still reacts to the next test's replies. The phone tests ask the cloud
 * for an SMS code through AppHost.requestCode and submit it with a password. The QQ test taps the
 * QQ login with a known user id and expects the app to open ZhuceActivity in QQ mode. Binding a
 * phone there both registers the account with that QQkey and logs the login screen in.
 */
package com.talveno.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talveno.cloud.CloudServer;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.julong.R;
import com.talveno.testing.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Registering a phone account with an SMS code, opened from the login screen, and binding a phone
 * to a QQ sign-in that the cloud does not know yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhuceActivityTest {

	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		AppHost.startAppWithCloud();
		AppHost.waitForTheStartToSettle();
		// A null intent opens the login screen as the launcher would, with no extras.
		login = AppHost.open(LoginActivity.class, null);
	}

	/** Closes the screens, so that none of them still hears the next test's replies. */
	@After
	public void closeScreens() {
		// Runs after each test so that no screen left open still handles replies meant for the
		// next test.
		AppHost.closeOpened();
	}

	@Test
	public void registerWithTheSmsCodeThenThatAccountLogsIn() throws Exception {
		ZhuceActivity zhuce = openRegistration();
		// Requests a real code for a number no other test registers, so the account is new.
		String code = AppHost.requestCode(zhuce, "13900000011");
		AppHost.type(zhuce, R.id.zhuce_yanzheng, code);
		AppHost.type(zhuce, R.id.zhuce_pw, "abc123");
		zhuce.findViewById(R.id.zhuce).performClick();
		AppHost.waitFinishing(zhuce);
		assertEquals(zhuce.getString(R.string.zhucechenggong), ShadowToast.getTextOfLatestToast());

		LoginActivity again = AppHost.open(LoginActivity.class, null);
		AppHost.type(again, R.id.login_yonghuming, "13900000011");
		AppHost.type(again, R.id.login_mima, "abc123");
		again.findViewById(R.id.login_button).performClick();
		// Login goes through only if registration really created the account with password abc123.
		AppHost.waitFinishing(again);
		assertTrue(LoginActivity.isLogined(again));
	}

	@Test
	public void wrongCodeIsToldAndCreatesNoAccount() throws Exception {
		ZhuceActivity zhuce = openRegistration();
		String code = AppHost.requestCode(zhuce, "13900000012");
		// Types a code that surely differs from the one sent: if the real code is 000000 it types
		// 111111, otherwise 000000.
		AppHost.type(zhuce, R.id.zhuce_yanzheng, code.equals("000000") ? "111111" : "000000");
		AppHost.type(zhuce, R.id.zhuce_pw, "abc123");
		zhuce.findViewById(R.id.zhuce).performClick();

		final String told = zhuce.getString(R.string.shoujihaomabuzhengque);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return told.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20);
		assertFalse(zhuce.isFinishing());
		// A null account shows the cloud created nothing for the number.
		assertNull(CloudServer.account("13900000012"));
	}

	@Test
	public void unknownQqAccountBindsAPhoneThenTheQqLoginSucceeds() throws Exception {
		// The id the QQ sign-in reports, as the QQkey checks below show; the finally block clears
		// it so later tests don't see it.
		System.setProperty("sharesdk.userid.QQ", "qq-openid-7788");
		try {
			login.findViewById(R.id.login_qq).performClick();
			// The array lets the anonymous Callable hand the intent out; intents to other screens
			// are taken and dropped while polling.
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
			// The intent must carry qq=true and the QQ id as QQkey.
			assertTrue(started[0].getBooleanExtra("qq", false));
			assertEquals("qq-openid-7788", started[0].getStringExtra("QQkey"));
			ZhuceActivity zhuce = AppHost.open(ZhuceActivity.class, started[0]);
			// In QQ mode the password field is hidden, so only the code is typed.
			assertEquals(View.GONE, zhuce.findViewById(R.id.zhuce_pw).getVisibility());

			AppHost.type(zhuce, R.id.zhuce_yanzheng, AppHost.requestCode(zhuce, "13800000003"));
			zhuce.findViewById(R.id.zhuce).performClick();
			// Waits on the login screen, not the registration screen, because the bind also
			// finishes the pending QQ login there.
			AppHost.waitFinishing(login);
			assertTrue(zhuce.isFinishing());
			assertTrue(ShadowToast.showedToast(zhuce.getString(R.string.zhucechenggong)));
			assertEquals("qq-openid-7788", CloudServer.account("13800000003").get("QQkey"));
			assertTrue(LoginActivity.isLogined(login));
			// login_type 2 marks the QQ login, uid must be 3, and the QQ id is kept locally.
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
		Intent intent = AppHost.started(ZhuceActivity.class);
		// The default true makes the check fail unless the register button passes qq=false
		// explicitly.
		assertFalse(intent.getBooleanExtra("qq", true));
		return AppHost.open(ZhuceActivity.class, intent);
	}
}
