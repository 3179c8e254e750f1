package com.elvalio.atom.uc.config;

import api.ApiUrls;

/**
 * Service addresses of the user-center requests of the support pages, taken from ApiUrls.
 */
public final class UrlConstants {

    /** Password recovery through a third-party authorisation. */
    public static final String AUTH_RECOVER_PWD_URL = ApiUrls.forgetPwdAuthFindUrl;

    /** Password / SMS login. */
    public static final String USER_LOGIN_URL = ApiUrls.userLoginUrl;

    private UrlConstants() {
    }
}
