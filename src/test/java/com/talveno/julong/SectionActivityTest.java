/*
 * Opens SectionActivity with a section id and name in its intent and checks its pull-to-refresh
 * list. The tests check the first page's ten rows, eleven after a simulated upward pull, a
 * favourite click that changes nothing without login, and sharing a post without pictures. Rows
 * are read through the adapter inside the header-view wrapper, so indexes count posts, not the
 * pull header. Each row is built with getView and read by view id.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talveno.fragment.TwoFragment;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A forum section: its posts, newest first, and older ones on pulling up. */
@RunWith(RobolectricTestRunner.class)
public class SectionActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startAppWithCloud();
		AppHost.waitForTheStartToSettle();
	}

	@Test
	public void sectionListsItsPostsAndPullingUpAppendsOlderOnes() throws Exception {
		final SectionActivity section = open(5, "路况分享");
		assertEquals("路况分享", ((TextView) section.findViewById(R.id.title)).getText().toString());
		// The first page holds ten posts, and post texts begin with a full-width space, so the
		// assertions include it.
		assertEquals(10, rows(section).getCount());
		assertEquals("　　周末景区停车难", rowText(section, 0, R.id.onway_text));
		assertEquals("　　城区新增测速点", rowText(section, 3, R.id.onway_text));
		assertEquals("记录仪达人", rowText(section, 9, R.id.onwayname));

		// Pulling up loads the next page; the wait ends once exactly one older post has been
		// appended.
		pullUp(section);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(section).getCount() == 11;
			}
		}, 20);
		assertEquals("　　早高峰环线拥堵", rowText(section, 10, R.id.onway_text));
		// An earlier row keeps its place and text after the append.
		assertEquals("　　收费站排队约十分钟", rowText(section, 1, R.id.onway_text));
	}

	@Test
	public void favouriteWithoutLoginIsRefusedWithAToast() throws Exception {
		SectionActivity section = open(2, "自驾游");
		// The favourite count is read before the click and again after it, to show the click
		// changed nothing on screen.
		assertEquals("1", rowText(section, 1, R.id.toolbar_shoucang_num));
		View row = rows(section).getView(1, null, listOf(section));
		row.findViewById(R.id.toolbar_shoucang).performClick();
		assertEquals(section.getString(R.string.qingxianjianchawangluo), ShadowToast.getTextOfLatestToast());
		assertEquals("1", rowText(section, 1, R.id.toolbar_shoucang_num));
		// The idle plus a real sleep gives any request the click might send time to reach the
		// cloud, so the count check sees its final value.
		AppHost.idle(1000);
		Thread.sleep(1500);
		assertEquals(1, AppHost.postCount(2, 3, "favorcount"));
	}

	/** Sharing a post that has no attachments must not index its empty picture list. */
	@Test
	public void sharingAPostWithoutPicturesOpensTheSharePage() throws Exception {
		SectionActivity section = open(4, "爱车");
		assertEquals("　　保养小结：机油和滤芯", rowText(section, 0, R.id.onway_text));
		View row = rows(section).getView(0, null, listOf(section));
		row.findViewById(R.id.toolbar_fenxiang).performClick();
		AppHost.idle(500);
		AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertEquals("微信好友", shadowOf(share).getItems()[0].toString());
	}

	/** Opens the section as TwoFragment does (pid and tname) and waits for its first page. */
	private SectionActivity open(int pid, String tname) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("tname", tname);
		// setup runs create, start and resume, but the first page arrives asynchronously; the wait
		// ends once row 0 has a non-empty name.
		final SectionActivity section = Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TwoFragment.ItemInfo) rows(section).getItem(0)).getName().length() > 0;
			}
		}, 20);
		return section;
	}

	private static ListView listOf(SectionActivity section) {
		return ((PullToRefreshListView) section.findViewById(R.id.zuixin_list)).getRefreshableView();
	}

	/** The section's own rows (the list's adapter without the pull header and footer). */
	private static ListAdapter rows(SectionActivity section) {
		ListAdapter adapter = listOf(section).getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once header or footer views exist,
		// and getWrappedAdapter gives positions starting at 0 without them.
		return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	private static String rowText(SectionActivity section, int row, int id) {
		View view = rows(section).getView(row, null, listOf(section));
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Scrolls to the end of the list and drags it up, as a finger would. */
	private static void pullUp(SectionActivity section) {
		PullToRefreshListView pull = (PullToRefreshListView) section.findViewById(R.id.zuixin_list);
		ListView list = pull.getRefreshableView();
		// Selecting the second-to-last position scrolls the list to its end, which the pull-up
		// gesture needs, and the idle lets the layout settle.
		list.setSelection(list.getCount() - 2);
		AppHost.idle(500);
		long now = SystemClock.uptimeMillis();
		// The drag starts at mid-width, 20 pixels above the bottom edge. It moves up 100 and then
		// 300 pixels over 60 ms and ends with ACTION_UP at the last point, so the view sees a
		// whole gesture.
		float x = pull.getWidth() / 2f;
		float y = pull.getHeight() - 20f;
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, x, y - 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y - 300, 0));
	}
}
