package ctrip.base.ui.videoplayer.player;

/**
 * Events of a CTVideoPlayer for its host. Every method does nothing here; hosts override the
 * ones they need.
 */
public abstract class CTVideoPlayerEvent {
    /** New player state, one of the player's state names. */
    public void onPlayerStateChanged(String state) {
    }

    /** Window mode changed to the given mode name (embed, fullscreen...). */
    public void onWindowModeChanged(String windowMode) {
    }

    public void onProgressChanged(long currentPosition, long durationPosition) {
    }

    public void onVideoSizePresent(int width, int height) {
    }

    public void onPlayCompletedOnce() {
    }

    public void onVideoPlayerPlayOrPauseClick(boolean isPlay) {
    }

    public void onMuteBtnClick(boolean isMute) {
    }

    /** The control bar was hidden (true) or shown (false). */
    public void onPlayerImmersiveChanged(boolean isImmersive) {
    }

    public void onStartTouchProgressBar() {
    }

    public void onStopTouchProgressBar() {
    }

    public void onFunctionButtonClick() {
    }

    public void onTopRightCustomBtnClick() {
    }

    public void onEmbedWindowBackBtnClick() {
    }

    public void onWindowClickInEmbed() {
    }

    public void onClickToHorizontalScreen() {
    }

    public void onClickToVerticalScreen() {
    }
}
