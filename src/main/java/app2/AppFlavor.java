package app2;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.elvalio.atom.uc.constants.EnvConfig;
import com.elvalio.base.util.CommonUtils;

import ctrip.foundation.FoundationContextHolder;

/**
 * What tells the app's flavors apart: the finance app (package com.ctrip.jr) and the loan app
 * (package com.ctrip.jd, see FlavorHelper). Names, icon and package come from the running app;
 * the ids that the code does not hold (biz type, app code, about scene, one-key-login app id/key)
 * are read from the manifest meta-data of the flavor and are null when it does not set them.
 */
public class AppFlavor {

    /** The "my" tab page used when the server sends no url (the tabUrl of the default tab lists). */
    private static final String MY_CASH_URL = "https://finance.example/m/finweb/page/finapp/myCash";

    public static boolean isJrApp() {
        return CommonUtils.isJrApp();
    }

    public static boolean isJdApp() {
        return CommonUtils.isJdApp();
    }

    /** The loan flavor is the JD package. */
    public static boolean isLoanApp() {
        return CommonUtils.isJdApp();
    }

    public static String getPackageName2() {
        return CommonUtils.getPackageName();
    }

    /** The app's label, as the launcher shows it. */
    public static String getAppName() {
        Context context = FoundationContextHolder.getContext();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** The app's launcher icon. */
    public static int getIconRes() {
        return FoundationContextHolder.getContext().getApplicationInfo().icon;
    }

    /** The home tab's React Native page. */
    public static String getRnUrl() {
        return EnvConfig.getHomeCRNURL();
    }

    public static String getMyCashUrl() {
        return MY_CASH_URL;
    }

    /** The app id sent with init, tab and privacy requests (meta-data APP_BIZ_TYPE). */
    public static String getBizType() {
        return meta("APP_BIZ_TYPE");
    }

    /** The business type id sent with password checks (meta-data APP_CODE). */
    public static String getAppCode() {
        return meta("APP_CODE");
    }

    /** The scene of the rating page opened from About (meta-data APP_ABOUT_TYPE). */
    public static String getAboutType() {
        return meta("APP_ABOUT_TYPE");
    }

    /** The app id of the operator one-key login SDK (meta-data QUICK_LOGIN_APP_ID). */
    public static String getServicePhone() {
        return meta("QUICK_LOGIN_APP_ID");
    }

    /** The app key of the operator one-key login SDK (meta-data QUICK_LOGIN_APP_KEY). */
    public static String getSecretKey() {
        return meta("QUICK_LOGIN_APP_KEY");
    }

    private static String meta(String key) {
        return CommonUtils.getMetaData(FoundationContextHolder.getContext(), key);
    }
}
