/*
 * Refreshes the activity's program panel on message 1002; every other code is ignored.
 */
package cn.tellarel.cloudbox;

import android.os.Handler;
import android.os.Message;

final class LiveRefreshHandler extends Handler {
	final LiveActivity activity;

	LiveRefreshHandler(final LiveActivity activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		if(msg.what == 1002) {
			this.activity.programPanel.refresh();
		}
	}
}
