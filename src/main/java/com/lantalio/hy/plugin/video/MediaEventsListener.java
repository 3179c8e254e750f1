package com.lantalio.hy.plugin.video;

import com.lantalio.hy.plugin.video.player.PlayerStatus;

/**
 * Events of a hy media player: state changes, buffering, progress (fraction, position and
 * duration in ms), media facts, applied video size and disposal. Holder ignores them all and is
 * the player's listener until a real one is set.
 */
public interface MediaEventsListener {

    void onStateChanged(PlayerStatus.State state);

    void onBufferingUpdate(int percent);

    void onProgressChange(float percent, int position, int duration);

    void onMediaMetaUpdate(MediaMeta mediaMeta);

    void onVideoSizeApply(int width, int height);

    void onPlayerDisposed();

    /** A listener that ignores every event. */
    class Holder implements MediaEventsListener {
        @Override
        public void onStateChanged(PlayerStatus.State state) {
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onProgressChange(float percent, int position, int duration) {
        }

        @Override
        public void onMediaMetaUpdate(MediaMeta mediaMeta) {
        }

        @Override
        public void onVideoSizeApply(int width, int height) {
        }

        @Override
        public void onPlayerDisposed() {
        }
    }
}
