package ctrip.base.ui.videoplayer.player;

import java.util.Map;

/**
 * What the player core needs to know about the CTVideoPlayer it plays for.
 */
public interface ICTVideoPlayer {
    /** Base trace data of the player. */
    Map<String, Object> getLogBaseMap();

    /** Whether this player currently holds the playback focus. */
    boolean isFocusPlayer();
}
