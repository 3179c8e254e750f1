/*
 * Detects whether an app is installed by asking the PackageManager which activities an intent
 * restricted to its package name resolves to. It also holds the QQ and Weibo package and activity
 * names that Share uses.
 */
package com.lantalio.react.modules.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AppInstallHelper {
    public static final String QQPACKAGENAME = "com.tencent.mobileqq";
    public static final String QQACTIVITYNAME = "com.tencent.mobileqq.activity.JumpActivity";
    public static final String WEIBOPACKAGENAME = "com.sina.weibo";
    public static final String WEIBOACTIVITYNAME = "com.sina.weibo.EditActivity";

    /**
     * 判断指定包名的应用是否已安装
     */
    public static boolean isInstalled( Context context, String packageName, String className) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        // Any activity that resolves within the package counts as installed; an empty result means
        // not installed.
        if (resInfo.size() > 0) {
            return true;
        }
        return false;
    }
}
