/*
 * Shows a clock and a download-speed readout on the live screen. updateSpeed doubles as the
 * clock's timer, refreshing the time text once every 60 calls. showClock sets the time and reveals
 * it, and hideClock only hides it.
 */
package cn.tellarel.liveui;

import android.app.Activity;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import cn.tellarel.utils.ResourceUtils;

/**
 * 状态栏。
 */
public final class LiveStatusBar {

  /**
   * 计数器，用于更新系统时间。每60次信号，系统时间更新一下。
   */
  private int tickCount;

  /**
   *  系统时间视图的包装。
   */
  private View timeContainer;

  /**
   * 系统时间。
   */
  private TextView timeText;

  /**
   * 下载速度。
   */
  private TextView speedText;

  /**
   * 创建所有的视图。
   * @param activity 传入Activity
   */
  public LiveStatusBar(Activity activity) {
    timeContainer = activity.findViewById(ResourceUtils.getId(activity,
        "liveSystemTime"));
    timeText = (TextView) activity.findViewById(ResourceUtils.getId(activity,
        "sysTime"));
    speedText = (TextView) activity.findViewById(ResourceUtils.getId(activity,
        "downSpeed"));
  }

  /**
   * 获取当前时间。
   * @return 当前时间
   */
  private static Time currentTime() {
    Time time = new Time();
    time.setToNow();
    return time;
  }

  /**
   * 显示时间。
   */
  public void showClock() {
    // %k gives the hour in 24-hour form, padded with a space rather than a zero, and %M the
    // minutes, so 9:05 prints as " 9:05".
    timeText.setText(currentTime().format("%k:%M"));
    timeContainer.setVisibility(View.VISIBLE);
  }

  /**
   * 更新下载速度显示。
   * @param speed 总下载数据KB/s
   */
  public void updateSpeed(int speed) {
    String download = speed + " KB/S";
    speedText.setText(download);

    // The counter carries across calls: the 60th call refreshes the time and resets it to 0, so at
    // one call per second the clock changes about once a minute.
    tickCount++;
    if (tickCount < 60) {
      return;
    }
    timeText.setText(currentTime().format("%k:%M"));
    tickCount = 0;
  }

  /**
   * 隐藏时间。
   */
  public void hideClock() {
    timeContainer.setVisibility(View.GONE);
  }
}
