package com.talveno.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.p2p.DCamAPI;
import com.p2p.ShadowDCamAPI;
import com.ralberia.GET_SECTION;
import com.talveno.cloud.CloudServer;
import com.talveno.fragment.ThreeFragment;
import com.talveno.julong.MainActivity;
import com.talveno.julong.R;
import com.talveno.julong.WelcomeActivity;
import com.talveno.login.LoginActivity;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.service.FlyService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * What the tests need of the host: mounted storage, started services, time that passes; and the
 * steps many tests share: the seed login, the camera's connection, the screens they open.
 */
public class AppHost {

	/**
	 * Controllers from open(), kept so closeOpened() can close them.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * Mounted storage with free space, as a phone has: 16 GB of 32 GB (Robolectric reports none);
	 * and the phone's clock at this machine's time (Robolectric's starts at 1970).
	 */
	public static void storageMounted() {
		// The clock is set first, so the storage state below is set at this machine's time.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// At StatFs's 4096-byte blocks, 8 000 000 blocks is about 32 GB; 4 000 000 free and
		// available is about 16 GB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8000000, 4000000, 4000000);
	}

	/**
	 * Where the tests keep the phone's storage, a folder a test class: under the user's home, not
	 * the checkout, since the app cuts paths at "_" and replaces "mp" as a phone's storage path
	 * holds neither.
	 */
	public static final File STORAGE = new File(System.getProperty("user.home"), "julong-sd");

	/** Empty, mounted storage at dir (a folder under STORAGE whose name holds neither "_" nor "mp"). */
	public static void emptyStorageAt(File dir) {
		// Deleted and remade, so files from an earlier run never count.
		ShadowDCamAPI.deleteTree(dir);
		dir.mkdirs();
		// Pointed at dir before storageMounted(), which registers the space for the current
		// storage directory.
		ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
		storageMounted();
	}

	/** Starts the cloud and the app from its launcher until the app's forum connection is up. */
	public static void startAppWithCloud() throws Exception {
		// Mounted before the start, which makes the app's folders.
		storageMounted();
		CloudServer.start();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The forum connection comes from a service the start asks for; it runs only when
				// run here.
				runStartedServices();
				return FlyService.isConnect;
			}
		}, 20);
	}

	/**
	 * Lets the start's last request (the splash pages, sent 5 s after the start) be answered, so
	 * that its reply can't land on a screen that reads every reply (the list screens take any
	 * frame as their list). When it went out before the connection was up it was dropped, and no
	 * reply comes.
	 */
	public static void waitForTheStartToSettle() throws Exception {
		AtomicBoolean replied = listen("GET_APP_FLASH_PAGE_R");
		// 6 s of looper time passes the request's 5 s delay.
		idle(6000);
		// Then up to 10 × 500 ms = 5 s of real time for the reply; no failure if none comes.
		for (int i = 0; i < 10 && !replied.get(); i++) {
			Thread.sleep(500);
		}
	}

	/** A flag that is set once a reply holding command reaches the app's listeners. */
	public static AtomicBoolean listen(final String command) {
		final AtomicBoolean seen = new AtomicBoolean();
		DateReciveThread.getInstance(RuntimeEnvironment.getApplication()).regIDataListener(new Datalistener() {
			public void onSomeChange(String info) {
				if (info.contains(command)) {
					seen.set(true);
				}
			}
		});
		return seen;
	}

	/** Asks for the SMS code on the screen's form and waits until its reply has reached the app; gives the code. */
	public static String requestCode(Activity screen, String phone) throws Exception {
		type(screen, R.id.zhuce_num, phone);
		// The listener is registered before the click, so a fast reply isn't missed.
		final AtomicBoolean replied = listen("USER_GET_VERIFY_CODE_R");
		screen.findViewById(R.id.duanxinyanzheng).performClick();
		// The toast shows at the click itself, before any reply.
		assertEquals(screen.getString(R.string.dianjiduanxing), ShadowToast.getTextOfLatestToast());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return replied.get();
			}
		}, 20);
		String code = CloudServer.lastCode(phone);
		assertNotNull(code);
		return code;
	}

	/** Logs in with the seed account as LoginActivityTest does. */
	public static void logIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_yonghuming, "13800000001");
		type(login, R.id.login_mima, "123456");
		login.findViewById(R.id.login_button).performClick();
		// The login screen finishes once the login succeeds.
		waitFinishing(login);
	}

	/** Runs the services that the app asked the system to start, as the system would. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Intent intent;
		// Drains the queue, including services that the services run here ask for.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Started with flags 0 and startId 1.
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		}
	}

	/** Sets the screen up; closeOpened() closes it. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Closes the screens that open() set up, last first, so that none still hears the next test's replies. */
	public static void closeOpened() {
		// The last opened is closed first.
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).close();
		}
		// Emptied, so a later call doesn't close the same screens again.
		opened.clear();
	}

	/** The next activity the app started; it must be expected. */
	public static Intent nextStarted(Class<? extends Activity> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails when the app started nothing.
		assertNotNull("no activity started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The next start of screen, passing over the activities started before it. */
	public static Intent started(Class<? extends Activity> screen) {
		Intent intent;
		// Starts passed over are consumed and gone for later calls.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
				return intent;
			}
		}
		throw new AssertionError("not started: " + screen.getName());
	}

	public static void waitFinishing(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		}, 20);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger's tap: down and up near the view's top left corner. */
	public static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		// Down and, 50 ms later, up at (10, 10) in the view's coordinates, under one down time.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** A new camera (ShadowDCamAPI.reset()) and no session. */
	public static void resetCamera() {
		ShadowDCamAPI.reset();
		// 0 means no session; connectByTheVideo() waits for a value above 0.
		ThreeFragment.isConnected = 0;
	}

	/** MainActivity, settled, with the camera connected by a tap on its video area. */
	public static MainActivity connectedMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 2 s of looper time for the start's own work before the tap.
		idle(2000);
		connectByTheVideo(main);
		return main;
	}

	/** Connects the camera as the home tab does it: a tap on the video area searches and connects. */
	public static void connectByTheVideo(MainActivity main) throws Exception {
		tap(main.findViewById(R.id.videoview));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ThreeFragment.isConnected > 0;
			}
		}, 20);
	}

	/** A session as the home tab opens it after a LAN search, its handle in ThreeFragment.isConnected. */
	public static void cameraSession() {
		DateReciveThread.getInstance(RuntimeEnvironment.getApplication());
		DCamAPI api = DateReciveThread.getmDCamAPI();
		int handle = api.TALVENO_LibConnect(1, 0, api.conntDid, DCamAPI.conntPwd, DCamAPI.conntIp,
				DCamAPI.conntPort, DCamAPI.connttimeout);
		api.TALVENO_Libsetcb(handle, 1);
		api.TALVENO_LibSethandle(handle);
		// A positive handle means the camera accepted the connection.
		assertTrue(handle > 0);
		ThreeFragment.isConnected = handle;
	}

	/** The phone's Wi-Fi is on the network ssid. */
	public static void phoneIsOn(String ssid) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** The phone at home: on the Wi-Fi ssid, which is its connected network, and off mobile data. */
	public static void phoneOnWifi(String ssid) {
		phoneIsOn(ssid);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi as the active network.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Mobile data reported as disconnected.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** The shown alert dialog with that title, or null. */
	public static AlertDialog dialogTitled(int title) {
		String text = RuntimeEnvironment.getApplication().getString(title);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Matched by the title's text as resolved from resources.
			if (dialog instanceof AlertDialog && text.equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** Waits for the alert dialog with that title, which must be showing. */
	public static AlertDialog waitForDialog(final int title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogTitled(title) != null;
			}
		}, 10);
		AlertDialog dialog = dialogTitled(title);
		// Must also be showing, not only in the shown list.
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** A count ("favorcount", "likecount") of the post tid as the cloud lists section pid. */
	public static int postCount(int pid, int tid, String count) {
		Map<String, Object> reply = CloudServer.ask(JSON.toJSONString(new GET_SECTION("GET_SECTION", pid, 10, 0)));
		for (Object post : (List<?>) reply.get("posts")) {
			Map<?, ?> share = (Map<?, ?>) post;
			// Throws below when tid is not among the posts of the reply.
			if (((Integer) share.get("tid")).intValue() == tid) {
				return (Integer) share.get(count);
			}
		}
		throw new AssertionError("no post " + tid);
	}

	/** Lets the main looper and the app's own threads run until the condition holds. */
	public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		// seconds × 4 rounds of 250 ms looper time plus 250 ms real time: 10 s gives 40 rounds.
		for (int i = 0; i < seconds * 4; i++) {
			// Checked before the first idle, so a condition already true returns at once.
			if (condition.call()) {
				return;
			}
			idle(250);
			Thread.sleep(250);
		}
		throw new AssertionError("timed out after " + seconds + " s");
	}

	public static void idle(long millis) {
		// Advances the main looper's clock by millis and runs what falls due; it takes no real
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
