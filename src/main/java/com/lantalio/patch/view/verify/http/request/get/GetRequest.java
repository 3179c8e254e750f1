package com.lantalio.patch.view.verify.http.request.get;

/**
 * A GET request: its full URL with the query.
 */
public class GetRequest {
    private final String url;

    GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
