/*
 * Holds its ChannelPopup and overrides nothing, so each animator event reaches the adapter's empty
 * methods.
 */
package cn.tellarel.liveui;

import android.animation.AnimatorListenerAdapter;

/**
 * Listener for the end of the enter slide; the popup does not attach it, so it does nothing.
 */
final class EnterEndAnimListener extends AnimatorListenerAdapter {
  final ChannelPopup popup;

  EnterEndAnimListener(ChannelPopup popup) {
    this.popup = popup;
  }
}
