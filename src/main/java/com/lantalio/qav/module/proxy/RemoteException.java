package com.lantalio.qav.module.proxy;

/**
 * A failure to reach the target class of a proxy.
 */
public class RemoteException extends Exception {

    public RemoteException(String message) {
        super(message);
    }

    /** The target class could not be loaded. */
    public static class InitTargetClassException extends RemoteException {
        public InitTargetClassException(String message) {
            super(message);
        }
    }

    /** The target method or constructor could not be found or called. */
    public static class InvokingMethodException extends RemoteException {
        public InvokingMethodException(String message) {
            super(message);
        }
    }
}
