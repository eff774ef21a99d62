/*
 * Launcher activity. onCreate publishes this instance and a new CloudboxHandler in static fields,
 * sets up the engine helper and analytics, and shows a layout looked up by name. The handler then
 * calls back into the package-private methods, which start PlayerActivity or LiveActivity, hide
 * the loading view and log native results. getHardwareInfo maps numeric codes to Build fields.
 */
package cn.tellarel.cloudbox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import cn.tellarel.core.util.Logger;
import cn.tellarel.player.PlayerActivity;
import cn.tellarel.server.LittleServer;
import cn.tellarel.utils.ResourceUtils;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The launcher. Its screen is drawn by the Cocos2d-x engine, which drives it by posting the
 * commands of CloudboxHandler to mHandler.
 */
public class Cloudbox extends Activity {
	/**
	 * The backend's base URL, ending in "/"; the setting cloudbox.server points it elsewhere.
	 */
	public static String SERVER = System.getProperty("cloudbox.server", "http://127.0.0.1:8080/");
	/** The remote install page. */
	public static String html = "";
	/**
	 * Replaced on every onCreate, so messages go to the newest Cloudbox. It is null until the
	 * first one is created.
	 */
	public static CloudboxHandler mHandler;

	/**
	 * Sound effect codes for playSound; each is an alias of an AudioManager key effect.
	 */
	public static final int SOUND_BACK = AudioManager.FX_KEYPRESS_RETURN;
	public static final int SOUND_MOVE = AudioManager.FX_FOCUS_NAVIGATION_DOWN;
	public static final int SOUND_EDGE = AudioManager.FX_KEYPRESS_INVALID;
	public static final int SOUND_OK = AudioManager.FX_KEY_CLICK;

	/**
	 * Set in onCreate and never cleared, so getInstance returns the launcher created last, or null
	 * before any exists.
	 */
	private static Cloudbox instance;

	LittleServer mMyLittleServer;
	private View loadingView;

	public static Cloudbox getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance and mHandler are set before the engine helper and analytics start, so anything
		// that reaches them during those inits finds them set.
		instance = this;
		mHandler = new CloudboxHandler(this);
		Cocos2dxHelper.init(this);
		Analytics.init(this);
		// The layout and the view id are looked up by name at run time. receiveByte uses
		// loadingView without a check, so the layout must contain it.
		setContentView(ResourceUtils.getLayout(this, "cloudbox"));
		loadingView = findViewById(ResourceUtils.getId(this, "loadingView"));
	}

	public void playSound(int sound) {
		((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(sound);
	}

	/**
	 * Unknown codes give an empty string. For example, 160 on a 1920 by 1080 screen gives
	 * "1920x1080", taken from the system resources' metrics rather than from this activity's.
	 */
	public static String getHardwareInfo(int type) {
		switch (type) {
		case 110:
			return Build.MODEL;
		case 120:
			return Build.BRAND;
		case 130:
			return Build.MANUFACTURER;
		case 140:
			// The first ABI in the list, which is the device's preferred one.
			return Build.SUPPORTED_ABIS[0];
		case 150:
			return Build.VERSION.RELEASE;
		case 160:
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			return metrics.widthPixels + "x" + metrics.heightPixels;
		default:
			return "";
		}
	}

	// The two calls below go into the engine's native scene, which is not in this source: no
	// native library is loaded, and they log their value.
	static void nativeSaveAppIconsDone(int done) {
		Logger.info("mylog", "nativeSaveAppIconsDone " + done);
	}

	public static void nativeImportLiveStationDone(int count) {
		Logger.info("mylog", "nativeImportLiveStationDone " + count);
	}

	void playAndroidVideo(byte[] box) {
		// The box bytes are passed unchanged as the "box" extra.
		startActivity(new Intent(this, PlayerActivity.class).putExtra("box", box));
	}

	void playLiveByStationId(String stationId) {
		// The id travels as a String. LiveActivity compares it with each station's id as text, and
		// if none matches, the first station of the first group plays.
		startActivity(new Intent(this, LiveActivity.class).putExtra("stationId", stationId));
	}

	/**
	 * The engine has started drawing: the loading view goes.
	 */
	void receiveByte() {
		loadingView.setVisibility(View.GONE);
	}
}
