package com.melsalio.core;

/**
 * Answer of a successful liveness start as handed to the start listener: which liveness page
 * type (1/3 flash, 2 action, 5 action-flash, 7 distance) is to be opened.
 */
public class LivenessResponse {
    public final int livenessType;

    public LivenessResponse(int livenessType) {
        this.livenessType = livenessType;
    }
}
