package cn.tellarel.player.control;

import android.os.Handler;
import android.os.Message;

final class ListRefreshHandler extends Handler {
  final PlaySettingPanel panel;

  ListRefreshHandler(PlaySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void handleMessage(Message msg) {
    // 111 calls closeSetting with false. 112 refreshes the source adapter, and is skipped while
    // that adapter is null.
    switch (msg.what) {
      case 111:
        panel.closeSetting(false);
        break;
      case 112:
        if (panel.sourceAdapter != null)
          panel.sourceAdapter.notifyDataSetChanged();
        break;
    }
    super.handleMessage(msg);
  }
}
