package com.lantalio.spider.common.user;

import com.ctrip.jr.R;
import com.lantalio.core.basectx.application.QApplication;

/**
 * Texts about the signed-in user shown on the account pages, from the app's string resources.
 */
public class UserInfoProvider {

    private UserInfoProvider() {
    }

    /** Shown instead of a phone number for an account signed in by authorisation. */
    public static String getAuthAccountText() {
        return QApplication.getContext().getString(R.string.spider_text_auth_account);
    }
}
