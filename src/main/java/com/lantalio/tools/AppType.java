package com.lantalio.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The kind of build the app is (e.g. "miniApk" for the preinstalled mini build), from the
 * application meta-data "APP_TYPE"; "" when the manifest names none.
 */
public class AppType {

    public static final String META_APP_TYPE = "APP_TYPE";

    private AppType() {
    }

    public static String getAppType(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String type = meta == null ? null : meta.getString(META_APP_TYPE);
            return type == null ? "" : type;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
