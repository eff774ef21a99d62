/*
 * Forwards info and debug messages to android.util.Log under the caller's tag.
 */
package cn.tellarel.player.util;

import android.util.Log;

/** Log wrapper. */
public final class Logger {
	private Logger() {
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
