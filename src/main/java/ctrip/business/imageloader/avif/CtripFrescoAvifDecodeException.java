package ctrip.business.imageloader.avif;

/**
 * An AVIF image could not be decoded (bad data, decoder error or an empty size).
 */
public class CtripFrescoAvifDecodeException extends RuntimeException {

    public CtripFrescoAvifDecodeException(String message) {
        super(message);
    }

    public CtripFrescoAvifDecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
