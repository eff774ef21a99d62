package cn.tellarel.player.control;

import android.view.View;
import android.widget.AdapterView;
import cn.tellarel.player.util.Logger;

final class EpisodeItemClickListener implements AdapterView.OnItemClickListener {
  final PlaySettingPanel panel;

  EpisodeItemClickListener(PlaySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
    String curEpisodeID = this.panel.selection.getEpisodeId();
    String newEpisodeID = ((EpisodeItem) this.panel.sources.get(pos)).id;
    Logger.debug("libin", "position =" + pos + "      cur id=" + curEpisodeID
        + "    click id=" + newEpisodeID);
    // curEpisodeID must not be null. Clicking the current episode calls access$1200 with false and
    // skips access$1100. Any other id goes to access$1100 first, then access$1200 with true.
    if (curEpisodeID.equals(newEpisodeID)) {
      PlaySettingPanel.access$1200(panel, false);
      return;
    }

    PlaySettingPanel.access$1100(this.panel, newEpisodeID);
    PlaySettingPanel.access$1200(panel, true);
  }
}
