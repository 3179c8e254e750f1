/*
 * Keeps an app icon badge count in CTKVStorage under "ConfigSetting"/"badge_count" and pushes it
 * to the launcher. The public setAppBadge adds num to the stored count or subtracts it, clamps the
 * result at zero, saves it and passes the total to the private setAppBadge. That method picks a
 * vendor path by Build.MANUFACTURER. clearAppBadge stores 0 and pushes 0. The Xiaomi and Samsung
 * paths send a broadcast naming the launcher activity found by getLaunchActivityName; on other
 * devices only the stored count changes.
 */
package ctrip.android.basebusiness.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.LogUtil;

public class BadgeUtil {
    private static final String TAG = "BadgeUpdate";

    private static final String BADGET_COUNT = "badge_count"; // kvstorage的key
    private static final String MANUFACTURER_HUAWEI = "huawei";
    private static final String MANUFACTURER_XIAOMI = "xiaomi";
    private static final String MANUFACTURER_SAMSUNG = "samsung";

    /**
     * Passed to every PatchProxy.proxy call; when that reports isSupported, the method returns
     * early and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * inAdd true adds num, false subtracts it; e.g. stored 3, num 5 and inAdd false gives -2,
     * which is clamped to 0 before saving.
     */
    public static void setAppBadge(Context context, int num, boolean inAdd) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(num), new Byte(inAdd ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8834, new Class[]{Context.class, int.class, boolean.class}).isSupported) {
            return;
        }
        LogUtil.d(TAG, "setBadge, num = "+num);
        if (context == null) { // 避免空指针
            LogUtil.d(TAG, "setBadge, context is null");
            return;
        }
        // The count is saved before the launcher update, so a failed launcher call still leaves
        // the new total stored.
        Context applicationContext = context.getApplicationContext();
        int counting = CTKVStorage.getInstance().getInt("ConfigSetting", BADGET_COUNT, 0);
        int newCount = inAdd ? counting+num : counting-num;
        newCount = Math.max(newCount, 0);
        // 保存数字
        CTKVStorage.getInstance().setInt("ConfigSetting", BADGET_COUNT, newCount);
        // 设置系统角标
        setAppBadge(applicationContext, newCount);
    }

    /**
     * Exceptions from the vendor paths are logged and swallowed; callers never see a launcher
     * failure.
     */
    private static void setAppBadge(Context context, int num) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(num)}, null, changeQuickRedirect, true, 8835, new Class[]{Context.class, int.class}).isSupported) {
            return;
        }
        try {
            String manufacturer = Build.MANUFACTURER;
            // Matching is case-insensitive; manufacturers other than these two get no launcher
            // call.
            if (manufacturer.equalsIgnoreCase(MANUFACTURER_XIAOMI)) {
                miuiSetAppBadge(context, num);
            } else if (manufacturer.equalsIgnoreCase(MANUFACTURER_SAMSUNG)) {
                samsungSetAppBadge(context, num);
            }
        }catch (Exception e) {
            LogUtil.d(TAG, "setBadge exception, "+e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 清除桌面角标信息
     */
    public static void clearAppBadge(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8836, new Class[]{Context.class}).isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        CTKVStorage.getInstance().setInt("ConfigSetting", BADGET_COUNT, 0);
        setAppBadge(applicationContext, 0);
    }

    /**
     * Resolves the package's MAIN/LAUNCHER activity, first with MATCH_DEFAULT_ONLY and then with
     * no flags. Any exception, including an unresolved intent, yields null, which makes callers
     * skip the update.
     */
    private static String getLaunchActivityName(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8840, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            PackageManager pm = context.getPackageManager();

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setPackage(context.getPackageName());
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            ResolveInfo launchActivity = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (launchActivity == null) {
                launchActivity = pm.resolveActivity(intent, 0);
            }

            return launchActivity.activityInfo.name;
        } catch (Exception e) {
            LogUtil.e("BadgeUtil", "getLaunchActivityName exception", e);
            return null;
        }
    }

    /**
     * Sends the count through the launcher content provider's "change_badge" call with package,
     * entry class and number.
     */
    private static void huaweiSetAppBadge(Context context, int num) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(num)}, null, changeQuickRedirect, true, 8839, new Class[]{Context.class, int.class}).isSupported) {
            return;
        }
        String launchClassName = getLaunchActivityName(context);
        if (launchClassName == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("package", context.getPackageName()); // 应用的包名
        bundle.putString("class", launchClassName); // 应用程序的入口Activity
        bundle.putInt("badgenumber", num); // num是要显示的数字
        context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
    }

    private static void miuiSetAppBadge(Context context, int num) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(num)}, null, changeQuickRedirect, true, 8838, new Class[]{Context.class, int.class}).isSupported) {
            return;
        }
        LogUtil.d(TAG, "miuiSetAppBadge");
        String launchClassName = getLaunchActivityName(context);
        if (launchClassName == null) {
            LogUtil.d(TAG, "miuiSetAppBadge, launcherClassName = null");
            return;
        }
        Intent localIntent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        localIntent.putExtra("android.intent.extra.update_application_component_name", context.getPackageName() + "/" + launchClassName);
        // Counts above 99 show as "99"; zero or less sends empty text.
        if (num > 0) {
            localIntent.putExtra("android.intent.extra.update_application_message_text", String.valueOf(Math.min(num, 99)));
        } else {
            localIntent.putExtra("android.intent.extra.update_application_message_text", "");
        }
        context.sendBroadcast(localIntent);
    }

    private static void samsungSetAppBadge(Context context, int num) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(num)}, null, changeQuickRedirect, true, 8837, new Class[]{Context.class, int.class}).isSupported) {
            return;
        }
        LogUtil.d(TAG, "samsungSetAppBadge");
        // Clamped to the range 0 to 99 before sending, e.g. 150 becomes 99 and -3 becomes 0.
        num = Math.max(num, 0);
        num = Math.min(num, 99);
        String launchClassName = getLaunchActivityName(context);
        if (launchClassName == null) {
            LogUtil.d(TAG, "samsungSetAppBadge, launcherClassName = null");
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", num);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launchClassName);
        context.sendBroadcast(intent);
    }
}
