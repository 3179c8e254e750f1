package ctrip.android.pushsdk.connect;

/**
 * A frame of the push connection could not be decoded.
 */
public class ProtocolException extends Exception {
    public ProtocolException(Throwable cause) {
        super(cause);
    }
}
