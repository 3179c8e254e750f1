/*
 * Immutable HTTP request description (URL, method name and string headers) made only through its
 * Builder. The Builder starts with the first entry of HttpMethod.METHODS or copies an existing
 * request, checks each argument as it is set, and build requires a non-empty URL.
 */
package ctrip.business.filedownloader.http;

import ctrip.business.filedownloader.utils.HttpMethod;
import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {
    private final Map<String, String> mHeaders;
    private final String mMethod;
    private final String mUrl;

    private HttpRequest(Builder builder) {
        // unmodifiableMap wraps the builder's map rather than copying it, so headers changed
        // through the same Builder after build also show in this request.
        mHeaders = Collections.unmodifiableMap(builder.mHeaders);
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Builder pattern to build a HttpRequest
     */
    public static class Builder {
        private Map<String, String> mHeaders;
        private String mUrl;
        private String mMethod;

        public Builder() {
            // Index 0 of METHODS is the default until setMethod picks another.
            mMethod = HttpMethod.METHODS[0];
            mHeaders = new HashMap<>();
        }

        public Builder(HttpRequest request) {
            // The copy gets a fresh map, so editing it leaves the source request unchanged.
            mHeaders = new HashMap<>();
            mHeaders.putAll(request.mHeaders);
            mUrl = request.mUrl;
            mMethod = request.mMethod;
        }

        public Builder addHeader(String key, String value) {
            // Null keys are rejected; a null value is stored as given, and a repeated key replaces
            // the earlier value.
            Precondition.checkNotNull(key);

            mHeaders.put(key, value);
            return this;
        }


        public HttpRequest build() {
            // Checked here as well because the no-argument Builder leaves the URL null until
            // setUrl is called.
            Precondition.checkArgument(!Utils.isEmpty(mUrl), "url cannot be empty");

            return new HttpRequest(this);
        }

        public Builder setHeaders(Map<String, String> headers) {
            Precondition.checkNotNull(headers);
            // Replaces every header added before instead of merging.
            mHeaders.clear();
            mHeaders.putAll(headers);
            return this;
        }

        public Builder setMethod(int type) {
            Precondition.checkArgument(HttpMethod.isSupportMethod(type));
            // type is an index into HttpMethod.METHODS, accepted only when isSupportMethod passes.
            mMethod = HttpMethod.METHODS[type];
            return this;
        }

        public Builder setUrl(String url) {
            Precondition.checkArgument(!Utils.isEmpty(url), "url cannot be empty");

            mUrl = url;
            return this;
        }
    }
}
