package com.elvalio.base.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Reads the parameters of scheme and page urls.
 */
public class IntentUtils {

    /**
     * Splits the query of uri into a map of decoded names and values. A name without '=' maps to
     * "", and a repeated name keeps its last value. Opaque or query-less uris give an empty map.
     */
    public static HashMap<String, String> splitParams1(Uri uri) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!name.isEmpty()) {
                params.put(Uri.decode(name), Uri.decode(value));
            }
        }
        return params;
    }

    /** The decoded value of one query parameter, or null when the uri does not have it. */
    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null || TextUtils.isEmpty(key)) {
            return null;
        }
        HashMap<String, String> params = splitParams1(uri);
        return params.get(key);
    }
}
