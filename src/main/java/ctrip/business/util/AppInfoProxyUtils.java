/*
 * Collects installed non-system apps as AppInfoManager.AppInfo records through one of two
 * PackageManager routes. getAppListAPI calls hasGetInstalledAPPPermission and, when it is allowed,
 * uses getInstalledPackages; a result of one entry or none falls back to querying ACTION_MAIN
 * activities. Each route catches its own exceptions, keeps whatever it had gathered, and logs a
 * trace with its duration and count. The permission check reads a secure setting and the device's
 * declaration of the GET_INSTALLED_APPS permission, and grants by default when neither calls for a
 * runtime check or when anything throws. A shared instance lives in a nested holder class.
 */
package ctrip.business.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.appinfo.AppInfoManager;
import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfoProxyUtils {
    
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "AppInfoProxyUtils";

    /**
     * Looked up on the device at runtime by hasGetInstalledAPPPermission, since it may or may not
     * be declared there.
     */
    private final String PERMISSION_GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";

    public AppInfoProxyUtils() {

    }

    public static AppInfoProxyUtils getInstance() {
        return AppInfoProxyHold.getInstance();
    }

    /**
     * INSTANCE is created when the holder class is first initialized, which happens on the first
     * getInstance call; the public constructor still allows other instances to be made.
     */
    public static class AppInfoProxyHold {
        private static AppInfoProxyUtils INSTANCE = new AppInfoProxyUtils();

        static AppInfoProxyUtils getInstance() {
            return INSTANCE;
        }

        private AppInfoProxyHold() {
        }
    }

    public List<AppInfoManager.AppInfo> getAppListAPI() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42157, new Class[0]);
        if (result.isSupported) {
            return (List<AppInfoManager.AppInfo>) result.result;
        }
        List<AppInfoManager.AppInfo> apps = new ArrayList<>();
        if (hasGetInstalledAPPPermission(FoundationContextHolder.context)) {
            apps.addAll(getAppListInstallApi());
            // A result of 0 or 1 entries is discarded and replaced by the query route's list; with
            // 2 or more entries, the installed-packages list is returned as it is.
            if (apps.size() <= 1) {
                apps.clear();
                apps.addAll(getAppListQueryApi());
            }
        } else {
            apps.addAll(getAppListQueryApi());
        }
        return apps;
    }

    /**
     * 方式 一 调用系统 PackageMananger 的 getInstalledPackages 方法来获取手机内安装的应用
     */
    private List<AppInfoManager.AppInfo> getAppListInstallApi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42158, new Class[0]);
        if (result.isSupported) {
            return (List<AppInfoManager.AppInfo>) result.result;
        }
        long startTime = System.currentTimeMillis();
        List<AppInfoManager.AppInfo> appList = new ArrayList<>(); //用来存储获取的应用信息数据
        try {
            PackageManager pm = FoundationContextHolder.context.getPackageManager();//获得PackageManager对象
            // Return a List of all packages.
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packages != null) {
                for (PackageInfo packageInfo : packages) {
                    // Only displayed applications  显示非系统应用
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                        String packageName = packageInfo.packageName;
                        AppInfoManager.AppInfo appInfo = new AppInfoManager.AppInfo();
                        appInfo.packageName = packageName;
                        appInfo.appName = appName;
                        // Install and update times are epoch milliseconds stored in string form.
                        appInfo.firstInstallTime = String.valueOf(packageInfo.firstInstallTime);
                        appInfo.lastUpdateTime = String.valueOf(packageInfo.lastUpdateTime);
                        appList.add(appInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("dataType", "get");
        // The elapsed milliseconds cover the package query and the whole loop.
        map.put("time", System.currentTimeMillis() - startTime);
        map.put("dataSize", appList.size());
        UBTLogUtil.logTrace("app_intalled_applist_api", map);
        return appList;
    }

    /**
     * 方式 二 调用系统 PackageMananger 的 queryIntentActivities方法来获取手机内安装的应用
     */
    private List<AppInfoManager.AppInfo> getAppListQueryApi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42159, new Class[0]);
        if (result.isSupported) {
            return (List<AppInfoManager.AppInfo>) result.result;
        }
        long startTime = System.currentTimeMillis();

        List<AppInfoManager.AppInfo> appList = new ArrayList(); //用来存储获取的应用信息数据
        List<String> pkgName = new ArrayList();
        int pkgWhiteCount = 0;
        try {
            PackageManager pm = FoundationContextHolder.context.getPackageManager();//获得PackageManager对象
            // An intent carrying only ACTION_MAIN matches main activities across many packages,
            // and one package may appear more than once; pkgName removes those repeats.
            Intent mainIntent = new Intent();
            mainIntent.setAction(Intent.ACTION_MAIN);

            List<ResolveInfo> resolveInfos = FoundationContextHolder.context.getPackageManager()
                    .queryIntentActivities(mainIntent, 0);

            for (ResolveInfo reInfo : resolveInfos) {
                ActivityInfo activityInfo = reInfo.activityInfo;
                String appName = activityInfo.applicationInfo.loadLabel(pm).toString();
                String packageName = activityInfo.packageName;

                // Only displayed applications  显示非系统应用
                if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !pkgName.contains(packageName)) {
                    pkgName.add(packageName);
                    AppInfoManager.AppInfo appInfo = new AppInfoManager.AppInfo();
                    appInfo.packageName = packageName;
                    appInfo.appName = appName;
                    // Only white-listed packages get install and update times, through an extra
                    // getPackageInfo call each; for the others those fields stay unset.
                    List<String> whiteList = AppInfoManager.getInstance().getPkgWhiteList();
                    if (whiteList != null && whiteList.contains(packageName)) {
                        pkgWhiteCount++;
                        // If a white-listed package cannot be found, the NameNotFoundException
                        // ends the loop through the outer catch, keeping the entries already
                        // added.
                        PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                        appInfo.firstInstallTime = String.valueOf(packageInfo.firstInstallTime);
                        appInfo.lastUpdateTime = String.valueOf(packageInfo.lastUpdateTime);
                    }
                    appList.add(appInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("dataType", "query");
        map.put("time", System.currentTimeMillis() - startTime);
        map.put("dataSize", appList.size());
        // extDataSize counts the white-listed entries, which are the ones that carry install
        // times.
        map.put("extDataSize", pkgWhiteCount);
        UBTLogUtil.logTrace("app_intalled_applist_api", map);

        return appList;
    }

    /**
     * 判断是否有权限读取应用列表
     * 判断逻辑： 根据手机配置读取 系统配置"oem_installed_apps_runtime_permission_enable"的值，决定是否要动态判断
     * 若 =1 直接动态判断授权逻辑；
     * 若 ！=1，再对系统 'com.android.permission.GET_INSTALLED_APPS'的perMission 声明 做 动态判断逻辑，
     * 若perMission为空，则直接拿权；
     * 若 perMission为危险级别 且 声明方为系统应用， 则走动态判断 最终授权结果；
     * 否则可以 默认直接有权限；
     */
    private boolean hasGetInstalledAPPPermission(@NonNull Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 42160, new Class[]{Context.class});
        if (result.isSupported) {
            return (boolean) result.result;
        }
        try {
            // A missing setting reads as 0, which takes the declaration-based path below.
            int oemPermissionSetting = Settings.Secure.getInt(context.getContentResolver(), "oem_installed_apps_runtime_permission_enable", 0);
            LogUtil.d(TAG, "oem_installed_apps_runtime_permission_enable: " + oemPermissionSetting);
            if (oemPermissionSetting == 1) {
                return PermissionUtils.hasSelfPermissions(context, PERMISSION_GET_INSTALLED_APPS);
            } else {
                PermissionInfo permissionInfo = context.getPackageManager()
                        .getPermissionInfo(PERMISSION_GET_INSTALLED_APPS, 0);
                // An undeclared permission makes getPermissionInfo throw NameNotFoundException
                // instead of returning null, so the catch below also returns true in that case.
                if (permissionInfo == null) {
                    return true; //未声明
                }
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(permissionInfo.packageName, 0);
                // PROTECTION_MASK_BASE strips the flag bits, so a dangerous level with extra flags
                // still compares equal to PROTECTION_DANGEROUS.
                int protectionLevel = permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE;
                // A runtime check is made only for a dangerous permission declared by a system
                // app; any other level, or a non-system declarer, grants access directly.
                if (protectionLevel == PermissionInfo.PROTECTION_DANGEROUS && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    return PermissionUtils.hasSelfPermissions(context, PERMISSION_GET_INSTALLED_APPS);
                }
                return true;
            }
        } catch (Exception e) {
            return true; //异常赋予默认
        }
    }
}
