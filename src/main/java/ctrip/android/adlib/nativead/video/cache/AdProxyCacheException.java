/*
 * Checked exception for ad video cache failures, built from a message, a message with a cause, or
 * a cause alone.
 */
package ctrip.android.adlib.nativead.video.cache;

/**
 * Failure of the ad video cache.
 */
public class AdProxyCacheException extends Exception {

    public AdProxyCacheException(String message) {
        super(message);
    }

    public AdProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdProxyCacheException(Throwable cause) {
        super(cause);
    }
}
