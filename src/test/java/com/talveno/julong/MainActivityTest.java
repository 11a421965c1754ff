/*
 * Checks that each bottom tab of MainActivity selects its pager page and shows the only pressed
 * icon and the only highlighted label. The arrays are parallel and indexed by tab.
 */
package com.talveno.julong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.p2p.ShadowDCamAPI;
import com.talveno.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final int[] TABS = { R.id.main_1, R.id.main_2, R.id.main_3, R.id.main_5 };
	/**
	 * main_5 shows page 4, while page 3 has no tab in this test.
	 */
	private static final int[] PAGES = { 0, 1, 2, 4 };
	private static final int[] ICONS = { R.id.img_home, R.id.img_could, R.id.img_media, R.id.img_me };
	private static final int[] LABELS = { R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv5 };
	private static final int[] NORMAL = { R.drawable.foot_menu_homenormal, R.drawable.foot_menu_couldnormal1,
			R.drawable.foot_menu_media, R.drawable.foot_menu_menormal };
	private static final int[] PRESSED = { R.drawable.foot_menu_homepress, R.drawable.foot_menu_couldpress1,
			R.drawable.foot_menu_mediapress, R.drawable.foot_menu_mepress };

	@Before
	public void setUp() {
		AppHost.storageMounted();
		ShadowDCamAPI.reset();
	}

	@Test
	public void eachTabShowsItsPageAndPressesItsIcon() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idle(1000);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Starts from the last tab, so each tap moves away from the page currently selected.
		for (int order : new int[] { 3, 1, 2, 0 }) {
			main.findViewById(TABS[order]).performClick();
			AppHost.idle(100);
			assertEquals(PAGES[order], pager.getCurrentItem());
			// Every tab is checked after every tap, so exactly one shows the pressed icon.
			for (int i = 0; i < TABS.length; i++) {
				ImageView icon = (ImageView) main.findViewById(ICONS[i]);
				int label = ((TextView) main.findViewById(LABELS[i])).getCurrentTextColor();
				assertEquals("tab " + i + " after tapping tab " + order, i == order ? PRESSED[i] : NORMAL[i],
						shadowOf(icon.getDrawable()).getCreatedFromResId());
				// The tapped tab's label is rgb(36, 81, 255); every other label is black.
				assertEquals(i == order ? Color.rgb(36, 81, 255) : Color.BLACK, label);
			}
		}
	}
}
