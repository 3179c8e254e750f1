/*
 * Decodes thumbnails on a pool of three threads, keeps them in a byte-bounded memory cache keyed
 * by path, and posts each result to the main thread. The path written into the view's tag at the
 * start of load is the guard: a grid cell reused for another path before its decode finished keeps
 * the newer image.
 */
package com.lantalio.hy.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads square thumbnails of local pictures and videos into the chooser grids off the main thread,
 * with a small memory cache. A recycled cell shows only the thumbnail of its latest path.
 */
final class GridThumbLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Sized in bytes through sizeOf, so the least recently used bitmaps are evicted once their
     * pixels pass 8 MB in total.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private GridThumbLoader() {
    }

    @SuppressWarnings("deprecation")
    static void load(final ImageView view, final String path, final boolean video, final int size) {
        view.setTag(path);
        Bitmap cached = CACHE.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // Cleared first so a reused cell does not keep showing the previous item's picture while
        // this one decodes. After a failed decode it stays empty.
        view.setImageDrawable(null);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = video ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
                        : decode(path, size);
                if (bitmap == null) {
                    return;
                }
                CACHE.put(path, bitmap);
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tag changes whenever the cell is bound to another path, so a stale
                        // result is dropped here; it stays in the cache for later binds.
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the image size, without allocating pixels. Unreadable files give a size of 0
        // and return null.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int shorter = Math.min(bounds.outWidth, bounds.outHeight);
        // Doubles the sample size while the shorter side would still be at least size after
        // another halving. For example, shorter 3000 and size 300 stop at 8, which decodes a
        // 375-pixel side. A size of 0 or less decodes at full scale.
        while (size > 0 && shorter / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
