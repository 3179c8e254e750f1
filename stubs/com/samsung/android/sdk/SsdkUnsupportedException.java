// Stand-in for the Samsung SDK (com.samsung.android.sdk.SsdkUnsupportedException), not served by
// any registry: called members only.
package com.samsung.android.sdk;

/** Thrown when a Samsung SDK is not supported on the device. */
public class SsdkUnsupportedException extends Exception {

    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
