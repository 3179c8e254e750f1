/*
 * Immutable HTTP response value holding a status line, a read-only header map and a body. The
 * status code and the content length are worked out once in the constructor, so the getters only
 * return stored fields.
 */
package ctrip.android.adlib.filedownloader.http;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.util.AdStringUtil;

import java.util.Collections;
import java.util.Map;

public final class HttpResponse {
    private static final String CONTENT_LENGTH = "content-length";
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int mCode;
    private final long mContentLength;
    private final Map<String, String> mHeaders;
    private final ResponseBody mResponseBody;
    private final StatusLine mStatusLine;

    public HttpResponse(StatusLine statusLine, Map<String, String> headers, ResponseBody body) {
        this.mStatusLine = statusLine;
        // The headers must not be null, because Collections.unmodifiableMap throws
        // NullPointerException on null.
        this.mHeaders = Collections.unmodifiableMap(headers);
        this.mResponseBody = body;
        // statusLine must not be null; its code is copied once here.
        this.mCode = statusLine.getCode();
        this.mContentLength = decodeContentLength(this.mHeaders);
    }

    private static long decodeContentLength(Map<String, String> headers) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{headers}, null, changeQuickRedirect, true, 5014, new Class[]{Map.class});
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result).longValue();
        }
        // -1 stands for an unknown length and is returned when the map is null, or when the key is
        // missing or empty.
        long length = -1;
        if (headers == null) {
            return -1;
        }
        // The lookup uses the exact lowercase key, so a map holding only "Content-Length" yields
        // -1 unless the map itself ignores case. For example, "1024" gives 1024; a non-numeric
        // value throws NumberFormatException out of the constructor.
        String contentLengthStr = headers.get(CONTENT_LENGTH);
        return !AdStringUtil.emptyOrNull(contentLengthStr) ? Long.parseLong(contentLengthStr) : length;
    }

    public int getCode() {
        return this.mCode;
    }

    public long getContentLength() {
        return this.mContentLength;
    }

    public Map<String, String> getHeaders() {
        return this.mHeaders;
    }

    public ResponseBody getResponseBody() {
        return this.mResponseBody;
    }
}
