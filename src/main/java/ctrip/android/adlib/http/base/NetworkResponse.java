package ctrip.android.adlib.http.base;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
 * A server's answer: status, body bytes and headers. A download request gets the open body stream
 * instead of the bytes; an image request also gets the decoded bitmap.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;
    /** Open body stream of a download request; the reader closes it. */
    public InputStream inputStream;
    /** Decoded image of an image request. */
    public Bitmap bitmap;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
    }

    public NetworkResponse(byte[] data) {
        this(200, data, null, false);
    }
}
