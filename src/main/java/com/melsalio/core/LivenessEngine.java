package com.melsalio.core;

/**
 * The running detection session as the flash page uses it (FaceLivenessManager.engine, the
 * same object as resultPage): release stops the camera and the detection.
 */
public class LivenessEngine extends DetectSession {
    public void release() {
        stopDetect();
    }
}
