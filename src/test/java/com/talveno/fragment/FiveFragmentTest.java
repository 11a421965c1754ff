/*
 * Opens the fifth tab (R.id.main_5) of MainActivity started against the cloud. While the user is
 * logged out, four rows must each show the qingxianjianchawangluo toast and start nothing. After
 * AppHost.logIn, the wode_chache row must stop at the next gate with the
 * qingxianbangdingnindeqiche toast.
 */
package com.talveno.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.talveno.julong.MainActivity;
import com.talveno.julong.R;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab's gates in front of favourites, ranking, binding and the car screen. */
@RunWith(RobolectricTestRunner.class)
public class FiveFragmentTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppHost.startAppWithCloud();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_5).performClick();
		AppHost.idle(500);
	}

	@Test
	public void rowsBehindTheLoginTellALoggedOutUserToLogInFirst() {
		int[] rows = { R.id.wode_shoucang, R.id.wode_fenxiang, R.id.wode_bangding, R.id.wode_chache };
		for (int row : rows) {
			// The reset is done per row, so the toast read belongs to this click; otherwise a row
			// showing no toast would still see the previous row's text and pass.
			ShadowToast.reset();
			main.findViewById(row).performClick();
			assertEquals(main.getString(R.string.qingxianjianchawangluo), ShadowToast.getTextOfLatestToast());
			// getNextStartedActivity consumes what it returns, so each row is checked only for a
			// start caused by its own click.
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	@Test
	public void theCarScreenWantsABoundCarFirst() throws Exception {
		// Logged in but with no car bound, the row passes the login gate and must stop at the
		// binding gate.
		AppHost.logIn();
		main.findViewById(R.id.wode_chache).performClick();
		assertEquals(main.getString(R.string.qingxianbangdingnindeqiche), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
