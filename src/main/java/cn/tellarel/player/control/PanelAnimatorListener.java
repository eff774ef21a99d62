package cn.tellarel.player.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Shows the source background when the animation starts, and slides the source list in once it ends.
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
    panel.showSourceBackground();
  }
}
