/*
 * Exercises the user info screen reached from the main screen's fifth page. Each test logs in
 * through the login screen, then taps the same login area again to open the info screen. It drives
 * the name editor, the head picture chooser and cropper, or the QQ binding, feeding results back
 * with receiveResult. Saves are checked in three places: the toast, shared preferences and the
 * CloudServer account. The main screen is then restarted to see the page refresh. setUp clears two
 * static picture flags, and closeScreens ends the opened screens after each test.
 */
package com.talveno.julong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.talveno.cloud.CloudServer;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.FiveFragment;
import com.talveno.fragment.OneFragment;
import com.talveno.login.LoginActivity;
import com.talveno.testing.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The user info screen, opened from the "Me" page once logged in: a new name and a new head
 * picture go to the cloud (upload token, Qiniu upload, head picture, name) on save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetUserInfoActivityTest {

	/**
	 * The tests pause and stop the main screen while another screen is on top, and restart it so
	 * the page reloads.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * This is the pager's item at position 4; its view holds the login area and the shown name.
	 */
	private FiveFragment me;

	@Before
	public void setUp() throws Exception {
		// a fresh process: no head picture picked yet
		SetUserInfoActivity.isPhoto = false;
		FiveFragment.isPhoto2 = false;
		AppHost.startAppWithCloud();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// The idle lets the main screen's startup work finish before the pager's adapter is read.
		AppHost.idle(1000);
		ViewPager tabs = (ViewPager) main.get().findViewById(R.id.viewpager);
		me = (FiveFragment) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(4);
	}

	/**
	 * Closes the screens opened on top of the main screen, so that none of them still hears the
	 * next test's replies. The main screen stays: its end ends the app's process.
	 */
	@After
	public void closeScreens() {
		AppHost.closeOpened();
	}

	@Test
	public void newNameAndHeadPictureAreSavedToTheCloud() throws Exception {
		logInFromTheMePage("13800000001", "123456");
		assertEquals("老司机", meName());
		final SetUserInfoActivity info = openUserInfo();

		// the name, through the text editor screen
		info.findViewById(R.id.info_mingzi).performClick();
		// The editor is built from the intent the info screen started, so its extras carry the
		// current name checked next.
		Intent editIntent = AppHost.started(SetContentActivity.class);
		SetContentActivity edit = AppHost.open(SetContentActivity.class, editIntent);
		assertEquals("老司机", ((EditText) edit.findViewById(R.id.info_edit)).getText().toString());
		((EditText) edit.findViewById(R.id.info_edit)).setText("新车主");
		edit.findViewById(R.id.btn1).performClick();
		assertTrue(edit.isFinishing());
		// The editor's result code and intent are delivered by hand, as the framework would on
		// return, and this updates the shown name.
		shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("新车主", ((TextView) info.findViewById(R.id.info_name)).getText().toString());

		// the head picture: the gallery gives a picture, the cropper a 128 x 128 bitmap
		info.findViewById(R.id.info_touxiang).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_xuanzhe).performClick();
		AppHost.idle(100);
		Intent galleryIntent = nextStartedFor(Intent.ACTION_GET_CONTENT);
		assertEquals("image/*", galleryIntent.getType());
		File picture = galleryPicture();
		shadowOf(info).receiveResult(galleryIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent cropIntent = nextStartedFor("com.android.camera.action.CROP");
		assertEquals(Uri.fromFile(picture), cropIntent.getData());
		byte[] picked = Files.readAllBytes(picture.toPath());
		// The crop result is built as a cropper would make it: the gallery file decoded and scaled
		// to the crop intent's outputX and outputY, 0 if absent.
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(picked, 0, picked.length),
				cropIntent.getIntExtra("outputX", 0), cropIntent.getIntExtra("outputY", 0), true);
		shadowOf(info).receiveResult(cropIntent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		File head = new File(OneFragment.Fly_ALLpath + "head.jpg");
		// Receiving the crop result already writes head.jpg into the app's folder, before any
		// save.
		assertTrue(head.length() > 0);

		info.findViewById(R.id.text22).performClick();
		// The save runs asynchronously, and the screen finishing marks its end.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return info.isFinishing();
			}
		}, 30);
		assertEquals(info.getString(R.string.savesucc), ShadowToast.getTextOfLatestToast());
		assertEquals("新车主", SharedPreferencesManager.getData(info, "nickname", ""));
		Map<String, String> account = CloudServer.account("13800000001");
		assertEquals("新车主", account.get("nickname"));
		// The head value is matched by pattern because part of it varies, and the message shows
		// the actual value on failure.
		assertTrue(account.get("head"), account.get("head").matches("http://files\\.example/1_\\d+jpg"));
		// The bytes the cloud stored equal the local head.jpg, so the uploaded file is the cropped
		// picture.
		assertArrayEquals(Files.readAllBytes(head.toPath()), CloudServer.fileData(account.get("head")));

		// Restarting the main screen lets the page reload and show the new name.
		main.restart().resume();
		assertEquals("新车主", meName());
	}

	@Test
	public void nameOnlySaveLeavesTheHeadPicture() throws Exception {
		logInFromTheMePage("13800000002", "123456");
		final SetUserInfoActivity info = openUserInfo();
		info.findViewById(R.id.info_mingzi).performClick();
		Intent editIntent = AppHost.started(SetContentActivity.class);
		SetContentActivity edit = AppHost.open(SetContentActivity.class, editIntent);
		((EditText) edit.findViewById(R.id.info_edit)).setText("小王");
		edit.findViewById(R.id.btn1).performClick();
		shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

		info.findViewById(R.id.text22).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return info.isFinishing();
			}
		}, 30);
		assertEquals(info.getString(R.string.savesucc), ShadowToast.getTextOfLatestToast());
		Map<String, String> account = CloudServer.account("13800000002");
		assertEquals("小王", account.get("nickname"));
		// Without a new picture the account keeps its seeded head value.
		assertEquals("http://files.example/seed/head2.png", account.get("head"));
	}

	/** A QQ binding made on this screen still shows as bound when the screen is opened again. */
	@Test
	public void qqBindingStillShowsWhenTheScreenIsReopened() throws Exception {
		logInFromTheMePage("13800000003", "123456");
		final SetUserInfoActivity info = openUserInfo();
		assertEquals(info.getString(R.string.weibangding), AppHost.text(info, R.id.info_qq_status));
		// The QQ id that the binding sends to the cloud comes from this system property, which is
		// cleared in finally so later tests don't see it.
		System.setProperty("sharesdk.userid.QQ", "qq-openid-3303");
		try {
			info.findViewById(R.id.info_qq).performClick();
			AppHost.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return AppHost.text(info, R.id.info_qq_status).equals(info.getString(R.string.yibangding));
				}
			}, 20);
		} finally {
			System.clearProperty("sharesdk.userid.QQ");
		}
		assertEquals("qq-openid-3303", CloudServer.account("13800000003").get("QQkey"));
		// Closing the info screen and reopening it after a main restart shows that the status
		// comes from stored state, not from the first screen's fields.
		AppHost.closeOpened();
		main.restart().resume();
		SetUserInfoActivity reopened = openUserInfo();
		assertEquals(info.getString(R.string.yibangding), AppHost.text(reopened, R.id.info_qq_status));
	}

	/** Taps the "Me" page's login area, logs in there, and comes back to the main screen. */
	private void logInFromTheMePage(String phone, String password) throws Exception {
		me.getView().findViewById(R.id.rel_login).performClick();
		LoginActivity login = AppHost.open(LoginActivity.class, AppHost.started(LoginActivity.class));
		// The main screen is paused and stopped only after the login screen is built, the order a
		// real switch of screens follows.
		main.pause().stop();
		AppHost.type(login, R.id.login_yonghuming, phone);
		AppHost.type(login, R.id.login_mima, password);
		login.findViewById(R.id.login_button).performClick();
		// The login ends when its screen finishes, and the main screen is then restarted so the
		// page shows the logged-in state.
		AppHost.waitFinishing(login);
		main.restart().resume();
	}

	/** Taps the "Me" page's login area, which opens the user info screen once logged in. */
	private SetUserInfoActivity openUserInfo() {
		// Once logged in, the same login area opens the info screen instead of the login screen.
		me.getView().findViewById(R.id.rel_login).performClick();
		SetUserInfoActivity info = AppHost.open(SetUserInfoActivity.class, AppHost.started(SetUserInfoActivity.class));
		main.pause().stop();
		return info;
	}

	private String meName() {
		return ((TextView) me.getView().findViewById(R.id.wode_name)).getText().toString();
	}

	/** A picture in the phone's gallery. */
	private static File galleryPicture() throws Exception {
		// Writes a 320 by 240 single-colour PNG into DCIM on external storage, and the gallery
		// result points at this file.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File file = new File(dir, "road.png");
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(40, 120, 200));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static Intent nextStartedFor(String action) {
		Intent intent;
		// Consumes started intents in order until one has the given action, dropping the others.
		// It throws when the queue runs out.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		throw new AssertionError("not started: " + action);
	}
}
