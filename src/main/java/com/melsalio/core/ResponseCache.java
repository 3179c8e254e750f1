package com.melsalio.core;

import java.util.Map;

/**
 * Cache of the SDK's request stack; Entry is one cached response with its freshness times.
 */
public class ResponseCache {

    /** A cached response body with its headers, ETag and expiry times (epoch ms). */
    public static class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders;
    }
}
