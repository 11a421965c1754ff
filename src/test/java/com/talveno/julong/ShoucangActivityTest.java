package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talveno.fragment.TwoFragment.ItemInfo;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Favourites: a post favourited in a list shows in the favourites that the "me" tab opens. */
@RunWith(RobolectricTestRunner.class)
public class ShoucangActivityTest {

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
	public void aPostFavouritedInItsSectionIsListedInTheFavourites() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SectionActivity.class);
		open.putExtra("pid", 3);
		open.putExtra("tname", "行车记录");
		mainControl.pause().stop();
		ActivityController<SectionActivity> sectionControl = Robolectric.buildActivity(SectionActivity.class, open).setup();
		final SectionActivity section = sectionControl.get();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ItemInfo) rows(listOf(section)).getItem(0)).getName().length() > 0;
			}
		}, 20);
		// the second row: 记录仪拍到的晚霞 (tid 4); the seed account has favourited tid 3 only
		ListView sectionList = listOf(section);
		rows(sectionList).getView(1, null, sectionList).findViewById(R.id.toolbar_shoucang).performClick();
		assertEquals("1", ((TextView) rows(sectionList).getView(1, null, sectionList).findViewById(R.id.toolbar_shoucang_num))
				.getText().toString());
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppHost.postCount(3, 4, "favorcount") == 1;
			}
		}, 10);
		section.findViewById(R.id.btn1).performClick();
		sectionControl.pause().stop().destroy();
		mainControl.restart().resume();

		MainActivity main = mainControl.get();
		main.findViewById(R.id.wode_shoucang).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ShoucangActivity.class.getName(), started.getComponent().getClassName());
		mainControl.pause().stop();
		final ShoucangActivity favourites = Robolectric.buildActivity(ShoucangActivity.class, started).setup().get();
		final ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.zuixin_list)).getRefreshableView();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == 2;
			}
		}, 20);
		assertEquals("　　记录仪拍到的晚霞", rowText(list, 0, R.id.onway_text));
		assertEquals("记录仪达人", rowText(list, 0, R.id.onwayname));
		assertEquals("　　川西环线第一天，风景太美了", rowText(list, 1, R.id.onway_text));
	}

	private static ListView listOf(SectionActivity section) {
		return ((PullToRefreshListView) section.findViewById(R.id.zuixin_list)).getRefreshableView();
	}

	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String rowText(ListView list, int row, int id) {
		return ((TextView) rows(list).getView(row, null, list).findViewById(id)).getText().toString();
	}
}
