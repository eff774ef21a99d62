/*
 * A lazily made singleton: the first getCurrentSpeed starts a Timer that has SpeedHandler update
 * speed every 1000 ms. The result is speed rounded to a whole number (for example, 12.6 gives 13),
 * and it stays 0 until two samples exist.
 */
package cn.tellarel.media;

import android.os.Handler;

import java.text.DecimalFormat;
import java.util.Timer;

public final class NetSpeedSupervisor {
	private static NetSpeedSupervisor instance;

	Handler handler;

	int msgUpdateSpeed;

	long lastBytes;
	float speed;
	private Timer speedTimer;

	NetSpeedSupervisor() {
		super();
		this.lastBytes = 0;
		this.speed = 0f;
		this.msgUpdateSpeed = 20019;
		this.handler = new SpeedHandler(this);
	}

	public static int getCurrentSpeed() {
		if (NetSpeedSupervisor.instance == null) {
			NetSpeedSupervisor.instance = new NetSpeedSupervisor();
		}

		NetSpeedSupervisor instance = NetSpeedSupervisor.instance;
		if (instance.speedTimer == null) {
			instance.speedTimer = new Timer();
			instance.speedTimer.scheduleAtFixedRate(new SpeedTimerTask(
					instance), 0, 1000);
		}

		DecimalFormat format = new DecimalFormat("0");
		return Integer.parseInt(format.format(instance.speed));
	}
}
