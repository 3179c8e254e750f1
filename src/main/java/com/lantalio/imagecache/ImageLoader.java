package com.lantalio.imagecache;

import android.content.Context;

import com.lantalio.largeimage.aop.fresco.QImageInfo;

/**
 * App-wide image loading entry: created once with the application context; holds the callback
 * that the large-image monitor (FrescoHook) reports oversized images to (none is registered by
 * the app, so the monitor only checks).
 */
public class ImageLoader {

    /** Receives images decoded much larger than the view showing them. */
    public interface ImageInfoCallBack {
        void onLargeImageInfo(QImageInfo imageInfo);
    }

    private static volatile ImageLoader sInstance;

    private final Context context;
    private volatile ImageInfoCallBack imageInfoCallBack;

    private ImageLoader(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader(context);
                }
            }
        }
        return sInstance;
    }

    public ImageInfoCallBack getImageInfoCallBack() {
        return imageInfoCallBack;
    }
}
