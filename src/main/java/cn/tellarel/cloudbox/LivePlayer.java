/*
 * Wraps one MediaPlayer for the live surface. play starts again from the station's first URL, and
 * playUrl prepares that URL asynchronously. onPrepared starts playback and notifies updateHandler.
 * onError moves on to the next URL; after the last one it marks ERROR, hides the loading view and
 * shows a toast that toastHandler can later fade.
 */
package cn.tellarel.cloudbox;

import android.media.MediaPlayer;
import android.view.View;

import cn.tellarel.model.StationInfo;
import cn.tellarel.utils.ResourceUtils;

/**
 * Plays a station's stream on the live surface, trying its addresses in turn.
 */
final class LivePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener {
	final LiveActivity activity;
	final MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * ProgramPanel shows the info panel only while this is PLAYING. Buffering info switches it
	 * between PLAYING_LOAING and PLAYING.
	 */
	volatile PlayState state = PlayState.NOT_PLAY;
	private StationInfo station;
	/**
	 * Index, in the station's URL list, of the URL now being tried.
	 */
	private int urlIndex;

	LivePlayer(final LiveActivity activity) {
		this.activity = activity;
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
	}

	void play(StationInfo station) {
		this.station = station;
		urlIndex = 0;
		activity.loadingView.setVisibility(View.VISIBLE);
		activity.speedPanel.showClock();
		playUrl();
	}

	private void playUrl() {
		state = PlayState.NOT_PLAY;
		// reset returns the player to idle so a new data source can be set, whatever state the
		// previous try left it in.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(station.getUrls().get(urlIndex));
			mediaPlayer.setDisplay(activity.surfaceView.getHolder());
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// A synchronous failure takes the same path as an asynchronous error. For example, an
			// empty URL list throws at get(0), and onError then finds that 1 is not below 0 and
			// reports the station as unplayable.
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
		activity.updateHandler.sendEmptyMessage(1001);
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			state = PlayState.PLAYING_LOAING;
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			state = PlayState.PLAYING;
		}
		// Returning false marks the info event as not handled.
		return false;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		// For example, with three URLs the errors on indexes 0 and 1 retry indexes 1 and 2. The
		// third error brings urlIndex to 3, and retrying stops.
		if (++urlIndex < station.getUrls().size()) {
			playUrl();
			return true;
		}
		state = PlayState.ERROR;
		activity.loadingView.setVisibility(View.GONE);
		activity.liveToast.showMessageWithTimeout(station.getStationName() + " 暂时无法播放",
				ResourceUtils.getDrawableId(activity, "toast_bg"), activity.toastHandler);
		// Returning true means the player's completion listener is not called for this error.
		return true;
	}

	/**
	 * The first frame is drawn.
	 */
	void onDrawBegin() {
		state = PlayState.PLAYING;
	}

	void release() {
		// After release the MediaPlayer cannot be used again; onDestroy is the only caller.
		mediaPlayer.release();
	}
}
