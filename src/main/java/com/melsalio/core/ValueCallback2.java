package com.melsalio.core;

/**
 * Callback that receives a string value together with a LivenessResponse result.
 */
public interface ValueCallback2 {
    void onValue(String value, LivenessResponse result);
}
