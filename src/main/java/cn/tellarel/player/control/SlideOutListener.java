/*
 * Ends the setting menu's slide-out by making the panel's setting view invisible.
 */
package cn.tellarel.player.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the setting menu once it has slid out, as the panel's constructor leaves it.
 */
final class SlideOutListener extends AnimatorListenerAdapter {
  final PlaySettingPanel panel;

  SlideOutListener(PlaySettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    // INVISIBLE keeps the view's layout space, whereas the GONE used by HideAnimListener gives it
    // up.
    panel.settingView.setVisibility(View.INVISIBLE);
  }
}
