/*
 * On message 1000, asks the activity's progress panel to update, only while progressVisible is
 * set; other codes are ignored.
 */
package cn.tellarel.cloudbox;

import android.os.Handler;
import android.os.Message;

final class LiveProgressHandler extends Handler {
	final LiveActivity activity;

	LiveProgressHandler(final LiveActivity activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		if(msg.what == 1000 && this.activity.progressVisible) {
			this.activity.progressPanel.updateProgress();
		}
	}
}
