package com.lantalio.network;

import java.util.List;

/**
 * Response headers of a {@link NetResponse}.
 */
public class Headers {
    private final okhttp3.Headers headers;

    public Headers(okhttp3.Headers headers) {
        this.headers = headers;
    }

    /** The last value of the header, or null. */
    public String get(String name) {
        return headers.get(name);
    }

    public List<String> values(String name) {
        return headers.values(name);
    }
}
