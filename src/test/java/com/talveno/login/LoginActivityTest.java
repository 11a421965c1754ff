/*
 * Logs in through LoginActivity against the cloud that AppHost starts. Each test fills the phone
 * and password fields through submit and taps the login button. It then polls up to 20 for either
 * the screen finishing or the error toast. A success must also leave the login state, a token and
 * the login type in SharedPreferencesManager.
 */
package com.talveno.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.julong.R;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Logging in by phone and password against the cloud replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * A fresh LoginActivity built in setUp, shared by submit and the assertions.
	 */
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		// The cloud must be running before the screen is built, because the login button sends the
		// request to it.
		AppHost.startAppWithCloud();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void rightPasswordLogsInAndKeepsTheSession() throws Exception {
		submit("13800000001", "123456");
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		}, 20);
		assertTrue(LoginActivity.isLogined(login));
		// The phone login stores login_type 1; the QQ path in ZhuceActivityTest expects 2.
		assertEquals(Boolean.TRUE, SharedPreferencesManager.getData(login, "LoginOrNot", false));
		assertTrue(((String) SharedPreferencesManager.getData(login, "token", "")).length() > 0);
		assertEquals(1, SharedPreferencesManager.getData(login, "login_type", 0));
	}

	@Test
	public void wrongPasswordIsToldAndStays() throws Exception {
		submit("13800000001", "654321");
		final String told = login.getString(R.string.inputappmimaerror);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return told.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20);
		// A wrong password keeps the screen open and leaves no login behind.
		assertTrue(!login.isFinishing());
		assertTrue(!LoginActivity.isLogined(login));
	}

	/**
	 * Types into the two fields and taps login.
	 */
	private void submit(String phone, String password) {
		((EditText) login.findViewById(R.id.login_yonghuming)).setText(phone);
		((EditText) login.findViewById(R.id.login_mima)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}
}
