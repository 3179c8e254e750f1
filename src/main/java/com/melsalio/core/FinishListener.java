package com.melsalio.core;

/** Receives the answer of a config request the app made for the SDK. */
public interface FinishListener {
    void onFinish(String result);
}
