/*
 * An exception for failed CTZ decompression that keeps a numeric code; the message-only
 * constructor stores -1 for the code.
 */
package ctrip.wireless.android.ctz;

/**
 * Failure to decompress a CTZ archive.
 */
public class CTZDecompressException extends Exception {
    private final int code;

    public CTZDecompressException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CTZDecompressException(String message) {
        this(-1, message);
    }

    public int getCode() {
        return code;
    }
}
