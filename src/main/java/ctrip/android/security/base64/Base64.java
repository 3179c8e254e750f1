package ctrip.android.security.base64;

/**
 * Standard Base64 (RFC 4648 alphabet, padded, no line breaks) used by the security signatures.
 */
public class Base64 {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** Line breaks and blanks in the input are ignored; invalid input throws IllegalArgumentException. */
    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
