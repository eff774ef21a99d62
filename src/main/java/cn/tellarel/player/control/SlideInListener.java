/*
 * Keeps a panel reference but overrides no callback, so every animation event uses the adapter's
 * empty defaults.
 */
package cn.tellarel.player.control;

import android.animation.AnimatorListenerAdapter;

/**
 * Attached to the slide-in; the view is already visible, so nothing is left to do at the end.
 */
final class SlideInListener extends AnimatorListenerAdapter {
  final PlaySettingPanel panel;

  SlideInListener(PlaySettingPanel panel) {
    this.panel = panel;
  }
}
