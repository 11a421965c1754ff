/*
 * Opens SectionActivity for section 4, waits for its rows from the cloud, and taps the second
 * post. It starts CommentActivity for a result and plays it as a real launch by setting the
 * calling activity. It checks the post text and its single comment. It likes the post and waits
 * until the cloud counts the like. On closing, it checks the result code and the ItemInfo handed
 * back. Delivering that result to the section should update the row's like count.
 */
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
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.Callable;

/** A post opened from its section: its comments, a like that reaches the cloud, the item handed back. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startAppWithCloud();
		AppHost.waitForTheStartToSettle();
		AppHost.logIn();
	}

	@Test
	public void commentsAreShownAndTheLikeReachesTheCloudAndComesBackToTheSection() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SectionActivity.class);
		open.putExtra("pid", 4);
		open.putExtra("tname", "爱车");
		// The controller is kept, so the section can be stopped while the comment screen is open
		// and restarted afterwards.
		ActivityController<SectionActivity> sectionControl = Robolectric.buildActivity(SectionActivity.class, open).setup();
		final SectionActivity section = sectionControl.get();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Rows exist from the start, so the wait is for a non-empty name, which shows the
				// cloud data has arrived.
				return ((ItemInfo) rows(section).getItem(0)).getName().length() > 0;
			}
		}, 20);
		// the second row, under the pull header: 新车提车 (tid 6), no likes yet, one comment
		ListView list = listOf(section);
		list.performItemClick(null, 2, 2);
		// The launch is captured with its request, so its result can be delivered back later.
		ShadowActivity.IntentForResult started = shadowOf(section).getNextStartedActivityForResult();
		assertEquals(CommentActivity.class.getName(), started.intent.getComponent().getClassName());
		sectionControl.pause().stop();

		ActivityController<CommentActivity> commentControl = Robolectric.buildActivity(CommentActivity.class, started.intent);
		// Set on the built activity before setup(), so the comment screen sees it was started for
		// a result when it creates itself.
		shadowOf(commentControl.get()).setCallingActivity(section.getComponentName());
		final CommentActivity comment = commentControl.setup().get();
		assertEquals("新车提车，装上记录仪", ((TextView) comment.findViewById(R.id.comment_text)).getText().toString());
		final ListView comments = (ListView) comment.findViewById(R.id.comment_list);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getAdapter().getCount() == 1;
			}
		}, 20);
		// Each comment is a map: "name" holds the author, four spaces and the time, and "message"
		// holds the text.
		Map<?, ?> first = (Map<?, ?>) comments.getAdapter().getItem(0);
		assertEquals("自驾小王    2024-05-06 12:00", first.get("name"));
		assertEquals("恭喜提车", first.get("message"));

		comment.findViewById(R.id.toolbar_dianzan).performClick();
		// The count on screen goes up at once, before the cloud confirms.
		assertEquals("1", ((TextView) comment.findViewById(R.id.toolbar_dianzan_num)).getText().toString());
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Reads the like count of post tid 6 in section 4 straight from the cloud.
				return AppHost.postCount(4, 6, "likecount") == 1;
			}
		}, 10);
		// Closing sets the result that the following lines check.
		comment.findViewById(R.id.btn1).performClick();
		assertEquals(true, comment.isFinishing());
		assertEquals(SectionActivity.resultCode_dianzan, shadowOf(comment).getResultCode());
		Intent data = shadowOf(comment).getResultIntent();
		ItemInfo item = (ItemInfo) data.getSerializableExtra("miteminfo");
		assertEquals(6, item.getTid());
		assertEquals(1, item.getDianzanshu());

		// Hands the result to the section's onActivityResult, then returns it to the foreground.
		shadowOf(section).receiveResult(started.intent, SectionActivity.resultCode_dianzan, data);
		sectionControl.restart().resume();
		assertEquals("1", ((TextView) rows(section).getView(1, null, list).findViewById(R.id.toolbar_dianzan_num))
				.getText().toString());
	}

	private static ListView listOf(SectionActivity section) {
		// The pull-to-refresh view wraps a plain ListView, which is the one holding the rows.
		return ((PullToRefreshListView) section.findViewById(R.id.zuixin_list)).getRefreshableView();
	}

	private static ListAdapter rows(SectionActivity section) {
		// Header views make ListView wrap its adapter, so the post rows come from the wrapped one.
		return ((HeaderViewListAdapter) listOf(section).getAdapter()).getWrappedAdapter();
	}
}
