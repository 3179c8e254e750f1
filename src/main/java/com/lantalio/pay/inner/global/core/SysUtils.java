package com.lantalio.pay.inner.global.core;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Device facts the cashier reports: app version name, network type name and locale. The network type is
 * read by the user-center SysUtils it extends.
 */
public class SysUtils extends com.elvalio.atom.uc.utils.SysUtils {

    /** The app's version name, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The locale of the app's resources; the default locale when none is set. */
    public static Locale getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? Locale.getDefault() : locale;
    }
}
