/*
 * Callback through which the popup's click listener starts a station on the host activity.
 */
package cn.tellarel.liveui;

import cn.tellarel.model.StationInfo;

/**
 * Plays the station picked in the channel popup.
 */
public interface PanelHost {
  void playStation(StationInfo station);
}
