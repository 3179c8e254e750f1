package com.lantalio.router.exception;

/** A route group's manager failed. */
public class GroupException extends RuntimeException {
    public GroupException(String message, Throwable cause) {
        super(message, cause);
    }
}
