/*
 * Sends debug messages to android.util.Log under the given tag.
 */
package cn.tellarel.common.util;

import android.util.Log;

/** Log wrapper. */
public final class Logger {
	private Logger() {
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
