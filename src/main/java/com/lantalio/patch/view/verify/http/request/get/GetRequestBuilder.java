/*
 * Collects a base URL and query parameters and builds a GetRequest whose URL has the encoded query
 * appended.
 */
package com.lantalio.patch.view.verify.http.request.get;

import android.net.Uri;

/**
 * Builds a GetRequest from a base URL and query parameters (URL-encoded).
 */
public class GetRequestBuilder {
    private String url;
    private final Uri.Builder query = new Uri.Builder();

    public GetRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GetRequestBuilder addUrlParam(String key, String value) {
        query.appendQueryParameter(key, value);
        return this;
    }

    public GetRequest build() {
        return new GetRequest(appendQuery(url, query.build().getEncodedQuery()));
    }

    static String appendQuery(String url, String encodedQuery) {
        // With no parameters the base URL is returned unchanged.
        if (encodedQuery == null || encodedQuery.isEmpty()) {
            return url;
        }
        // Uses & when the base URL already carries a query: "/p?a=1" plus "b=2" gives
        // "/p?a=1&b=2", while "/p" gives "/p?b=2".
        return url + (url.contains("?") ? "&" : "?") + encodedQuery;
    }
}
