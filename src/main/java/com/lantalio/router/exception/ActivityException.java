package com.lantalio.router.exception;

/** A route's activity could not be started. */
public class ActivityException extends RuntimeException {
    public ActivityException(String message, Throwable cause) {
        super(message, cause);
    }
}
