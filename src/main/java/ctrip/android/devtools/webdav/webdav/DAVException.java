package ctrip.android.devtools.webdav.webdav;

/**
 * A WebDAV request that ends with an HTTP status other than success: the status code and a short
 * message, which {@link #write(DAVResponse)} turns into the response.
 */
public class DAVException extends RuntimeException {

    private final int status;

    public DAVException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /** Writes the status and the message as a plain text body. */
    public void write(DAVResponse resp) {
        resp.setStatus(status);
        resp.setText("text/plain; charset=utf-8", status + " " + getMessage());
    }
}
