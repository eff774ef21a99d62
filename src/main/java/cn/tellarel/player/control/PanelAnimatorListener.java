package cn.tellarel.player.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Calls access$2300 when the animation starts, and slides the source list in once it ends.
 */
final class PanelAnimatorListener extends AnimatorListenerAdapter {
  final PlaySettingPanel panel;

  PanelAnimatorListener(PlaySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    this.panel.slideInView(panel.sourceList);
  }

  @Override
  public final void onAnimationStart(Animator animation) {
    super.onAnimationStart(animation);
    PlaySettingPanel.access$2300(panel);
  }
}
