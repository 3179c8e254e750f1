/*
 * Offers the user a chooser of installed map apps that can show a route between two places. The
 * public method fixes the new-task flag to true. The private one builds one intent per fully given
 * coordinate set: GoogleUriApi for the Google-system pair, and BaiduUriApi plus GaodeUriApi for
 * the Baidu-system pair. scanMapNaviIntent then rewrites that list in place into explicit intents
 * for the activities that can handle them, one per package. The first of those becomes the chooser
 * target and the rest are passed as extra initial intents.
 */
package com.lantalio.hy.browser.plugin.mappage.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.lantalio.tools.ToastCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import qunar.sdk.location.QLocation;

/**
 * 导航工具类
 */
public class NaviUtility {

    /**
     * 传入所有坐标系位置信息显示路径规划
     * 
     * @param context
     * @param googleOrigin
     * @param baiduOrigin
     * @param fromName
     * @param googleDestination
     * @param baiduDestination
     * @param toName
     */
    public static void showRouteOnMap(Context context, QLocation googleOrigin,
            QLocation baiduOrigin, String fromName,
            QLocation googleDestination, QLocation baiduDestination, String toName) {
        // 默认以新任务方式启动选择器
        showRouteOnMap(context, googleOrigin, baiduOrigin, fromName,
                googleDestination, baiduDestination, toName, true);
    }

    /**
     * 路径规划地图选择
     * 
     * @param context
     * @param googleOrigin
     *            ：google坐标
     * @param baiduOrigin
     *            ：baidu坐标
     * @param fromName
     *            ：起点名称
     * @param googleDestination
     *            ：google坐标
     * @param baiduDestination
     *            ：baidu坐标
     * @param toName
     *            ：终点名称
     * @param newTask
     *            ：是否以新任务方式启动选择器
     */
    private static void showRouteOnMap(Context context, QLocation googleOrigin,
            QLocation baiduOrigin, String fromName,
            QLocation googleDestination, QLocation baiduDestination,
            String toName, boolean newTask) {
        ArrayList<Intent> intents = new ArrayList<Intent>();

        // google坐标系地图导航
        if (googleOrigin != null && googleDestination != null) {
            // Google-system points are used only when both origin and destination are non-null.
            GoogleUriApi googleUri = new GoogleUriApi(
                    googleOrigin.getLatitude(), googleOrigin.getLongitude(),
                    fromName, googleDestination.getLatitude(),
                    googleDestination.getLongitude(), toName);
            Intent googleUri_intent = googleUri.createIntent();
            intents.add(googleUri_intent);
        }
        // A complete Baidu-system pair yields two intents: one from BaiduUriApi in driving mode
        // and one from GaodeUriApi.
        if (baiduOrigin != null && baiduDestination != null) {
            // 百度坐标系地图导航
            BaiduUriApi baiduUri = new BaiduUriApi(baiduOrigin.getLatitude(),
                    baiduOrigin.getLongitude(), fromName,
                    baiduDestination.getLatitude(),
                    baiduDestination.getLongitude(), toName,
                    BaiduUriApi.MODE_DRIVING);
            Intent baiduUri_intent = baiduUri.createIntent();
            intents.add(baiduUri_intent);

            // 高德坐标系地图导航
            JZLocationConverter.LatLng fromBdLatLng = JZLocationConverter.bd09Decrypt(
                    baiduOrigin.getLatitude(), baiduOrigin.getLongitude());
            JZLocationConverter.LatLng toBdLatLng = JZLocationConverter.bd09Decrypt(
                    baiduDestination.getLatitude(),
                    baiduDestination.getLongitude());
            // GaodeUriApi receives the points after JZLocationConverter.bd09Decrypt, not the raw
            // values passed to BaiduUriApi.
            GaodeUriApi gaodeUri = new GaodeUriApi(fromBdLatLng.getLatitude(),
                    fromBdLatLng.getLongitude(), fromName,
                    toBdLatLng.getLatitude(), toBdLatLng.getLongitude(), toName,
                    2);
            Intent gaodeUri_intent = gaodeUri.createIntent();
            intents.add(gaodeUri_intent);
        }

        // 从手机中扫描支持的地图应用
        if (intents.size() > 0) {
            // Rewrites intents in place with duplicates removed, so afterwards its size counts
            // distinct handling packages and may be zero.
            scanMapNaviIntent(context, intents, true);
            if (intents.size() == 0) {
                // Shown when none of the built intents resolves to an installed activity.
                ToastCompat.showToast(Toast.makeText(context,
                        "未找到应用可执行此操作", Toast.LENGTH_LONG));
                return;
            }
            // The first explicit intent becomes the chooser target and the others are offered
            // alongside it. Which one comes first follows HashMap iteration order, not the order
            // in which the intents were built.
            Intent target = intents.remove(0);
            Intent chooser = Intent.createChooser(target, "选择您要使用的应用");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents
                    .toArray(new Intent[intents.size()]));
            if (newTask) {
                // Needed when context is not an Activity, since starting an activity from such a
                // context without this flag throws. setFlags replaces the chooser's flags rather
                // than adding to them.
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        }
    }

    /**
     * 扫描符合规则的app
     * 
     * @param context
     * @param data
     * @param removeDuplicate
     */
    private static void scanMapNaviIntent(Context context,
            ArrayList<Intent> data, boolean removeDuplicate) {
        PackageManager packageManager = context.getPackageManager();
        // Only the first originSize entries are queried; copies appended during the loop lie past
        // that bound and are never rescanned.
        int originSize = data.size();
        Map<String, Intent> packages = new HashMap<String, Intent>();
        for (int i = 0; i < originSize; i++) {
            Intent intent = data.get(i);
            // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, as
            // startActivity requires for implicit intents.
            List<ResolveInfo> list = packageManager.queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo each : list) {
                ActivityInfo info = each.activityInfo;

                // Each match gets its own copy of the source intent, made explicit to that package
                // and activity, so choosing it launches exactly that activity.
                Intent intent1 = new Intent(intent);
                intent1.setPackage(info.packageName);
                intent1.setClassName(info.packageName, info.name);
                data.add(intent1);
                // Only the first activity seen for each package is kept in the map; later
                // activities of the same package are dropped.
                if (removeDuplicate
                        && !packages.containsKey(info.packageName)) {
                    packages.put(info.packageName, intent1);
                }
            }
        }

        // 移除原来的
        data.subList(0, originSize).clear();

        // Once the originals are cleared from the front, data holds only explicit copies. For
        // example, three source intents matching 2, 1 and 2 activities leave 5 copies, and if two
        // of them share a package the step below leaves 4.
        if (removeDuplicate) {
            // Without removeDuplicate the copies stay as they are; with it the list is replaced by
            // one intent per package taken from the map.
            data.clear();
            Iterator<Entry<String, Intent>> iter = packages.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Entry<String, Intent> entry = iter.next();
                data.add(entry.getValue());
            }
        }

    }
}
