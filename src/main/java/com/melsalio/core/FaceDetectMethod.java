package com.melsalio.core;

/**
 * How faces are found in the frames: detected in every frame, or detected once and then tracked.
 */
public enum FaceDetectMethod {
    Detect,
    Tracker
}
