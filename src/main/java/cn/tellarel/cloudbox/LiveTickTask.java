/*
 * Posts 999 to updateHandler on each run, moving the speed update onto that handler's thread.
 */
package cn.tellarel.cloudbox;

import java.util.TimerTask;

final class LiveTickTask extends TimerTask {
	final LiveActivity activity;

	LiveTickTask(final LiveActivity activity) {
		super();
		this.activity = activity;
	}

	public final void run() {
		this.activity.updateHandler.sendEmptyMessage(999);
	}
}
