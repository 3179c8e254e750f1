/*
 * A ResponseHandler that ignores every response. The manager passed to the constructor is not
 * kept.
 */
package com.melsalio.core;

public class EmptyResponseHandler implements ResponseHandler {
    public EmptyResponseHandler(FaceLivenessManager manager) {
    }

    @Override
    public void onResponse(int code, String message) {

    }
}
