/*
 * Liveness-specific RequestError, created either empty or wrapping a cause.
 */
package com.melsalio.core;

public class LivenessException extends RequestError {
    public LivenessException() {
    }

    public LivenessException(Throwable th) {
        super(th);
    }
}
