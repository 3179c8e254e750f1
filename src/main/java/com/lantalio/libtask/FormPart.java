package com.lantalio.libtask;

/**
 * One part of a multipart form request: a text field, or a file given by its path.
 */
public class FormPart {

    final String name;
    final String value;
    final String contentType;
    final boolean isFile;

    /** A text field. */
    public FormPart(String name, String value) {
        this.name = name;
        this.value = value;
        this.contentType = null;
        this.isFile = false;
    }

    /**
     * A file field: value is the file's path, contentType its MIME type (null for
     * application/octet-stream).
     */
    public FormPart(String name, String filePath, String contentType) {
        this.name = name;
        this.value = filePath;
        this.contentType = contentType;
        this.isFile = true;
    }
}
