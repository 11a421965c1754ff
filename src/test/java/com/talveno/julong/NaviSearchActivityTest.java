/*
 * Follows a place search through to a started route. MainActivity gets the phone's position into
 * DateReciveThread's DCamAPI, and its navigation button opens the search screen. A typed name
 * lists places, a tapped row shows the action panel, and that panel's navigate button starts
 * GPSNaviActivity. The second case clears the position and checks that a chosen place then offers
 * no route.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.p2p.DCamAPI;
import com.p2p.ShadowDCamAPI;
import com.talveno.service.DateReciveThread;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Navigation: the home tab's navigation button, the place search, and the route to the chosen place. */
@RunWith(RobolectricTestRunner.class)
public class NaviSearchActivityTest {

	@Before
	public void setUp() {
		AppHost.storageMounted();
		// A fresh camera with no session, so no replies from an earlier case arrive.
		ShadowDCamAPI.reset();
	}

	@Test
	public void searchedPlaceIsNavigatedToFromThePhonesPosition() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the app time to get the phone's position before it is checked.
		AppHost.idle(2000);
		DCamAPI api = DateReciveThread.getmDCamAPI();
		assertNotNull("the phone's position", api.mLatLng);
		AppHost.tap(main.findViewById(R.id.testbtn_navi));

		NaviSearchActivity search = Robolectric.buildActivity(NaviSearchActivity.class,
				AppHost.started(NaviSearchActivity.class)).setup().get();
		((EditText) search.findViewById(R.id.navisearch)).setText("深圳北站");
		// Typing starts the search; its results come in while the looper runs.
		AppHost.idle(500);
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.navisearch_list)).getRefreshableView();
		// The refreshable list holds two rows besides the results, so one result gives a count of
		// 3, and result rows start at position 1.
		assertEquals(1, list.getAdapter().getCount() - 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("深圳北站", ((TextView) row.findViewById(R.id.navititle)).getText().toString());
		// Choosing the row shows the panel that holds the navigate button.
		list.performItemClick(row, 1, 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.navi_selectdo).getVisibility());
		search.findViewById(R.id.navi_daohangbtn).performClick();

		Intent naviIntent = AppHost.started(GPSNaviActivity.class);
		// The navigate button marks its intent with "firs" set to true.
		assertTrue(naviIntent.getBooleanExtra("firs", false));
		ActivityController<GPSNaviActivity> navi = Robolectric.buildActivity(GPSNaviActivity.class, naviIntent).setup();
		AppHost.idle(500);
		assertTrue(GPSNaviActivity.isNaviIngd);
		// Starting navigation must not open the navigation screen a second time.
		assertNull("a second navigation screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Shenzhen North station is 7.5 km from the phone's place in Futian as the crow flies
		String info = ((TextView) navi.get().findViewById(R.id.navi_info)).getText().toString();
		assertTrue(info, info.startsWith("全程7.5公里"));
		LatLng centre = ((MapView) navi.get().findViewById(R.id.navi_map)).getMap().getCameraPosition().target;
		// The map centre lies north of the phone and below latitude 22.609725, so the view has
		// moved off the phone's own position.
		assertTrue(centre.latitude > api.mLatLng.getLatitude() && centre.latitude < 22.609725);
		navi.pause().stop().destroy();
		// isNaviIngd is static: destroying the screen must clear it, or later cases would find
		// navigation still running.
		assertFalse(GPSNaviActivity.isNaviIngd);
	}

	@Test
	public void withoutAPositionNoRouteIsOffered() {
		NaviSearchActivity search = Robolectric.buildActivity(NaviSearchActivity.class).setup().get();
		// Cleared after setup and before the search, so the place is chosen while no position is
		// known.
		DateReciveThread.getmDCamAPI().mLatLng = null;
		((EditText) search.findViewById(R.id.navisearch)).setText("西安");
		AppHost.idle(500);
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.navisearch_list)).getRefreshableView();
		// This search gives two results.
		assertEquals(2, list.getAdapter().getCount() - 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(search.getString(R.string.nolocal), ShadowToast.getTextOfLatestToast());
		// The panel stays hidden, so there is no navigate button to tap.
		assertEquals(View.GONE, search.findViewById(R.id.navi_selectdo).getVisibility());
	}
}
