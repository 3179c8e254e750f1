package com.lantalio.spider.base.flavor;

import com.elvalio.base.util.CommonUtils;

/**
 * Tells the app's flavors apart by package: the loan flavor is the JD package (com.ctrip.jd),
 * every other package is the finance (JR) flavor.
 */
public class FlavorHelper {

    /** True in the loan (JD) app. */
    public static boolean isLoanApp() {
        return CommonUtils.isJdApp();
    }
}
