/*
 * Static switch in front of MobclickAgent: each method returns at once while enabled is false, and
 * otherwise forwards to the matching agent call. init copies debugMode into the agent's Log.LOG
 * flag and calls onError and updateOnlineConfig. It then keeps the context in appContext for the
 * Global variants, which pass appContext and so pass null until init has run.
 */
package cn.tellarel.cloudbox;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;

import java.util.HashMap;

public final class Analytics {
	static boolean enabled = true;
	static boolean debugMode = false;
	static Context appContext = null;

	public static void init(final Context context) {
		if (!Analytics.enabled) {
			return;
		}

		Log.LOG = Analytics.debugMode;
		MobclickAgent.onError(context);

		MobclickAgent.updateOnlineConfig(context);

		Analytics.appContext = context;
	}

	public static void logEvent(Context context, String event) {
		if (!Analytics.enabled) {
			return;
		}

		MobclickAgent.onEvent(context, event);
	}

	public static void logEventWithParams(Context context, String event,
			HashMap<String, String> params) {
		if (!Analytics.enabled) {
			return;
		}

		MobclickAgent.onEvent(context, event, params);
	}

	public static void logEventGlobal(String event) {
		if (!Analytics.enabled) {
			return;
		}

		MobclickAgent.onEvent(Analytics.appContext, event);
	}

	public static void logEventGlobalWithParams(String event,
			HashMap<String, String> params) {
		if (!Analytics.enabled) {
			return;
		}

		MobclickAgent.onEvent(Analytics.appContext, event, params);
	}

	/**
	 * Only init reads this flag, so a change made after init does not reach Log.LOG.
	 */
	public static void setDebugMode(boolean debugMode) {
		Analytics.debugMode = debugMode;
	}

	public static void onResume(final Context context) {
		if (!Analytics.enabled) {
			return;
		}

		MobclickAgent.onResume(context);
	}

	public static void onPause(final Context context) {
		if (!Analytics.enabled) {
			return;
		}

		MobclickAgent.onPause(context);
	}

}
