/*
 * Runs commands posted for the Cloudbox activity, chosen by msg.what: playback and drawing codes
 * call into the activity, and app codes uninstall, launch or install packages through intents.
 * Codes 992 and 991 save app icons and report 1 or 0 to native code, 1109 and 1111 start or stop
 * the activity's LittleServer, and 1112 and 1113 fetch info whose callbacks post 1109 back here. A
 * message is dropped whole when the weak reference has been cleared.
 */
package cn.tellarel.cloudbox;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.tellarel.core.util.Logger;
import cn.tellarel.server.LittleServer;
import cn.tellarel.utils.AppUtil;
import cn.tellarel.utils.ServerUrl;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class CloudboxHandler extends Handler {
	/**
	 * The activity is held weakly so queued messages do not keep it alive. A message that comes
	 * after the activity is gone is dropped.
	 */
	WeakReference<Cloudbox> cloudboxRef;

	CloudboxHandler(final Cloudbox cloudbox) {
		this.cloudboxRef = new WeakReference<Cloudbox>(cloudbox);
	}

	public final void handleMessage(Message msg) {
		if (this.cloudboxRef.get() == null) {
			return;
		}
		// msg.obj must suit the case: a byte[] for 1000 and a String for 1114, where it is cast.
		// Other cases turn it into text with String.valueOf, so null becomes "null".
		switch (msg.what) {
		case 1000: // play video
			this.cloudboxRef.get().playAndroidVideo((byte[]) msg.obj);
			break;
		case 999: // play live station
			this.cloudboxRef.get()
					.playLiveByStationId(String.valueOf(msg.obj));
			break;

		case 1001: // drawing begins
			this.cloudboxRef.get().receiveByte();
			break;
		case 993: // uninstall app
			String packageName = String.valueOf(msg.obj);
			Context context = this.cloudboxRef.get();

			// Gives a package: URI such as package:com.example.app, which ACTION_DELETE opens as
			// the uninstall prompt for that package.
			Uri packageURL = Uri.fromParts("package", packageName, null);

			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
					packageURL);
			uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Logger.info("mylog",
					"uninstallAppByPackageName - " + packageName);

			context.startActivity(uninstallIntent);
			break;
		case 998: // launch app
			Cloudbox cloudbox = this.cloudboxRef.get();
			String appInfo = String.valueOf(msg.obj);

			Logger.info("mylog", "launchAppByPackageName - " + appInfo);

			PackageManager packageManager = cloudbox.getPackageManager();

			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher activity; then nothing is launched.
			Intent launchAppIntent = packageManager
					.getLaunchIntentForPackage(appInfo);
			if (launchAppIntent == null) {
				break;
			}
			launchAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			cloudbox.startActivity(launchAppIntent);

			break;
		case 995: // install apk without root
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String apkFileName = String.valueOf(msg.obj);
				File file = new File(apkFileName);
				String path = file.getParent();
				// 701 lets other users pass through the APK's folder and 604 lets them read the
				// file, so the installer opened below can read it. waitFor makes each chmod finish
				// before the intent goes out.
				Runtime.getRuntime().exec("chmod 701 " + path).waitFor();
				Runtime.getRuntime().exec("chmod 604 " + apkFileName).waitFor();
				intent.setDataAndType(Uri.parse("file://" + apkFileName),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Cloudbox.getInstance().getApplicationContext()
						.startActivity(intent);
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case 992: // save app icons, used
			// The boolean from saveAppIcons reaches native code as 1 for true and 0 for false; 992
			// passes true and 991 passes false.
			Cloudbox.nativeSaveAppIconsDone(AppUtil.saveAppIcons(true) ? 1 : 0);
			break;
		case 991: // save app icons, not used
			Cloudbox.nativeSaveAppIconsDone(AppUtil.saveAppIcons(false) ? 1 : 0);
			break;
		case 1003: // remove file
			String filePathName = String.valueOf(msg.obj);
			try {
				File file = new File(filePathName);
				// Only a regular file is deleted; a directory or a missing path is just logged.
				if (file.isFile() && file.exists()) {
					if (file.delete()) {
						Logger.info("mylog", "REMOVE_FILE Done! ");
					} else {
						Logger.info("mylog", "REMOVE_FILE Failed! ");
					}
				} else {
					Logger.info("mylog",
							"REMOVE_FILE File is not exist or failed! ");
				}
			} catch (Exception e) {
				Logger.info("mylog",
						"REMOVE_FILE Exception: " + e.getMessage());
			}
			break;
		case 1101:
			Analytics.onResume(this.cloudboxRef.get());
			break;
		case 1102:
			Analytics.onPause(this.cloudboxRef.get());
			break;
		case 1109: // start remote install service
			Logger.info("mylog", "startRemoteInstallService");
			Cloudbox cloudboxObj = this.cloudboxRef.get();
			// A running server is stopped and dropped first, so a repeated 1109 restarts it
			// instead of starting a second one.
			if (null != cloudboxObj.mMyLittleServer) {
				cloudboxObj.mMyLittleServer.stopServer();
				cloudboxObj.mMyLittleServer = null;
			}
			cloudboxObj.mMyLittleServer = new LittleServer();
			try {
				cloudboxObj.mMyLittleServer.startServer();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 1111: // stop remote install service
			Cloudbox cloudboxObj1 = this.cloudboxRef.get();
			if (null != cloudboxObj1.mMyLittleServer) {
				cloudboxObj1.mMyLittleServer.stopServer();
				cloudboxObj1.mMyLittleServer = null;
			}
			break;
		case 1112:
			// The callback stores the reply's message in Cloudbox.html and posts 1109, which
			// restarts the remote install server.
			ServerUrl.fetchServerInfo(new ServerInfoCallback(this));
			break;
		case 1113:
			ServerUrl.fetchTvInfo(new TvInfoCallback(this));

			break;
		case 1114: // start tv player

			String tvUrl = (String) msg.obj;

			Cloudbox cb = this.cloudboxRef.get();

			try {
				// Passes the URL as src in a bundle under third_tv; with no activity for this
				// action, the exception is caught and printed.
				Intent intent = new Intent("com.baidu.tv.vedioplayer");
				Bundle bundle = new Bundle();
				bundle.putString("src", tvUrl);
				intent.putExtra("third_tv", bundle);
				cb.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

			break;

		}

	}

}
