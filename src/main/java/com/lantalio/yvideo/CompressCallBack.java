package com.lantalio.yvideo;

/**
 * Result of YVideoManager.compressVideo, delivered on the main thread.
 */
public interface CompressCallBack {

    /** The compressed video was written to {@code path}. */
    void onSuccess(String path);

    /** The video could not be compressed; {@code error} says why. */
    void onError(String error);
}
