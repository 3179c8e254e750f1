/*
 * Failure kinds that choose which localized tip the reload overlay shows.
 */
package ctrip.base.ui.videoplayer.player.view.errorreload;

public enum  ErrorReloadStatus {
    NO_NET,
    ERROR,
}
