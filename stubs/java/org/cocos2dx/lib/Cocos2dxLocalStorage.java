// Stand-in for the Cocos2d-x engine's local storage (engine not rebuilt): the store is
// the SharedPreferences file "Cocos2dxLocalStorage" with string values.
package org.cocos2dx.lib;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Only reads; the engine's Cocos2dxLocalStorage keeps items in SQLite and can also set and remove
 * them.
 */
public class Cocos2dxLocalStorage {
	private static final String PREFS_NAME = "Cocos2dxLocalStorage";

	/** The UTF-8 bytes stored under key, or null when there is none. */
	public static byte[] getByteItem(String key) {
		String value = Cocos2dxHelper.getContext()
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(key, null);
		return value == null ? null : value.getBytes(StandardCharsets.UTF_8);
	}
}
