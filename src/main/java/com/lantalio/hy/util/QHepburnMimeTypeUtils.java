/*
 * Picks the Content-Type for a url from its file extension: the fixed table first, then Android's
 * MimeTypeMap, then application/octet-stream.
 */
package com.lantalio.hy.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Mime type of a url by its file extension, for resources the hy filters serve.
 */
public class QHepburnMimeTypeUtils {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        // Checked before the system map, so these extensions always get the listed type whatever
        // the device's map holds.
        TYPES.put("html", "text/html");
        TYPES.put("htm", "text/html");
        TYPES.put("js", "application/javascript");
        TYPES.put("css", "text/css");
        TYPES.put("json", "application/json");
        TYPES.put("string", "text/plain");
        TYPES.put("png", "image/png");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("gif", "image/gif");
        TYPES.put("webp", "image/webp");
        TYPES.put("svg", "image/svg+xml");
        TYPES.put("woff", "font/woff");
        TYPES.put("woff2", "font/woff2");
        TYPES.put("ttf", "font/ttf");
        TYPES.put("otf", "font/otf");
    }

    public static String obtainMimeType(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (ext == null || ext.isEmpty()) {
            return "text/html";
        }
        // Locale.US keeps the lower-casing locale-independent: "a.JPG" gives "jpg" and so
        // "image/jpeg".
        ext = ext.toLowerCase(Locale.US);
        String type = TYPES.get(ext);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type == null ? "application/octet-stream" : type;
    }
}
