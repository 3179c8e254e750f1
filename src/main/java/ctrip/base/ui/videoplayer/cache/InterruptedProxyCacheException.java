/*
 * Distinct ProxyCacheException subtype, so callers can catch it on its own; each constructor
 * passes its message, its cause, or both unchanged to the superclass.
 */
package ctrip.base.ui.videoplayer.cache;

public class InterruptedProxyCacheException extends ProxyCacheException {

    public InterruptedProxyCacheException(String message) {
        super(message);
    }

    public InterruptedProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }

    public InterruptedProxyCacheException(Throwable cause) {
        super(cause);
    }

}
