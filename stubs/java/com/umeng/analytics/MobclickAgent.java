// Stand-in for the Umeng analytics SDK (not served): every call writes one line
// to the Android log under the tag "MobclickAgent" instead of reporting.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onError(Context context) {
		log("onError", context, "");
	}

	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig", context, "");
	}

	public static void onEvent(Context context, String event) {
		log("onEvent", context, " event=" + event);
	}

	public static void onEvent(Context context, String event, Map<String, String> params) {
		log("onEvent", context, " event=" + event + " params=" + params);
	}

	public static void onResume(Context context) {
		log("onResume", context, "");
	}

	public static void onPause(Context context) {
		log("onPause", context, "");
	}

	private static void log(String call, Context context, String rest) {
		String line = call + " " + (context == null ? "null" : context.getClass().getSimpleName())
				+ rest;
		if (com.umeng.common.Log.LOG) {
			Log.d(TAG, line);
		} else {
			Log.i(TAG, line);
		}
	}
}
