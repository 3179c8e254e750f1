/*
 * Builds a multipart/form-data request body from a list of FormPart objects and streams it to an
 * OutputStream. The boundary is made once per instance, so the header value from getContentType
 * matches only the body that the same object's writeTo produces. Each part is written as a
 * delimiter line, a Content-Disposition, a Content-Type, the part's own extra headers, a blank
 * line and then its bytes, and a closing delimiter ends the body.
 */
package qunar.lego.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data body made of {@link FormPart}s.
 */
public class MultipartEntity {
    private static final String CRLF = "\r\n";

    private final List<FormPart> parts;
    /**
     * The boundary is a fixed prefix plus a UUID with its dashes removed, which is 32 hex digits,
     * and it stays the same for the object's whole life.
     */
    private final String boundary = "----LegoBoundary" + UUID.randomUUID().toString().replace("-", "");

    public MultipartEntity(List<FormPart> parts) {
        this.parts = parts;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /**
     * Parts are written in list order, and a null list still produces the closing delimiter on its
     * own. An IOException from the stream or from a missing file propagates, and whatever was
     * already written stays written.
     */
    public void writeTo(OutputStream out) throws IOException {
        if (parts != null) {
            for (FormPart part : parts) {
                StringBuilder head = new StringBuilder();
                head.append("--").append(boundary).append(CRLF);
                head.append("Content-Disposition: form-data; name=\"").append(part.getName()).append('"');
                if (part.isFile()) {
                    // Only the last path element is used as the filename, so "/sdcard/a/photo.jpg"
                    // becomes filename="photo.jpg".
                    head.append("; filename=\"").append(new File(part.getValue()).getName()).append('"');
                }
                head.append(CRLF);
                if (part.isFile()) {
                    String type = part.getContentType() == null ? "application/octet-stream" : part.getContentType();
                    head.append("Content-Type: ").append(type).append(CRLF);
                } else {
                    head.append("Content-Type: text/plain; charset=UTF-8").append(CRLF);
                }
                for (Map.Entry<String, String> header : part.getHeaders().entrySet()) {
                    head.append(header.getKey()).append(": ").append(header.getValue()).append(CRLF);
                }
                // This blank line separates the part's headers from its body.
                head.append(CRLF);
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                if (part.isFile()) {
                    // File contents are copied in 8 KB chunks, so a large file is never held in
                    // memory whole.
                    try (InputStream in = new FileInputStream(part.getValue())) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                } else if (part.getValue() != null) {
                    // A text part whose value is null still gets its headers but has an empty
                    // body.
                    out.write(part.getValue().getBytes(StandardCharsets.UTF_8));
                }
                out.write(CRLF.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The trailing "--" after the boundary marks the end of the whole body.
        out.write(("--" + boundary + "--" + CRLF).getBytes(StandardCharsets.UTF_8));
    }
}
