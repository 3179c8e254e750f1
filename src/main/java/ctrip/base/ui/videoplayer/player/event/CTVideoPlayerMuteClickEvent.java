package ctrip.base.ui.videoplayer.player.event;

/**
 * Told when the user taps the player's mute button; isMute is the new state. Subclasses override
 * onChanged.
 */
public abstract class CTVideoPlayerMuteClickEvent {
    public void onChanged(boolean isMute) {
    }
}
