/*
 * Keeps ad data strings in two layers: an in-memory LruCache limited by total string length, and a
 * disk cache given the same MAX_COUNT, both built once in the static initializer. cacheAdData
 * writes memory at once and disk on a background thread, and getAdData reads memory first and then
 * disk. The local-data methods touch the disk layer only, and every disk step is skipped while the
 * disk helper is null. Each method first returns a PatchProxy result when one is supported.
 */
package ctrip.android.adlib.nativead.util;

import android.util.LruCache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.imageloader.disk.DiskLruCacheHelper;
import ctrip.android.adlib.util.ADThreadUtils;
import ctrip.android.adlib.util.AdFileUtil;

/**
 * @title 概述：广告数据缓存
 * @describe 详细描述：采用磁盘lru算法
 */
public class AdCacheDataUtils {
    private static final int MAX_COUNT = AdFileUtil.MAX_SET_CACHE_SIZE;//最大限制
    private static LruCache<String, String> mCache; // 内存缓存
    private static DiskLruCacheHelper diskLruCacheHelper;
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        // Any exception here is caught and dropped, so a failed disk helper leaves
        // diskLruCacheHelper null, which the disk paths below test for.
        try {
            mCache = new LruCache(MAX_COUNT) {
                public static ChangeQuickRedirect changeQuickRedirect;

                // An entry costs its value's character count and the key is not counted, so
                // MAX_COUNT caps total characters: values of 300 and 500 chars use 800 of the
                // limit.
                public int sizeOf(String key, String value) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value},
                            this, changeQuickRedirect, false, 5784, new Class[]{String.class,
                                    String.class});
                    return result.isSupported ? (Integer) result.result : value.length();

                }

                // The raw LruCache calls this Object overload; it casts both arguments to String
                // and forwards, so keys and values must be Strings.
                @Override
                public int sizeOf(Object key, Object value) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value},
                            this, changeQuickRedirect, false, 5785, new Class[]{Object.class,
                                    Object.class});
                    return result.isSupported ? (Integer) result.result : sizeOf((String) key,
                            (String) value);
                }
            };
            diskLruCacheHelper = new DiskLruCacheHelper(AdFileUtil.FOLDER_AD_SET_DISK, MAX_COUNT);
        } catch (Exception e) {
        }
    }

    public static void cacheAdData(final String key, final String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true,
                5779, new Class[]{String.class, String.class}).isSupported) {
            return;
        }

        // A null key or value is dropped here, since LruCache.put throws on null.
        if (key != null && value != null) {
            mCache.put(key, value);
            // The disk write runs off the calling thread, so the value is in memory at once but
            // reaches disk only when the task runs.
            ADThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this,
                            changeQuickRedirect, false, 5786, new Class[0]);
                    if (!result.isSupported && diskLruCacheHelper != null) {
                        diskLruCacheHelper.put(key, value);
                    }
                }
            });
        }
    }

    public static String getAdData(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect,
                true, 5780, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        // A memory hit returns at once; on a miss the disk value is returned but not put back into
        // memory.
        String ret = mCache.get(key);
        if (ret != null) {
            return ret;
        }
        if (diskLruCacheHelper != null) {
            return diskLruCacheHelper.getAsString(key);
        }
        return null;

    }

    /**
     * Writes disk only, so if cacheAdData stored another value under the same key, getAdData still
     * returns that memory copy first.
     */
    public static void cacheLocalData(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true,
                5781, new Class[]{String.class, String.class}).isSupported) {
            return;
        }

        if (diskLruCacheHelper != null) {
            diskLruCacheHelper.put(key, value);
        }
    }

    /**
     * Skips the memory layer entirely, and returns null when the disk helper was never created.
     */
    public static String getLocalData(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect,
                true, 5782, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        if (diskLruCacheHelper != null) {
            return diskLruCacheHelper.getAsString(key);
        }
        return null;
    }

    /**
     * Removes the disk copy only; a value put in memory by cacheAdData stays readable through
     * getAdData.
     */
    public static void removeLocalData(String key) {
        if (PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 5783,
                new Class[]{String.class}).isSupported) {
            return;
        }

        if (diskLruCacheHelper != null) {
            diskLruCacheHelper.remove(key);
        }
    }
}
