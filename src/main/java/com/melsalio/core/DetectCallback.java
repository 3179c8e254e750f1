package com.melsalio.core;

/** Told by the detection when it fails with an exception (distance liveness page). */
public interface DetectCallback {
    void onError(Throwable throwable);
}
