package com.melsalio.core;

/** Told when the egg view's progress ring is full (posted by EggRunnable). */
public interface ProgressCallback {
    void onPrepared();
}
