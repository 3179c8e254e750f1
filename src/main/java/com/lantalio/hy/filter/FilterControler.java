/*
 * Keeps one process-wide, ordered list of IFilter hooks and asks them in turn about each
 * navigation and each resource request of a hy web view. The list is copy-on-write, so filters can
 * be added or removed while a web view is walking it. A loop already running keeps the snapshot it
 * started with.
 */
package com.lantalio.hy.filter;

import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.QunarWebResourceResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The filters every hy web view consults, in the order they were added: the first that handles a
 * navigation or serves a resource wins.
 */
public class FilterControler {
    private static final FilterControler INSTANCE = new FilterControler();
    private final List<IFilter> filters = new CopyOnWriteArrayList<>();

    public static FilterControler getInstance() {
        return INSTANCE;
    }

    public void add(IFilter filter) {
        // Null and equal filters are ignored, so adding the same hook twice does not make it run
        // twice per request.
        if (filter != null && !filters.contains(filter)) {
            filters.add(filter);
        }
    }

    public void remove(IFilter filter) {
        filters.remove(filter);
    }

    public boolean shouldOverrideUrlLoading(IHyWebView webView, String url) {
        for (IFilter filter : filters) {
            try {
                if (filter.shouldOverrideUrlLoading(webView, url)) {
                    return true;
                }
            } catch (Exception e) {
                LogUtil.e("FilterControler", "filter failed on " + url, e);
            }
        }
        // No filter took the navigation, so the web view loads it normally.
        return false;
    }

    public QunarWebResourceResponse shouldInterceptRequest(IHyWebView webView, String url, String originalUrl) {
        for (IFilter filter : filters) {
            try {
                QunarWebResourceResponse response = filter.shouldInterceptRequest(webView, url, originalUrl);
                if (response != null) {
                    return response;
                }
            } catch (Exception e) {
                LogUtil.e("FilterControler", "filter failed on " + url, e);
            }
        }
        // A null result lets the caller fall back to its own handling of the request.
        return null;
    }
}
