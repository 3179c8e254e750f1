package ctrip.base.ui.videoplayer.player.view.speed;

/**
 * One entry of the play speed menu.
 */
public class SpeedItem {
    public final float speed;

    public SpeedItem(float speed) {
        this.speed = speed;
    }
}
