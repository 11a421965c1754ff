package com.talveno.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Upload tokens in Qiniu's form, "accessKey:sign:encodedPolicy", where encodedPolicy is the
 * URL-safe Base64 of the policy JSON ({"scope":bucket,"deadline":seconds}) and sign the URL-safe
 * Base64 of its HMAC-SHA1 under the secret key. The keys are made afresh at each start.
 */
class UpTokens {

	private final String accessKey;
	private final byte[] secretKey;

	/**
	 * Only tokens from this instance's mint pass check, since the keys are random per instance,
	 * unlike Qiniu, where tokens are signed with an account's fixed keys.
	 */
	UpTokens() {
		SecureRandom random = new SecureRandom();
		byte[] ak = new byte[15];
		random.nextBytes(ak);
		accessKey = base64(ak);
		secretKey = new byte[30];
		random.nextBytes(secretKey);
	}

	/** A token for uploads into bucket, valid for seconds. */
	String mint(String bucket, int seconds) {
		Map<String, Object> policy = new LinkedHashMap<String, Object>();
		policy.put("scope", bucket);
		policy.put("deadline", System.currentTimeMillis() / 1000 + seconds);
		String encoded = base64(JSON.toJSONString(policy).getBytes(CloudServer.UTF8));
		return accessKey + ":" + sign(encoded) + ":" + encoded;
	}

	/**
	 * Checks a token for an upload under key: null when it may go into bucket, else Qiniu's error
	 * text.
	 */
	String check(String token, String key, String bucket) {
		String[] parts = token == null ? new String[0] : token.split(":");
		if (parts.length != 3 || !parts[0].equals(accessKey) || !parts[1].equals(sign(parts[2]))) {
			return "bad token";
		}
		JSONObject policy;
		try {
			policy = JSON.parseObject(new String(java.util.Base64.getUrlDecoder().decode(parts[2]), CloudServer.UTF8));
		} catch (RuntimeException e) {
			return "bad token";
		}
		if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
			return "expired token";
		}
		String scope = policy.getString("scope");
		String scopeBucket = scope == null ? "" : scope.split(":", 2)[0];
		if (!scopeBucket.equals(bucket)) {
			return "incorrect bucket name";
		}
		if (scope.indexOf(':') >= 0 && !scope.substring(scope.indexOf(':') + 1).equals(key)) {
			return "key doesn't match with scope";
		}
		return null;
	}

	private String sign(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
			return base64(mac.doFinal(data.getBytes(CloudServer.UTF8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String base64(byte[] data) {
		return java.util.Base64.getUrlEncoder().encodeToString(data);
	}

	/**
	 * Qiniu's etag of data: 0x16 + SHA-1 of the data for up to 4 MB, else 0x96 + SHA-1 of the 4 MB
	 * blocks' SHA-1s; URL-safe Base64.
	 */
	static String etag(byte[] data) {
		try {
			int block = 4 * 1024 * 1024;
			byte[] out;
			if (data.length <= block) {
				byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
				out = new byte[21];
				out[0] = 0x16;
				System.arraycopy(sha, 0, out, 1, 20);
			} else {
				MessageDigest all = MessageDigest.getInstance("SHA-1");
				for (int off = 0; off < data.length; off += block) {
					MessageDigest one = MessageDigest.getInstance("SHA-1");
					one.update(data, off, Math.min(block, data.length - off));
					all.update(one.digest());
				}
				out = new byte[21];
				out[0] = (byte) 0x96;
				System.arraycopy(all.digest(), 0, out, 1, 20);
			}
			return base64(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
