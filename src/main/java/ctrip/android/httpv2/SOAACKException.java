package ctrip.android.httpv2;

/**
 * The SOA service answered with ResponseStatus.Ack "Failure"; carries that status.
 */
public class SOAACKException extends RuntimeException {
    public CTSOAReponseBean responseStatus;

    public SOAACKException(String message, CTSOAReponseBean responseStatus) {
        super(message);
        this.responseStatus = responseStatus;
    }
}
