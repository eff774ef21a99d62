// Stand-in for the Cocos2d-x engine's Java helper (engine not rebuilt): keeps the
// application context and answers the app version and the Wi-Fi MAC address.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class Cocos2dxHelper {
	private static Context sContext;

	/** Called by the launcher activity in onCreate. */
	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	static Context getContext() {
		return sContext;
	}

	/** The app's versionName, or null when it cannot be read. */
	public static String getAppVersion() {
		try {
			return sContext.getPackageManager()
					.getPackageInfo(sContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The Wi-Fi MAC address, or null when there is no Wi-Fi info. */
	public static String getWifiMacAddress() {
		WifiManager wifi = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return null;
		}
		WifiInfo info = wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}
}
