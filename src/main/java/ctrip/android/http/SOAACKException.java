package ctrip.android.http;

/**
 * The SOA service answered with ResponseStatus.Ack "Failure".
 */
public class SOAACKException extends RuntimeException {

    public SOAACKException(String message) {
        super(message);
    }
}
