package com.lantalio.hy.util;

import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

/**
 * A resource a hy filter serves to the web view (an offline-package file or a rewritten download).
 */
public class QunarWebResourceResponse extends WebResourceResponse {

    public QunarWebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    public QunarWebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                                    Map<String, String> responseHeaders, InputStream data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }
}
