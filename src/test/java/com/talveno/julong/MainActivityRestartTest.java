package com.talveno.julong;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ralberia.USER_LOGIN;
import com.talveno.cloud.CloudServer;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.json.JsonUtil;
import com.talveno.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A restart: a new process whose settings hold what a phone user's login left in the last run.
 * The app logs in again by itself, and the me tab shows the user and opens the rows behind the login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityRestartTest {

	protected final Context app = RuntimeEnvironment.getApplication();

	/** What LoginActivity saved for a phone user who ticked the password box. */
	protected void lastRunLoggedIn() throws Exception {
		// The login as LoginActivity would send it, then the login type, name and password it
		// keeps for the next start.
		loginReplySaved(new USER_LOGIN("USER_LOGIN", "13800000001", "123456", JsonUtil.domain));
		SharedPreferencesManager.saveData(app, "login_type", 1);
		SharedPreferencesManager.saveData(app, "user_name", "13800000001");
		SharedPreferencesManager.saveData(app, "user_pwd", "123456");
	}

	/** The cloud's reply to the login, every key saved as LoginActivity saves it, and the login's mark. */
	protected void loginReplySaved(USER_LOGIN login) {
		// The cloud is asked directly; "OK" here makes sure the saved keys come from a good login.
		Map<String, Object> reply = CloudServer.ask(JSON.toJSONString(login));
		assertEquals("OK", reply.get("result"));
		for (String key : reply.keySet()) {
			// Each reply key is saved under its own name and with its own type.
			SharedPreferencesManager.saveData(app, key, reply.get(key));
		}
		// "Logined" is the string "true", not a boolean.
		SharedPreferencesManager.saveData(app, "Logined", "true");
	}

	@Test
	public void theNextStartLogsInAgainAndTheMeTabOpensItsRows() throws Exception {
		// The server must be up before the login is asked of it.
		CloudServer.start();
		lastRunLoggedIn();
		String nickname = (String) SharedPreferencesManager.getData(app, "nickname", "");
		byte[] head = CloudServer.fileData((String) SharedPreferencesManager.getData(app, "head", ""));
		// The expected colour is taken after reduction to RGB_565, and the shown picture's pixel
		// must equal it exactly.
		final int headColour = BitmapFactory.decodeByteArray(head, 0, head.length).copy(Bitmap.Config.RGB_565, false)
				.getPixel(1, 1);

		// The app starts only after the settings are saved, as a new process would find them.
		AppHost.startAppWithCloud();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_5).performClick();
		final ImageView shown = (ImageView) main.findViewById(R.id.wode_head);
		// the login again (the me tab cleared LoginOrNot when it was made), and the head picture
		// that the me tab shows instead of its default
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// login_success is the string "true", while LoginOrNot is a boolean.
				return "true".equals(SharedPreferencesManager.getData(app, "login_success", ""))
						&& (Boolean) SharedPreferencesManager.getData(app, "LoginOrNot", false)
						&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(1, 1) == headColour;
			}
		}, 30);
		assertEquals(nickname, AppHost.text(main, R.id.wode_name));
		main.findViewById(R.id.wode_fenxiang).performClick();
		// wode_fenxiang opens RankActivity, one of the rows behind the login.
		AppHost.started(RankActivity.class);
	}
}
