package com.melsalio.core;

/**
 * Receiver of a config response, passed with the request data in ResultCallback4.
 */
public interface CallbackData {
    /** Receives the app's answer (the response JSON) to a config request. */
    void onResult(String response);
}
