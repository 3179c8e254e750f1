package com.elvalio.atom.uc.hytive;

import android.content.Context;
import android.text.TextUtils;

import ctrip.foundation.crouter.CTRouter;

/**
 * Opens a hybrid (H5) page of the user center through the router, which picks the web container
 * for http(s) urls and handles app schemes.
 */
public class HyTiveLauncher {

    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        CTRouter.openUri(context, url);
    }
}
