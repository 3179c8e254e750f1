package com.lantalio.asm.dispatcher;

/**
 * Unchecked error of QASMDispatcher: a malformed method config, a method that can't be found or
 * a failed reflective call.
 */
public class QASMDispatcherException extends RuntimeException {

    public QASMDispatcherException(String message) {
        super(message);
    }

    public QASMDispatcherException(Throwable cause) {
        super(cause);
    }
}
