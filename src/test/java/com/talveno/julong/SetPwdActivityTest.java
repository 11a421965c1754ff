/*
 * Covers setting, using and switching off the app lock. setNew fills the new, confirm and hint
 * fields of SetPwdActivity and taps save, and a saved password lands in shared preferences under
 * app_Pwd. launch starts WelcomeActivity, idles six seconds and asserts which activity the splash
 * went on to. setUp launches once first, so the launches inside a test are later starts.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brivolia.leigo.splash.adapter.GuideActivity;

import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app lock: a four-digit password set on the lock screen makes the next start ask for it
 * (AppLoginActivity) before the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPwdActivityTest {

	@Before
	public void firstStartIsOver() {
		AppHost.storageMounted();
		// With a fresh app state the splash goes on to the guide screen, and the launches that
		// follow show where a lock sends them.
		launch(GuideActivity.class);
	}

	@Test
	public void passwordSetLocksTheNextStartAndTheRightPasswordOpensMain() {
		SetPwdActivity lock = openLock();
		setNew(lock, "2468", "2468", "生日");
		assertEquals(lock.getString(R.string.save_db_success), ShadowToast.getTextOfLatestToast());
		assertEquals("2468", SharedPreferencesManager.getData(lock, "app_Pwd", ""));

		AppLoginActivity unlock = Robolectric.buildActivity(AppLoginActivity.class, launch(AppLoginActivity.class)).setup().get();
		// The hint is shown right after the fixed prompt string.
		assertEquals(unlock.getString(R.string.mimatishi) + "生日",
				((TextView) unlock.findViewById(R.id.applogin_tishi)).getText().toString());
		((EditText) unlock.findViewById(R.id.applogin_pwd)).setText("2468");
		unlock.findViewById(R.id.applogin_ok).performClick();
		// The right password starts MainActivity and finishes the unlock screen.
		assertEquals(MainActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void wrongPasswordIsToldAndStaysLocked() {
		setNew(openLock(), "2468", "2468", "");
		AppLoginActivity unlock = Robolectric.buildActivity(AppLoginActivity.class, launch(AppLoginActivity.class)).setup().get();
		// An empty hint leaves the hint view gone.
		assertEquals(View.GONE, unlock.findViewById(R.id.applogin_tishi).getVisibility());
		((EditText) unlock.findViewById(R.id.applogin_pwd)).setText("1357");
		unlock.findViewById(R.id.applogin_ok).performClick();
		assertEquals(unlock.getString(R.string.inputappmimaerror), ShadowToast.getTextOfLatestToast());
		// Nothing is started and the screen does not finish, so the lock holds.
		assertNull(shadowOf(unlock).getNextStartedActivity());
		assertFalse(unlock.isFinishing());
	}

	@Test
	public void unequalConfirmationSetsNoLock() {
		SetPwdActivity lock = openLock();
		setNew(lock, "2468", "2486", "");
		assertEquals(lock.getString(R.string.querenmimaerror), ShadowToast.getTextOfLatestToast());
		// A mismatched confirmation saves no lock, so the next start goes straight to the main
		// screen.
		launch(MainActivity.class);
	}

	@Test
	public void lockSwitchedOffWithTheCurrentPasswordStartsStraightToMain() {
		setNew(openLock(), "2468", "2468", "");
		SetPwdActivity lock = openLock();
		// Toggling the slip button makes the screen ask for the current password, through the
		// toast checked next, before saving.
		lock.findViewById(R.id.slipbutton).performClick();
		assertEquals(lock.getString(R.string.qingshurudangqianmimaguanbiapp), ShadowToast.getTextOfLatestToast());
		((EditText) lock.findViewById(R.id.setpwd_edold)).setText("2468");
		lock.findViewById(R.id.setpwd_save).performClick();
		assertEquals(lock.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());
		// With the lock switched off, the next start skips the unlock screen.
		launch(MainActivity.class);
	}

	/** Opens the lock screen as the "Me" page's settings row does. */
	private static SetPwdActivity openLock() {
		return Robolectric.buildActivity(SetPwdActivity.class).setup().get();
	}

	private static void setNew(SetPwdActivity lock, String password, String again, String hint) {
		((EditText) lock.findViewById(R.id.setpwd_ednew)).setText(password);
		((EditText) lock.findViewById(R.id.setpwd_edne)).setText(again);
		((EditText) lock.findViewById(R.id.possword_hint)).setText(hint);
		lock.findViewById(R.id.setpwd_save).performClick();
	}

	/** Starts the app from its launcher; the splash must go on to expected. */
	private static Intent launch(Class<?> expected) {
		// Drains the application's queue of started intents, so the one read after the splash
		// comes from this launch and not from an earlier one.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// what was started before this start
		}
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Six seconds of idling lets the splash's delayed start fire.
		AppHost.idle(6000);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
