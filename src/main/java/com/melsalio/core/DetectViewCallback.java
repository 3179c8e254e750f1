package com.melsalio.core;

import android.graphics.SurfaceTexture;

/** Told by the camera view when its preview SurfaceTexture can receive camera frames. */
public interface DetectViewCallback {
    void onSurfaceAvailable(SurfaceTexture texture);
}
