/*
 * Animator listener that passes the end of the toast's fade to LiveToast.hide.
 */
package cn.tellarel.liveui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Hides the toast once it has faded out.
 */
final class FadeOutListener extends AnimatorListenerAdapter {
  final LiveToast toast;

  FadeOutListener(LiveToast toast) {
    this.toast = toast;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    // This also runs when the fade is cancelled, because Animator still calls onAnimationEnd.
    toast.hide();
  }
}
