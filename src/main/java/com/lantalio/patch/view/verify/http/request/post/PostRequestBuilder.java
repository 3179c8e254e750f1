/*
 * Collects a base URL, query parameters, a parameter object and a media type, then builds a
 * PostRequest whose body is the object serialised to JSON with fastjson.
 */
package com.lantalio.patch.view.verify.http.request.post;

import android.net.Uri;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;

/**
 * Builds a PostRequest: base URL with query parameters, the param object sent as JSON and the
 * media type (JSON UTF-8 by default).
 */
public class PostRequestBuilder<T> {
    private String url;
    private final Uri.Builder query = new Uri.Builder();
    private T param;
    /**
     * The default body type; setMediaType replaces it with whatever it is given.
     */
    private MediaType mediaType = MediaType.get("application/json; charset=utf-8");

    public PostRequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public PostRequestBuilder<T> addUrlParam(String key, String value) {
        query.appendQueryParameter(key, value);
        return this;
    }

    public PostRequestBuilder<T> setParam(T param) {
        this.param = param;
        return this;
    }

    public PostRequestBuilder<T> setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostRequest build() {
        String encodedQuery = query.build().getEncodedQuery();
        // Same joining as GetRequestBuilder.appendQuery: an empty query leaves url as is,
        // otherwise & or ? is chosen by whether url already contains a ?.
        String fullUrl = encodedQuery == null || encodedQuery.isEmpty() ? url
                : url + (url.contains("?") ? "&" : "?") + encodedQuery;
        // A null param is sent as the empty JSON object {} rather than an empty body.
        return new PostRequest(fullUrl, param == null ? "{}" : JSON.toJSONString(param), mediaType);
    }
}
