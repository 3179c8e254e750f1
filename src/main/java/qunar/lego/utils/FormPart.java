package qunar.lego.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One part of a multipart form: a text field, or a file given by its path, with extra part
 * headers. Written by {@link MultipartEntity}.
 */
public class FormPart {
    private final String name;
    private final String value;
    private final String contentType;
    private final boolean isFile;
    private final Map<String, String> headers = new LinkedHashMap<>();

    /** A text field. */
    public FormPart(String name, String value) {
        this.name = name;
        this.value = value;
        this.contentType = null;
        this.isFile = false;
    }

    /** A file field: value is the file's path, contentType its MIME type (null for octet-stream). */
    public FormPart(String name, String filePath, String contentType) {
        this.name = name;
        this.value = filePath;
        this.contentType = contentType;
        this.isFile = true;
    }

    /** Adds a header of this part, such as X-ClientEncoding. */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    String getName() {
        return name;
    }

    String getValue() {
        return value;
    }

    String getContentType() {
        return contentType;
    }

    boolean isFile() {
        return isFile;
    }

    Map<String, String> getHeaders() {
        return headers;
    }
}
