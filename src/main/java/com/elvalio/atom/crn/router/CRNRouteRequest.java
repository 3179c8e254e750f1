package com.elvalio.atom.crn.router;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * A request to open a URL and hear back when the opened page closes. Made by a caller, handed to
 * {@link CRNRouter#route}, then opened with {@link #open}.
 */
public class CRNRouteRequest {

    private final String url;
    private final CRNRouteCallback callback;

    public CRNRouteRequest(String url, CRNRouteCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public CRNRouteCallback getCallback() {
        return callback;
    }

    /**
     * Starts {@link TransferActivity}, which opens the URL and reports its result to the router.
     * False when there is no activity or no URL to open.
     */
    public boolean open(Activity activity) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(activity, TransferActivity.class);
        intent.putExtra(CRNRouter.URL_KEY, url);
        activity.startActivity(intent);
        return true;
    }
}
