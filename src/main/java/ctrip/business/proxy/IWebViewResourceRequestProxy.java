package ctrip.business.proxy;

import android.webkit.WebResourceResponse;

import java.util.Map;

/**
 * Serves WebView resource loads through the service proxy.
 */
public interface IWebViewResourceRequestProxy {

    /** The proxied response (redirects not followed), or null when not proxied. */
    WebResourceResponse proxyWebViewResourceRequest(String url, Map<String, String> headers, String method);

    /** The proxied response with redirects followed, or null when not proxied. */
    WebResourceResponse proxyWebViewRedirectRequest(String url, Map<String, String> headers, String method);
}
