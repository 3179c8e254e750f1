/*
 * Proxy-cache exception for interruption, passing its message and underlying cause to
 * AdProxyCacheException.
 */
package ctrip.android.adlib.nativead.video.cache;

public class AdInterruptedAdProxyCacheException extends AdProxyCacheException {
    public AdInterruptedAdProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }

}
