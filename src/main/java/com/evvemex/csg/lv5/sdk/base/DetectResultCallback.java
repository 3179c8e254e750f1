package com.evvemex.csg.lv5.sdk.base;

import com.melsalio.core.ResultCallback2;

import java.util.HashMap;

/**
 * Receives the end of a liveness detect page: the result code and message, the session's
 * bizToken, its image information, the liveness data (delta) and the captured images.
 */
public interface DetectResultCallback {
    void onResult(int code, String message, String bizToken, ResultCallback2 imageInfo, byte[] delta,
                  HashMap<String, byte[]> imageData);
}
