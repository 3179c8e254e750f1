package com.melsalio.core;

/**
 * Passes a request's error to its DeltaCallback: the HTTP status and body when the server
 * answered, -1 and null when it could not be reached.
 */
public class FailureListener implements Response.ErrorListener {
    public final DeltaUploader uploader;
    public final DeltaCallback callback;

    public FailureListener(DeltaUploader uploader, DeltaCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(RequestError error) {
        if (callback == null) {
            return;
        }
        NetworkResponse2 response = error == null ? null : error.request;
        if (response != null) {
            callback.onFailure(response.statusCode, response.data);
        } else {
            callback.onFailure(-1, null);
        }
    }
}
