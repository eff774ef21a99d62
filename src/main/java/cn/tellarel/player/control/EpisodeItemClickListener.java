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
    String curEpisodeID = this.panel.selection.getSource();
    String newEpisodeID = ((EpisodeItem) this.panel.sources.get(pos)).id;
    Logger.debug("libin", "position =" + pos + "      cur id=" + curEpisodeID
        + "    click id=" + newEpisodeID);
    // curEpisodeID must not be null. Clicking the current source calls closeSetting with false and
    // skips selectSource. Any other id goes to selectSource first, then closeSetting with true.
    if (curEpisodeID.equals(newEpisodeID)) {
      panel.closeSetting(false);
      return;
    }

    this.panel.selectSource(newEpisodeID);
    panel.closeSetting(true);
  }
}
