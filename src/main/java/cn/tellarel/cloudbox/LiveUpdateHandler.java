/*
 * Handles two codes for LiveActivity. 999, posted by LiveTickTask, shows NetSpeedSupervisor's
 * current speed when a speed panel exists. 1001 tells the player controller drawing has begun,
 * hides the loading view, refreshes the program panel, and hides the clock unless handleType is
 * CHANNLE_VIEW_HANDLE.
 */
package cn.tellarel.cloudbox;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.tellarel.media.NetSpeedSupervisor;

final class LiveUpdateHandler extends Handler {
	final LiveActivity activity;

	LiveUpdateHandler(final LiveActivity activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		if(msg.what == 999) {
			int speed = NetSpeedSupervisor.getCurrentSpeed();
			if(this.activity.speedPanel != null) {
				this.activity.speedPanel.updateSpeed(speed);
			}
		}
		else if(msg.what == 1001) {
			this.activity.playerController.onDrawBegin();
			if(LiveActivity.handleType != LiveHandleType.CHANNLE_VIEW_HANDLE && this.activity.speedPanel != null) {
				this.activity.speedPanel.hideClock();
			}

			this.activity.loadingView.setVisibility(View.GONE);
			this.activity.programPanel.refresh();
		}
	}
}
