/*
 * Ends a fade-out by taking the faded view out of the layout.
 */
package cn.tellarel.player.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Removes the view from the layout once it has faded out.
 */
final class HideAnimListener extends AnimatorListenerAdapter {
  final PlaySettingPanel panel;
  final View view;

  HideAnimListener(PlaySettingPanel panel, View view) {
    this.panel = panel;
    this.view = view;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    // GONE, unlike INVISIBLE, gives up the view's layout space.
    view.setVisibility(View.GONE);
  }
}
