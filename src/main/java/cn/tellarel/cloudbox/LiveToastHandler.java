/*
 * Main-thread handler through which the live screen's toast is faded out when a delayed message
 * arrives.
 */
package cn.tellarel.cloudbox;

import android.os.Handler;
import android.os.Message;

import cn.tellarel.liveui.LiveToast;

final class LiveToastHandler extends Handler {
	final LiveToast toast;

	LiveToastHandler(final LiveToast toast) {
		super();
		this.toast = toast;
	}

	/**
	 * 1002 comes 3 s after a message: the toast fades out.
	 */
	public final void handleMessage(Message msg) {
		// Any other message code is ignored.
		if (msg.what == 1002) {
			this.toast.fadeOut();
		}
	}
}
