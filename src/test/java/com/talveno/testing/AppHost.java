package com.talveno.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.talveno.cloud.CloudServer;
import com.talveno.julong.WelcomeActivity;
import com.talveno.service.FlyService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the tests need of the host: mounted storage, started services, time that passes. */
public class AppHost {

	public static void storageMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the cloud and the app from its launcher until the app's forum connection is up. */
	public static void startAppWithCloud() throws Exception {
		storageMounted();
		CloudServer.start();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				runStartedServices();
				return FlyService.isConnect;
			}
		}, 20);
	}

	/** Runs the services that the app asked the system to start, as the system would. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		}
	}

	/** Lets the main looper and the app's own threads run until the condition holds. */
	public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		for (int i = 0; i < seconds * 4; i++) {
			if (condition.call()) {
				return;
			}
			idle(250);
			Thread.sleep(250);
		}
		throw new AssertionError("timed out after " + seconds + " s");
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
