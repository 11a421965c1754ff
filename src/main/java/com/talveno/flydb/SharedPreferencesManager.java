package com.talveno.flydb;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * The app's settings, kept in one SharedPreferences file.
 *
 * saveData keeps String, Integer, Boolean, Long and Float values as they are. Any other value
 * (fastjson's JSONObject, JSONArray or BigDecimal from a server reply, a list...) is kept as its
 * JSON text. A null value removes the key.
 *
 * getData gives the stored value in the type of the default: a String default gives the text of
 * any stored value, an Integer default gives a stored number (or numeric text) as an int, a
 * Boolean default gives a stored boolean (or "true"/"false" text). Any other default gets the
 * stored JSON text parsed into the default's class. The default comes back when the key is
 * missing or its value can't be read in that type, except that a missing key with a default of
 * another type (ShoucangActivity's list "uuu") gives null: nothing is kept under it.
 */
public class SharedPreferencesManager {

	private static final String FILE_NAME = "share_data";

	public static void saveData(Context context, String key, Object data) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE).edit();
		if (data == null) {
			editor.remove(key);
		} else if (data instanceof String) {
			editor.putString(key, (String) data);
		} else if (data instanceof Integer) {
			editor.putInt(key, (Integer) data);
		} else if (data instanceof Boolean) {
			editor.putBoolean(key, (Boolean) data);
		} else if (data instanceof Long) {
			editor.putLong(key, (Long) data);
		} else if (data instanceof Float) {
			editor.putFloat(key, (Float) data);
		} else {
			// Stored as JSON text; getData parses it back only when given a default of the same
			// class.
			editor.putString(key, JSON.toJSONString(data));
		}
		// commit writes synchronously, so the value is stored when this returns; its result is
		// ignored.
		editor.commit();
	}

	public static Object getData(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// getAll returns the value whatever type it was stored as, so a key can be read in another
		// type without a ClassCastException.
		Object value = sp.getAll().get(key);
		if (value == null) {
			return defaultObject instanceof String || defaultObject instanceof Integer || defaultObject instanceof Boolean
					|| defaultObject instanceof Long || defaultObject instanceof Float ? defaultObject : null;
		}
		if (defaultObject == null) {
			// With no default, the raw stored value comes back in its stored type.
			return value;
		}
		if (defaultObject instanceof String) {
			return String.valueOf(value);
		}
		if (defaultObject instanceof Integer) {
			if (value instanceof Number) {
				// A stored Long or Float is narrowed: 2.9f gives 2, and a long outside int range
				// keeps only its low 32 bits.
				return ((Number) value).intValue();
			}
			try {
				// Text such as " 42 " gives 42; "4.2" gives the default.
				return Integer.valueOf(String.valueOf(value).trim());
			} catch (NumberFormatException e) {
				return defaultObject;
			}
		}
		if (defaultObject instanceof Boolean) {
			if (value instanceof Boolean) {
				return value;
			}
			String text = String.valueOf(value).trim();
			if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
				return Boolean.valueOf(text);
			}
			return defaultObject;
		}
		// A Long or Float default gets the value only when it was stored in that same type; a
		// stored Integer with a Long default gives the default.
		if (defaultObject.getClass().isInstance(value)) {
			return value;
		}
		if (value instanceof String) {
			try {
				Object parsed = JSON.parseObject((String) value, defaultObject.getClass());
				// JSON text "null" parses to null, which also gives the default.
				return parsed == null ? defaultObject : parsed;
			} catch (RuntimeException e) {
				return defaultObject;
			}
		}
		return defaultObject;
	}
}
