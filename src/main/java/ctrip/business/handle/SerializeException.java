package ctrip.business.handle;

/**
 * Unchecked error raised when a bean cannot be serialized or deserialized.
 */
public class SerializeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SerializeException(String message) {
        super(message);
    }

    public SerializeException(String message, Throwable cause) {
        super(message, cause);
    }

    public SerializeException(Throwable cause) {
        super(cause);
    }
}
