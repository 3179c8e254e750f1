package com.lantalio.hy.plugin.video.player;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Prepares the SurfaceView a player draws into and lets the callback hear its surface events.
 */
public final class SurfaceDisplay {

    private SurfaceDisplay() {
    }

    @SuppressWarnings("deprecation")
    public static void setupSurface(SurfaceView display, SurfaceHolder.Callback callback) {
        SurfaceHolder holder = display.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.removeCallback(callback);
        holder.addCallback(callback);
        display.setKeepScreenOn(true);
    }
}
