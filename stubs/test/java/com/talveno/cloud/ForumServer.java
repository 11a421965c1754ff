package com.talveno.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The forum server's requests and data, kept in memory from the seed on: accounts (verification
 * codes sent through a stand-in SMS gateway that prints them, registration, login by phone and
 * password or by QQ/WeChat key, sessions, passwords, name, head picture, QQ/WeChat links), cars,
 * posts with sections, featured sections, likes, favourites, comments, credits, flash pages, GPS
 * records and upload tokens. Each reply carries "command" (the request's + "_R") and "result"
 * ("OK" or "ERROR:<text>", the texts that the app's screens tell apart), and no null values.
 * Likes, favourites and GPS records get no reply: nothing in the app reads one, and a reply
 * without "posts" breaks the list screens that read every frame.
 */
class ForumServer {

	private static final String SESSION_ERROR = "ERROR:user session error";
	private static final long CODE_LIFE = 10 * 60 * 1000L;

	private final CloudServer cloud;
	private final SecureRandom random = new SecureRandom();
	private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	/** Session token to uid. */
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	/** Phone to the verification code waiting for use. */
	private final Map<String, Code> codes = new HashMap<String, Code>();
	/** Phone to the last code the SMS gateway sent. */
	private final Map<String, String> outbox = new HashMap<String, String>();
	private final List<Section> sections = new ArrayList<Section>();
	private final TreeMap<Integer, Post> posts = new TreeMap<Integer, Post>(Collections.reverseOrder());
	private final List<Car> cars = new ArrayList<Car>();
	private final List<Map<String, Object>> gpsRecords = new ArrayList<Map<String, Object>>();
	private final JSONArray pages;
	private int nextUid = 1;

	static class Account {
		int uid;
		String phone = "";
		String salt;
		/** Null for an account made through QQ/WeChat, which has no password. */
		String pwHash;
		String nickname = "";
		String head = "";
		String location = "";
		int credits;
		String qqKey = "";
		String wxKey = "";
	}

	static class Code {
		final String code;
		final long expires;

		Code(String code, long expires) {
			this.code = code;
			this.expires = expires;
		}
	}

	static class Section {
		int pid;
		String title;
		String backimg;
		boolean banner;
		boolean featured;
	}

	static class Post {
		int tid;
		int uid;
		int pid;
		String message;
		String createtime;
		JSONArray attachment;
		Set<Integer> likes = new LinkedHashSet<Integer>();
		Set<Integer> favors = new LinkedHashSet<Integer>();
		List<Comment> comments = new ArrayList<Comment>();
	}

	static class Comment {
		int uid;
		String message;
		String createtime;
	}

	static class Car {
		int uid;
		String carNumber;
		String camerId;
		int verify;
		/** The picture fields (*_img_*) and their URLs. */
		Map<String, String> images = new LinkedHashMap<String, String>();
	}

	ForumServer(CloudServer cloud, JSONObject seed) {
		this.cloud = cloud;
		JSONArray users = seed.getJSONArray("users");
		for (int i = 0; i < users.size(); i++) {
			JSONObject u = users.getJSONObject(i);
			Account a = new Account();
			a.uid = u.getIntValue("uid");
			a.phone = text(u, "phone");
			a.nickname = text(u, "nickname");
			a.head = text(u, "head");
			a.location = text(u, "location");
			a.credits = u.getIntValue("credits");
			a.qqKey = text(u, "QQkey");
			a.wxKey = text(u, "WEIXINkey");
			if (text(u, "password").length() > 0) {
				setPassword(a, text(u, "password"));
			}
			accounts.put(a.uid, a);
			nextUid = Math.max(nextUid, a.uid + 1);
		}
		JSONArray sectionList = seed.getJSONArray("sections");
		for (int i = 0; i < sectionList.size(); i++) {
			JSONObject s = sectionList.getJSONObject(i);
			Section section = new Section();
			section.pid = s.getIntValue("pid");
			section.title = text(s, "title");
			section.backimg = text(s, "backimg");
			section.banner = s.getBooleanValue("banner");
			section.featured = s.getBooleanValue("featured");
			sections.add(section);
		}
		JSONArray postList = seed.getJSONArray("posts");
		for (int i = 0; i < postList.size(); i++) {
			JSONObject p = postList.getJSONObject(i);
			Post post = new Post();
			post.tid = p.getIntValue("tid");
			post.uid = p.getIntValue("uid");
			post.pid = p.getIntValue("pid");
			post.message = text(p, "message");
			post.createtime = text(p, "createtime");
			post.attachment = p.containsKey("attachment") ? p.getJSONArray("attachment") : new JSONArray();
			if (p.containsKey("likes")) {
				post.likes.addAll(p.getJSONArray("likes").toJavaList(Integer.class));
			}
			if (p.containsKey("favors")) {
				post.favors.addAll(p.getJSONArray("favors").toJavaList(Integer.class));
			}
			JSONArray comments = p.getJSONArray("comments");
			for (int j = 0; comments != null && j < comments.size(); j++) {
				JSONObject c = comments.getJSONObject(j);
				Comment comment = new Comment();
				comment.uid = c.getIntValue("uid");
				comment.message = text(c, "message");
				comment.createtime = text(c, "createtime");
				post.comments.add(comment);
			}
			posts.put(post.tid, post);
		}
		pages = seed.containsKey("pages") ? seed.getJSONArray("pages") : new JSONArray();
	}

	synchronized String lastCode(String phone) {
		return outbox.get(phone);
	}

	synchronized Map<String, String> account(String phone) {
		Account a = byPhone(phone);
		if (a == null) {
			return null;
		}
		Map<String, String> account = new LinkedHashMap<String, String>();
		account.put("nickname", a.nickname);
		account.put("head", a.head);
		account.put("QQkey", a.qqKey);
		return account;
	}

	synchronized List<Map<String, Object>> gpsRecords() {
		return new ArrayList<Map<String, Object>>(gpsRecords);
	}

	/** The reply to one request, or null for none. */
	synchronized Map<String, Object> handle(JSONObject req) {
		String command = req.getString("command");
		if (command == null) {
			return null;
		}
		if (command.equals("USER_GET_VERIFY_CODE")) {
			return verifyCode(req);
		} else if (command.equals("USER_REGEDIT")) {
			return register(req);
		} else if (command.equals("USER_LOGIN")) {
			return login(req);
		} else if (command.equals("USER_CHANGE_PASSWORD")) {
			return changePassword(req);
		} else if (command.equals("USER_CHANGE_NAME")) {
			return changeName(req);
		} else if (command.equals("POST_HEADIMG")) {
			return headImage(req);
		} else if (command.equals("USER_LOGIN_LINK")) {
			return link(req);
		} else if (command.equals("USER_LOGIN_CANCEL_LINK")) {
			return unlink(req);
		} else if (command.equals("GET_UPFILE_TOKEN")) {
			return upToken(req);
		} else if (command.equals("GET_NEW_POSTS") || command.equals("GET_NEW_POSTS_NEXT")) {
			return postList(command, new ArrayList<Post>(posts.values()), req);
		} else if (command.equals("GET_SECTION") || command.equals("GET_SECTION_NEXT")) {
			return sectionPosts(command, req);
		} else if (command.equals("GET_MY_POSTS") || command.equals("GET_MY_POSTS_NEXT")
				|| command.equals("GET_MY_FAVOR") || command.equals("GET_MY_FAVOR_NEXT")) {
			return myPosts(command, req);
		} else if (command.equals("GET_GOOD")) {
			return featured(command);
		} else if (command.equals("POST_POSTS_LIKE") || command.equals("POST_POSTS_FAVOR")) {
			likeOrFavor(command, req);
			return null;
		} else if (command.equals("GET_COMMENT")) {
			return comments(command, req);
		} else if (command.equals("GET_CREDITS")) {
			return credits(command, req);
		} else if (command.equals("GET_MY_CREDITS")) {
			return myCredits(command, req);
		} else if (command.equals("GET_APP_FLASH_PAGE")) {
			Map<String, Object> reply = reply(command, "OK");
			reply.put("pages", pages);
			return reply;
		} else if (command.equals("USER_LINK_CAR")) {
			return linkCar(command, req);
		} else if (command.equals("USER_LINK_CAR_INQUIRE")) {
			return inquireCars(command, req);
		} else if (command.equals("USER_LINK_CAR_INQUIRE_IMG")) {
			return carImages(command, req);
		} else if (command.equals("USER_CANCEL_LINK_CAR")) {
			return unlinkCar(command, req);
		} else if (command.equals("POST_CAR_GPS")) {
			gps(req);
			return null;
		}
		return reply(command, "ERROR:unknown command error");
	}

	// ---- accounts ----

	private Map<String, Object> verifyCode(JSONObject req) {
		String phone = text(req, "phone");
		if (phone.length() == 0) {
			return reply("USER_GET_VERIFY_CODE", "ERROR:no phone number error");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, new Code(code, System.currentTimeMillis() + CODE_LIFE));
		outbox.put(phone, code);
		System.out.println("[cloud SMS] to (" + text(req, "country_code") + ") " + phone + ": 您的验证码是 " + code
				+ "，10分钟内有效。");
		return reply("USER_GET_VERIFY_CODE", "OK");
	}

	private boolean codeMatches(String phone, String code) {
		Code sent = codes.get(phone);
		return sent != null && sent.expires > System.currentTimeMillis() && sent.code.equals(code);
	}

	private Map<String, Object> register(JSONObject req) {
		String command = "USER_REGEDIT";
		String phone = text(req, "user_account");
		String pw = text(req, "pw");
		String qq = text(req, "QQkey");
		String wx = text(req, "WEIXINkey");
		if (phone.length() == 0) {
			return reply(command, "ERROR:no phone number error");
		}
		if (!codeMatches(phone, text(req, "verity_code"))) {
			return reply(command, "ERROR:verify code error");
		}
		Account owner = keyOwner(qq, wx);
		Account existing = byPhone(phone);
		if (owner != null && owner != existing) {
			return reply(command, "ERROR:repeat account error");
		}
		if (existing != null) {
			// A QQ/WeChat sign-up with a phone that has an account binds the key to that account.
			if (qq.length() == 0 && wx.length() == 0
					|| qq.length() > 0 && existing.qqKey.length() > 0 && !existing.qqKey.equals(qq)
					|| wx.length() > 0 && existing.wxKey.length() > 0 && !existing.wxKey.equals(wx)) {
				return reply(command, "ERROR:repeat account error");
			}
			if (qq.length() > 0) {
				existing.qqKey = qq;
			}
			if (wx.length() > 0) {
				existing.wxKey = wx;
			}
		} else {
			if (pw.length() == 0 && qq.length() == 0 && wx.length() == 0) {
				return reply(command, "ERROR:no password error");
			}
			Account a = new Account();
			a.uid = nextUid++;
			a.phone = phone;
			a.nickname = text(req, "nick_name").length() > 0 ? text(req, "nick_name") : phone;
			a.qqKey = qq;
			a.wxKey = wx;
			if (pw.length() > 0) {
				setPassword(a, pw);
			}
			accounts.put(a.uid, a);
		}
		codes.remove(phone);
		return reply(command, "OK");
	}

	private Map<String, Object> login(JSONObject req) {
		String command = "USER_LOGIN";
		String phone = text(req, "user_account");
		String qq = text(req, "QQkey");
		String wx = text(req, "WEIXINkey");
		Account a;
		if (phone.length() > 0) {
			a = byPhone(phone);
			if (a == null) {
				return reply(command, "ERROR:no user account error");
			}
			if (!passwordMatches(a, text(req, "pw"))) {
				return reply(command, "ERROR:password error");
			}
		} else if (qq.length() > 0 || wx.length() > 0) {
			a = keyOwner(qq, wx);
			if (a == null) {
				return reply(command, "ERROR:no user account error");
			}
		} else {
			return reply(command, "ERROR:USER LOGIN DB error");
		}
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		String token = hex(bytes);
		sessions.put(token, a.uid);
		Map<String, Object> reply = reply(command, "OK");
		reply.put("uid", a.uid);
		reply.put("token", token);
		reply.put("nickname", a.nickname);
		reply.put("head", a.head);
		reply.put("phone", a.phone);
		reply.put("LinkQQ", a.qqKey.length() > 0 ? 1 : 0);
		reply.put("LinkWEIXIN", a.wxKey.length() > 0 ? 1 : 0);
		// "nu" for a key the account lacks: the app keeps it and, on its next start, logs in with a key other than "nu"
		reply.put("QQkey", a.qqKey.length() > 0 ? a.qqKey : "nu");
		reply.put("WEIXINkey", a.wxKey.length() > 0 ? a.wxKey : "nu");
		// the app copies every key of this reply into its settings; the screens behind a login read this one
		reply.put("LoginOrNot", true);
		return reply;
	}

	/** The reset form carries phone and verity_code; the logged-in form session and old_password. */
	private Map<String, Object> changePassword(JSONObject req) {
		String command = "USER_CHANGE_PASSWORD";
		String newPassword = text(req, "new_password");
		Account a;
		if (req.containsKey("phone") || req.containsKey("verity_code")) {
			String phone = text(req, "phone");
			a = byPhone(phone);
			if (a == null) {
				return reply(command, "ERROR:no phone number error");
			}
			if (!codeMatches(phone, text(req, "verity_code"))) {
				return reply(command, "ERROR:verify code error");
			}
			codes.remove(phone);
		} else {
			a = session(req);
			if (a == null) {
				return reply(command, SESSION_ERROR);
			}
			if (!passwordMatches(a, text(req, "old_password"))) {
				return reply(command, "ERROR:password error");
			}
		}
		if (newPassword.length() == 0) {
			return reply(command, "ERROR:CHANGE PASSWORD DB error");
		}
		setPassword(a, newPassword);
		return reply(command, "OK");
	}

	private Map<String, Object> changeName(JSONObject req) {
		Account a = session(req);
		if (a == null) {
			return reply("USER_CHANGE_NAME", SESSION_ERROR);
		}
		String name = text(req, "nick_name");
		if (name.length() == 0) {
			return reply("USER_CHANGE_NAME", "ERROR:CHANGE NAME DB error");
		}
		a.nickname = name;
		return reply("USER_CHANGE_NAME", "OK");
	}

	/** The head picture is the uploaded object path in space (the file base that tokens give). */
	private Map<String, Object> headImage(JSONObject req) {
		Account a = session(req);
		if (a == null) {
			return reply("POST_HEADIMG", SESSION_ERROR);
		}
		String url = text(req, "space") + text(req, "path");
		if (!text(req, "space").equals(cloud.fileBase) || text(req, "path").length() == 0 || !cloud.hasFile(url)) {
			return reply("POST_HEADIMG", "ERROR:no file error");
		}
		a.head = url;
		return reply("POST_HEADIMG", "OK");
	}

	private Map<String, Object> link(JSONObject req) {
		Account a = session(req);
		if (a == null) {
			return reply("USER_LOGIN_LINK", SESSION_ERROR);
		}
		String qq = text(req, "QQkey");
		String wx = text(req, "WEIXINkey");
		if (qq.length() == 0 && wx.length() == 0) {
			return reply("USER_LOGIN_LINK", "ERROR:no key error");
		}
		Account owner = keyOwner(qq, wx);
		if (owner != null && owner != a) {
			return reply("USER_LOGIN_LINK", "ERROR:repeat account error");
		}
		if (qq.length() > 0) {
			a.qqKey = qq;
		} else {
			a.wxKey = wx;
		}
		return reply("USER_LOGIN_LINK", "OK");
	}

	/** Clears the platform whose key is given (the app sends "cancel" when it has none). */
	private Map<String, Object> unlink(JSONObject req) {
		Account a = session(req);
		if (a == null) {
			return reply("USER_LOGIN_CANCEL_LINK", SESSION_ERROR);
		}
		if (text(req, "QQkey").length() > 0) {
			a.qqKey = "";
		} else if (text(req, "WEIXINkey").length() > 0) {
			a.wxKey = "";
		} else {
			return reply("USER_LOGIN_CANCEL_LINK", "ERROR:no key error");
		}
		return reply("USER_LOGIN_CANCEL_LINK", "OK");
	}

	private Map<String, Object> upToken(JSONObject req) {
		if (session(req) == null) {
			return reply("GET_UPFILE_TOKEN", SESSION_ERROR);
		}
		Map<String, Object> reply = reply("GET_UPFILE_TOKEN", "OK");
		reply.put("token", cloud.upTokens.mint(cloud.bucket, 3600));
		reply.put("space", cloud.fileBase);
		return reply;
	}

	// ---- posts ----

	/**
	 * get_count posts of source (newest first); the _NEXT forms take those below the cursor tid.
	 */
	private Map<String, Object> postList(String command, List<Post> source, JSONObject req) {
		int count = req.getIntValue("get_count") > 0 ? req.getIntValue("get_count") : 10;
		boolean next = command.endsWith("_NEXT");
		int cursor = req.getIntValue("tid");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Post p : source) {
			if (list.size() == count) {
				break;
			}
			if (!next || p.tid < cursor) {
				list.add(share(p));
			}
		}
		Map<String, Object> reply = reply(command, "OK");
		reply.put("posts", list);
		return reply;
	}

	private Map<String, Object> sectionPosts(String command, JSONObject req) {
		int pid = req.getIntValue("pid");
		if (section(pid) == null) {
			return withPosts(reply(command, "ERROR:no section error"));
		}
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (p.pid == pid) {
				list.add(p);
			}
		}
		return postList(command, list, req);
	}

	private Map<String, Object> myPosts(String command, JSONObject req) {
		Account a = session(req);
		if (a == null) {
			return withPosts(reply(command, SESSION_ERROR));
		}
		boolean favourites = command.startsWith("GET_MY_FAVOR");
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (favourites ? p.favors.contains(a.uid) : p.uid == a.uid) {
				list.add(p);
			}
		}
		return postList(command, list, req);
	}

	/**
	 * The banner section first (its posts' pictures make the banner), then each featured section
	 * with its three newest posts that have pictures.
	 */
	private Map<String, Object> featured(String command) {
		List<Section> chosen = new ArrayList<Section>();
		for (Section s : sections) {
			if (s.banner) {
				chosen.add(0, s);
			} else if (s.featured) {
				chosen.add(s);
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Section s : chosen) {
			List<Map<String, Object>> sectionPosts = new ArrayList<Map<String, Object>>();
			for (Post p : posts.values()) {
				if (p.pid == s.pid && p.attachment.size() > 0 && sectionPosts.size() < (s.banner ? 5 : 3)) {
					sectionPosts.add(share(p));
				}
			}
			Map<String, Object> section = new LinkedHashMap<String, Object>();
			section.put("pid", s.pid);
			section.put("title", s.title);
			section.put("backimg", s.backimg);
			section.put("posts", sectionPosts);
			list.add(section);
		}
		Map<String, Object> reply = reply(command, "OK");
		reply.put("sections", list);
		return reply;
	}

	/** action 1 adds the user's like (favourite), 0 takes it back. */
	private void likeOrFavor(String command, JSONObject req) {
		Account a = session(req);
		Post p = posts.get(req.getIntValue("tid"));
		if (a == null || p == null) {
			System.out.println("[cloud] " + command + " dropped: " + (a == null ? "bad session" : "no post"));
			return;
		}
		Set<Integer> set = command.equals("POST_POSTS_LIKE") ? p.likes : p.favors;
		if (req.getIntValue("action") == 1) {
			set.add(a.uid);
		} else {
			set.remove(a.uid);
		}
	}

	private Map<String, Object> comments(String command, JSONObject req) {
		Post p = posts.get(req.getIntValue("tid"));
		if (p == null) {
			Map<String, Object> reply = reply(command, "ERROR:no post error");
			reply.put("posts", new ArrayList<Object>());
			return reply;
		}
		int count = req.getIntValue("get_count") > 0 ? req.getIntValue("get_count") : 10;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = p.comments.size() - 1; i >= 0 && list.size() < count; i--) {
			Comment c = p.comments.get(i);
			Map<String, Object> comment = new LinkedHashMap<String, Object>();
			comment.put("user", user(accounts.get(c.uid)));
			comment.put("message", c.message);
			comment.put("createtime", c.createtime);
			list.add(comment);
		}
		Map<String, Object> reply = reply(command, "OK");
		reply.put("tid", p.tid);
		reply.put("posts", list);
		return reply;
	}

	private Map<String, Object> credits(String command, JSONObject req) {
		int count = req.getIntValue("get_count") > 0 ? req.getIntValue("get_count") : 10;
		List<Account> ranked = new ArrayList<Account>(accounts.values());
		Collections.sort(ranked, new Comparator<Account>() {
			public int compare(Account x, Account y) {
				return y.credits - x.credits;
			}
		});
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < ranked.size() && i < count; i++) {
			users.add(user(ranked.get(i)));
		}
		Map<String, Object> reply = reply(command, "OK");
		reply.put("users", users);
		return reply;
	}

	private Map<String, Object> myCredits(String command, JSONObject req) {
		Account a = session(req);
		if (a == null) {
			return reply(command, SESSION_ERROR);
		}
		Map<String, Object> reply = reply(command, "OK");
		reply.put("credits", a.credits);
		return reply;
	}

	// ---- cars and GPS ----

	private Map<String, Object> linkCar(String command, JSONObject req) {
		Account a = session(req);
		if (a == null) {
			return reply(command, SESSION_ERROR);
		}
		String number = text(req, "car_number");
		if (number.length() == 0) {
			return reply(command, "ERROR:no car number error");
		}
		Car car = car(number);
		if (car != null && car.uid != a.uid) {
			return reply(command, "ERROR:car linked error");
		}
		if (car == null) {
			car = new Car();
			cars.add(car);
		}
		car.uid = a.uid;
		car.carNumber = number;
		car.camerId = text(req, "camer_id");
		car.images.clear();
		// Verified once every picture that the binding names has been uploaded.
		car.verify = 1;
		for (String key : req.keySet()) {
			if (key.contains("_img_") && text(req, key).length() > 0) {
				String url = fileUrl(text(req, "space"), text(req, key));
				car.images.put(key, url);
				if (!cloud.hasFile(url)) {
					car.verify = 0;
				}
			}
		}
		return reply(command, "OK");
	}

	/** "info" is the key that the app reads car lists from, and only car lists carry it. */
	private Map<String, Object> inquireCars(String command, JSONObject req) {
		Account a = session(req);
		if (a == null) {
			return reply(command, SESSION_ERROR);
		}
		List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
		for (Car car : cars) {
			if (car.uid == a.uid) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("user_ID", car.uid);
				item.put("VERIFY", car.verify);
				item.put("car_number", car.carNumber);
				info.add(item);
			}
		}
		Map<String, Object> reply = reply(command, "OK");
		reply.put("info", info);
		return reply;
	}

	private Map<String, Object> carImages(String command, JSONObject req) {
		Account a = session(req);
		if (a == null) {
			return reply(command, SESSION_ERROR);
		}
		Car car = car(text(req, "car_number"));
		if (car == null || car.uid != a.uid) {
			return reply(command, "ERROR:no car error");
		}
		Map<String, Object> reply = reply(command, "OK");
		reply.put("car_number", car.carNumber);
		// each picture under the USER_LINK_CAR field that carried it
		reply.putAll(car.images);
		return reply;
	}

	private Map<String, Object> unlinkCar(String command, JSONObject req) {
		Account a = session(req);
		if (a == null) {
			return reply(command, SESSION_ERROR);
		}
		Car car = car(text(req, "car_number"));
		if (car == null || car.uid != a.uid) {
			return reply(command, "ERROR:no car error");
		}
		cars.remove(car);
		return reply(command, "OK");
	}

	private void gps(JSONObject req) {
		Account a = session(req);
		if (a == null) {
			System.out.println("[cloud] POST_CAR_GPS dropped: bad session");
			return;
		}
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("gpsfid", gpsRecords.size() + 1);
		record.put("user_ID", a.uid);
		record.put("car_number", text(req, "car_number"));
		record.put("camer_number", text(req, "camer_id"));
		record.put("start_time", text(req, "start_time"));
		record.put("end_time", text(req, "end_time"));
		record.put("type", text(req, "type"));
		record.put("remote", fileUrl(text(req, "space"), text(req, "remote")));
		record.put("extra", text(req, "extra"));
		gpsRecords.add(record);
		System.out.println("[cloud] GPS record " + record + (cloud.hasFile((String) record.get("remote")) ? "" : " (file not uploaded)"));
	}

	// ---- helpers ----

	private static Map<String, Object> reply(String command, String result) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("command", command + "_R");
		reply.put("result", result);
		return reply;
	}

	/** List screens read "posts" from every frame, so their error replies carry an empty list. */
	private static Map<String, Object> withPosts(Map<String, Object> reply) {
		reply.put("posts", new ArrayList<Object>());
		return reply;
	}

	private Map<String, Object> share(Post p) {
		Map<String, Object> share = new LinkedHashMap<String, Object>();
		share.put("tid", p.tid);
		share.put("user", user(accounts.get(p.uid)));
		share.put("message", p.message);
		share.put("createtime", p.createtime);
		share.put("favorcount", p.favors.size());
		share.put("likecount", p.likes.size());
		share.put("commentcount", p.comments.size());
		share.put("attachment", p.attachment);
		return share;
	}

	private static Map<String, Object> user(Account a) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("headimg", a == null ? "" : a.head);
		user.put("nickname", a == null ? "" : a.nickname);
		user.put("location", a == null ? "" : a.location);
		user.put("credits", a == null ? 0 : a.credits);
		return user;
	}

	/** The account that the session token and user_ID name together, or null. */
	private Account session(JSONObject req) {
		Integer uid = sessions.get(text(req, "session"));
		return uid != null && uid.intValue() == req.getIntValue("user_ID") ? accounts.get(uid) : null;
	}

	private Account byPhone(String phone) {
		for (Account a : accounts.values()) {
			if (a.phone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	/** The account that holds the non-empty QQ key, else the non-empty WeChat key, or null. */
	private Account keyOwner(String qq, String wx) {
		for (Account a : accounts.values()) {
			if (qq.length() > 0 && a.qqKey.equals(qq) || qq.length() == 0 && wx.length() > 0 && a.wxKey.equals(wx)) {
				return a;
			}
		}
		return null;
	}

	private Section section(int pid) {
		for (Section s : sections) {
			if (s.pid == pid) {
				return s;
			}
		}
		return null;
	}

	private Car car(String number) {
		for (Car car : cars) {
			if (car.carNumber.equals(number)) {
				return car;
			}
		}
		return null;
	}

	/** A stored object's URL: keys are relative to space, full URLs stay as they are. */
	private static String fileUrl(String space, String key) {
		return key.startsWith("http://") ? key : space + key;
	}

	private void setPassword(Account a, String pw) {
		byte[] salt = new byte[8];
		random.nextBytes(salt);
		a.salt = hex(salt);
		a.pwHash = sha256(a.salt + pw);
	}

	private static boolean passwordMatches(Account a, String pw) {
		return a.pwHash != null && a.pwHash.equals(sha256(a.salt + pw));
	}

	private static String sha256(String text) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(CloudServer.UTF8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** A string field, "" when absent or null. */
	private static String text(JSONObject o, String key) {
		Object value = o.get(key);
		return value == null ? "" : value.toString();
	}
}
