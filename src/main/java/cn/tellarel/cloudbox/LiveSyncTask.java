/*
 * Calls onReceiveNewProgramList and then onProgramIdChanged; when scheduled on a Timer, both run
 * on its thread, not the UI thread.
 */
package cn.tellarel.cloudbox;

import java.util.TimerTask;

final class LiveSyncTask extends TimerTask {
	final LiveActivity activity;

	LiveSyncTask(final LiveActivity activity) {
		super();
		this.activity = activity;
	}

	public final void run() {
		LiveActivity.onReceiveNewProgramList(this.activity);
		LiveActivity.onProgramIdChanged(this.activity);
	}
}
