/*
 * Keeps a reference to its ChannelPopup and overrides no callback, so every animator event reaches
 * the adapter's empty methods.
 */
package cn.tellarel.liveui;

import android.animation.AnimatorListenerAdapter;

/**
 * Listener for the enter slide; the popup does not attach it, so it does nothing.
 */
final class EnterAnimListener extends AnimatorListenerAdapter {
  final ChannelPopup popup;

  EnterAnimListener(ChannelPopup popup) {
    this.popup = popup;
  }
}
