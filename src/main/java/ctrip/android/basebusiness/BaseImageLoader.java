package ctrip.android.basebusiness;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image loading as the base business UI needs it. The app supplies the real loader through
 * BaseImageLoaderProxy.init; UI code calls the proxy.
 */
public interface BaseImageLoader {

    /** Loads the image at url and reports it to the listener, without showing it anywhere. */
    void loadBitmap(String url, BaseImageLoaderProxy.ImageLoadListener listener);

    /** Loads the image at url into imageView. */
    void loadBitmap(String url, ImageView imageView, BaseImageLoaderProxy.ImageLoadListener listener);

    /** Shows the image at url in imageView as a drawable (animated images keep animating). */
    void displayImage(String url, ImageView imageView, BaseImageLoaderProxy.DrawableLoadListener listener);

    /** Loads the image at url on the calling thread; null when it cannot be loaded. */
    Bitmap loadBitmapSync(String url);
}
