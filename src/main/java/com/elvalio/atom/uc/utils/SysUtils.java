/*
 * Static helpers over Android system services: network state, package version and install checks,
 * notification and app-settings screens, screen-lock state, quitting the app and reading assets.
 * The network type name is read through NetworkInfoHook rather than NetworkInfo directly, so the
 * privacy firewall's action applies to it. Every method except getVersionName first lets a Robust
 * patch take over the call.
 */
package com.elvalio.atom.uc.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.AppStatusUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.upgrade.DownloadNotification;
import app2.AppFlavor;

/**
 * 系统相关的工具方法
 *
 */
public class SysUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 判断通知权限是否开启
     *
     * @return
     */
    public static boolean areNotificationsEnabled() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3470, new Class[0]);
        // Uses the global context from FoundationContextHolder rather than a caller's context, so
        // it needs no arguments.
        return proxyResult.isSupported ? (Boolean) proxyResult.result : NotificationManagerCompat.from(FoundationContextHolder.getContext()).areNotificationsEnabled();
    }

    /*判断当前网络类型*/
    public static String getNetworkInfo(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3462, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns null when there is no active network. Otherwise it returns whatever the hook
        // gives, which can be "" when the firewall blocks the read.
        String res = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null != networkInfo) {
            res = NetworkInfoHook.getNetworkTypeName(networkInfo);
        }
        return res;
    }

    public static int getVersionCode(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3463, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Stays -1 when the app's own package cannot be found.
        int versionCode = -1;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, packageName}, null, changeQuickRedirect, true, 3471, new Class[]{Context.class, String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean bl = false;
        try {
            // Flag 0 asks for basic package info only. A NameNotFoundException means the package
            // is not installed and leaves the result false.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                bl = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return bl;
    }

    /**
     * 判断网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3461, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Any Throwable, as well as a null ConnectivityManager, ends in false, so callers never
        // see an exception from this check.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connectivity != null) {
                networkInfo = connectivity.getActiveNetworkInfo();
                // Both conditions are needed: an active network must exist and must be in the
                // connected state.
                return networkInfo != null && networkInfo.isConnected();
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 判断屏幕是否锁定
     *
     * @param context
     * @return
     */
    public static boolean isScreenLocked(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3466, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, which is the case when the lock screen is
        // showing.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static void openAppInfoPage(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 3465, new Class[]{Activity.class}).isSupported) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package comes from AppFlavor.getPackageName2() rather than from the activity.
        Uri uri = Uri.fromParts("package", AppFlavor.getPackageName2(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public static void openAppNoticeInfo(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 3464, new Class[]{Activity.class}).isSupported) {
            return;
        }
        // Starting the notification-settings screen can throw, for example when no activity
        // handles the action. The catch then falls back to the general app-details page.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
            activity.startActivity(intent);
        } catch (Exception e) {
            openAppInfoPage(activity);
        }
    }

    /**
     * 退出应用
     *
     * @param activity
     */
    public static void quitApp(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 3468, new Class[]{Activity.class}).isSupported) {
            return;
        }
        // The order matters. The status "6" is recorded and the download notification is dismissed
        // first. Then all activities in this task's affinity are finished. Killing the process
        // comes last, because nothing after it runs.
        AppStatusUtils.markStatus("6");
        DownloadNotification.getInstance().dismiss();
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }

    public static String readAssets(String fileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName}, null, changeQuickRedirect, true, 3467, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder Result = new StringBuilder();
        try {  //Read file from /assets
            // Reads from the application's assets through the global application rather than a
            // caller's context.
            InputStream inputStream = FoundationContextHolder.getApplication().getResources().getAssets().open(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line = "";
            // readLine drops line terminators, so lines are joined with no separator. A file
            // holding "a\nb" yields "ab".
            while ((line = bufReader.readLine()) != null)
                Result.append(line);
            bufReader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (IOException e) {
            // On an IOException the text read so far is returned. A missing file gives "".
            return Result.toString();
        }
        return Result.toString();
    }

    /**
     * 打开应用详情页面
     *
     * @param mContext
     * @param requestCode
     */
    public static void toAppSetting(Activity mContext, int requestCode) {
        if (PatchProxy.proxy(new Object[]{mContext, new Integer(requestCode)}, null, changeQuickRedirect, true, 3469,
                new Class[]{Activity.class, Integer.TYPE}).isSupported) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", AppFlavor.getPackageName2(), null);
        intent.setData(uri);
        // The result comes back to the activity's onActivityResult with this requestCode, so the
        // caller can tell that the user returned from settings.
        mContext.startActivityForResult(intent, requestCode);
    }

    /** The app's version name, "" when its own package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null in the package info, so it is turned into "" to keep the
            // return value non-null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
