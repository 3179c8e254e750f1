/*
 * Two-level image cache behind ImageLoader: an in-memory LruCache measured in bitmap bytes, backed
 * by a DiskLruCacheHelper that keeps the raw response bytes. getBitmap checks memory first, falls
 * back to decoding the disk copy as RGB_565 and copies any disk hit into memory. putBitmap puts
 * non-GIF bitmaps in memory at once and writes the raw data to disk on a background thread.
 * isCache answers from either level.
 */
package ctrip.android.adlib.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.http.base.NetworkResponse;
import ctrip.android.adlib.http.toolbox.ImageLoader;
import ctrip.android.adlib.imageloader.disk.DiskLruCacheHelper;
import ctrip.android.adlib.util.ADThreadUtils;
import ctrip.android.adlib.util.AdFileUtil;
import ctrip.android.adlib.util.AdLogUtil;
import ctrip.android.adlib.util.AdStringUtil;

import java.io.IOException;

/**
 * @class：BitmapCache
 * @description：本地缓存类
 */

public class BitmapCache implements ImageLoader.ImageCache {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared cache, created on the first getInstance call.
     */
    private static BitmapCache instance;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; since sizeOf returns getByteCount, that holds ten
     * 512×512 ARGB_8888 bitmaps (1,048,576 bytes each) before evicting the least recently used.
     */
    private final int MAXCACHE = 1024 * 1024 * 10;
    private LruCache<String, Bitmap> mCache;
    /**
     * Stays null if the helper's constructor throws IOException; isCache checks for null, and the
     * disk read and write sit inside try/catch.
     */
    private DiskLruCacheHelper diskLruCacheHelper;

    public static BitmapCache getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5193, new Class[0]);
        if (proxy.isSupported) {
            return (BitmapCache) proxy.result;
        }
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    public BitmapCache() {
        // The raw-typed cache calls the Object sizeOf, which casts to the typed overload so
        // capacity counts bytes rather than entries.
        mCache = new LruCache(MAXCACHE) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int sizeOf(Object obj, Object obj2) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj, obj2}, this, changeQuickRedirect, false, 5200, new Class[]{Object.class, Object.class});
                if (proxy.isSupported) {
                    return ((Integer) proxy.result).intValue();
                }
                return sizeOf((String) obj, (Bitmap) obj2);
            }

            public int sizeOf(String key, Bitmap bitmap) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, bitmap}, this, changeQuickRedirect, false, 5199, new Class[]{String.class, Bitmap.class});
                if (proxy.isSupported) {
                    return ((Integer) proxy.result).intValue();
                }
                AdLogUtil.d("sizeOf", "size:" + bitmap.getByteCount());
                return bitmap.getByteCount();
            }
        };
        // A disk-setup failure is ignored, leaving the cache memory-only.
        try {
            this.diskLruCacheHelper = new DiskLruCacheHelper(AdFileUtil.FOLDER_AD_IMAGE_DISK, AdFileUtil.MAX_IMAGE_LOAD_SIZE);
        } catch (IOException e) {
        }
    }

    @Override
    public Bitmap getBitmap(final String cacheKey) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cacheKey}, this, changeQuickRedirect, false, 5194, new Class[]{String.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        // Only a memory miss goes to disk; a missing helper or decode error is caught and logged,
        // and the method falls through to return the memory result, null.
        if (this.mCache.get(cacheKey) == null) {
            try {
                Bitmap diskbitmap = getDiskCache(cacheKey);
                if (diskbitmap != null) {
                    AdLogUtil.d("getDisk", "success" + cacheKey);
                    // A disk hit is copied into memory so the next lookup avoids decoding again.
                    this.mCache.put(cacheKey, diskbitmap);
                    return diskbitmap;
                }
            } catch (Exception e) {
                AdLogUtil.d("BitmapCache", "getDiskCache failed" + e.toString());
            }
        }
        AdLogUtil.d("getCache", "success" + cacheKey);
        return this.mCache.get(cacheKey);
    }

    @Override
    public void putBitmap(final String url, final NetworkResponse response) {
        if (PatchProxy.proxy(new Object[]{url, response}, this, changeQuickRedirect, false, 5195, new Class[]{String.class, NetworkResponse.class}).isSupported) {
            return;
        }
        // URLs ending in "gif" skip memory, so GIF bytes live only on disk; the test is on the
        // suffix alone, so "logo.gif" and "xgif" both match.
        if (!url.endsWith("gif")) {
            this.mCache.put(url, response.bitmap);
        }
        // The disk write runs off the caller's thread; url and response are captured, so the write
        // uses this response even if later puts follow.
        ADThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5201, new Class[0]).isSupported) {
                    return;
                }
                BitmapCache.this.setDiskCache(url, response);
            }
        });
    }

    @Override
    public boolean isCache(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5196, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (AdStringUtil.emptyOrNull(url)) {
            return false;
        } else {
            if (this.mCache.get(url) != null) {
                return true;
            }
            return this.diskLruCacheHelper != null && this.diskLruCacheHelper.isCache(url);
        }
    }

    public void setDiskCache(String url, NetworkResponse response) {
        if (PatchProxy.proxy(new Object[]{url, response}, this, changeQuickRedirect, false, 5197, new Class[]{String.class, NetworkResponse.class}).isSupported) {
            return;
        }
        try {
            // Stores response.data, the raw bytes, not the decoded bitmap, so getDiskCache must
            // decode them again; any failure is ignored.
            this.diskLruCacheHelper.put(url, response.data);
            AdLogUtil.d("putDisk", "success");
        } catch (Exception e) {
        }
    }

    public Bitmap getDiskCache(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5198, new Class[]{String.class});
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Disk hits always decode as RGB_565, two bytes per pixel, whatever config the original
        // request used.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(this.diskLruCacheHelper.get(url), null, options);
    }
}
