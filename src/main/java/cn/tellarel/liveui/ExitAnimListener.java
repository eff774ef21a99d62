/*
 * Ends the channel popup's exit. When the slide finishes, the popup layout is set to GONE, so it
 * takes no space or focus.
 */
package cn.tellarel.liveui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the popup layout once the exit slide ends.
 */
final class ExitAnimListener extends AnimatorListenerAdapter {
  final ChannelPopup popup;

  ExitAnimListener(ChannelPopup popup) {
    this.popup = popup;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    // This also runs when the animation is cancelled, because Animator calls onAnimationEnd after
    // onAnimationCancel.
    popup.popLayout.setVisibility(View.GONE);
  }
}
