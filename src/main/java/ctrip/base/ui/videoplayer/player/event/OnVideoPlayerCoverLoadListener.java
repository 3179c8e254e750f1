package ctrip.base.ui.videoplayer.player.event;

import android.graphics.Bitmap;

/**
 * Result of loading the player's cover image.
 */
public interface OnVideoPlayerCoverLoadListener {
    void onLoadSuccess(Bitmap bitmap);

    void onLoadFailed();
}
