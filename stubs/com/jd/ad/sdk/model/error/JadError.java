/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. It serves no ads: every load fails with "JD ad SDK not available". */
package com.jd.ad.sdk.model.error;

public class JadError {
    public static final int NOT_AVAILABLE = -1;
    public static final String NOT_AVAILABLE_MESSAGE = "JD ad SDK not available";

    public final int code;
    public final String message;

    public JadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static JadError notAvailable() {
        return new JadError(NOT_AVAILABLE, NOT_AVAILABLE_MESSAGE);
    }

    @Override
    public String toString() {
        return "JadError{code=" + code + ", message=" + message + "}";
    }
}
