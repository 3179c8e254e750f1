/*
 * Adapts a request's success callback to a DeltaCallback and forwards the response text unchanged.
 */
package com.melsalio.core;

/** Passes a request's response body to its DeltaCallback. */
public class SuccessListener implements Response.Listener<String> {
    public final DeltaUploader uploader;
    public final DeltaCallback callback;

    public SuccessListener(DeltaUploader uploader, DeltaCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        // With no callback, the response is dropped and no error is raised.
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
