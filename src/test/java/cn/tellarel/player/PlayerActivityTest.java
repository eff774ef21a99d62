/*
 * Robolectric tests that drive the player activity end to end against a local HTTP backend. Each
 * player test registers simulated media durations with ShadowMediaPlayer. It then sends the engine
 * message 1000 carrying a box's JSON through Cloudbox's handler and builds the PlayerActivity from
 * the intent that Cloudbox starts. It waits until playback begins or the activity finishes. Key
 * presses and list clicks then advance the main looper in virtual time, so the progress bar, part
 * changes and episode ends happen without real waiting. The last three tests call MediaInfoFetcher
 * and BoxSnapshot directly, and one of them also opens the player with an unknown key.
 */
package cn.tellarel.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;

import cn.tellarel.R;
import cn.tellarel.TestSupport;
import cn.tellarel.cloudbox.Cloudbox;
import cn.tellarel.media.BoxSnapshot;
import cn.tellarel.media.MediaInfoFetcher;
import cn.tellarel.model.Box;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	/**
	 * Both box strings are left without their closing brace so a test can append fields such as a
	 * second type or displayMode; open() adds the brace, and the tests expect the appended value
	 * to take effect.
	 */
	private static final String MOVIE = "{\"key\":\"星际穿越\",\"groupId\":\"movie\",\"type\":1,"
			+ "\"displayMode\":1,\"remark\":\"优酷\"";
	private static final String SERIES = "{\"key\":\"琅琊榜\",\"groupId\":\"teleplay\",\"type\":1,"
			+ "\"displayMode\":1,\"subtitle\":\"1\"";

	private BackendStub backend;
	/**
	 * Null until open() runs, which is why tearDown checks it; a second open() replaces it, so an
	 * activity destroyed by hand is not destroyed again.
	 */
	private ActivityController<PlayerActivity> controller;
	private PlayerActivity player;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.startBackend();
		// Cloudbox must be running before open(), which posts through Cloudbox.mHandler and reads
		// the next activity that Cloudbox.getInstance() started.
		Robolectric.buildActivity(Cloudbox.class).setup();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// Stopped per test, since setUp starts a fresh backend each time.
		backend.stop();
	}

	private String media(String name, int duration) {
		String url = backend.base() + "media/" + name;
		// ShadowMediaPlayer simulates playback and never fetches the URL, so only the DataSource
		// has to match what the app sets; the second MediaInfo argument is a zero preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
				new ShadowMediaPlayer.MediaInfo(duration, 0));
		return url;
	}

	/** The engine's 1000 with a box opens the player, which fetches the episodes. */
	private void open(String box) throws Exception {
		Cloudbox.mHandler.obtainMessage(1000, (box + "}").getBytes(StandardCharsets.UTF_8)).sendToTarget();
		// Idling runs the handler, which is what starts PlayerActivity.
		shadowOf(Looper.getMainLooper()).idle();
		controller = Robolectric.buildActivity(PlayerActivity.class,
				shadowOf(Cloudbox.getInstance()).getNextStartedActivity()).setup();
		player = controller.get();
		// The episode list arrives over HTTP off the main thread, so the test polls until a data
		// source is set or the player gives up.
		TestSupport.until(() -> playing() != null || player.isFinishing());
	}

	private DataSource playing() {
		// Null until the activity has set a data source.
		return shadowOf(player.mediaPlayer).getDataSource();
	}

	private void assertPlaying(String url) {
		assertEquals(DataSource.toDataSource(url), playing());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());
	}

	private void key(int keyCode) {
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// Half a second of looper time lets handlers posted by the key press run before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void click(int listId, int position) {
		((ListView) player.findViewById(listId)).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private static void storeEngineSetting(String key, String value) {
		// This is the same preferences file the engine's local storage reads, so a value stored
		// here acts as an engine setting.
		RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxLocalStorage",
				Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	@Test
	public void moviePlaysSeeksChangesDefinitionAndSourceAndEndsAfterItsParts() throws Exception {
		String hd = media("interstellar-hd.mp4", 120000);
		String sd = media("interstellar-sd.mp4", 120000);
		String part1 = media("interstellar-shd-1.mp4", 60000);
		String part2 = media("interstellar-shd-2.mp4", 45000);
		open(MOVIE);
		assertPlaying(hd);
		assertEquals("星际穿越", text(R.id.playName));
		assertEquals(View.GONE, player.findViewById(R.id.frameEpisode).getVisibility());

		// The bar follows playback; right seeks on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		// 2.5 s of playback shows as 00:00:02, and the remaining time of a 120 s video starts
		// 00:01:5.
		assertEquals("00:00:02", text(R.id.curDuration));
		assertTrue(text(R.id.leftDuration).startsWith("00:01:5"));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// From about 2.5 s, one right press lands on 12 s, so the expected step is about ten
		// seconds.
		assertEquals("00:00:12", text(R.id.seekTimeTextView));
		assertTrue(player.mediaPlayer.getCurrentPosition() >= 12000);

		// The definition list plays sd on from there.
		key(KeyEvent.KEYCODE_MENU);
		assertFalse(player.panel.menuHidden);
		click(R.id.definitionList, 1);
		assertPlaying(sd);
		// The definition change keeps the position reached by the seek.
		assertTrue(player.mediaPlayer.getCurrentPosition() >= 12000);

		// Source 2 has only shd, in two parts: the definition falls back to it.
		key(KeyEvent.KEYCODE_MENU);
		click(R.id.sourceList, 1);
		assertPlaying(part1);
		assertEquals("shd", player.panel.getCurrentDefinition());
		// Choosing a source hides the settings panel.
		assertEquals(View.INVISIBLE, player.findViewById(R.id.play_setting).getVisibility());

		// The scale list changes the scale.
		key(KeyEvent.KEYCODE_MENU);
		click(R.id.proportionList, 1);
		assertEquals(1, player.panel.getScaleIndex());

		// Each part plays to its end, the bar counting on across them; a movie closes after its last.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// Part 1 lasts 60 s, so after 61 s part 2 is playing and the bar shows over a minute,
		// counting on from part 1.
		assertPlaying(part2);
		assertTrue(text(R.id.curDuration).startsWith("00:01:"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
		// Part 2 lasts 45 s, so 46 more seconds pass its end; the movie has no next item, so the
		// player finishes with nothing left to play.
		assertTrue(player.isFinishing());
		assertEquals("00:00:00", text(R.id.leftDuration));
	}

	@Test
	public void seriesResumesFromHistoryOrFromTheBeginningAsChosen() throws Exception {
		String ep1 = media("langyabang-1-hd.mp4", 3600000);
		open(SERIES + ",\"positionX\":3600000,\"positionY\":600000");
		assertPlaying(ep1);
		assertEquals("琅琊榜（第1集）", text(R.id.playName));
		assertEquals(View.VISIBLE, player.findViewById(R.id.frameEpisode).getVisibility());
		// positionY is 600000 ms, which is shown as 00:10:00.
		assertEquals("从 00:10:00 继续播放", text(R.id.tvFromHistory));

		// Right moves to "from the beginning" and back; OK resumes.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.GONE, player.findViewById(R.id.tvFromHistory).getVisibility());
		// Resuming seeks to positionY.
		assertTrue(player.mediaPlayer.getCurrentPosition() >= 600000);
	}

	@Test
	public void seriesNearItsEndGoesOnWithTheNextEpisodeAndTheMenuWrapsRound() throws Exception {
		// The engine's default definition is sd.
		storeEngineSetting("101", "3");
		String ep3 = media("langyabang-3-sd.mp4", 3600000);
		String ep1 = media("langyabang-1-sd.mp4", 3600000);
		// The history position of 3400000 ms leaves only 200 s of a 3600000 ms episode, so no
		// resume prompt appears and the test expects episode 3.
		open(SERIES + ",\"type\":2,\"positionX\":3600000,\"positionY\":3400000");
		assertPlaying(ep3);
		assertEquals("琅琊榜（第3集）", text(R.id.playName));
		assertEquals(View.GONE, player.findViewById(R.id.tvFromHistory).getVisibility());

		// The episode tab wraps: down from the last episode is the first.
		key(KeyEvent.KEYCODE_MENU);
		// Left moves the menu to the episode tab.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Episode 3 is the last, so moving down wraps to episode 1.
		assertEquals("1", text(R.id.tvEpisode));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertPlaying(ep1);
	}

	@Test
	public void aFailingSourceHandsOverUntilEveryOneHasFailed() throws Exception {
		// Source 1's links are missing; source 2 plays, falling back from hd to shd.
		String part1 = media("interstellar-shd-1.mp4", 60000);
		open(MOVIE);
		// Only part 1 of source 2 is registered as media, so source 1 fails and the player hands
		// over to source 2.
		assertPlaying(part1);
		assertEquals("搜狐", player.panel.getSourceName());
		// Released by hand so the next open() starts a fresh player; tearDown then destroys only
		// the second one.
		controller.pause().stop().destroy();

		// An episode with one source that fails closes the player.
		open(SERIES + ",\"type\":2");
		assertTrue(player.isFinishing());
		assertEquals("视频无法播放", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSourceOfPartsAndSingleLinksPlaysTheChosenDefinition() throws Exception {
		// Source 3 lists shd in parts before its single hd link.
		String hd = media("interstellar-tencent-hd.mp4", 120000);
		open(MOVIE + ",\"displayMode\":3");
		assertPlaying(hd);
		assertEquals("腾讯", player.panel.getSourceName());
	}

	@Test
	public void aFetchThatFailsAfterASuccessReportsTheFailure() throws Exception {
		List<Boolean> results = new ArrayList<Boolean>();
		// The callback only records the success flag of each fetch.
		MediaInfoFetcher fetcher = new MediaInfoFetcher(backend.base() + "video/episodes?key="
				+ URLEncoder.encode("琅琊榜", "UTF-8"), (channelList, success) -> results.add(success));
		fetcher.start();
		TestSupport.until(() -> results.size() == 1);
		// With the backend stopped, the second start() of the same fetcher has to report failure.
		backend.stop();
		fetcher.start();
		TestSupport.until(() -> results.size() == 2);
		// The fetcher reports a later failure even after an earlier success.
		assertEquals(Arrays.asList(true, false), results);
	}

	@Test
	public void aSnapshotRebuildsThePlayedBoxOverTheOriginal() throws Exception {
		Box box = Box.newBuilder().mergeFrom(("{\"name\":\"琅琊榜\",\"key\":\"lyb\",\"groupId\":"
				+ "\"teleplay\",\"type\":0,\"displayMode\":1,\"remark\":\"优酷\",\"positionX\":3600000}")
				.getBytes(StandardCharsets.UTF_8)).buildBox();
		// A box stored with type 0 comes back from an unchanged snapshot as type 1.
		assertEquals(1, new BoxSnapshot(box).toBox().getType());

		BoxSnapshot snapshot = new BoxSnapshot(box);
		snapshot.setBoxType(3);
		snapshot.setDisplayMode(2);
		snapshot.setRemark("搜狐");
		snapshot.setPositionY(600000);
		snapshot.setSubtitle("3");
		Box played = snapshot.toBox();
		assertEquals(Arrays.asList(3, 2, "搜狐", 600000, "3"), Arrays.asList(played.getType(),
				played.getDisplayMode(), played.getRemark(), played.getPositionY(), played.getSubtitle()));
		// The fields not set on the snapshot keep the original box's values.
		assertEquals(Arrays.asList("琅琊榜", "lyb", "teleplay", 3600000), Arrays.asList(played.getName(),
				played.getKey(), played.getGroupId(), played.getPositionX()));
	}

	@Test
	public void anUnknownVideoClosesThePlayer() throws Exception {
		// The backend has no episode data for this key, so the fetch fails.
		open("{\"key\":\"没有这部片\",\"groupId\":\"movie\"");
		TestSupport.until(() -> player.isFinishing());
		assertEquals("视频信息获取失败", ShadowToast.getTextOfLatestToast());
	}
}
