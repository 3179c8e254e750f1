/*
 * Immutable description of an HTTP request: a URL, an integer method code and a header map. The
 * request is built only through the nested Builder, whose setters validate their input and whose
 * build() checks the URL again. The copy constructor of Builder starts from an existing request,
 * so a variant can be derived while the original's headers stay read-only. Each Builder method
 * first passes the call to PatchProxy; when that reports the call as handled, its result is
 * returned and the normal body is skipped.
 */
package ctrip.android.adlib.filedownloader.http;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.utils.HttpMethod;
import ctrip.android.adlib.filedownloader.utils.Precondition;
import ctrip.android.adlib.util.AdStringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Map<String, String> mHeaders;
    private final int mMethod;
    private final String mUrl;

    private HttpRequest(Builder builder) {
        // The headers are a read-only view over the builder's own map, not a copy. Calling
        // setHeaders or addHeader on the same Builder after build() therefore changes what this
        // request's getHeaders returns.
        this.mHeaders = Collections.unmodifiableMap(builder.mHeaders);
        this.mUrl = builder.mUrl;
        this.mMethod = builder.mMethod;
    }

    public Map<String, String> getHeaders() {
        return this.mHeaders;
    }

    public int getMethod() {
        return this.mMethod;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Map<String, String> mHeaders;
        private int mMethod;
        private String mUrl;

        public Builder() {
            // The method code starts at 0 and the headers start empty. The URL stays null until
            // setUrl is called, so build() fails if setUrl was never called.
            this.mMethod = 0;
            this.mHeaders = new HashMap();
        }

        public Builder(HttpRequest request) {
            // Copying into a fresh HashMap keeps edits on this builder from reaching the source
            // request, whose map is a view over its own builder's map.
            this.mHeaders = new HashMap();
            this.mHeaders.putAll(request.mHeaders);
            this.mUrl = request.mUrl;
            this.mMethod = request.mMethod;
        }

        public Builder setUrl(String url) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5009, new Class[]{String.class});
            if (proxyResult.isSupported) {
                return (Builder) proxyResult.result;
            }
            // A null or empty URL is rejected here with IllegalArgumentException, so a bad value
            // fails at the call that supplied it and not later in build().
            Precondition.checkArgument(!AdStringUtil.emptyOrNull(url), "url cannot be empty");
            this.mUrl = url;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{headers}, this, changeQuickRedirect, false, 5010, new Class[]{Map.class});
            if (proxyResult.isSupported) {
                return (Builder) proxyResult.result;
            }
            // This replaces the whole header set rather than merging into it. A null map throws
            // NullPointerException before clear(), so the existing headers survive a failed call.
            Precondition.checkNotNull(headers);
            this.mHeaders.clear();
            this.mHeaders.putAll(headers);
            return this;
        }

        public Builder addHeader(String key, String value) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 5011, new Class[]{String.class, String.class});
            if (proxyResult.isSupported) {
                return (Builder) proxyResult.result;
            }
            // Only the key must be non-null; a null value is stored as given. Adding an existing
            // key overwrites its earlier value.
            Precondition.checkNotNull(key);
            this.mHeaders.put(key, value);
            return this;
        }

        public Builder setMethod(int method) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(method)}, this, changeQuickRedirect, false, 5012, new Class[]{Integer.TYPE});
            if (proxyResult.isSupported) {
                return (Builder) proxyResult.result;
            }
            // Any code that HttpMethod.isSupportMethod rejects throws IllegalArgumentException
            // with no message, and the previous method is kept.
            Precondition.checkArgument(HttpMethod.isSupportMethod(method));
            this.mMethod = method;
            return this;
        }

        public HttpRequest build() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5013, new Class[0]);
            if (proxyResult.isSupported) {
                return (HttpRequest) proxyResult.result;
            }
            // The check is repeated here because the no-argument constructor leaves mUrl null when
            // setUrl is never called.
            Precondition.checkArgument(!AdStringUtil.emptyOrNull(this.mUrl), "url cannot be empty");
            return new HttpRequest(this);
        }
    }
}
