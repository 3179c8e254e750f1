package ctrip.android.view.h5.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/**
 * App facts the H5 containers send to pages: app version, version name and network state. The
 * version and network come from H5Util, so both stay in one place.
 */
public class H5AppInfoUtil {

    public static String getAppVersion(Context context) {
        return H5Util.getAppVersion(context);
    }

    /** The versionName of the installed package, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** {hasNetwork, networkType}. */
    public static JSONObject getNetworkInfo() {
        return H5Util.getNetworkInfo();
    }
}
