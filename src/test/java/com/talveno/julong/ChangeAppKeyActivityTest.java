package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.login.LoginActivity;
import com.talveno.testing.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Changing the account's password while logged in, from the user info screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangeAppKeyActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startAppWithCloud();
	}

	/** Closes the screens, so that none of them still hears the next test's replies. */
	@After
	public void closeScreens() {
		// Closes every screen a test opened.
		AppHost.closeOpened();
	}

	@Test
	public void rightOldPasswordChangesItAndTheNewOneLogsIn() throws Exception {
		logIn("13800000002", "123456");
		ChangeAppKeyActivity change = openChange();
		submit(change, "123456", "778899");
		// The screen closes only after the cloud has accepted the change.
		AppHost.waitFinishing(change);
		assertEquals(change.getString(R.string.xiugaichenggong), ShadowToast.getTextOfLatestToast());
		// the remembered login password follows
		assertEquals("778899", SharedPreferencesManager.getData(change, "user_pwd", ""));

		// A login with the new password proves that the cloud stored it, because logIn waits for
		// the login screen to close, which it only does on success.
		logIn("13800000002", "778899");
	}

	@Test
	public void wrongOldPasswordIsToldAndTheScreenStays() throws Exception {
		logIn("13800000003", "123456");
		final ChangeAppKeyActivity change = openChange();
		// The wrong old password, with a new password that is valid.
		submit(change, "654321", "778899");
		final String told = change.getString(R.string.jiumimaerror);
		// The toast comes only after the cloud's reply, so the test waits for it rather than
		// reading it at once.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return told.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20);
		assertFalse(change.isFinishing());
	}

	/** Logs in through the login screen, which closes only when it lets the user in. */
	private void logIn(String phone, String password) throws Exception {
		LoginActivity login = AppHost.open(LoginActivity.class, null);
		AppHost.type(login, R.id.login_yonghuming, phone);
		AppHost.type(login, R.id.login_mima, password);
		login.findViewById(R.id.login_button).performClick();
		AppHost.waitFinishing(login);
	}

	/** Opens the user info screen as the "Me" page does, then its change-password row. */
	private ChangeAppKeyActivity openChange() {
		SetUserInfoActivity info = AppHost.open(SetUserInfoActivity.class, null);
		info.findViewById(R.id.info_xiugaimima).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		assertEquals(ChangeAppKeyActivity.class.getName(), intent.getComponent().getClassName());
		// Opens the change screen with the intent the info screen started.
		return AppHost.open(ChangeAppKeyActivity.class, intent);
	}

	private static void submit(ChangeAppKeyActivity change, String old, String now) {
		((EditText) change.findViewById(R.id.changekey_old)).setText(old);
		((EditText) change.findViewById(R.id.changekey_new)).setText(now);
		((EditText) change.findViewById(R.id.changekey_queren)).setText(now);
		change.findViewById(R.id.changekey_ok).performClick();
	}
}
