/*
 * Drives the Cloudbox activity through its handler messages under Robolectric and checks what each
 * message code does. The codes start the player, live, app and installer screens, save app icons,
 * remove files, make analytics calls, run the remote install service and handle push binds and
 * messages. Each test gets a fresh backend stub and activity. send posts a message and idles the
 * main looper, so the handler has run by the next line. Work done on server or network threads is
 * awaited with TestSupport.until instead.
 */
package cn.tellarel.cloudbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import backend.BackendStub;

import cn.tellarel.TestSupport;
import cn.tellarel.baidupush.PushUtils;
import cn.tellarel.player.PlayerActivity;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CloudboxTest {
	private BackendStub backend;
	private ActivityController<Cloudbox> controller;
	private Cloudbox cloudbox;

	@Before
	public void setUp() throws Exception {
		// Set before the activity is built, since the install service reads the port when it is
		// constructed. 0 lets each run take a free port, which base() then reads back.
		System.setProperty("cloudbox.install.port", "0");
		backend = TestSupport.startBackend();
		controller = Robolectric.buildActivity(Cloudbox.class).setup();
		cloudbox = controller.get();
	}

	@After
	public void tearDown() {
		// Message 1111 stops the install service; without it the service would go on holding its
		// port after the test.
		send(1111, null);
		backend.stop();
	}

	private void send(int what, Object obj) {
		Cloudbox.mHandler.obtainMessage(what, obj).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextStarted() {
		// Pops the next intent the activity started, or null when none was started.
		return shadowOf(cloudbox).getNextStartedActivity();
	}

	@Test
	public void drawingBeginsHidesTheLoadingView() {
		View loading = cloudbox.findViewById(cn.tellarel.R.id.loadingView);
		assertEquals(View.VISIBLE, loading.getVisibility());
		send(1001, null);
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void playCommandsOpenTheirActivities() {
		// The station id goes in as an int and comes out as the string extra "2".
		send(999, 2);
		Intent live = nextStarted();
		assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("2", live.getStringExtra("stationId"));

		byte[] box = "{\"key\":\"星际穿越\"}".getBytes(StandardCharsets.UTF_8);
		send(1000, box);
		Intent video = nextStarted();
		assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
		// assertEquals compares arrays by reference here, so the same byte array must be passed
		// on, not a copy.
		assertEquals(box, video.getByteArrayExtra("box"));

		send(1114, "http://127.0.0.1/tv.m3u8");
		Intent tv = nextStarted();
		assertEquals("com.baidu.tv.vedioplayer", tv.getAction());
		assertEquals("http://127.0.0.1/tv.m3u8", tv.getBundleExtra("third_tv").getString("src"));
	}

	@Test
	public void appsAreLaunchedUninstalledAndInstalled() throws Exception {
		// The package manager does not yet know the package, so 998 starts nothing.
		send(998, "com.example.game");
		assertNull(nextStarted());
		installApp("com.example.game");
		send(998, "com.example.game");
		assertEquals("com.example.game", nextStarted().getComponent().getPackageName());

		send(993, "com.example.game");
		Intent uninstall = nextStarted();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.game", uninstall.getDataString());

		File apk = new File(cloudbox.getFilesDir(), "game.apk");
		send(995, apk.getPath());
		// The installer is started from the application context, not the activity, so it is read
		// from the application's shadow. The apk file need not exist for the intent to be built.
		Intent install = shadowOf(cloudbox.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getPath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void appIconsAreSavedWhereTheEngineLoadsThem() throws Exception {
		installApp("com.example.game");
		File icon = new File(cloudbox.getFilesDir(), "appicons/com.example.game.png");
		send(992, null);
		assertTrue(icon.length() > 0);
		// After the save, the engine callback is logged under "mylog" with the value 1.
		assertTrue(logged("mylog", "nativeSaveAppIconsDone 1"));

		// 991 keeps an icon already saved; 992 writes it again.
		new FileOutputStream(icon).close();
		send(991, null);
		assertEquals(0, icon.length());
		send(992, null);
		assertTrue(icon.length() > 0);
	}

	@Test
	public void removeFileDeletesOnlyFiles() throws Exception {
		File file = new File(cloudbox.getFilesDir(), "old.apk");
		new FileOutputStream(file).close();
		send(1003, file.getPath());
		assertFalse(file.exists());
		// The second removal finds no file and only logs.
		send(1003, file.getPath());
		assertTrue(logged("mylog", "REMOVE_FILE File is not exist or failed! "));
	}

	@Test
	public void analyticsReachesTheServiceOnlyWhileEnabled() {
		// These two calls come from setting up the activity, before any message is sent.
		assertTrue(logged("MobclickAgent", "onError"));
		assertTrue(logged("MobclickAgent", "updateOnlineConfig"));
		send(1101, null);
		send(1102, null);
		assertTrue(logged("MobclickAgent", "onResume"));
		assertTrue(logged("MobclickAgent", "onPause"));

		ShadowLog.clear();
		Analytics.enabled = false;
		try {
			send(1101, null);
			Analytics.logEventGlobal("play");
		} finally {
			// The flag is restored in finally, so a failure cannot leave analytics off for later
			// tests.
			Analytics.enabled = true;
		}
		// An empty search text matches any message, so this asserts that the tag got no log at all
		// while analytics was disabled.
		assertFalse(logged("MobclickAgent", ""));

		// The debug switch reaches the service only through init.
		Analytics.setDebugMode(true);
		assertFalse(com.umeng.common.Log.LOG);
		Analytics.init(cloudbox);
		assertTrue(com.umeng.common.Log.LOG);
		Analytics.setDebugMode(false);
		// init runs again with debug off, so the log switch does not stay on.
		Analytics.init(cloudbox);
	}

	@Test
	public void remoteInstallServesThePageAndTakesAnApk() throws Exception {
		Cloudbox.html = "<html>upload</html>";
		// 1109 starts the install service on the port chosen in setUp.
		send(1109, null);
		String page = base() + "/";
		assertEquals("<html>upload</html>", read(page));

		HttpURLConnection upload = (HttpURLConnection) new URL(page).openConnection();
		upload.setDoOutput(true);
		upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = upload.getOutputStream()) {
			// A hand-built multipart body. The file content, "PK-apk-bytes", is 12 bytes; the CRLF
			// before "--XyZ--" belongs to the delimiter, not the content.
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"apk\"; filename=\"game.apk\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\nPK-apk-bytes\r\n--XyZ--\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, upload.getResponseCode());
		// The install message is posted from the server's thread, so the main looper is pumped
		// until the installer intent shows up.
		TestSupport.until(() -> shadowOf(cloudbox.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(cloudbox.getApplication()).getNextStartedActivity();
		File apk = new File(install.getData().getPath());
		assertEquals("game.apk", apk.getName());
		// Twelve bytes on disk show that the whole upload was copied and nothing more.
		assertEquals(12, apk.length());

		send(1111, null);
		assertEquals(null, cloudbox.mMyLittleServer);
	}

	@Test
	public void serverAndTvInfoSetThePageAndRestartTheService() throws Exception {
		send(1112, null);
		// Both info requests run off the main thread. The page text is awaited first, and the
		// restarted service is awaited separately.
		TestSupport.until(() -> Cloudbox.html.contains("远程安装（服务器）"));
		TestSupport.until(() -> cloudbox.mMyLittleServer != null && cloudbox.mMyLittleServer.isAlive());
		assertTrue(read(base() + "/").contains("远程安装（服务器）"));

		send(1113, null);
		TestSupport.until(() -> Cloudbox.html.contains("远程安装（电视）"));

		// Without the backend the page stays, and the service still restarts.
		backend.stop();
		// 1111 first clears the running service, so the wait below passes only once 1112 has
		// started a new one.
		send(1111, null);
		send(1112, null);
		TestSupport.until(() -> cloudbox.mMyLittleServer != null);
		assertTrue(Cloudbox.html.contains("远程安装（电视）"));
	}

	@Test
	public void pushBindMessageAndUnbind() throws Exception {
		assertEquals("push-api-key", cn.tellarel.baidupush.PushUtils.readMetaData(cloudbox, "api_key"));
		broadcast(new Intent(FrontiaPushMessageReceiver.ACTION_BIND).putExtra("errorCode", 0)
				.putExtra("userId", "u42"));
		assertTrue(PushUtils.isBound(cloudbox));
		// The bind report to the backend is sent from another thread, so the recorded requests are
		// polled. The report carries the user id as bdid, plus device fields such as MANUFACTURER.
		TestSupport.until(() -> backend.requests().toString().contains("POST /weixintv/testpush bdid=u42"));
		assertTrue(backend.requests().toString().contains("MANUFACTURER"));

		// The message's description is the Base64 of a JSON object, and its baepushIndex must come
		// back in the backend's msgResponse request.
		String payload = Base64.getEncoder().encodeToString(
				"{\"baepushIndex\":\"77\"}".getBytes(StandardCharsets.UTF_8));
		broadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE)
				.putExtra("message", "{\"description\":\"" + payload + "\"}"));
		TestSupport.until(() -> backend.requests().toString()
				.contains("GET /weixintv/yqk?act=msgResponse&baepushIndex=77"));

		// A failed unbind keeps the flag; a successful one clears it, and a failed bind doesn't set it.
		broadcast(new Intent(FrontiaPushMessageReceiver.ACTION_UNBIND).putExtra("errorCode", 1));
		assertTrue(PushUtils.isBound(cloudbox));
		broadcast(new Intent(FrontiaPushMessageReceiver.ACTION_UNBIND).putExtra("errorCode", 0));
		assertFalse(PushUtils.isBound(cloudbox));
		broadcast(new Intent(FrontiaPushMessageReceiver.ACTION_BIND).putExtra("errorCode", 3)
				.putExtra("userId", "u43"));
		assertFalse(PushUtils.isBound(cloudbox));
		// Even a failed bind reports its user id to the backend.
		TestSupport.until(() -> backend.requests().toString().contains("bdid=u43"));
	}

	private void broadcast(Intent intent) {
		// setPackage sends the broadcast to the app's own receiver, and idling delivers it before
		// the next assertion.
		cloudbox.sendBroadcast(intent.setPackage(cloudbox.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String base() {
		// Uses the real listening port, since setUp asked for 0.
		return "http://127.0.0.1:" + cloudbox.mMyLittleServer.getListeningPort();
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// This is a substring match, so a shorter text matches more lines.
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private void installApp(String packageName) throws Exception {
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registers a launcher activity for the package so that launcher queries and launch
		// intents find it; nothing is actually installed.
		shadowOf(cloudbox.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(cloudbox.getPackageManager()).addIntentFilterForActivity(component, launcher);
	}
}
