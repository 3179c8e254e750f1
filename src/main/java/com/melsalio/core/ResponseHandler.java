package com.melsalio.core;

/** Receives the outcome of a liveness SDK request: the result code and its message. */
public interface ResponseHandler {

    void onResponse(int code, String message);
}
