package com.lantalio.hy.filter;

import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.util.QunarWebResourceResponse;

/**
 * A hook of hy web views: may take over a navigation (true = handled) and may serve a resource
 * itself (non-null response). originalUrl is the url of the page that makes the request.
 */
public interface IFilter {

    boolean shouldOverrideUrlLoading(IHyWebView webView, String url);

    QunarWebResourceResponse shouldInterceptRequest(IHyWebView webView, String url, String originalUrl);
}
