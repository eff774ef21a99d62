package cn.tellarel.player.control;

import android.view.View;
import android.widget.AdapterView;
import cn.tellarel.player.util.Logger;

final class SourceItemClickListener implements AdapterView.OnItemClickListener {
  final PlaySettingPanel panel;

  SourceItemClickListener(PlaySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
    String curSourceId = this.panel.selection.getSource();
    String newSourceId = this.panel.sources.get(pos).id;
    Logger.debug("libin", "position =" + pos + "      cur id=" + curSourceId
        + "    click id=" + newSourceId);
    // curSourceId must not be null. Clicking the current source calls closeSetting with false and
    // skips selectSource. Any other id goes to selectSource first, then closeSetting with true.
    if (curSourceId.equals(newSourceId)) {
      panel.closeSetting(false);
      return;
    }

    this.panel.selectSource(newSourceId);
    panel.closeSetting(true);
  }
}
