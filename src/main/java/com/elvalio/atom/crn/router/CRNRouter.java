package com.elvalio.atom.crn.router;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens URLs for the CRN URL plugin and hands each opened page's result back to the request's
 * callback, once. Requests are kept by URL until their result arrives.
 */
public class CRNRouter {

    /** Extra of {@link TransferActivity} holding the URL to open. */
    public static final String URL_KEY = "crn_router_url";

    private static final CRNRouter INSTANCE = new CRNRouter();

    private final Map<String, CRNRouteRequest> pending = new HashMap<String, CRNRouteRequest>();

    private CRNRouter() {
    }

    public static CRNRouter getInstance() {
        return INSTANCE;
    }

    /** Keeps the request until its result comes; returns it to be opened. */
    public synchronized CRNRouteRequest route(CRNRouteRequest request) {
        if (request != null && request.getUrl() != null) {
            pending.put(request.getUrl(), request);
        }
        return request;
    }

    /** The page opened for {@code url} closed: its request's callback gets the result, once. */
    public void onResult(String url, Intent data, int resultCode) {
        CRNRouteRequest request;
        synchronized (this) {
            request = url == null ? null : pending.remove(url);
        }
        if (request != null && request.getCallback() != null) {
            request.getCallback().onResult(url, data, resultCode);
        }
    }
}
