package com.elvalio.atom.uc.hytive;

import android.app.Activity;

import com.elvalio.base.router.CFURLUtil;

/**
 * Opens H5 pages of the user-center home in the hybrid container.
 */
public class HytiveHelper {

    /** See {@link HyRouter#buildSchemeUrl(String, boolean)}. */
    public static String buildUrl(String url, boolean showNavBar) {
        return HyRouter.buildSchemeUrl(url, showNavBar);
    }

    /** Opens {@code url}; a positive {@code requestCode} brings the page's result back to the activity. */
    public static void openUrl(Activity activity, String url, int requestCode) {
        if (activity == null) {
            return;
        }
        if (requestCode > 0) {
            CFURLUtil.openUrlForResult(activity, url, requestCode);
        } else {
            CFURLUtil.openUrl(activity, url);
        }
    }
}
