/*
 * Handles a tap in the scale list: a new scale is marked, stored and handed to the loader's load
 * under the proportion tab, and the menu closes without asking for a reload.
 */
package cn.tellarel.player.control;

import android.view.View;
import android.widget.AdapterView;

final class ProportionItemClickListener implements AdapterView.OnItemClickListener {
  final PlaySettingPanel panel;

  ProportionItemClickListener(PlaySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
    // The comparison starts from the tapped name, so a scale not yet set (null) counts as
    // different instead of throwing.
    String proportionName = panel.proportionNames.get(pos);
    // Choosing the entry equal to the current scale only calls closeSetting with false. No
    // load is requested.
    if (proportionName.equals(this.panel.selection.getScale())) {
      panel.closeSetting(false);
      return;
    }

    // Marking first repaints the rows, so the new scale shows as chosen.
    this.panel.proportionAdapter.setSelected(pos);
    this.panel.selection.setScale(this.panel.proportionNames.get(pos));
    int tab = PlaySettingPanel.TAB_PROPORTION;
    // The updated selection is passed to load under the proportion tab.
    this.panel.listener.load(this.panel.selection, tab);
    panel.closeSetting(false);
  }
}
