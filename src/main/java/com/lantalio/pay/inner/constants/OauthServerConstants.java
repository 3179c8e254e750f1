/*
 * Picks the endpoint that converts user IDs, switching between the release and beta addresses.
 */
package com.lantalio.pay.inner.constants;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.pay.inner.utils.DataUtils;

public class OauthServerConstants {

    private static final String CONVERT_USERID_ENV_KEY = "CONVERT_USERID_ENV_KEY";

    private static final String CONVERT_USERID_URL_BETA
            = "http://payserver.beta.example:8080/ares/commons/api/user/convertUserId";

    private static final String CONVERT_USERID_URL_RELEASE = "https://pay.example/ares/api/user/convertUserId";

    public static String getConvertUserIdUrl() {
        // A release build always gets the release URL. Other builds get it only after
        // setSDKEnvRelease(true), because the stored flag defaults to false; otherwise they use
        // the beta URL.
        if (GlobalEnv.getInstance().isRelease()) {
            return CONVERT_USERID_URL_RELEASE;

        } else if (isSDKEnvRelease()) {
            return CONVERT_USERID_URL_RELEASE;

        } else {
            return CONVERT_USERID_URL_BETA;
        }
    }

    public static boolean isSDKEnvRelease() {
        return DataUtils.getPreferences(CONVERT_USERID_ENV_KEY, false);
    }

    public static void setSDKEnvRelease(boolean isRelease) {
        DataUtils.putPreferences(CONVERT_USERID_ENV_KEY, isRelease);
    }
}
