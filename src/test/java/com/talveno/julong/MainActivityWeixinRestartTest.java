package com.talveno.julong;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.ralberia.USER_LOGIN;
import com.ralberia.USER_LOGIN_LINK;
import com.talveno.cloud.CloudServer;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.json.JsonUtil;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/**
 * The restart of MainActivityRestartTest for a WeChat user who logged in by phone before, logged
 * out and signed in with WeChat: the phone number stays saved, its password is gone (a JVM of its
 * own, as every restart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityWeixinRestartTest extends MainActivityRestartTest {

	/**
	 * A phone login, SetUserInfoActivity's log-out, a seed account linked to WeChat, then what
	 * LoginActivity saved for its WeChat sign-in.
	 */
	@Override
	protected void lastRunLoggedIn() throws Exception {
		// The parent's phone login comes first. The lines below overwrite only the keys that the
		// log-out and the new sign-in change.
		super.lastRunLoggedIn();
		SharedPreferencesManager.saveData(app, "Logined", "fasle");
		// "CarInfo" holds the four-letter string "null", not a null value.
		SharedPreferencesManager.saveData(app, "CarInfo", "null");
		SharedPreferencesManager.saveData(app, "LoginOrNot", false);
		// The password key is kept but emptied: the phone number stays saved and its password is
		// gone.
		SharedPreferencesManager.saveData(app, "user_pwd", "");
		// The seed account logs in by phone first because USER_LOGIN_LINK needs that login's uid
		// and token to attach the openid.
		Map<String, Object> phone = CloudServer.ask(JSON.toJSONString(new USER_LOGIN("USER_LOGIN", "13800000002",
				"123456", JsonUtil.domain)));
		assertEquals("OK", CloudServer.ask(JSON.toJSONString(new USER_LOGIN_LINK("USER_LOGIN_LINK",
				(Integer) phone.get("uid"), (String) phone.get("token"), "", JsonUtil.domain, "wx-openid-5566")))
				.get("result"));
		// The sign-in uses the same openid as the link, so the reply it saves is for the linked
		// account.
		loginReplySaved(new USER_LOGIN("USER_LOGIN", "", JsonUtil.domain, "", "wx-openid-5566"));
		SharedPreferencesManager.saveData(app, "WEIXINkey", "wx-openid-5566");
		// login_type is stored as an int, not a string.
		SharedPreferencesManager.saveData(app, "login_type", 3);
	}
}
