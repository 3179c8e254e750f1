/*
 * Hands each request URL, with the title from the request params, to CFURLUtil.openUrl. The
 * handler reports whatever that call returns, so it handles only URLs that CFURLUtil can open.
 * CtripRouterManager registers it with priority 0.
 */
package com.elvalio.base.crouter;

import androidx.annotation.NonNull;

import com.elvalio.base.router.CFURLUtil;

import ctrip.foundation.crouter.core.CTUriRequest;
import ctrip.foundation.crouter.core.CtripUriHandler;
import ctrip.foundation.util.LogUtil;

/**
 * @Description: Ctrip Scheme Router
 */
public class SchemeRouter extends CtripUriHandler {
    private static final String tag = "SchemeRouter";

    @Override
    public boolean handleUri(@NonNull CTUriRequest request) {
        String url = request.getUrl();
        LogUtil.d(tag, "SchemeRouter handle Uri:" + url);

        // When the request has no params, an empty title is used.
        String title = request.getParams()!=null ? request.getParams().getTitle() : "";
        boolean result = CFURLUtil.openUrl(request.getContext(),url, title);
        if (result) {
            LogUtil.d(tag, "SchemeRouter " + "openUrl: " + url);
        }
        return result;

    }


}
