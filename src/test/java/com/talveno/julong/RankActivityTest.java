package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talveno.login.LoginActivity;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The credits ranking that the "me" tab opens: the users, most credits first. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

	private final List<String> frames = new ArrayList<String>();
	private ActivityController<MainActivity> mainControl;

	@Before
	public void setUp() throws Exception {
		AppHost.startAppWithCloud();
		waitForTheStartToSettle();
		mainControl = Robolectric.buildActivity(MainActivity.class).setup();
		logIn();
		mainControl.get().findViewById(R.id.main_5).performClick();
		AppHost.idle(500);
	}

	@Test
	public void theRankingListsTheUsersByCredits() throws Exception {
		MainActivity main = mainControl.get();
		main.findViewById(R.id.wode_fenxiang).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(RankActivity.class.getName(), started.getComponent().getClassName());
		mainControl.pause().stop();
		RankActivity rank = Robolectric.buildActivity(RankActivity.class, started).setup().get();
		final ListView list = (ListView) rank.findViewById(R.id.rank_list);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		}, 20);
		String[][] expected = { { "1", "老司机", "320" }, { "2", "自驾小王", "180" }, { "3", "记录仪达人", "75" } };
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.rank_num)).getText().toString());
			assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.rank_name)).getText().toString());
			assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.rank_sc)).getText().toString());
			assertEquals(View.VISIBLE, row.findViewById(R.id.jiangpai).getVisibility());
		}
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
