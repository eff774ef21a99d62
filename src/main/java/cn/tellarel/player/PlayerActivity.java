/*
 * Plays a box's episodes. onCreate reads the box bytes from the intent, builds the setting panel
 * and the progress bar, and starts fetching the episode list; onResult hands that list to the
 * panel and plays the first url. Each play resets the MediaPlayer and prepares it asynchronously;
 * onPrepared seeks to any start position, starts playback and starts the one-second tick that
 * drives updateProgress. Completion moves to the next part or episode, errors rotate through the
 * sources, and the panel reports menu choices back through the EpisodeLoader methods. All of these
 * share the panel, the player and the prepared flag.
 */
package cn.tellarel.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.tellarel.cloudbox.Cloudbox;
import cn.tellarel.media.BoxSnapshot;
import cn.tellarel.media.MediaInfoCallback;
import cn.tellarel.media.MediaInfoFetcher;
import cn.tellarel.model.Box;
import cn.tellarel.model.ChannelList;
import cn.tellarel.player.control.EpisodeLoader;
import cn.tellarel.player.control.PlaySelection;
import cn.tellarel.player.control.PlaySettingPanel;
import cn.tellarel.player.control.PlaybackProgressBar;
import cn.tellarel.player.control.Segment;
import cn.tellarel.player.util.Logger;
import cn.tellarel.utils.ResourceUtils;

import java.net.URLEncoder;

/**
 * The video player: fetches the episodes of the box the engine hands it and plays them, with the
 * progress bar and the setting menu.
 */
public class PlayerActivity extends Activity implements EpisodeLoader, MediaInfoCallback,
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	/** Seeking moves this far, in ms. */
	static final int SEEK_STEP = 10000;

	/**
	 * One player serves every url: play resets it rather than creating another, and onDestroy
	 * releases it.
	 */
	final MediaPlayer mediaPlayer = new MediaPlayer();
	final Handler tickHandler = new PlayerTickHandler(this);
	PlaySettingPanel panel;
	PlaybackProgressBar progressBar;
	private MediaInfoFetcher fetcher;
	private SurfaceView surfaceView;
	private View menuView;
	private TextView tipText;
	/**
	 * The url last passed to play; replay compares against it, so choosing the link already
	 * playing does not restart it.
	 */
	private String playingUrl;
	/**
	 * onPrepared applies this as a seek; 0 starts from the beginning.
	 */
	private int startPosition;
	/**
	 * True only between onPrepared and the next play, completion or error. Progress updates and
	 * seeking do nothing while it is false.
	 */
	private boolean prepared;
	/** The played time the resume hint offers, while it shows. */
	private int resumePosition;
	private boolean resumeHint;
	/**
	 * The source that failed first in the current run of errors, or -1 when there is none. A
	 * successful prepare resets it, so a later failure starts a new round.
	 */
	private int failedSource = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayout(this, "player"));
		surfaceView = (SurfaceView) findViewById(ResourceUtils.getId(this, "playerSurface"));
		menuView = findViewById(ResourceUtils.getId(this, "play_setting"));
		tipText = (TextView) findViewById(ResourceUtils.getId(this, "playerTip"));
		surfaceView.getHolder().addCallback(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			// A missing extra, bad box data or an unsupported encoding all land in the catch and
			// close the player.
			Box box = Box.newBuilder().mergeFrom(getIntent().getByteArrayExtra("box")).buildBox();
			panel = new PlaySettingPanel(this, new BoxSnapshot(box), null);
			progressBar = new PlaybackProgressBar(this, ResourceUtils.getId(this, "progressContainer"));
			tipText.setText(panel.getPlayingTip());
			// The key is URL-encoded as UTF-8 before it joins the query string. The fetcher's
			// answer arrives in onResult.
			fetcher = new MediaInfoFetcher(Cloudbox.SERVER + "video/episodes?key="
					+ URLEncoder.encode(box.getKey(), "UTF-8"), this);
			fetcher.start();
		} catch (Exception e) {
			fail("无法读取视频信息");
		}
	}

	@Override
	protected void onDestroy() {
		if (fetcher != null) {
			fetcher.cancel();
		}
		// Ticks stop before the release, so no tick reads position from a released player.
		tickHandler.removeMessages(1);
		mediaPlayer.release();
		super.onDestroy();
	}

	private void fail(String message) {
		Logger.info("box.ui", message);
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		finish();
	}

	public void onResult(ChannelList channelList, boolean success) {
		if (!success) {
			fail("视频信息获取失败");
		} else if (panel.startPlay(channelList) == -1) {
			fail("没有找到要播放的一集");
		} else {
			resumePosition = panel.getPlayedTime();
			// A positive played time shows the resume hint. Playback still starts from 0 and jumps
			// to that time only if the user confirms it in onKeyDown.
			if (resumePosition > 0) {
				resumeHint = true;
				progressBar.setPlayProgress((float) resumePosition / panel.getPlayInfo().getPositionX());
				progressBar.showResumeHint(resumePosition);
			}
			play(panel.getCurrentUrl(), 0);
		}
	}

	/**
	 * prepared drops to false, so ticks and seeks wait for the new url. A setDataSource failure
	 * goes straight to onError, as if the player had reported it.
	 */
	void play(String url, int position) {
		playingUrl = url;
		startPosition = position;
		prepared = false;
		tipText.setText(panel.getPlayingTip());
		tipText.setVisibility(View.VISIBLE);
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Clears failedSource because this source works. The tick started here reposts itself, and
	 * PlayerTickHandler drops any pending tick first, so repeated prepares still run a single
	 * tick.
	 */
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		failedSource = -1;
		tipText.setVisibility(View.GONE);
		applyScale();
		if (startPosition > 0) {
			mp.seekTo(startPosition);
		}
		mp.start();
		tickHandler.sendEmptyMessage(1);
	}

	/**
	 * The parts of a several-part link come before the next episode. When neither is left, the
	 * activity closes.
	 */
	public void onCompletion(MediaPlayer mp) {
		prepared = false;
		if (panel.hasNextPart()) {
			play(panel.getSegments().get(panel.getPartIndex()).url, 0);
		} else if (panel.playNextEpisode()) {
			play(panel.getCurrentUrl(), 0);
		} else {
			finish();
		}
	}

	/**
	 * A source that fails hands over to the next one, until every source has failed.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		prepared = false;
		int source = panel.getPlayInfo().getDisplayMode();
		if (failedSource == -1) {
			failedSource = source;
		}
		int next = panel.getNextSourceId();
		// A next id equal to failedSource means the rotation has come back to where the failures
		// began, so every source has been tried. Returning true tells MediaPlayer the error is
		// handled, so onCompletion is not called for it.
		if (next == -1 || next == failedSource) {
			fail("视频无法播放");
		} else {
			panel.switchSource(next);
		}
		return true;
	}

	/**
	 * The offset of the playing part in the whole video, in ms.
	 */
	private int partOffset() {
		// Sums the lengths of the parts before the current one. For example, parts of 300000 and
		// 250000 ms with part index 2 give an offset of 550000.
		int offset = 0;
		if (panel.getLinkType() == 1) {
			for (int i = 0; i < panel.getPartIndex(); i++) {
				offset += panel.getSegments().get(i).length;
			}
		}
		return offset;
	}

	private int length() {
		// For several-part links this is the panel's total over all parts, because the player
		// knows only the current part's duration.
		return panel.getLinkType() == 1 ? (int) panel.getCurrentLength() : mediaPlayer.getDuration();
	}

	/**
	 * Once a second while playing: the bar follows playback.
	 */
	void updateProgress() {
		if (!prepared) {
			return;
		}
		// Positions are in whole-video time: the finished parts plus the position inside the
		// current part.
		int position = partOffset() + mediaPlayer.getCurrentPosition();
		int length = length();
		// While the resume hint shows, the bar stays where onResult put it.
		if (!resumeHint) {
			progressBar.setPlayProgress(length > 0 ? (float) position / length : 0);
		}
		progressBar.setCurrentDuration(position);
		progressBar.setLeftDuration(length - position);
		// Stored back, so replay can later start a new url from this point.
		panel.setPlayedTime(position);
	}

	private void seek(int step) {
		int length = length();
		// Clamped to 0 through the length. For example, with length 600000, position 595000 and a
		// step of +10000, the target is 600000.
		int target = Math.max(0, Math.min(length, partOffset() + mediaPlayer.getCurrentPosition() + step));
		progressBar.setControlsVisible(View.VISIBLE);
		progressBar.setSeekProgress(target, length > 0 ? (float) target / length : 0);
		// The player seeks inside the current part, so the offset is taken off again.
		mediaPlayer.seekTo(target - partOffset());
		progressBar.fadeOutProgress();
	}

	/**
	 * Scale 0 keeps the video's own shape; 1 fills the screen.
	 */
	private void applyScale() {
		View parent = (View) surfaceView.getParent();
		int width = mediaPlayer.getVideoWidth();
		int height = mediaPlayer.getVideoHeight();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		// Fits the video inside the parent while keeping its shape. For example, a 1920x1080
		// parent and a 640x480 video give width min(1920, 1080*640/480 = 1440) = 1440 and height
		// 1440*480/640 = 1080, centred.
		if (panel.getScaleIndex() == 0 && width > 0 && height > 0) {
			params.width = Math.min(parent.getWidth(), parent.getHeight() * width / height);
			params.height = params.width * height / width;
		}
		surfaceView.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// panel is null when onCreate failed before building it, and keys then go to the system.
		if (panel == null) {
			return super.onKeyDown(keyCode, event);
		}
		int code = keyCode(keyCode);
		// While the menu shows, every mapped key goes to the panel and unmapped keys fall through.
		if (!panel.menuHidden) {
			if (code != 0) {
				panel.handleKey(code);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			panel.showMenu();
			return true;
		} else if (resumeHint && (code == 2001 || code == 2002)) {
			progressBar.toggleFollowHistory();
			return true;
		} else if (resumeHint && code == 2003) {
			resumeHint = false;
			// The jump happens only when hideResumeHint(true) returns true, and the position is
			// first converted into the current part.
			if (progressBar.hideResumeHint(true)) {
				mediaPlayer.seekTo(resumePosition - partOffset());
			}
			return true;
		} else if (prepared && (code == 2001 || code == 2002)) {
			seek(code == 2001 ? -SEEK_STEP : SEEK_STEP);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Android's key codes as the setting menu takes them.
	 */
	private static int keyCode(int keyCode) {
		// onKeyDown and the panel both compare against these values; 0 means the key is not
		// handled here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return 1999;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return 2000;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return 2001;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return 2002;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return 2003;
		case KeyEvent.KEYCODE_MENU:
			return 2004;
		case KeyEvent.KEYCODE_BACK:
			return 2005;
		default:
			return 0;
		}
	}

	/**
	 * A scale chosen in the menu applies at once.
	 */
	public void load(PlaySelection selection, int tab) {
		// No other tab needs anything here.
		if (tab == PlaySettingPanel.TAB_PROPORTION) {
			applyScale();
		}
	}

	/**
	 * Another definition plays on from where the old one was.
	 */
	public void loadEpisodes(PlaySettingPanel panel, boolean changeUrl, boolean changePlay, int index) {
		// All arguments are ignored; replay decides from the current url alone.
		replay();
	}

	public void onSettingClosed(PlaySettingPanel panel, boolean changeUrl, boolean changePlay,
			int index) {
		// The menu slides out first. A chosen episode then plays from 0, while a changed url keeps
		// the played time through replay.
		panel.slideOutView(menuView);
		if (changePlay && panel.playEpisode(index)) {
			play(panel.getCurrentUrl(), 0);
		} else if (changeUrl) {
			replay();
		}
	}

	/**
	 * Plays the selection's url from the played time, unless it is the one playing.
	 */
	private void replay() {
		String url = panel.getCurrentUrl();
		// A null url leaves playback as it is.
		if (url != null && !url.equals(playingUrl)) {
			// The part index resets, so a several-part link restarts from its first part.
			panel.setPartIndex(0);
			play(panel.getCurrentUrl(), panel.getPlayedTime());
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The player draws only once the surface exists.
		mediaPlayer.setDisplay(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
