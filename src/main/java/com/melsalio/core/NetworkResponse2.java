/*
 * Holds one network response: its status code, body bytes, header map and whether it came from
 * cache. All four fields are final and set once in the constructor.
 */
package com.melsalio.core;

import java.util.Map;

public class NetworkResponse2 {
    public final byte[] data;
    public final boolean fromCache;
    public final Map<String, String> headers;
    public final int statusCode;

    public NetworkResponse2(int statusCode, byte[] data, Map<String, String> headers, boolean fromCache, long networkTime) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.fromCache = fromCache;
    }

}
