package cn.tellarel.media;

import android.os.Handler;
import android.os.Message;

import cn.tellarel.core.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

final class SpeedHandler extends Handler {
	final NetSpeedSupervisor supervisor;

	SpeedHandler(final NetSpeedSupervisor supervisor) {
		super();
		this.supervisor = supervisor;
	}

	public final void handleMessage(Message msg) {
		if (this.supervisor.msgUpdateSpeed == msg.what) {
			String info = "cat proc/" + android.os.Process.myPid() + "/net/dev";
			Process process = null;
			try {
				process = Runtime.getRuntime().exec(info);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(process.getInputStream()));
				long bytesInfo = 0;
				String line;
				// sum the received bytes of every interface
				while ((line = reader.readLine()) != null) {
					// Header lines have no colon. Each interface line gives its name followed by
					// the received-bytes counter, with or without a space after the colon.
					if (line.contains(":")) {
						StringTokenizer tokenizer = new StringTokenizer(line, " \t:");
						if (tokenizer.hasMoreTokens()) {
							tokenizer.nextToken(); // skip interface name
							bytesInfo += Long.valueOf(tokenizer.nextToken());
						}
					}
				}
				// The first sample only records a baseline. At one sample per second, a gain of
				// 250000 bytes gives speed 250.0.
				if (this.supervisor.lastBytes != 0) {
					this.supervisor.speed = ((float) (bytesInfo - this.supervisor.lastBytes)) / 1000;
				}
				(this.supervisor).lastBytes = bytesInfo;
			} catch (IOException e) {
				// On read failure, speed and lastBytes keep their previous values.
				Logger.info("boxui.NetSpeedSupervisor","获取网络速度失败，------------------------");
			} finally {
				if (process != null) {
					try {
						// Waits for the child process to exit, then destroy() closes its streams;
						// if interrupted, the process is destroyed at once.
						process.waitFor();
						process.destroy();
					} catch (InterruptedException e) {
						process.destroy();
					}
				}
			}
		}
	}
}
