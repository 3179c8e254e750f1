package app.tracking;

import android.util.Base64;

/**
 * Base64 decoding of pay payloads. Accepts the standard and the URL-safe alphabet, with or without
 * padding and line breaks; null or invalid input gives an empty array.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static byte[] decode(String value) {
        if (value == null || value.isEmpty()) {
            return new byte[0];
        }
        try {
            String normalized = value.trim().replace('-', '+').replace('_', '/');
            return Base64.decode(normalized, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
