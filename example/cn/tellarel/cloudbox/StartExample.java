/*
 * Runs one launcher start under Robolectric against a backend stub and prints what results. The
 * test points Cloudbox.SERVER at the stub, registers every media address in the stub's data with
 * the shadow media player, builds Cloudbox, adds a launchable app, then posts the chosen command
 * and lets the loopers and threads settle. If the command started an activity with a component,
 * that activity is built with the same intent, and its surfaces are told they exist so that
 * players waiting for a surface can start. The screen's texts, the icons, the backend requests and
 * a PNG of the screen are printed, then command 1111 is posted before the stub stops.
 */
package cn.tellarel.cloudbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of a start: Android starts Cloudbox, and the engine posts one command to
 * Cloudbox.mHandler (-Dcmd, with -Darg: a station id, a box description, a package name, a
 * path). The media and an installed app stand for what a real box supplies.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StartExample {
	@Test
	public void start() throws Exception {
		// Sends android.util.Log output to stdout, so the app's log lines appear between the
		// printed results.
		ShadowLog.stream = System.out;
		BackendStub backend = BackendStub.start(0, new File("stubs/data"));
		// Code that builds request URLs reads SERVER at that moment, so setting it here sends
		// every later request to the stub.
		Cloudbox.SERVER = backend.base();
		// Registered before any activity exists, so every player created later finds info for its
		// source.
		registerMedia(backend.base());

		Cloudbox cloudbox = Robolectric.buildActivity(Cloudbox.class).setup().get();
		// Gives the shadow package manager one launchable activity, so code that lists installed
		// apps finds at least one.
		installApp(cloudbox, "com.example.game");
		// With no settings this posts command 1001 with a null argument. Only command 1000
		// receives its argument as UTF-8 bytes; every other command receives the String itself.
		int cmd = Integer.getInteger("cmd", 1001);
		String arg = System.getProperty("arg");
		Object obj = cmd == 1000 && arg != null ? arg.getBytes(StandardCharsets.UTF_8) : arg;
		// mHandler is set in Cloudbox.onCreate, so this post works only after setup() above has
		// run.
		Cloudbox.mHandler.obtainMessage(cmd, obj).sendToTarget();
		// The main looper is paused, so the handler does not run until settle() idles it.
		settle();

		Activity shown = cloudbox;
		// Only the first activity the command started is followed.
		Intent started = shadowOf(cloudbox).getNextStartedActivity();
		if (started != null && started.getComponent() != null) {
			// The class is loaded by name and must be an Activity on this test's classpath. It
			// gets the same intent, so extras such as stationId reach it.
			shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
					.asSubclass(Activity.class), started).setup().get();
			settle();
			for (SurfaceView surface : surfaces(shown.getWindow().getDecorView())) {
				for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
					// Robolectric never creates surfaces by itself. Each callback on a found
					// SurfaceView's fake holder is therefore told surfaceCreated, which is half of
					// LiveActivity's start condition.
					callback.surfaceCreated(surface.getHolder());
				}
			}
			settle();
		} else if (started != null) {
			// A started intent without a component, for example an implicit one, is only printed.
			System.out.println("== started: " + started);
		}

		System.out.println("== activity: " + shown.getClass().getName());
		System.out.println("== texts on screen:");
		printTexts(shown.getWindow().getDecorView());
		// For these three commands the root page of the running LittleServer is fetched over HTTP
		// on its listening port and printed.
		if (cmd == 1109 || cmd == 1112 || cmd == 1113) {
			String page = "http://127.0.0.1:" + cloudbox.mMyLittleServer.getListeningPort() + "/";
			try (InputStream in = new URL(page).openStream()) {
				System.out.println("== remote install page: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		File icons = new File(cloudbox.getFilesDir(), "appicons");
		if (icons.isDirectory()) {
			for (File icon : icons.listFiles()) {
				System.out.println("== app icon: " + icon.getName() + " " + icon.length() + " bytes");
			}
		}
		System.out.println("== backend requests: " + backend.requests());
		writePng(shown.getWindow().getDecorView());
		// Posted and settled before the stub stops, so whatever the command sets going still runs
		// while the stub answers.
		Cloudbox.mHandler.sendEmptyMessage(1111);
		settle();
		backend.stop();
	}

	/** Lets the main looper and the worker threads finish what the command set going. */
	private static void settle() throws InterruptedException {
		// Twenty rounds of a real 50 ms sleep, which gives worker threads time, followed by 100 ms
		// of looper time for posted and delayed messages. That is about 1 s of wall time and 2 s
		// of looper time in all.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Every media address in the backend's data plays, as on a box that can reach it. */
	private static void registerMedia(String base) throws Exception {
		// Captures media/... after a literal {base}, up to the next quote, pipe or backslash. For
		// example "{base}media/a.mp4" registers base + "media/a.mp4".
		Pattern media = Pattern.compile("\\{base\\}(media/[^\"|\\\\]+)");
		try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
			// Every regular file under stubs/data is read as UTF-8 text, whatever its type.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Matcher matcher = media.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
				while (matcher.find()) {
					// Each source gets a duration of 600000 ms and a preparation delay of 0 ms. An
					// address found twice is simply registered again.
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + matcher.group(1)),
							new ShadowMediaPlayer.MediaInfo(600000, 0));
				}
			}
		}
	}

	/**
	 * Adds packageName + ".Main" with a MAIN/LAUNCHER filter. addActivityIfNotPresent keeps a
	 * repeated call from adding the activity twice.
	 */
	private static void installApp(Activity activity, String packageName) {
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, launcher);
	}

	/**
	 * Collects SurfaceViews depth-first, in child order, starting from the given view.
	 */
	private static java.util.List<SurfaceView> surfaces(View view) {
		java.util.List<SurfaceView> found = new java.util.ArrayList<SurfaceView>();
		if (view instanceof SurfaceView) {
			found.add((SurfaceView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(surfaces(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	private static void printTexts(View view) {
		// A view that is invisible or gone hides its whole subtree, so nothing below it prints.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Subclasses of TextView, such as buttons, print too. An empty TextView prints nothing,
		// because it is not a ViewGroup.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void writePng(View root) {
		try {
			// Draws at the root's laid-out size. A width or height of zero makes createBitmap
			// throw, and the catch turns that into the "no screen picture" line.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/example/screen.png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screen: " + png.getPath());
		} catch (Throwable e) {
			System.out.println("== no screen picture here: " + e);
		}
	}
}
