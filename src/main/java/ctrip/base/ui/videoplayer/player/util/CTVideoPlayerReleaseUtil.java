/*
 * Releases an ExoPlayer on the UI thread through ThreadUtils with a delay argument of 20, and does
 * nothing for a null player.
 */
package ctrip.base.ui.videoplayer.player.util;

import com.google.android.exoplayer2.SimpleExoPlayer;

import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * 在UI线程上延迟释放exoPlayer
 */
public class CTVideoPlayerReleaseUtil {

    public static void releaseExoPlayerPlayer(final com.google.android.exoplayer2.SimpleExoPlayer player) {
        if (null != player) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Exceptions from release are printed and swallowed, so they do not escape
                        // the posted task.
                        player.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 20);
        }
    }

}
