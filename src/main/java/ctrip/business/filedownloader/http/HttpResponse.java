/*
 * Holds an HTTP response as a status line, a read-only header map and a body, and reads the status
 * code and content length once when constructed. getContentLength returns -1 when no usable header
 * is found.
 */
package ctrip.business.filedownloader.http;

import ctrip.business.filedownloader.utils.Utils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * HTTP响应
 */
public final class HttpResponse {
    private static final String CONTENT_LENGTH = "content-length";

    private final StatusLine mStatusLine;
    private final Map<String, List<String>> mHeaders;
    private final ResponseBody mResponseBody;

    private final int mCode;
    private final long mContentLength;

    /**
     * HTTP响应构造器
     */
    public HttpResponse(StatusLine statusLine, Map<String, List<String>> headers, ResponseBody responseBody) {
        mStatusLine = statusLine;
        mHeaders = Collections.unmodifiableMap(headers);
        mResponseBody = responseBody;
        mCode = statusLine.getCode();
        // Computed from the read-only map so later reads need no parsing.
        mContentLength = decodeContentLength(mHeaders);
    }

    private static long decodeContentLength(Map<String, List<String>> headers) {
        // The lookup is case-sensitive, so only a key written exactly as "content-length" counts,
        // and only its first value is used.
        List<String> contentLength = headers.get(CONTENT_LENGTH);
        if (!Utils.isEmpty(contentLength)) {
            // A non-numeric value throws NumberFormatException out of the constructor.
            return Long.parseLong(contentLength.get(0));
        }

        return -1;
    }

    public int getCode() {
        return mCode;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public ResponseBody getResponseBody() {
        return mResponseBody;
    }

    public StatusLine getStatusLine() {
        return mStatusLine;
    }
}
