/*
 * Live TV activity. onCreate builds the panels, handlers and player, registers the surface
 * callback and requests the channel list. Playback needs both the list (onChannelsLoaded) and the
 * surface (onSurfaceCreated), and whichever arrives second starts it. Two timer tasks then run on
 * the Timer thread and send results back to the main thread through the handlers. While handleType
 * says the popup owns the keys, the keys go to the channel popup; otherwise centre or enter opens
 * the popup at the playing station. Most state is held in package-visible fields that LivePlayer,
 * the panels and the handlers read.
 */
package cn.tellarel.cloudbox;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;

import cn.tellarel.core.util.Logger;
import cn.tellarel.db.CustomSourceDb;
import cn.tellarel.liveui.ChannelPopup;
import cn.tellarel.liveui.LiveInfoPanel;
import cn.tellarel.liveui.LiveStatusBar;
import cn.tellarel.liveui.LiveToast;
import cn.tellarel.liveui.PanelHost;
import cn.tellarel.liveui.PopupCloseHost;
import cn.tellarel.model.ChannelGroup;
import cn.tellarel.model.ProgramInfo;
import cn.tellarel.model.StationInfo;
import cn.tellarel.utils.ResourceUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.FinalHttp;

/**
 * The live TV screen: plays a station, shows its programme, and lets the channel popup choose
 * another one.
 */
public class LiveActivity extends Activity implements PanelHost, PopupCloseHost {
	/** The category type of the custom sources' group. */
	static final int CUSTOM_TYPE = 99;

	/** Who takes the keys. */
	public static LiveHandleType handleType = LiveHandleType.ACTIVITY_HANDLE;

	/**
	 * Null until the channel list arrives. The timer tasks are scheduled only after it is set.
	 */
	public List<ChannelGroup> channelGroups;
	/**
	 * Maps a category type to that group's stations. If two groups share a type, the later group
	 * wins.
	 */
	public Map<Integer, List<StationInfo>> stationsByType = new HashMap<Integer, List<StationInfo>>();
	/** The stations the popup opens on: the first group's. */
	public List<StationInfo> currentStations;

	/**
	 * Set by ProgramPanel once the progress is to be shown.
	 */
	volatile boolean progressVisible;
	ProgressPanel progressPanel;
	ProgramPanel programPanel;
	LiveStatusBar speedPanel;
	LivePlayer playerController;
	LiveUpdateHandler updateHandler;
	View loadingView;

	LiveInfoPanel infoPanel;
	LiveToast liveToast;
	Handler toastHandler;
	Handler refreshHandler;
	Handler progressHandler;
	SurfaceView surfaceView;
	/**
	 * volatile because the timer thread reads it in onProgramIdChanged while playStation changes
	 * it.
	 */
	volatile StationInfo playingStation;
	/**
	 * Key of the programme last refreshed, made of start time plus title. It is read and written
	 * only in onProgramIdChanged.
	 */
	private volatile String shownProgram;
	ChannelPopup channelPopup;
	/**
	 * One half of the start condition; onChannelsLoaded checks it and onSurfaceCreated sets it.
	 */
	private boolean surfaceReady;
	/**
	 * A single timer thread runs both tasks, and onDestroy cancels it.
	 */
	private final Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayout(this, "live"));
		// Reset because handleType is static and would otherwise keep a value left by an earlier
		// LiveActivity.
		handleType = LiveHandleType.ACTIVITY_HANDLE;
		loadingView = findViewById(ResourceUtils.getId(this, "liveLoading"));
		surfaceView = (SurfaceView) findViewById(ResourceUtils.getId(this, "liveSurface"));
		speedPanel = new LiveStatusBar(this);
		speedPanel.showClock();
		infoPanel = new LiveInfoPanel(this);
		liveToast = new LiveToast(this);
		programPanel = new ProgramPanel(this);
		progressPanel = new ProgressPanel(this);
		updateHandler = new LiveUpdateHandler(this);
		refreshHandler = new LiveRefreshHandler(this);
		progressHandler = new LiveProgressHandler(this);
		toastHandler = new LiveToastHandler(liveToast);
		playerController = new LivePlayer(this);
		// Added before the surface exists, so its creation is not missed.
		surfaceView.getHolder().addCallback(new LiveSurfaceCallback(this));
		// The request runs asynchronously. ChannelListCallback then calls onChannelsLoaded, or on
		// failure hides the loading view.
		new FinalHttp().get(Cloudbox.SERVER + "live/channels", new ChannelListCallback(this));
	}

	@Override
	protected void onDestroy() {
		// The timer tasks are stopped before the player is released.
		timer.cancel();
		playerController.release();
		super.onDestroy();
	}

	/**
	 * The channel groups arrived: the custom sources join them as one more group, and the station
	 * asked for plays once the surface is there.
	 */
	void onChannelsLoaded(List<ChannelGroup> groups) {
		// Each row is read as [id, name, URLs separated by newlines]. The id must parse as an int,
		// otherwise parseInt throws.
		String[][] sources = CustomSourceDb.getInstance(this).getAllSources();
		if (sources != null) {
			List<StationInfo> custom = new ArrayList<StationInfo>();
			for (String[] source : sources) {
				// For example, the row {"5", "name", "u1\nu2"} becomes station 5 with two URLs,
				// which LivePlayer tries in that order.
				custom.add(new StationInfo(Integer.parseInt(source[0]), source[1],
						new ArrayList<String>(Arrays.asList(source[2].split("\n")))));
			}
			// The custom group is appended last, so it is the group the popup opens on only when
			// the backend sent no groups.
			groups.add(new ChannelGroup(new ChannelGroup.Category("自定义", CUSTOM_TYPE), custom));
		}
		channelGroups = groups;
		for (ChannelGroup group : groups) {
			stationsByType.put(group.getCategory().getType(), group.getStations());
		}
		// The popup lists only the first group's stations.
		currentStations = groups.get(0).getStations();
		channelPopup = new ChannelPopup(this, currentStations, speedPanel, infoPanel);

		String wanted = getIntent().getStringExtra("stationId");
		// Falls back to the first station. The loop keeps the last match, so with duplicate ids
		// the later group wins. A null stationId matches nothing.
		playingStation = currentStations.get(0);
		for (ChannelGroup group : groups) {
			for (StationInfo station : group.getStations()) {
				if (String.valueOf(station.getStationId()).equals(wanted)) {
					playingStation = station;
				}
			}
		}
		// The tick task runs every 1000 ms after a first delay of 1000 ms. The sync task runs at
		// once and then every 60000 ms.
		timer.schedule(new LiveTickTask(this), 1000, 1000);
		timer.schedule(new LiveSyncTask(this), 0, 60000);
		// If the surface came first, playback starts here; otherwise onSurfaceCreated starts it.
		if (surfaceReady) {
			playerController.play(playingStation);
		}
	}

	static void onSurfaceCreated(LiveActivity activity) {
		activity.surfaceReady = true;
		// Plays at once if the channel list has already chosen a station; otherwise
		// onChannelsLoaded starts playback later.
		if (activity.playingStation != null) {
			activity.playerController.play(activity.playingStation);
		}
	}

	/**
	 * Runs on the timer thread: reloads the programme list into the stations.
	 */
	static void onReceiveNewProgramList(LiveActivity activity) {
		// Any failure, whether network or parse, is only logged, and the stations keep the
		// programmes they had.
		try {
			InputStream in = new URL(Cloudbox.SERVER + "live/programs").openStream();
			Map<Integer, List<ProgramInfo>> programs = ProgramInfo.parsePrograms(
					new String(in.readAllBytes(), StandardCharsets.UTF_8));
			in.close();
			for (ChannelGroup group : activity.channelGroups) {
				for (StationInfo station : group.getStations()) {
					List<ProgramInfo> list = programs.get(station.getStationId());
					// Stations missing from the map get an empty list, so programmes the server no
					// longer sends are cleared.
					station.setPrograms(list != null ? list : new ArrayList<ProgramInfo>());
				}
			}
		} catch (Exception e) {
			Logger.info("mylog", "live programs: " + e);
		}
	}

	/**
	 * Runs on the timer thread: refreshes the panel when the playing station's current programme
	 * has changed, and its progress.
	 */
	static void onProgramIdChanged(LiveActivity activity) {
		ProgramInfo program = ProgressPanel.currentProgram(activity.playingStation);
		// For example, start time 3600 with title "News" gives the key "3600News".
		String programId = program == null ? null : program.getStartTime() + program.getTitle();
		// Refresh message 1002 is sent only when the key changes; progress message 1000 is sent on
		// every call.
		if (programId != null && !programId.equals(activity.shownProgram)) {
			activity.shownProgram = programId;
			activity.refreshHandler.sendEmptyMessage(1002);
		}
		activity.progressHandler.sendEmptyMessage(1000);
	}

	@Override
	public void playStation(StationInfo station) {
		// The station is recorded before playing, so the timer task and the popup see the new one.
		playingStation = station;
		playerController.play(station);
	}

	@Override
	public void onPopupHidden() {
		programPanel.refresh();
	}

	public void onChannelPopupClosed() {
		speedPanel.hideClock();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before the channel list arrives there is no popup, so every key takes the default path.
		if (channelPopup == null) {
			return super.onKeyDown(keyCode, event);
		}
		if (handleType == LiveHandleType.CHANNLE_VIEW_HANDLE) {
			// While the popup owns the keys, left, right and back are mapped to its codes 2001,
			// 2002 and 2005, and any other key falls through to the default handling.
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return channelPopup.onKey(2001);
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return channelPopup.onKey(2002);
			case KeyEvent.KEYCODE_BACK:
				return channelPopup.onKey(2005);
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			// Finds the playing station's index among the first group's stations. It stays 0 when
			// the station is in another group, such as the custom one.
			int position = 0;
			for (int i = 0; i < currentStations.size(); i++) {
				if (currentStations.get(i).getStationId() == playingStation.getStationId()) {
					position = i;
				}
			}
			speedPanel.showClock();
			channelPopup.showAt(position);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
