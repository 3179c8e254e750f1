package com.elvalio.atom.uc.utils;

import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;

/**
 * Login status changes made outside the native login pages (e.g. an RN login page).
 */
public class LoginStatusUtils {

    /** A login finished elsewhere: tell the login listeners about the cached user. */
    public static void onLoginSuccess() {
        UserInfo userInfo = UCDataCache.getUserInfo();
        if (userInfo != null && userInfo.ifValidate()) {
            LoginHelper.getInstance().notifyLoginSuccess(userInfo, false);
        }
    }
}
