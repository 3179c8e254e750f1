package com.melsalio.core;

/** Told by the detection when it fails with an exception (flash liveness page). */
public interface LivenessStateListener {
    void onError(Throwable throwable);
}
