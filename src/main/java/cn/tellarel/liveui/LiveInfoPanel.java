/*
 * Fills and shows the channel info overlay: station number and name, plus the title of the program
 * airing now. The current program is picked by comparing program start and end times with the
 * current clock in seconds. Views are looked up once by resource name from the activity's layout.
 */
package cn.tellarel.liveui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.tellarel.model.ProgramInfo;
import cn.tellarel.model.StationInfo;
import cn.tellarel.utils.ResourceUtils;

/**
 * The channel info panel.
 */
public final class LiveInfoPanel {

  /**
   * Channel info panel.
   */
  private View container;

  /**
   * Station ID.
   */
  private TextView stationId;

  /**
   * Station name.
   */
  private TextView stationName;

  /**
   * Program info.
   */
  private TextView showInfo;

  /**
   * Create views.
   * @param activity Activity
   */
  public LiveInfoPanel(Activity activity) {
    container = activity
        .findViewById(ResourceUtils.getId(activity, "liveChannelInfo"));

    stationId = (TextView) activity.findViewById(ResourceUtils.getId(activity,
        "channelInfo_StationId"));

    stationName = (TextView) activity.findViewById(ResourceUtils.getId(activity,
        "channelInfo_StationName"));

    showInfo = (TextView) activity.findViewById(ResourceUtils.getId(activity,
        "channnelInfo_ShowInfo"));
  }

  /**
   * Dismiss the info panel.
   */
  public void hide() {
    container.clearAnimation();
    container.setVisibility(View.GONE);
  }

  /**
   * Fillin data and show info panel.
   * @param station station to show
   */
  public void showStation(StationInfo station) {
    container.setVisibility(View.VISIBLE);

    stationId.setText(String.valueOf(station.getStationId()));
    stationName.setText(station.getStationName());

    // Defaults to the first program when none covers now; for programs spanning 0-100 and 100-200
    // and now 150, index 1 is chosen, and where ranges overlap, as at now 100, the last match
    // wins.
    int cur_index = 0;
    // Program start and end times are compared against this value, which counts seconds.
    int now = (int) (System.currentTimeMillis() / 1000);
    if (station.getProgramCount() != 0) {
      for (int j = 0; j < station.getProgramCount(); j++) {
        ProgramInfo pro = station.getProgram(j);
        int pro_start = pro.getStartTime();
        int pro_end = pro.getEndTime();

        if (pro_start <= now && pro_end >= now) {
          cur_index = j;
        }
      }
      showInfo.setText(station.getProgram(cur_index).getTitle());
    } else {
      // Shown when the station has no programs.
      showInfo.setText("\u6ca1\u6709\u8282\u76ee\u4fe1\u606f");
    }
  }
}
