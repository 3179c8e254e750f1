package com.lantalio.llama.base;

/**
 * Steps of the app's start run by LlamaAppInitHelper: the start and the work on the main thread,
 * then the work and the finish on a background thread, and any failure.
 */
public interface OnLlamaAppInitListener {

    void onInitStartInMainThread();

    void onInitInMainThread();

    void onInitInBgThread();

    void onInitFinishInBgThread();

    /** A step threw; the start counts as done anyway. */
    void onFail(Throwable e);
}
