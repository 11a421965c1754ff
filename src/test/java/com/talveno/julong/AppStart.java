package com.talveno.julong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talveno.cloud.CloudServer;
import com.talveno.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host. Run it with the README's start command; surefire's default test
 * pattern doesn't pick it up. It does what the system does and no more: it creates the
 * application, launches WelcomeActivity from the launcher, lets the app's own timers run, starts
 * each activity and service that the app starts, and saves a picture of each screen it reaches
 * under target/screens/. It launches the app twice: a fresh install, then the next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	/**
	 * Looper time per launch, stepped in half-second ticks: 20 seconds give 40 ticks.
	 */
	private static final int SECONDS_PER_LAUNCH = 20;
	private final File dir = new File("target/screens");
	private int shots;

	@Test
	public void start() throws Exception {
		CloudServer.start();
		AppHost.storageMounted();
		AppHost.phoneOnWifi("HomeNet");
		dir.mkdirs();
		// The second launch runs on the state the first one left behind, as the next start after
		// an install does.
		launch("first");
		launch("next");
	}

	private void launch(String name) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, WelcomeActivity.class);
		Activity current = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		save(name, current);
		for (int tick = 0; tick < SECONDS_PER_LAUNCH * 2; tick++) {
			// Advances the main looper's clock, so the app's delayed messages and timers fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			// Real time for the app's own background threads, which the looper clock does not
			// move.
			Thread.sleep(100);
			AppHost.runStartedServices();
			Intent next = shadowOf(app).getNextStartedActivity();
			// Only an intent that names its component can be built into an activity here.
			if (next != null && next.getComponent() != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				current = Robolectric.buildActivity(cls, next).setup().get();
				// Gives the new screen half a second to lay out and load before its picture is
				// taken.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				save(name, current);
			}
		}
		save(name, current);
	}

	private void save(String launch, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A window with no size yet has nothing to draw, and Bitmap.createBitmap throws on a zero
		// width or height.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The running number keeps the files in the order the screens were reached, for example
		// "03-first-MainActivity.png".
		File file = new File(dir, String.format("%02d-%s-%s.png", ++shots, launch, activity.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file.getAbsolutePath());
	}
}
