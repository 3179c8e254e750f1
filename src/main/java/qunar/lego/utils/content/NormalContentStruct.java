/*
 * Packs a map of form fields into application/x-www-form-urlencoded bytes that serve as a Pitcher
 * request body, with the pairs in the map's own iteration order.
 */
package qunar.lego.utils.content;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A body of form fields, packed as application/x-www-form-urlencoded text.
 */
public class NormalContentStruct extends AbsContentStruct {
    private final Map<String, String> contentMap;

    public NormalContentStruct(Map<String, String> contentMap) {
        this.contentMap = contentMap;
    }

    @Override
    public byte[] pack() {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs are written as key=value, an entry with a null key is skipped, and a null
            // value gives "key=". For example, {"a b": "x&y", "c": null} packs to "a+b=x%26y&c=".
            for (Map.Entry<String, String> entry : contentMap.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                // The '&' is added before every pair except the first one written, so a skipped
                // null key leaves no stray separator; an empty map packs to zero bytes.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // URL-encoded text is plain ASCII, so its UTF-8 bytes are one byte per character.
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }
}
