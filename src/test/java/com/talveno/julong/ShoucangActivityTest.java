package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralberia.POST_POSTS_FAVOR;
import com.talveno.cloud.CloudServer;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.TwoFragment.ItemInfo;
import com.talveno.json.JsonUtil;
import com.talveno.testing.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** Favourites: a post favourited in a list shows in the favourites that the "me" tab opens. */
@RunWith(RobolectricTestRunner.class)
// the app's reply thread outlives a test, and a favourites screen left open breaks it: the tests run in name order
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShoucangActivityTest {

	private ActivityController<MainActivity> mainControl;

	@Before
	public void setUp() throws Exception {
		AppHost.startAppWithCloud();
		AppHost.waitForTheStartToSettle();
		mainControl = Robolectric.buildActivity(MainActivity.class).setup();
		// The Me tab is opened after the login so that it shows the logged-in account.
		AppHost.logIn();
		mainControl.get().findViewById(R.id.main_5).performClick();
		AppHost.idle(500);
	}

	/**
	 * Closes the screens that AppHost.open set up, so that none of them still hears the next test's replies, and
	 * leaves the seed account's favourites as the seed has them (tid 3 only).
	 */
	@After
	public void closeScreensAndRestoreTheFavourites() {
		AppHost.closeOpened();
		// Both tests favour tid 4. Undoing it, with action 0, keeps the next test's count at 2
		// rows.
		favourOnTheCloud(4, 0);
	}

	@Test
	public void aPostFavouritedInItsSectionIsListedInTheFavourites() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SectionActivity.class);
		open.putExtra("pid", 3);
		open.putExtra("tname", "行车记录");
		// The main screen is stopped before the section screen opens, the same as when one screen
		// covers another.
		mainControl.pause().stop();
		ActivityController<SectionActivity> sectionControl = Robolectric.buildActivity(SectionActivity.class, open).setup();
		final SectionActivity section = sectionControl.get();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The rows are ready once the first one has a name, since empty rows can appear
				// before the reply arrives.
				return ((ItemInfo) rows(listOf(section)).getItem(0)).getName().length() > 0;
			}
		}, 20);
		// the second row: 记录仪拍到的晚霞 (tid 4); the seed account has favourited tid 3 only
		ListView sectionList = listOf(section);
		// Every call to getView builds a new row view, so the count on the next line is read from
		// the adapter's data and not from the view that was tapped.
		rows(sectionList).getView(1, null, sectionList).findViewById(R.id.toolbar_shoucang).performClick();
		assertEquals("1", ((TextView) rows(sectionList).getView(1, null, sectionList).findViewById(R.id.toolbar_shoucang_num))
				.getText().toString());
		// The tap updates the row at once but sends the favour to the cloud without waiting, so
		// the test waits for the cloud count.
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
		// The Me tab's favourites button starts the favourites screen without asking for a result.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ShoucangActivity.class.getName(), started.getComponent().getClassName());
		mainControl.pause().stop();
		final ShoucangActivity favourites = Robolectric.buildActivity(ShoucangActivity.class, started).setup().get();
		final ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.zuixin_list)).getRefreshableView();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// There are two rows: tid 4, favourited just now, and tid 3 from the seed.
				return list.getAdapter() != null && rows(list).getCount() == 2;
			}
		}, 20);
		// Row 0 is tid 4, the favourite added last. The texts start with two full-width spaces.
		assertEquals("　　记录仪拍到的晚霞", rowText(list, 0, R.id.onway_text));
		assertEquals("记录仪达人", rowText(list, 0, R.id.onwayname));
		assertEquals("　　川西环线第一天，风景太美了", rowText(list, 1, R.id.onway_text));
	}

	/** The comment icon records its own row, so the item it brings back doesn't land on the row opened before. */
	@Test
	public void aLikeBroughtBackFromTheCommentIconUpdatesThatRowAfterAnotherRowWasOpened() throws Exception {
		// the account has favourited 记录仪拍到的晚霞 (tid 4) elsewhere too: two rows, tid 4 first
		favourOnTheCloud(4, 1);
		MainActivity main = mainControl.get();
		main.findViewById(R.id.wode_shoucang).performClick();
		mainControl.pause().stop();
		final ShoucangActivity favourites = AppHost.open(ShoucangActivity.class, AppHost.started(ShoucangActivity.class));
		final ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.zuixin_list)).getRefreshableView();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list).getCount() == 2;
			}
		}, 20);
		// the second row (under the pull header) is opened and comes back unchanged
		list.performItemClick(null, 2, 2);
		ShadowActivity.IntentForResult second = shadowOf(favourites).getNextStartedActivityForResult();
		shadowOf(favourites).receiveResult(second.intent, ShoucangActivity.resultCode_dianzan,
				new Intent().putExtra("miteminfo", second.intent.getSerializableExtra("itemInfo")));
		// the first row's comment icon; its post comes back with one more like
		rows(list).getView(0, null, list).findViewById(R.id.toolbar_pinglun).performClick();
		ShadowActivity.IntentForResult first = shadowOf(favourites).getNextStartedActivityForResult();
		assertEquals(CommentActivity.class.getName(), first.intent.getComponent().getClassName());
		// the comment screen holds a copy of the post, as on a phone, where the intent is parcelled
		Parcel parcel = Parcel.obtain();
		parcel.writeSerializable(first.intent.getSerializableExtra("itemInfo"));
		parcel.setDataPosition(0);
		ItemInfo liked = (ItemInfo) parcel.readSerializable();
		liked.setDianzanshu(liked.getDianzanshu() + 1);
		shadowOf(favourites).receiveResult(first.intent, ShoucangActivity.resultCode_dianzan,
				new Intent().putExtra("miteminfo", liked));
		// Had the result gone to the row opened before (row 1), row 0 would keep its old count and
		// row 1 would lose its text.
		assertEquals(liked.getDianzanshu() + "", rowText(list, 0, R.id.toolbar_dianzan_num));
		assertEquals("　　川西环线第一天，风景太美了", rowText(list, 1, R.id.onway_text));
	}

	/** The seed account (un)favours the post tid with the session that the app logged in with. */
	private static void favourOnTheCloud(int tid, int action) {
		// The session is read from the values the app stored at login, and the casts follow those
		// stored types.
		Context app = RuntimeEnvironment.getApplication();
		CloudServer.ask(JSON.toJSONString(new POST_POSTS_FAVOR("POST_POSTS_FAVOR",
				(String) SharedPreferencesManager.getData(app, "token", ""),
				(Integer) SharedPreferencesManager.getData(app, "uid", -1), tid, action, JsonUtil.domain)));
	}

	private static ListView listOf(SectionActivity section) {
		return ((PullToRefreshListView) section.findViewById(R.id.zuixin_list)).getRefreshableView();
	}

	private static ListAdapter rows(ListView list) {
		// The wrapped adapter indexes data rows only, with no header offset. That is why rows()
		// uses 0 and 1 where the list itself uses 1 and 2.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String rowText(ListView list, int row, int id) {
		return ((TextView) rows(list).getView(row, null, list).findViewById(id)).getText().toString();
	}
}
