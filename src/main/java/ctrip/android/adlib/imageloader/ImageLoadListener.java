package ctrip.android.adlib.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Result of an ADImageLoader load: the bitmap, or the failure (ignored unless overridden).
 */
public interface ImageLoadListener {

    void onLoadingComplete(String imageUrl, ImageView imageView, Bitmap bitmap);

    default void onLoadingFailed(String imageUrl, ImageView imageView, Throwable error) {
    }
}
