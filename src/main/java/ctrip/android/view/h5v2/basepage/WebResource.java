package ctrip.android.view.h5v2.basepage;

import android.webkit.WebResourceResponse;

/**
 * A base page preloaded by CacheManager: the response to serve, the url it was finally fetched
 * from, the url it was asked for, whether it is a server-rendered page (SSR), the time to first
 * byte in milliseconds (as text), and whether its SSL pin check failed.
 */
public class WebResource {
    private final boolean isSSR;
    private final String TTFB;
    private final WebResourceResponse webResourceResponse;
    private final String resUrl;
    private final String requestUrl;
    private boolean sslPinVerifyFail;

    public WebResource(boolean isSSR, String TTFB, WebResourceResponse webResourceResponse, String resUrl, String requestUrl) {
        this.isSSR = isSSR;
        this.TTFB = TTFB;
        this.webResourceResponse = webResourceResponse;
        this.resUrl = resUrl;
        this.requestUrl = requestUrl;
    }

    public boolean isSSR() {
        return isSSR;
    }

    public String getTTFB() {
        return TTFB;
    }

    public WebResourceResponse getWebResourceResponse() {
        return webResourceResponse;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public boolean isSslPinVerifyFail() {
        return sslPinVerifyFail;
    }

    public void setSslPinVerifyFail(boolean sslPinVerifyFail) {
        this.sslPinVerifyFail = sslPinVerifyFail;
    }
}
