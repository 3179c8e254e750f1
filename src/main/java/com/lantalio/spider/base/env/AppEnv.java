package com.lantalio.spider.base.env;

import com.elvalio.base.util.CommonUtils;

/**
 * Which of the app's packages is running.
 */
public class AppEnv {

    /** True in the finance app (package com.ctrip.jr). */
    public static boolean isJrApp() {
        return CommonUtils.isJrApp();
    }
}
