/*
 * Handles an item click in the channel list by asking the popup's host to play the clicked station
 * and then hiding the popup.
 */
package cn.tellarel.liveui;

import android.view.View;
import android.widget.AdapterView;

import cn.tellarel.model.StationInfo;

/**
 * Plays the clicked station and closes the popup; a station without streams shows a toast.
 */
final class ChannelClickListener implements AdapterView.OnItemClickListener {
  final ChannelPopup popup;

  ChannelClickListener(ChannelPopup popup) {
    this.popup = popup;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    StationInfo station = popup.adapter.getItem(position);
    // A station without URLs would go straight to LivePlayer's error path. It is stopped here with
    // a toast instead, and the popup stays open.
    if (station.getUrls().isEmpty()) {
      ChannelPopup.showNoResourceToast(popup);
      return;
    }
    popup.callbackHost.playStation(station);
    popup.hide();
  }
}
