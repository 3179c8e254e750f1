/*
 * Measures this app's cache, data and code sizes and delivers them to an OnBackListener, with the
 * formatSize helpers turning byte counts into "MB" text. From API 26 the sizes come from
 * StorageStatsManager for the app's uid. On older versions they come from
 * PackageManager.getPackageSizeInfo, called by reflection with an observer stub, so the answer
 * arrives asynchronously. Any exception while starting the query is logged and reported as three
 * zeros.
 */
package com.lantalio.atom.attemper.utils;

import android.annotation.TargetApi;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.UUID;

/**
 * 获取应用的大小
 */

@SuppressWarnings("all")
public class AppSizeUtils {

    /**
     * Three zeros can mean either failure or a true size of zero, because both paths report
     * through the same call.
     */
    public static void requestAppSize(final Context context, final OnBackListener listener) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                queryAppSize(context, listener);
            } else {
                // 调用pm的隐藏API，得到对应的返回结果
                queryAppSizeLegacy(context, listener);
            }
        } catch (Exception e) {
            QLog.e("requestAppSize", e.getMessage(), new Object[0]);
            if (listener != null) {
                listener.backData(0, 0, 0);
            }
        }
    }

    /**
     * 8.0以上用这种写法
     */
    @TargetApi(26)
    private static void queryAppSize(Context context, OnBackListener listener) {
        // With a non-null listener only the first storage volume is reported, since the loop
        // breaks after that volume; with a null listener the volumes are queried but nothing is
        // delivered.
        StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        List<StorageVolume> storageVolumes = ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolumes();
        final long[] result = new long[4];
        for (StorageVolume storageVolume : storageVolumes) {
            String uuidStr = storageVolume.getUuid();
            UUID uuid;
            if (uuidStr == null) {
                // A volume without a UUID string is the primary volume, which the API addresses as
                // UUID_DEFAULT.
                uuid = StorageManager.UUID_DEFAULT;
            } else {
                uuid = UUID.fromString(uuidStr);
            }
            int uid = getAppUid(context, context.getPackageName());
            StorageStats stats = null;
            try {
                // If the stats call throws IOException, stats stays null and zeros are reported
                // for that volume.
                stats = ssm.queryStatsForUid(uuid, uid);
            } catch (IOException e) {
                e.printStackTrace();
            }
            result[0] = stats == null ? 0 : stats.getCacheBytes();// 缓存
            result[1] = stats == null ? 0 : stats.getDataBytes();// 存储
            result[2] = stats == null ? 0 : stats.getAppBytes();// App大小
            if (listener != null) {
                listener.backData(result[0], result[1], result[2]);
                break;
            }
        }
    }


    /**
     * Returns -1 when the package cannot be found.
     */
    private static int getAppUid(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The reflection exceptions propagate to requestAppSize, which converts them into the zero
     * result.
     */
    private static void queryAppSizeLegacy(final Context context, final OnBackListener listener) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class class_PackageManager = PackageManager.class;

        Method method_getPackageSizeInfo = class_PackageManager.getMethod("getPackageSizeInfo", String.class,
                IPackageStatsObserver.class);
        method_getPackageSizeInfo.invoke(context.getPackageManager(), context.getPackageName(), new IPackageStatsObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                if (listener != null) {
                    QLog.e("AppSizeTask", "PackageStats size = " + pStats.toString(), new Object[0]);
                    long[] result = new long[4];
                    result[0] = pStats.cacheSize + pStats.externalCacheSize;
                    // Cache sizes are counted in the data total as well, and external media
                    // (result[3]) is added to it at delivery. For example, data 10, cache 2,
                    // external cache 1, external data 3 and media 4 give data 10+1+3+2+4 = 20.
                    result[1] = pStats.dataSize + pStats.externalCacheSize + pStats.externalDataSize + pStats.cacheSize;
                    result[2] = pStats.codeSize + pStats.externalCodeSize + pStats.externalObbSize;
                    result[3] = pStats.externalMediaSize;
                    // 在这里对得到的缓存大小的参数进行逻辑处理
                    listener.backData(result[0], result[3] + result[1], result[2]);
                }
            }
        });
    }

    public interface OnBackListener {
        /**
         * @param cacheSize 缓存
         * @param dataSize  数据
         * @param appSize   App大小
         */
        void backData(long cacheSize, long dataSize, long appSize);
    }


    /**
     * Uses a new locale-independent format on every call.
     */
    public static String formatSize(long size) {
        DecimalFormat df = getUniFormat();
        return formatSize(size, df);
    }

    /**
     * "#.##" allows at most two decimals and drops trailing zeros, and the separator is forced to
     * '.' whatever the default locale uses.
     */
    public static DecimalFormat getUniFormat() {
        DecimalFormat df = new DecimalFormat("#.##");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        return df;
    }

    /**
     * Divides by 1024 twice in float; for example 1572864 bytes gives "1.5MB" and 0 gives "0MB".
     */
    public static String formatSize(long size, DecimalFormat df) {
        return df.format(size / 1024f / 1024f) + "MB";
    }
}
