/*
 * Told when the video player's loading indicator is shown and when it is hidden.
 */
package ctrip.base.ui.videoplayer.player.event;

public interface OnVideoPlayerLoadingShowListener {
    void onShow();
    void onHide();
}
