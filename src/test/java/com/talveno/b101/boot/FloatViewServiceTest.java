/*
 * Checks the float button's whole life: with storage mounted and MainActivity set up and given
 * 2000 ms, creating FloatViewService must attach its btn1 view to a window. A tap on btn1 must
 * start NaviSearchActivity, and destroying the service must detach btn1 again.
 */
package com.talveno.b101.boot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talveno.julong.MainActivity;
import com.talveno.julong.NaviSearchActivity;
import com.talveno.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The float button: the service puts it in a window over the app; a tap opens the navigation search. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewServiceTest {

	@Test
	public void theButtonIsInTheWindowAndOpensTheNavigationSearch() {
		AppHost.storageMounted();
		Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.idle(2000);
		// Only create() is driven, with no start command, so the test relies on the create path
		// alone to attach the button.
		ServiceController<FloatViewService> service = Robolectric.buildService(FloatViewService.class).create();
		AppHost.idle(100);
		assertTrue(service.get().btn1.isAttachedToWindow());
		AppHost.tap(service.get().btn1);
		AppHost.idle(100);
		AppHost.started(NaviSearchActivity.class);

		// The same controller is reused, so destroy() runs on the very instance whose button was
		// checked above.
		service.destroy();
		assertFalse(service.get().btn1.isAttachedToWindow());
	}
}
