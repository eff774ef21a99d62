/*
 * Implemented by the host to react when the channel popup hides; LiveActivity refreshes its
 * programme panel.
 */
package cn.tellarel.liveui;

/**
 * Told when the channel popup is hidden.
 */
public interface PopupCloseHost {
  void onPopupHidden();
}
