package com.melsalio.core;

/**
 * State of the flash (colour) sequence of a flash liveness session. flashFinished is set once
 * the last colour has been shown, by the page or by the detection.
 */
public class FlashDetector {
    public static volatile boolean flashFinished;

    /** Told when the camera preview of the flash page has started. */
    public interface Callback {
        void onPreviewStart();
    }
}
