/*
 * Runs LiveActivity under Robolectric against the backend stub. open sends the engine's 999
 * through Cloudbox, starts the live screen with the resulting intent, waits for the channel list
 * and fires the surface callbacks so playback begins. setUp registers media URLs with
 * ShadowMediaPlayer, so registered stations play and unregistered ones fail. The tests cover the
 * programme panel and download speed, custom sources as an extra group, popup key handling, the
 * failure toast, and CustomSourceDb import and paging.
 */
package cn.tellarel.cloudbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.BackendStub;

import cn.tellarel.R;
import cn.tellarel.TestSupport;
import cn.tellarel.db.CustomSourceDb;
import cn.tellarel.media.NetSpeedSupervisor;
import cn.tellarel.model.StationInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
	private BackendStub backend;
	private ActivityController<LiveActivity> controller;
	private LiveActivity live;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.startBackend();
		// Cloudbox is built first because open uses its handler and its instance.
		Robolectric.buildActivity(Cloudbox.class).setup();
		for (String id : new String[] { "1", "2", "101" }) {
			// Stations 1, 2 and 101 and the second custom address get media info. Station 102 and
			// custom-a do not, which is why they fail below.
			media(backend.base() + "media/live-" + id + ".ts");
		}
		media("http://127.0.0.1:1/custom-b.ts");
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		backend.stop();
	}

	private static void media(String url) {
		// Each URL gets a 60000 ms length and no preparation delay, so prepare completes on the
		// next looper pass.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** The engine's 999 opens the screen; the channels arrive and the surface is created. */
	private void open(Object stationId) throws Exception {
		Cloudbox.mHandler.obtainMessage(999, stationId).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		controller = Robolectric.buildActivity(LiveActivity.class,
				shadowOf(Cloudbox.getInstance()).getNextStartedActivity()).setup();
		live = controller.get();
		// The channel list loads from the stub off the main thread, so the popup exists only once
		// the list has arrived.
		TestSupport.until(() -> live.channelPopup != null);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(live.surfaceView).getFakeSurfaceHolder();
		// Robolectric never creates a real surface, so the callbacks are invoked by hand to let
		// the player attach and start.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void writeDev(File dev, long ethBytes) throws IOException {
		// A minimal net/dev table. lo stays at 4000 received bytes, and eth0's counter follows the
		// colon with no space, a case the speed parser must split correctly.
		Files.writeString(dev.toPath(), "Inter-|   Receive                            |  Transmit\n"
				+ " face |bytes    packets errs drop fifo frame|bytes    packets\n"
				+ "    lo:    4000      40    0    0    0     0     4000      40\n"
				+ "  eth0:" + ethBytes + " " + ethBytes / 1000 + "    0    0    0     0   500000     400\n");
	}

	private String text(int id) {
		return ((TextView) live.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return live.findViewById(id).getVisibility();
	}

	private void key(int keyCode) {
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// Advances the looper clock by 100 ms, so any delayed work posted by key handling runs
		// before the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void opensAtTheStationAndShowsItsProgrammeAfterTheFirstFrame() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The database outlives a test, so it is emptied before two custom addresses are imported
		// under one name.
		CustomSourceDb.getInstance(context).deleteAll();
		CustomSourceDb.getInstance(context).importSources(new ArrayList<String[]>(Arrays.asList(
				new String[] { "我的台", "http://127.0.0.1:1/custom-a.ts" },
				new String[] { "我的台", "http://127.0.0.1:1/custom-b.ts" })));
		open(2);
		assertEquals(2, live.playingStation.getStationId());
		assertEquals(View.GONE, visibility(R.id.liveLoading));
		assertEquals(View.GONE, visibility(R.id.liveSystemTime));
		assertEquals(PlayState.PLAYING, live.playerController.state);

		// The programme list comes with the first sync; the panel shows what is on now.
		TestSupport.until(() -> text(R.id.channnelInfo_ShowInfo).length() > 0
				&& !text(R.id.channnelInfo_ShowInfo).equals("没有节目信息"));
		assertEquals(View.VISIBLE, visibility(R.id.liveChannelInfo));
		assertEquals("CCTV-2", text(R.id.channelInfo_StationName));
		assertEquals(ProgressPanel.currentProgram(live.playingStation).getTitle(),
				text(R.id.channnelInfo_ShowInfo));
		assertTrue(live.progressVisible);

		// Every second the download speed is refreshed, from the received bytes of every interface,
		// also where a long counter follows the colon without a space.
		TestSupport.until(() -> text(R.id.downSpeed).endsWith(" KB/S"));
		// The path is relative, so the file lands under the working directory at
		// proc/<pid>/net/dev, the table the speed counter reads in this test.
		File dev = new File("proc/" + android.os.Process.myPid() + "/net/dev");
		try {
			dev.getParentFile().mkdirs();
			writeDev(dev, 100000000L);
			// Sleeping just over a second lets one refresh take the first reading.
			Thread.sleep(1100);
			shadowOf(Looper.getMainLooper()).idle();
			writeDev(dev, 100250000L);
			// Between the two readings eth0 grows by 250000 bytes and lo by 0, so one second gives
			// 250 when counted in thousands of bytes.
			TestSupport.until(() -> NetSpeedSupervisor.getCurrentSpeed() == 250);
		} finally {
			// Removes the file, then net, the pid directory and proc, innermost first, since only
			// empty directories can be deleted.
			dev.delete();
			dev.getParentFile().delete();
			dev.getParentFile().getParentFile().delete();
			dev.getParentFile().getParentFile().getParentFile().delete();
		}

		// The custom sources are one more group; their first address fails, the second plays.
		StationInfo custom = live.stationsByType.get(LiveActivity.CUSTOM_TYPE).get(0);
		assertEquals("我的台", custom.getStationName());
		// Custom stations get ids above 5000, apart from the stub's numbering.
		assertTrue(custom.getStationId() > 5000);
		assertEquals(Arrays.asList("http://127.0.0.1:1/custom-a.ts", "http://127.0.0.1:1/custom-b.ts"),
				custom.getUrls());
		// Centre opens the popup, and left moves back one group, which wraps round to the custom
		// group.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		((ListView) live.findViewById(R.id.channelList)).performItemClick(null, 0, 0);
		// A second of looper time lets the first address fail and the player move on to the
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("我的台", live.playingStation.getStationName());
		assertEquals(PlayState.PLAYING, live.playerController.state);

		// Without a programme the bar no longer shows the last station's progress.
		assertEquals("没有节目信息", text(R.id.channnelInfo_ShowInfo));
		assertEquals(0, ((ProgressBar) live.findViewById(R.id.programProgress)).getProgress());
	}

	@Test
	public void channelPopupTakesTheKeys() throws Exception {
		open(101);
		ListView list = (ListView) live.findViewById(R.id.channelList);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(LiveHandleType.CHANNLE_VIEW_HANDLE, LiveActivity.handleType);
		assertEquals(View.VISIBLE, visibility(R.id.popLayout));
		assertEquals("全部", text(R.id.selectedType));
		// The playing station, 101, is expected at position 2 of the all-stations group.
		assertEquals(2, list.getSelectedItemPosition());

		// Right and left switch the group, wrapping round; the flags follow the group shown.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("卫视", text(R.id.selectedType));
		assertFalse(live.channelPopup.isFavorite(1));
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("央视", text(R.id.selectedType));
		// isFavorite(1) is false under 卫视 and true under 央视, so the flags are read for the group
		// on screen, not kept from the previous one.
		assertTrue(live.channelPopup.isFavorite(1));
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("卫视", text(R.id.selectedType));

		// A station without a stream tells so; another one plays and the popup closes.
		list.performItemClick(null, 1, 1);
		// The station at position 1 has no stream, so a toast says so and the popup keeps the
		// keys.
		assertEquals("该频道暂无资源", ((TextView) ShadowToast.getLatestToast().getView()).getText());
		assertEquals(LiveHandleType.CHANNLE_VIEW_HANDLE, LiveActivity.handleType);
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(101, live.playingStation.getStationId());
		// Playing a station hands the keys back to the activity and hides the popup.
		assertEquals(LiveHandleType.ACTIVITY_HANDLE, LiveActivity.handleType);
		assertEquals(View.GONE, visibility(R.id.popLayout));

		// Back closes the popup, and back again leaves the screen.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_BACK);
		// The first back only closes the popup; the screen stays open.
		assertEquals(LiveHandleType.ACTIVITY_HANDLE, LiveActivity.handleType);
		assertFalse(live.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(live.isFinishing());
	}

	@Test
	public void aStationThatFailsIsToldOfAndTheToastFades() throws Exception {
		open(102);
		// Station 102 has no registered media, so the player lands in ERROR and the toast names
		// the station.
		assertEquals(PlayState.ERROR, live.playerController.state);
		assertEquals(View.VISIBLE, visibility(R.id.liveToast));
		assertEquals("无信号台 暂时无法播放", text(R.id.toastText));
		// The toast is still up at 2.9 s and gone by 3.4 s, so it hides somewhere in between.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, visibility(R.id.liveToast));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, visibility(R.id.liveToast));
	}

	@Test
	public void customSourcesAreImportedPagedAndCleared() {
		Context context = RuntimeEnvironment.getApplication();
		// The database is the app's singleton, so it may hold another test's sources.
		CustomSourceDb.getInstance(context).deleteAll();
		// Four rows: " 甲 " is trimmed to 甲 and joins the other 甲 rows, and the repeated u1 is
		// stored once, leaving two names.
		CustomSourceDb.getInstance(context).importSources(new ArrayList<String[]>(Arrays.asList(
				new String[] { " 甲 ", "u1" }, new String[] { "乙", "u2" }, new String[] { "甲", "u3" },
				new String[] { "甲", "u1" })));
		// The engine is told 4, the number of rows given, not the two names or three addresses
		// stored.
		assertEquals("nativeImportLiveStationDone 4", lastEngineCall());
		String[][] all = CustomSourceDb.getInstance(context).getAllSources();
		assertEquals(2, all.length);
		assertEquals("甲", all[0][1]);
		// A name's addresses are stored newline-terminated, in import order.
		assertEquals("u1\nu3\n", all[0][2]);
		// Page 0 lists each name as its id, "[seprator]" and the name. Both names fit on one page,
		// so page 1 is null.
		assertEquals(all[1][0] + "[seprator]乙", CustomSourceDb.getInstance(context).getSourceNamesPage(0)[1]);
		assertNull(CustomSourceDb.getInstance(context).getSourceNamesPage(1));
		assertEquals(2, CustomSourceDb.getInstance(context).count2());
		// A null list is reported to the engine as -1.
		CustomSourceDb.getInstance(context).importSources(null);
		assertEquals("nativeImportLiveStationDone -1", lastEngineCall());
		// deleteAll returns the two rows it removed, after which getAllSources gives null rather
		// than an empty array.
		assertEquals(2, CustomSourceDb.getInstance(context).deleteAll());
		assertNull(CustomSourceDb.getInstance(context).getAllSources());
	}

	private static String lastEngineCall() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("mylog");
		// Returns the last message logged under "mylog", where the engine calls are recorded.
		return logs.get(logs.size() - 1).msg;
	}
}
