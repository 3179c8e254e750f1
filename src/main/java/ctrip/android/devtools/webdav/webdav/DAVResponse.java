package ctrip.android.devtools.webdav.webdav;

import java.io.InputStream;

import ctrip.android.devtools.webdav.http.NanoHTTPD;

/**
 * The response being built for one WebDAV request: status, headers and body, turned into a
 * {@link NanoHTTPD.Response} by {@link #toResponse()}.
 */
public class DAVResponse {

    private int status = 200;
    private final java.util.Map<String, String> headers = new java.util.LinkedHashMap<String, String>();
    private String mimeType;
    private String text = "";
    private InputStream stream;
    private long length;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Text body in UTF-8. */
    public void setText(String mimeType, String text) {
        this.mimeType = mimeType;
        this.text = text;
        this.stream = null;
    }

    /** Body read from a stream of known length (closed after sending). */
    public void setStream(String mimeType, InputStream stream, long length) {
        this.mimeType = mimeType;
        this.stream = stream;
        this.length = length;
    }

    public NanoHTTPD.Response toResponse() {
        NanoHTTPD.Response response = stream != null
                ? new NanoHTTPD.Response(status, mimeType, stream, length)
                : new NanoHTTPD.Response(status, mimeType, text);
        for (java.util.Map.Entry<String, String> e : headers.entrySet()) {
            response.addHeader(e.getKey(), e.getValue());
        }
        return response;
    }
}
