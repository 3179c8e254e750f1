package ctrip.business.comm;

/**
 * Failure while reading an SOTP response from the socket. code: 10001 end of stream, 10002 bad
 * length, 10003 read error.
 */
public class SOTPException extends Exception {
    public int code;

    public SOTPException(int code, String message) {
        super(message);
        this.code = code;
    }

    public SOTPException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
