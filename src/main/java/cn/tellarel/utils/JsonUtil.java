/*
 * Reads a string field from a JSONObject, giving a caller-supplied fallback when the key is
 * absent.
 */
package cn.tellarel.utils;

import org.json.JSONObject;

/** JSON helpers. */
public final class JsonUtil {
	private JsonUtil() {
	}

	/** The key's value as a string, or fallback when the key is absent. */
	public static String getString(JSONObject json, String key, String fallback) {
		// A non-string value comes back as its text, so 5 gives "5".
		return json.optString(key, fallback);
	}
}
