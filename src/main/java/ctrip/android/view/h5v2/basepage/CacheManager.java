/*
 * Fetches a page's HTML ahead of the WebView and holds the prepared response in a static two-entry
 * LruCache until it is asked for. preLoadBasePageHTMLResource creates a fresh one-count latch,
 * builds headers and starts an async GET. The success path, the failure path and the exception
 * catch in onResponse each count down whatever latch the field holds at that moment. The failure
 * path may first refetch through a proxy, or record an SSL pin failure under the host.
 * getBasePageHTMLResource blocks on that latch, then takes the entry by url, or failing that by
 * host, and removes it, so a preloaded response is handed out once.
 */
package ctrip.android.view.h5v2.basepage;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.view.H5LizardSupport;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.config.H5MobileConfig;
import ctrip.android.view.h5v2.util.H5Util;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.business.proxy.IWebViewResourceRequestProxy;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

/**
 * Preloads base page HTML and keeps the prepared responses in a small LRU cache
 * until the WebView asks for them.
 */
public class CacheManager {

    private static final String FAT_COOKIE_DOMAIN = ".travel-internal.example";
    private static final String PRO_COOKIE_DOMAIN = ".travelsite.example";

    /**
     * Inserted after the first exact "<head>" in invokeResponseContent. It builds
     * window.webxPerfData only if absent, holding the page url and two maps. It also defines
     * webxHookOnLoad/webxHookOnError, which store the current epoch millis as a string keyed by
     * the element's src or href. Those are the functions called by the onload/onerror attributes
     * added to every script and link tag.
     */
    static String jsHook = "<script>if(!window.webxPerfData){" +
            "window.webxPerfData={'url':window.location.href};" +
            "window.webxPerfData.onload={};" +
            "window.webxPerfData.onerror={};" +
            "window.webxHookOnLoad=function(e){var url=e.src||e.href||'';window.webxPerfData.onload[url]=new Date().getTime() + ''};" +
            "window.webxHookOnError=function(e){var url=e.src||e.href||'';window.webxPerfData.onerror[url]=new Date().getTime() + ''}" +
            "};" +
            "</script>";
    /**
     * Fetched lazily in webResourceProxy on first use and reused after that.
     */
    private IWebViewResourceRequestProxy mWebResourceRequestProxy;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialization ensures that happens once.
     */
    public static class SingletonHolder {
        private static final CacheManager INSTANCE = new CacheManager();

        private SingletonHolder() {
        }
    }

    /**
     * Also true when the content-type header merely contains text/html, so "text/html;
     * charset=utf-8" counts as HTML even when the url has no .html extension.
     */
    private boolean isHtml(CtripHttpResponse ctripHttpResponse, String mimeType) {
        if ("text/html".equals(mimeType)) {
            return true;
        }
        return (ctripHttpResponse.getResponse().header("content-type") != null && ctripHttpResponse.getResponse().header("content-type").contains("text/html"));
    }

    public static final CacheManager getInstance() {
        return CacheManager.SingletonHolder.INSTANCE;
    }

    private CacheManager() {
    }

    /**
     * Preloaded resources keyed by url, or by host when SSL pin verification failed.
     */
    private static LruCache<String, WebResource> weakReferenceLruCache = new LruCache<>(2);

    /**
     * Null-safe because the latch exists only after the first preLoadBasePageHTMLResource call.
     * Each countDown here releases a thread blocked in getBasePageHTMLResource.
     */
    private void countDown() {
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    /**
     * Created with count 1 and replaced on every preload, so one countDown fully releases waiters.
     * While it is still null, getBasePageHTMLResource reads the cache without waiting.
     */
    CountDownLatch countDownLatch;

    /**
     * Reading drains the response stream, so the decoded text is written back as a new UTF-8
     * stream; otherwise the cached response would reach the WebView empty. If the read fails, the
     * result stays "".
     */
    private String getContentFromWebResourceResponse(WebResourceResponse webResourceResponse) {
        String html = "";
        if (webResourceResponse != null && webResourceResponse.getData() != null) {
            try {
                InputStream is = webResourceResponse.getData();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int len;
                while ((len = is.read(buff)) != -1) {
                    baos.write(buff, 0, len);
                }
                html = baos.toString("UTF-8");
                webResourceResponse.setData(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return html;
    }

    /**
     * Picks PRO_COOKIE_DOMAIN when Env.isProductEnv(), otherwise FAT_COOKIE_DOMAIN.
     */
    private String getCookieDomain() {
        String domain;
        if (Env.isProductEnv()) {
            domain = PRO_COOKIE_DOMAIN;
        } else {
            domain = FAT_COOKIE_DOMAIN;
        }
        return domain;
    }

    /**
     * Drops Set-Cookie, Cache-Control, Expires and Etag, matched case-insensitively, so the
     * WebView never gets them from the preloaded copy. Only headers with exactly one value are
     * kept; a header sent twice is dropped entirely. A null map gives an empty one.
     */
    private HashMap<String, String> getFilteredHeaders(Map<String, List<String>> header) {
        HashMap<String, String> filterdHeader = new HashMap<>();
        try {
            if (header != null) {
                for (Map.Entry<String, List<String>> entry : header.entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(entry.getKey()) || "Cache-Control".equalsIgnoreCase(entry.getKey())
                            || "Expires".equalsIgnoreCase(entry.getKey()) || "Etag".equalsIgnoreCase(entry.getKey())) {
                        continue;
                    }
                    List<String> list = entry.getValue();
                    if (list != null && 1 == list.size()) {
                        filterdHeader.put(entry.getKey(), list.get(0));
                    }
                }
            }
        } catch (Throwable e) {

        }
        return filterdHeader;
    }

    private Map<String, String> getRealUrlInfo(String url) {
        Map<String, String> logData = new HashMap<>();
        Uri uri = Uri.parse(url);
        if (uri != null) {
            logData.put("host", uri.getHost());
            logData.put("path", uri.getPath());
            logData.put("query", uri.getQuery());
            logData.put("realUrl", uri.getScheme() + "://" + uri.getHost() + uri.getPath());
        }
        return logData;
    }

    /**
     * The replaceAll calls run before the head scripts are inserted, so the injected scripts
     * themselves get no onload/onerror attributes. The second replaceFirst matches the "<head>"
     * just written, which places the bridge script ahead of jsHook. Matcher.quoteReplacement keeps
     * any $ or \ in the bridge code literal. If the page has no exact "<head>" (for example "<head
     * lang=...>"), neither script is inserted.
     */
    private String invokeResponseContent(String content, String url) {
        content = content.replaceAll("<script", "<script onload=if(window.webxHookOnLoad){window.webxHookOnLoad(this);} onerror=if(window.webxHookOnError){window.webxHookOnError(this);}");
        content = content.replaceAll("<link", "<link onload=if(window.webxHookOnLoad){window.webxHookOnLoad(this);} onerror=if(window.webxHookOnError){window.webxHookOnError(this);}");
        content = content.replaceFirst("<head>", "<head>\n" + jsHook);

        if (StringUtil.isCtripURL(url) || Env.isTestEnv()) {
            String bridgeJsCode = H5LizardSupport.getBridgeJsCode();
            String headWithBridge = "<head>\n<script type=\"text/javascript\">\n" + bridgeJsCode + "</script>\n";
            content = content.replaceFirst("<head>", Matcher.quoteReplacement(headWithBridge));
        }

        return content;
    }

    /**
     * Reads android_webview_enable from the SSLPinningConfig category; a missing model or JSON
     * means false.
     */
    private boolean isWebviewSSLPinOpen() {
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("SSLPinningConfig");
        if (configModel != null && configModel.configJSON() != null) {
            return configModel.configJSON().optBoolean("android_webview_enable", false);
        }
        return false;
    }

    /**
     * True only when the H5 preload proxy switch is on and the message reports a DNS or connect
     * failure for that one host. Any other error takes the normal failure path.
     */
    private boolean needGoWebResourceProxy(Exception e) {
        if (e != null && H5MobileConfig.openResourceProxyForH5PreLoad()) {
            String msg = e.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                if (msg.contains("Unable to resolve host \"m.travelsite.example\"") || msg.contains("Failed to connect to m.travelsite.example")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The MIME type comes from the url extension and may be null for non-HTML bodies. HTML is read
     * as text, rewritten, and served as text/html. content stays "" for non-HTML, so the SSR regex
     * is then tested against the empty string. The elapsed time is milliseconds since the preload
     * started. Any exception, including an IOException from reading the body, skips the countDown
     * at the end; the catch in onResponse counts down instead.
     */
    private void onResponeSuccess(CtripHttpResponse response, String url, Long startTime) throws IOException {
        if (response != null && response.getResponse() != null) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String mimeType = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));

            WebResourceResponse webResourceResponse;
            String content = "";
            if (isHtml(response, mimeType)) {
                content = response.getResponse().body().string();
                content = invokeResponseContent(content, url);
                webResourceResponse = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(content.getBytes()));
            } else {
                webResourceResponse = new WebResourceResponse(mimeType, "utf-8", new ByteArrayInputStream(response.getResponse().body().bytes()));
            }
            Map<String, List<String>> header = response.getResponse().headers().toMultimap();
            webResourceResponse.setResponseHeaders(getFilteredHeaders(header));
            boolean isReactNativePage = content.matches(H5MobileConfig.getSSRReg());
            WebResource webResource = new WebResource(isReactNativePage, String.valueOf(System.currentTimeMillis() - startTime), webResourceResponse, response.getResponse().request().url().toString(), url);
            // The entry under the requested url is cleared first, then the new one is stored under
            // getResUrl(). getBasePageHTMLResource finds it by url only if that key matches the
            // url it is given.
            weakReferenceLruCache.remove(url);
            weakReferenceLruCache.put(webResource.getResUrl(), webResource);

            // The log holds the request url, any JSONObject tag attached to the request, and the
            // url split by getRealUrlInfo.
            Map<String, String> logData = new HashMap<>();
            logData.put("url", response.getCall().request().url().toString());
            JSONObject tag = null;
            if (response.getCall().request() != null) {
                tag = (JSONObject) response.getCall().request().tag(JSONObject.class);
            }
            if (tag != null) {
                logData.putAll(JsonUtils.parse(tag.toString(), Map.class));
            }
            Map<String, String> status = new HashMap<>();
            Map<String, String> realUrl = getRealUrlInfo(response.getCall().request().url().toString());
            if (realUrl != null) {
                logData.putAll(realUrl);
            }
            if (HybridConfigV2.getHybridBusinessConfig() != null) {
                logData.put("isOversea", HybridConfigV2.getHybridBusinessConfig().isOversea() ? "1" : "0");
            }
            UBTLogUtil.logMetric("o_h5v2_cache_success", 0, logData);
        }
        countDown();
    }

    private void onResponseFail(CtripHttpFailure failure, String url, Map<String, String> headers, Long startTime) {
        Map<String, String> logData = new HashMap<>();
        try {
            if (failure != null) {
                if (failure.getException() != null) {
                    logData.put("exception", failure.getException().toString());
                    logData.put("detailMessage", failure.getException().getMessage());
                    logData.put("StackTraceElement", failure.getException().getStackTrace() != null ? failure.getException().getStackTrace().toString() : "");
                }
                logData.put("url", failure.getCall().request().url().toString());
                if (HybridConfigV2.getHybridBusinessConfig() != null) {
                    logData.put("isOversea", HybridConfigV2.getHybridBusinessConfig().isOversea() ? "1" : "0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The proxy fetch runs synchronously before countDown, so a waiting reader gets the
        // proxied result rather than a miss.
        if (needGoWebResourceProxy(failure.getException())) {
            logData.put("webResourceProxy", "1");
            webResourceProxy(url, headers, startTime, logData);
            countDown();
        } else {
            // A pin or certificate failure is cached under the bare host, with a null response and
            // the sslPinVerifyFail flag set. getBasePageHTMLResource falls back to this host key
            // when the url key misses, so the reader learns the handshake was rejected.
            if (isWebviewSSLPinOpen()) {
                Throwable exception = failure.getException();
                if (exception != null && exception instanceof SSLHandshakeException
                        && !TextUtils.isEmpty(exception.getMessage())
                        && (exception.getMessage().startsWith("Pin verification failed") || exception.getMessage().startsWith("Certificate validation failed for"))) {
                    String resUrl = Uri.parse(url).getHost();
                    WebResource webResource = new WebResource(true, "0", null, resUrl, resUrl);
                    webResource.setSslPinVerifyFail(true);
                    weakReferenceLruCache.remove(resUrl);
                    weakReferenceLruCache.put(webResource.getResUrl(), webResource);
                }
            }
            // Counted down before the error metric is built, so the waiting reader is released
            // without waiting on logging.
            countDown();

            JSONObject tag = null;
            if (failure.getCall().request() != null) {
                tag = (JSONObject) failure.getCall().request().tag(JSONObject.class);
            }
            if (tag != null) {
                logData.putAll(JsonUtils.parse(tag.toString(), Map.class));
            }
            Map<String, String> status = new HashMap<>();
            Map<String, String> realUrl = getRealUrlInfo(failure.getCall().request().url().toString());
            if (realUrl != null) {
                logData.putAll(realUrl);
            }
            UBTLogUtil.logMetric("o_h5v2_cache_error", 0, logData);
        }

    }

    /**
     * Copies the caller's headers so the preload's own map is left unchanged, and marks the
     * request with h5preloadproxy=1. A null proxy response logs an error and caches nothing. Any
     * throwable is printed and leaves the cache unchanged; the caller still counts down
     * afterwards.
     */
    private void webResourceProxy(String url, Map<String, String> headers, Long startTime, Map<String, String> logData) {
        try {
            if (mWebResourceRequestProxy == null) {
                mWebResourceRequestProxy = HttpServiceProxyClient.getInstance().getWebViewResourceRequestProxy();
            }
            if (null == headers) {
                headers = new HashMap<>();
            }
            Map<String, String> proxyMap = new HashMap<String, String>(headers);
            proxyMap.put("h5preloadproxy", "1");

            WebResourceResponse webResourceResponse = mWebResourceRequestProxy.proxyWebViewResourceRequest(url, proxyMap, "GET");
            if (webResourceResponse == null) {
                UBTLogUtil.logMetric("o_h5v2_cache_error", 0, logData);
                return;
            }
            boolean isReactNativePage = false;
            String content = "";
            // HTML is drained, rewritten and put back as UTF-8; an empty body is left as is. Only
            // HTML bodies are tested against the SSR regex; other types keep isReactNativePage
            // false.
            if (isHtml(webResourceResponse)) {
                content = getContentFromWebResourceResponse(webResourceResponse);
                if (!TextUtils.isEmpty(content)) {
                    content = invokeResponseContent(content, url);
                    webResourceResponse.setData(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
                }
                isReactNativePage = content.matches(H5MobileConfig.getSSRReg());
            }

            WebResource webResource = new WebResource(isReactNativePage, String.valueOf(System.currentTimeMillis() - startTime), webResourceResponse, url, url);
            weakReferenceLruCache.remove(url);
            weakReferenceLruCache.put(webResource.getResUrl(), webResource);

            UBTLogUtil.logMetric("o_h5v2_cache_success", 0, logData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The header lookup uses the exact lowercase key "content-type", so a map holding
     * "Content-Type" only matches through the MIME type.
     */
    private boolean isHtml(WebResourceResponse webResourceResponse) {
        if (webResourceResponse == null) {
            return false;
        }
        if ("text/html".equals(webResourceResponse.getMimeType())) {
            return true;
        }
        return (webResourceResponse.getResponseHeaders() != null && webResourceResponse.getResponseHeaders().get("content-type") != null && webResourceResponse.getResponseHeaders().get("content-type").contains("text/html"));
    }

    /**
     * Waits with no timeout until the current preload counts down. Both lookups remove their key
     * whether or not they hit, so a second call for the same url returns null. The logged status
     * is "success" for a url hit, "fail" for a host hit (the SSL pin record), and "unknown" for a
     * miss or an interrupt.
     */
    public WebResource getBasePageHTMLResource(String url) {
        try {
            if (countDownLatch != null) {
                countDownLatch.await();
            }
            if (weakReferenceLruCache != null) {
                WebResource webResource = weakReferenceLruCache.get(url);
                weakReferenceLruCache.remove(url);
                if (webResource != null) {
                    Map<String, String> logData = new HashMap<>();
                    logData.put("status", "success");
                    UBTLogUtil.logDevTrace("o_h5v2_get_response", logData);
                    return webResource;
                }
                String host = Uri.parse(url).getHost();
                if (!TextUtils.isEmpty(host)) {
                    WebResource webResourceHost = weakReferenceLruCache.get(host);
                    weakReferenceLruCache.remove(host);
                    if (webResourceHost != null) {
                        Map<String, String> logData = new HashMap<>();
                        logData.put("status", "fail");
                        UBTLogUtil.logDevTrace("o_h5v2_get_response", logData);
                        return webResourceHost;
                    }
                }

            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Map<String, String> logData = new HashMap<>();
        logData.put("status", "unknown");
        UBTLogUtil.logDevTrace("o_h5v2_get_response", logData);
        return null;
    }

    /**
     * Peeks without removing and without waiting on the latch, so it can return false while a
     * preload is still running. LruCache.get also marks the entry as recently used.
     */
    public boolean hasHTMLCache(String url) {
        return weakReferenceLruCache != null && weakReferenceLruCache.get(url) != null;
    }

    public void preLoadBasePageHTMLResource(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http")) return;
        if (url.endsWith(".apk")) return;
        if (url.toLowerCase().contains("disablepredownload=true")) return;
        if (H5MobileConfig.disablePreDownload()) return;
        if (H5MobileConfig.InDisablePreDownloadBlackList(url)) return;
        final Long startTime = System.currentTimeMillis();
        HybridConfigV2.getHybridBusinessConfig().checkToSetCookie();
        countDownLatch = new CountDownLatch(1);
        final Map<String, String> headers = new HashMap<>();
        // The business config's user agent replaces the device one only when non-empty, and is
        // sent only for urls where isEnableCtripUA allows it.
        if (H5Util.isEnableCtripUA(url)) {
            String ua = DeviceUtil.getUserAgent();
            if (HybridConfigV2.getHybridBusinessConfig() != null) {
                if (StringUtil.isNotEmpty(HybridConfigV2.getHybridBusinessConfig().getUserAgent())) {
                    ua = HybridConfigV2.getHybridBusinessConfig().getUserAgent();
                }
            }
            headers.put("User-Agent", ua);
        }
        headers.put("method", "GET");
        String cookie = CookieManager.getInstance().getCookie(url);
        if (StringUtil.isNotEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        // Added last, so these extra headers override any earlier entry with the same key,
        // including User-Agent or Cookie.
        Map<String, String> addHttpHeaders = HybridConfigV2.getHybridBusinessConfig().getAdditionalHttpHeaders(url);
        if (addHttpHeaders != null) {
            headers.putAll(addHttpHeaders);
        }
        CtripHTTPClientV2.getInstance().asyncGetWithTimeout(url, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                UBTLogUtil.logDevTrace("o_h5v2_cache_fail_start", new HashMap<String, String>());
                onResponseFail(failure, url, headers, startTime);
            }

            @Override
            public void onResponse(CtripHttpResponse ctripHttpResponse) throws IOException {
                // onResponeSuccess's own countDown is skipped when it throws, so this catch counts
                // down; without it the reader in getBasePageHTMLResource would block forever.
                try {
                    UBTLogUtil.logDevTrace("o_h5v2_cache_success_start", new HashMap<String, String>());
                    onResponeSuccess(ctripHttpResponse, url, startTime);
                } catch (Exception e) {
                    Map<String, String> logDatac = new HashMap<>();
                    logDatac.put("message", e.getMessage());
                    UBTLogUtil.logDevTrace("o_h5v2_cache_success_error", logDatac);
                    countDown();
                }
            }
        }, 15000, headers, "", true, false, true, 4, true);
    }
}
