package com.elvalio.atom.uc.hytive;

import com.elvalio.base.router.CFURLUtil;

/**
 * Turns an H5 url into the app scheme that opens it in the hybrid container.
 */
public class HyRouter {

    /**
     * The app scheme for {@code url}; with {@code showNavBar} the container shows its title bar,
     * otherwise the page draws its own. App scheme urls are returned unchanged.
     */
    public static String buildSchemeUrl(String url, boolean showNavBar) {
        return CFURLUtil.obtainJumpUrl(url, showNavBar ? CFURLUtil.PARAM_HY_URL_NAVBAR : CFURLUtil.PARAM_HY_URL);
    }
}
