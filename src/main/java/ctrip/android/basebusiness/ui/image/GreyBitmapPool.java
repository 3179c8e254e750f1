/*
 * Caches recoloured copies of bitmaps in a lazily created singleton, keyed by each source bitmap's
 * hashCode. getGaryBitmap wraps a cached copy in a new BitmapDrawable, or asks createGrayBitmap to
 * draw one through a channel-scaling colour filter and store it. clean and recycleImageCache
 * recycle every cached bitmap, empty the cache and drop the singleton, so the next getInstance
 * starts empty. Drawables handed out earlier share those bitmaps and must not be drawn after a
 * clean.
 */
package ctrip.android.basebusiness.ui.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GreyBitmapPool {

	public static ChangeQuickRedirect changeQuickRedirect;

    private static GreyBitmapPool sInstance;

    /**
     * Maps a source hashCode to the bitmap returned for it: either the filtered copy or, for a
     * zero-sized source, the source itself.
     */
    private SparseArray<Bitmap> mBitmapCache = new SparseArray<Bitmap>();

    private GreyBitmapPool() {
    }

    public static void clean() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7515, new Class[0]).isSupported) {
            return;
        }
        // Does nothing if no pool was ever created, so cleaning never allocates one.
        if (sInstance != null) {
            sInstance.recycleImageCache();
        }
    }


    private Drawable createGrayBitmap(int key, Bitmap map, boolean isSoldout) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(key), map, new Byte(isSoldout ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7517, new Class[]{Integer.TYPE, Bitmap.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return (Drawable) proxy.result;
        }
        // the source config is read but the grey copy is always ARGB_8888
        map.getConfig();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        final Paint mGrayPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // setScale multiplies R, G and B and leaves alpha unchanged. With 2.5, a channel of 100
        // becomes 250 and 120 clamps to 255; with 0.8, 100 becomes 80.
        if (isSoldout) {
            cm.setScale(2.5f, 2.5f, 2.5f, 1);
        } else {
            cm.setScale(0.8f, 0.8f, 0.8f, 1);
        }
        mGrayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        // Bitmap.createBitmap rejects a zero or negative size, so such sources are cached and
        // returned unfiltered.
        if (map.getWidth() > 0 && map.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), config);
            new Canvas(bitmap).drawBitmap(map, 0, 0, mGrayPaint);
            mBitmapCache.put(key, bitmap);
            return new BitmapDrawable(bitmap);
        } else {
            mBitmapCache.put(key, map);
            return new BitmapDrawable(map);
        }
    }

    public static GreyBitmapPool getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7514, new Class[0]);
        if (proxy.isSupported) {
            return (GreyBitmapPool) proxy.result;
        }
        if (sInstance == null) {
            sInstance = new GreyBitmapPool();
        }
        return sInstance;
    }

    /**
     * @desc 如果缓存中有该bitmap的hashcode则获取，如果没有则新建，并将新建的hashcode和自定义灰度加入缓存
     */
    public Drawable getGaryBitmap(Bitmap bitmap, boolean isSoldout) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap, new Byte(isSoldout ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7516, new Class[]{Bitmap.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return (Drawable) proxy.result;
        }
        // Only the hashCode forms the key, so a hit returns the copy made on the first call
        // whatever isSoldout is now.
        int key = bitmap.hashCode();
        if (mBitmapCache.get(key) != null) {
            return new BitmapDrawable(mBitmapCache.get(key));
        }
        return createGrayBitmap(key, bitmap, isSoldout);
    }

    /**
     * @desc 清除缓存，避免内存泄露
     */
    public void recycleImageCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7518, new Class[0]).isSupported) {
            return;
        }
        for (int i = 0; i < mBitmapCache.size(); i++) {
            Bitmap bitmap = mBitmapCache.valueAt(i);
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mBitmapCache.clear();
        sInstance = null;
    }

}
