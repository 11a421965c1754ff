package com.talveno.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talveno.julong.R;
import com.talveno.testing.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Resetting a forgotten password with an SMS code, opened from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ChongzhiActivityTest {

	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		AppHost.startAppWithCloud();
		AppHost.waitForTheStartToSettle();
		// A null intent opens the login screen just as a plain start would.
		login = AppHost.open(LoginActivity.class, null);
	}

	/** Closes the screens, so that none of them still hears the next test's replies. */
	@After
	public void closeScreens() {
		AppHost.closeOpened();
	}

	@Test
	public void resetWithTheSmsCodeThenTheNewPasswordLogsIn() throws Exception {
		ChongzhiActivity reset = openReset();
		// The code comes from the cloud for this number, as the SMS would carry it.
		AppHost.type(reset, R.id.zhuce_yanzheng, AppHost.requestCode(reset, "13800000002"));
		AppHost.type(reset, R.id.zhuce_pw, "newpw9");
		reset.findViewById(R.id.zhuce).performClick();
		AppHost.waitFinishing(reset);
		assertEquals(reset.getString(R.string.chongzhichenggong), ShadowToast.getTextOfLatestToast());

		// A new login screen is opened because the first one may have closed along with the reset.
		LoginActivity again = AppHost.open(LoginActivity.class, null);
		AppHost.type(again, R.id.login_yonghuming, "13800000002");
		AppHost.type(again, R.id.login_mima, "newpw9");
		again.findViewById(R.id.login_button).performClick();
		AppHost.waitFinishing(again);
		assertTrue(LoginActivity.isLogined(again));
	}

	@Test
	public void wrongCodeIsToldAndTheScreenStays() throws Exception {
		final ChongzhiActivity reset = openReset();
		String code = AppHost.requestCode(reset, "13800000003");
		// The typed code is chosen to always differ from the real one.
		AppHost.type(reset, R.id.zhuce_yanzheng, code.equals("000000") ? "111111" : "000000");
		AppHost.type(reset, R.id.zhuce_pw, "newpw9");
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

	/** A tap on the code button with no number sends nothing and must not lock the button in a countdown. */
	@Test
	public void codeButtonWithAnEmptyNumberDoesNotLockTheButton() throws Exception {
		ChongzhiActivity reset = openReset();
		String label = AppHost.text(reset, R.id.duanxinyanzheng);
		reset.findViewById(R.id.duanxinyanzheng).performClick();
		// This waits over a second of real time and then runs the looper, so a countdown, had one
		// started, would already have changed the label.
		Thread.sleep(1200);
		AppHost.idle(1000);
		assertEquals(label, AppHost.text(reset, R.id.duanxinyanzheng));
		// The button still works: a six-digit code comes back for another number.
		assertEquals(6, AppHost.requestCode(reset, "13800000004").length());
	}

	/** Taps the login screen's forgot-password button and opens the screen it asks for. */
	private ChongzhiActivity openReset() {
		login.findViewById(R.id.wangjimima_button).performClick();
		return AppHost.open(ChongzhiActivity.class, AppHost.started(ChongzhiActivity.class));
	}
}
