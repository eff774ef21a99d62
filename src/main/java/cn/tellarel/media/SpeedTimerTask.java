/*
 * Runs on the Timer thread and only posts msgUpdateSpeed, so the byte counters are read on
 * SpeedHandler's thread.
 */
package cn.tellarel.media;

import java.util.TimerTask;

final class SpeedTimerTask extends TimerTask {
	final NetSpeedSupervisor supervisor;

	SpeedTimerTask(final NetSpeedSupervisor supervisor) {
		super();
		this.supervisor = supervisor;
	}

	public final void run() {
		this.supervisor.handler.obtainMessage(
				this.supervisor.msgUpdateSpeed).sendToTarget();
	}
}
