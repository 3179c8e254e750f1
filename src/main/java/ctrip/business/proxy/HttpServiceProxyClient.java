/*
 * Decides whether a request goes through the service proxy and, when it does, sends it on this
 * class's own OkHttp client. A resource or WebView url is proxied only when its remote switch is
 * on, the service channel counts as available and at least one registered policy accepts the url.
 * A failure on the resource or WebView paths is recorded as an SOTP failure, which pauses proxying
 * for a minute. The getters lazily build default proxies unless the network layer installed its
 * own through the setters. Hybrid ajax requests skip the switch and policy checks and are sent
 * whenever a url is given.
 */
package ctrip.business.proxy;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ctrip.android.httpv2.CTHTTPResponse;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Service proxy client. Remote config switches proxying of resource requests
 * ({@link #enableResourceByProxy}) and of WebView requests ({@link #enableSendRequestByProxyInWebview});
 * {@link IBaseServiceProxyPolicy} rules name the urls to proxy, and the SOTP client reports whether
 * the service channel works ({@link #markSotpRequestStatus}). Proxied requests are sent through
 * this client's own OkHttp channel; the network layer may register other proxies with the setters.
 */
public class HttpServiceProxyClient {

    private static final String TAG = "HttpServiceProxyClient";
    /**
     * 60,000 ms. After a failure reported at time t, isServiceChannelAvailable stays false until
     * the current time passes t + 60000.
     */
    private static final long SOTP_FAILURE_WINDOW = 60 * 1000L;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile HttpServiceProxyClient instance;

    private volatile boolean resourceByProxyEnabled;
    private volatile boolean webviewRequestByProxyEnabled;
    /**
     * Starts true so the channel counts as available before any SOTP result arrives, even though
     * lastSotpTime is still 0.
     */
    private volatile boolean lastSotpSuccess = true;
    private volatile long lastSotpTime;
    /**
     * Guarded by its own monitor: every read and write of the list happens inside synchronized
     * (policies).
     */
    private final List<IBaseServiceProxyPolicy> policies = new ArrayList<IBaseServiceProxyPolicy>();
    /**
     * Redirects are off on this shared client; paths that need them derive a client with
     * newBuilder, which keeps this client's settings and shares its connection pool.
     */
    private final OkHttpClient channel = new OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * A getter that finds one of these null installs a default built on this class; a proxy passed
     * to a setter later replaces it.
     */
    private IHttpResourceRequestProxy httpResourceRequestProxy;
    private IWebViewResourceRequestProxy webViewResourceRequestProxy;
    private IHybridAjaxRequestProxy hybridAjaxRequestProxy;

    public static HttpServiceProxyClient getInstance() {
        if (instance == null) {
            synchronized (HttpServiceProxyClient.class) {
                if (instance == null) {
                    instance = new HttpServiceProxyClient();
                }
            }
        }
        return instance;
    }

    private HttpServiceProxyClient() {
    }

    public void enableResourceByProxy(boolean enable) {
        resourceByProxyEnabled = enable;
    }

    public void enableSendRequestByProxyInWebview(boolean enable) {
        webviewRequestByProxyEnabled = enable;
    }

    /** Called by the SOTP client after each request with whether the business call succeeded. */
    public void markSotpRequestStatus(boolean success, long time) {
        lastSotpSuccess = success;
        lastSotpTime = time;
    }

    /** The service channel counts as usable unless the last SOTP call failed within a minute. */
    private boolean isServiceChannelAvailable() {
        // Example: a failure is marked at 1,000 ms. At 50,000 the gap is 49,000, which is not over
        // 60,000, so the channel is unavailable. At 61,001 the gap is 60,001, so it is available
        // again. A later success makes it available at once, whatever the time.
        return lastSotpSuccess || System.currentTimeMillis() - lastSotpTime > SOTP_FAILURE_WINDOW;
    }

    public void addBaseServiceProxyPolicy(IBaseServiceProxyPolicy policy) {
        if (policy == null) {
            return;
        }
        synchronized (policies) {
            // Removing by tag first keeps at most one policy per tag. A new policy with an
            // existing tag replaces the old one and moves to the end of the list. Two null tags
            // count as equal.
            removeByTag(policy.getServiceProxyPolicyTag());
            policies.add(policy);
        }
    }

    public void removeBaseServiceProxyPolicy(IBaseServiceProxyPolicy policy) {
        if (policy == null) {
            return;
        }
        synchronized (policies) {
            removeByTag(policy.getServiceProxyPolicyTag());
        }
    }

    private void removeByTag(String tag) {
        // Walks backwards so that removing index i does not shift elements not yet visited.
        // Callers hold the policies lock.
        for (int i = policies.size() - 1; i >= 0; i--) {
            String t = policies.get(i).getServiceProxyPolicyTag();
            if (t == null ? tag == null : t.equals(tag)) {
                policies.remove(i);
            }
        }
    }

    private boolean matchesPolicy(String url) {
        // A null or empty url never matches. Otherwise the first policy that returns true decides.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        synchronized (policies) {
            for (IBaseServiceProxyPolicy policy : policies) {
                if (policy.shouldProxyServiceRequest(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when resource requests to this url go through the proxy. */
    public boolean needProxyHttpResourceRequest(String url) {
        // The checks run cheapest first, so the policies are asked only when the switch is on and
        // the channel is available.
        return resourceByProxyEnabled && isServiceChannelAvailable() && matchesPolicy(url);
    }

    /** True when WebView loads of this url go through the proxy. */
    public boolean needProxyWebViewResourceRequest(String url) {
        // Only urls starting with "http" (which covers https) reach the policies; a "data:" or
        // "file:" url is rejected first.
        return webviewRequestByProxyEnabled && isServiceChannelAvailable()
                && url != null && url.startsWith("http") && matchesPolicy(url);
    }

    /** The Location header of a redirect response, resolved against the requested url; null if none. */
    public static String getRedirectLocationUrl(String url, Map<String, String> headers) {
        if (headers == null) {
            return null;
        }
        String location = null;
        // The header name is matched without regard to case, and the first match wins. An empty
        // value gives null.
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if ("location".equalsIgnoreCase(e.getKey())) {
                location = e.getValue();
                break;
            }
        }
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        // A scheme-relative value such as "//host/a.js" takes the scheme of the requested url, for
        // example "http:" + "//host/a.js". With a null url or no scheme, https is used.
        if (location.startsWith("//")) {
            String scheme = url == null ? null : Uri.parse(url).getScheme();
            return (scheme == null ? "https" : scheme) + ":" + location;
        }
        if (location.startsWith("/") && url != null) {
            Uri base = Uri.parse(url);
            return base.getScheme() + "://" + base.getEncodedAuthority() + location;
        }
        return location;
    }

    public void setHttpResourceRequestProxy(IHttpResourceRequestProxy proxy) {
        httpResourceRequestProxy = proxy;
    }

    public void setWebViewResourceRequestProxy(IWebViewResourceRequestProxy proxy) {
        webViewResourceRequestProxy = proxy;
    }

    public void setHybridAjaxRequestProxy(IHybridAjaxRequestProxy proxy) {
        hybridAjaxRequestProxy = proxy;
    }

    public IHttpResourceRequestProxy getHttpResourceRequestProxy() {
        if (httpResourceRequestProxy == null) {
            httpResourceRequestProxy = new IHttpResourceRequestProxy() {
                @Override
                public Response proxyResourceRequest(Request request, boolean isResource) {
                    // A null return tells the caller to send the request straight to the network.
                    // The caller owns a returned Response and must close it. isResource is not
                    // used here.
                    if (request == null || !needProxyHttpResourceRequest(request.url().toString())) {
                        return null;
                    }
                    try {
                        return channel.newCall(request).execute();
                    } catch (Exception e) {
                        // Any exception marks the SOTP channel as failed, so proxying stops for
                        // the next minute.
                        markSotpRequestStatus(false, System.currentTimeMillis());
                        return null;
                    }
                }

                @Override
                public void markNoProxyHttpResourceResponse(String url, boolean isPost, boolean isResource, int code, String message, long time) {
                    // Direct outcomes are only logged; they never feed markSotpRequestStatus.
                    android.util.Log.d(TAG, "direct " + (isPost ? "POST " : "GET ") + url + " -> " + code + " " + message);
                }
            };
        }
        return httpResourceRequestProxy;
    }

    public IWebViewResourceRequestProxy getWebViewResourceRequestProxy() {
        if (webViewResourceRequestProxy == null) {
            webViewResourceRequestProxy = new IWebViewResourceRequestProxy() {
                @Override
                public WebResourceResponse proxyWebViewResourceRequest(String url, Map<String, String> headers, String method) {
                    // Both methods share loadForWebView and differ only in whether redirects are
                    // followed.
                    return loadForWebView(url, headers, method, false);
                }

                @Override
                public WebResourceResponse proxyWebViewRedirectRequest(String url, Map<String, String> headers, String method) {
                    return loadForWebView(url, headers, method, true);
                }
            };
        }
        return webViewResourceRequestProxy;
    }

    public IHybridAjaxRequestProxy getHybridAjaxRequestProxy() {
        if (hybridAjaxRequestProxy == null) {
            hybridAjaxRequestProxy = new IHybridAjaxRequestProxy() {
                @Override
                public CTHTTPResponse proxyHybridAjaxRequest(String url, String header, String body, String method, String contentType, int timeout) {
                    // The default ajax proxy applies no switch or policy check.
                    return sendHybridAjax(url, header, body, method, contentType, timeout);
                }
            };
        }
        return hybridAjaxRequestProxy;
    }

    private WebResourceResponse loadForWebView(String url, Map<String, String> headers, String method, boolean followRedirects) {
        // Only GET is proxied, with a null method taken as GET. Other methods return null so the
        // WebView loads them itself.
        if (!needProxyWebViewResourceRequest(url) || (method != null && !"GET".equalsIgnoreCase(method))) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(url).get();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Entries with a null key or value are skipped. header() replaces any earlier
                // value with the same name.
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        OkHttpClient client = followRedirects ? channel.newBuilder().followRedirects(true).followSslRedirects(true).build() : channel;
        try (Response response = client.newCall(builder.build()).execute()) {
            // WebResourceResponse rejects status codes from 300 to 399. Such responses therefore
            // return null, and the WebView loads the url on its own.
            if (response.code() >= 300 && response.code() < 400) {
                return null;
            }
            Map<String, String> responseHeaders = new HashMap<String, String>();
            for (String name : response.headers().names()) {
                // response.header(name) returns the last value, so a header sent more than once
                // keeps only its last value.
                responseHeaders.put(name, response.header(name));
            }
            ResponseBody responseBody = response.body();
            // The body is read fully into memory because try-with-resources closes the response
            // before the WebView reads the stream. A missing body gives an empty stream.
            byte[] data = responseBody == null ? new byte[0] : responseBody.bytes();
            String mime = "text/html";
            String encoding = "UTF-8";
            MediaType type = responseBody == null ? null : responseBody.contentType();
            if (type != null) {
                // Parameters are dropped from the MIME type. For example, "text/css; charset=gbk"
                // gives mime "text/css" and encoding "GBK". Without a Content-Type, text/html and
                // UTF-8 are used.
                mime = type.type() + "/" + type.subtype();
                if (type.charset() != null) {
                    encoding = type.charset().name();
                }
            }
            // WebResourceResponse rejects an empty reason phrase, so "OK" is used when the server
            // sent none.
            String reason = TextUtils.isEmpty(response.message()) ? "OK" : response.message();
            return new WebResourceResponse(mime, encoding, response.code(), reason, responseHeaders, new ByteArrayInputStream(data));
        } catch (Exception e) {
            markSotpRequestStatus(false, System.currentTimeMillis());
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private CTHTTPResponse sendHybridAjax(String url, String header, String body, String method, String contentType, int timeout) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(url);
        // A header string of "null" counts as absent. A string that fails to parse is logged, and
        // the request is sent anyway.
        if (!TextUtils.isEmpty(header) && !"null".equalsIgnoreCase(header)) {
            try {
                JSONObject headerJson = JSON.parseObject(header);
                for (String key : headerJson.keySet()) {
                    String value = headerJson.getString(key);
                    if (value != null) {
                        builder.header(key, value);
                    }
                }
            } catch (Exception e) {
                android.util.Log.w(TAG, "bad ajax header " + header, e);
            }
        }
        // The method is upper-cased, and an empty method becomes GET. GET and HEAD are built with
        // no body because OkHttp does not allow one for them.
        String httpMethod = TextUtils.isEmpty(method) ? "GET" : method.toUpperCase();
        if ("GET".equals(httpMethod) || "HEAD".equals(httpMethod)) {
            builder.method(httpMethod, null);
        } else {
            MediaType type = MediaType.parse(TextUtils.isEmpty(contentType) ? "application/json; charset=utf-8" : contentType);
            // Other methods always carry a body, an empty string when none was given. The content
            // type defaults to JSON in UTF-8.
            builder.method(httpMethod, RequestBody.create(type, body == null ? "" : body));
        }
        OkHttpClient client = channel.newBuilder().followRedirects(true).followSslRedirects(true)
                .callTimeout(timeout > 0 ? timeout : 30000, TimeUnit.MILLISECONDS).build();
        try (Response response = client.newCall(builder.build()).execute()) {
            CTHTTPResponse result = new CTHTTPResponse();
            result.statusCode = response.code();
            result.headers = new HashMap<String, String>();
            for (String name : response.headers().names()) {
                result.headers.put(name, response.header(name));
            }
            ResponseBody responseBody = response.body();
            byte[] data = responseBody == null ? new byte[0] : responseBody.bytes();
            result.originData = data;
            // The body is decoded as UTF-8 whatever the response charset, and the raw bytes stay
            // in originData. Non-2xx statuses still return a result. Only an exception gives null,
            // and unlike the WebView path it does not mark the SOTP channel as failed.
            result.responseBean = new String(data, "UTF-8");
            return result;
        } catch (Exception e) {
            android.util.Log.w(TAG, "ajax request failed: " + url, e);
            return null;
        }
    }
}
