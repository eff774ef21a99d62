/*
 * Drives the player's progress updates: message 1 runs updateProgress, then schedules itself again
 * a second later.
 */
package cn.tellarel.player;

import android.os.Handler;
import android.os.Message;

final class PlayerTickHandler extends Handler {
	final PlayerActivity activity;

	PlayerTickHandler(final PlayerActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 1 comes once a second while the player lives.
	 */
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.updateProgress();
			// Dropping any pending tick first keeps a single chain, even when onPrepared sends a
			// new one after each prepare.
			removeMessages(1);
			sendEmptyMessageDelayed(1, 1000);
		}
	}
}
