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
    // Only a different name updates the selection and reloads episodes; access$1200 gets true only
    // then. getSource() must not return null.
    if (!panel.selection.getSource().equals(definitionName)) {
      panel.definitionAdapter.setSelected(pos);
      panel.selection.setSource(definitionName);
      panel.listener.loadEpisodes(panel, true, false, -1);
      PlaySettingPanel.access$1200(panel, true);
    } else {
      PlaySettingPanel.access$1200(panel, false);
    }
  }
}
