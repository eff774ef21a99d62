package cn.tellarel.player.control;

import android.view.View;
import android.widget.AdapterView;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
  final PlaySettingPanel panel;

  HistoryItemClickListener(PlaySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
    String definitionName = (String) panel.definitionNames.get(pos);
    // Only a different name updates the selection and reloads episodes; closeSetting gets true only
    // then. getDefinition() must not return null.
    if (!panel.selection.getDefinition().equals(definitionName)) {
      panel.definitionAdapter.setSelected(pos);
      panel.selection.setDefinition(definitionName);
      panel.listener.loadEpisodes(panel, true, false, -1);
      panel.closeSetting(true);
    } else {
      panel.closeSetting(false);
    }
  }
}
