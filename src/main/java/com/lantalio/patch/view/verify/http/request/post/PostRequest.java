package com.lantalio.patch.view.verify.http.request.post;

import okhttp3.MediaType;

/**
 * A POST request: URL (with query), body text and its media type.
 */
public class PostRequest {
    private final String url;
    private final String content;
    private final MediaType mediaType;

    PostRequest(String url, String content, MediaType mediaType) {
        this.url = url;
        this.content = content;
        this.mediaType = mediaType;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public MediaType getMediaType() {
        return mediaType;
    }
}
