/*
 * Stores its ChannelPopup but overrides no callback, so every animator event falls through to the
 * adapter's empty methods.
 */
package cn.tellarel.liveui;

import android.animation.AnimatorListenerAdapter;

/**
 * Listener for the end of the exit slide; the popup does not attach it, so it does nothing.
 */
final class ExitEndAnimListener extends AnimatorListenerAdapter {
  final ChannelPopup popup;

  ExitEndAnimListener(ChannelPopup popup) {
    this.popup = popup;
  }
}
