/*
 * Checks the credits ranking screen. setUp starts the app against the test cloud, builds the main
 * screen, logs in and switches to the fifth tab. The test clicks the ranking entry, builds
 * RankActivity from the intent it started, and waits until the list has three rows. It then
 * compares each row's rank, name and credits with the expected table, order included.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The credits ranking that the "me" tab opens: the users, most credits first. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

	/**
	 * The controller is kept so the test can pause and stop the main screen before the ranking
	 * screen is created, as a real switch of screens would.
	 */
	private ActivityController<MainActivity> mainControl;

	@Before
	public void setUp() throws Exception {
		AppHost.startAppWithCloud();
		AppHost.waitForTheStartToSettle();
		mainControl = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.logIn();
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
		// The rows load asynchronously, so the test polls until an adapter with exactly three rows
		// exists instead of reading an empty or half-filled list.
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
			// The medal view must be visible on every one of the three rows.
			assertEquals(View.VISIBLE, row.findViewById(R.id.jiangpai).getVisibility());
		}
	}
}
