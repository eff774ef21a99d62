/*
 * When focus moves in the channel list, the info panel switches to the newly selected station.
 */
package cn.tellarel.liveui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the selected station in the info panel.
 */
final class ChannelSelectedListener implements AdapterView.OnItemSelectedListener {
  final ChannelPopup popup;

  ChannelSelectedListener(ChannelPopup popup) {
    this.popup = popup;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    popup.infoPanel.showStation(popup.adapter.getItem(position));
  }

  /**
   * Nothing is changed here; the panel keeps whatever it last showed.
   */
  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
  }
}
