/*
 * An unchecked exception that wraps a failed action's cause with a message.
 */
package com.lantalio.router.exception;

/** A route's RouterAction failed. */
public class ActionException extends RuntimeException {
    public ActionException(String message, Throwable cause) {
        super(message, cause);
    }
}
