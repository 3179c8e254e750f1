package ctrip.base.ui.videoplayer.player.view.speed;

/**
 * Told when a play speed is picked in the speed menu.
 */
public interface OnSpeedItemSelectedListener {
    void onItemSelected(float speed);
}
