// Stand-in for the transforms of the app's two native crypto libraries (goblin and ctripencode), which can't be had: shared by the device shadows and the backend stand-in.
package ctrip.backend;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * A keyless, reversible transform in place of the libraries' ciphers, and a digest in place of their
 * signature. It holds no key of the product: {@link #decode} reverses only what {@link #encode}
 * made (text that starts with the stand-in's mark) and refuses anything else with null, as the
 * native library fails on data it can't read, so the app's own hidden strings and resources stay
 * unread and their callers on their fallback.
 * <p>
 * The backend stand-in uses it to read what the app sends so encoded: encrypted bodies, the fields it
 * decodes, and the pay module's signed form requests, whose signature it checks.
 */
public final class StandInCipher {
    /** Starts everything {@link #encode} makes. */
    public static final String MARK = "stand-in-cipher:";

    private StandInCipher() {
    }

    /** The mark and the Base64 of the data: ASCII, so callers may round-trip it through a String. */
    public static byte[] encode(byte[] data) {
        return data == null ? null : (MARK + Base64.getEncoder().encodeToString(data)).getBytes(StandardCharsets.US_ASCII);
    }

    /** What {@link #encode} was given; empty for empty input; null for anything it did not make. */
    public static byte[] decode(byte[] data) {
        if (data == null || data.length == 0) {
            return data;
        }
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith(MARK)) {
            return null;
        }
        try {
            return Base64.getDecoder().decode(text.substring(MARK.length()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Lower-case hex SHA-256 of the text's UTF-8 bytes. */
    public static String digest(String text) {
        if (text == null) {
            return null;
        }
        return BackendStandIn.hex("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An HTTP body as the app sends it: with the header {@code X-Encrypt-Version: 1} it is gzip,
     * then encoded, and comes back read; any other body comes back as it is, and so does one that
     * this stand-in did not encode.
     */
    public static byte[] httpBody(String encryptVersion, byte[] body) throws IOException {
        byte[] zipped = "1".equals(encryptVersion) ? decode(body) : null;
        if (zipped == null) {
            return body;
        }
        return BackendStandIn.gunzip(zipped);
    }

    /** The request's text fields that arrive encoded (as encode made them, or in Base64 of that), decoded. */
    public static JSONObject decodedFields(JSONObject request) {
        JSONObject decoded = new JSONObject(true);
        for (Map.Entry<String, Object> field : request.entrySet()) {
            if (!(field.getValue() instanceof String)) {
                continue;
            }
            String value = (String) field.getValue();
            byte[] plain = value.startsWith(MARK) ? decode(value.getBytes(StandardCharsets.ISO_8859_1)) : null;
            try {
                plain = plain != null || value.isEmpty() ? plain : decode(Base64.getDecoder().decode(value));
            } catch (IllegalArgumentException notBase64) {
                // a plain field
            }
            if (plain != null) {
                decoded.put(field.getKey(), new String(plain, StandardCharsets.UTF_8));
            }
        }
        return decoded;
    }

    /**
     * For the pay module's signed form requests (a {@code sign} and the {@code avers} its builders
     * add): the answer in the pay module's envelope, which both its {@code flag/status/statusmsg}
     * and its {@code bstatus} readers understand. The stand-in serves no pay data, so every answer
     * is a refusal (nothing paid), saying whether the signature held; {@code data} carries the
     * request's fields. Null for any other request.
     */
    public static JSONObject payModuleAnswer(String path, JSONObject form) {
        if (form == null || !form.containsKey("sign") || !form.containsKey("avers")) {
            return null;
        }
        boolean holds = digest(signedText(form)).equals(form.getString("sign"));
        String message = holds ? "signed request to " + path + " received; the stand-in holds no data for it"
                : "the sign of the request to " + path + " does not match its fields";
        JSONObject answer = new JSONObject(true);
        answer.put("flag", false);
        answer.put("status", holds ? "1" : "2");
        answer.put("statusmsg", message);
        JSONObject bstatus = new JSONObject(true);
        bstatus.put("code", holds ? 1 : 2);
        bstatus.put("des", message);
        answer.put("bstatus", bstatus);
        answer.put("data", form);
        return answer;
    }

    /** The values before the sign, as the pay module's builders join them (cardHolderName was encoded twice). */
    private static String signedText(JSONObject form) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> field : form.entrySet()) {
            if ("sign".equals(field.getKey())) {
                break;
            }
            String value = String.valueOf(field.getValue());
            if ("cardHolderName".equalsIgnoreCase(field.getKey())) {
                try {
                    value = URLDecoder.decode(value, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    return "";
                }
            }
            if (!"isAppSupportBind".equals(field.getKey())) {
                text.append(value);
            }
        }
        return text.toString();
    }
}
