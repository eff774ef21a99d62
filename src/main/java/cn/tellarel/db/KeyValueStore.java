/*
 * String settings kept in the private SharedPreferences file key_value_store. Each getInstance
 * call makes a new wrapper over the same file.
 */
package cn.tellarel.db;

import android.content.Context;
import android.content.SharedPreferences;

/** Small persistent string store backed by SharedPreferences. */
public final class KeyValueStore {
	private final SharedPreferences prefs;

	private KeyValueStore(Context context) {
		this.prefs = context.getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
	}

	/** Every instance reads the same file, so values outlive the instance. */
	public static KeyValueStore getInstance(Context context) {
		return new KeyValueStore(context);
	}

	public void put(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a later get on any
		// instance sees the value even before it is saved.
		prefs.edit().putString(key, value).apply();
	}

	/** Null when the key was never written. */
	public String get(String key) {
		return prefs.getString(key, null);
	}
}
