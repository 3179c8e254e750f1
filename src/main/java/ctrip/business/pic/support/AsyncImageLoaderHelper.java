/*
 * Builds image-display option sets and load listeners for an image loader, as static factories
 * that callers choose from by caching and placeholder needs. Every method first passes its
 * arguments, a distinct integer id and the shared static changeQuickRedirect to PatchProxy.proxy.
 * When the returned result reports isSupported, that result is cast and returned instead of
 * running the local body. The no-argument default delegates to the int overload, so both share one
 * builder setup.
 */
package ctrip.business.pic.support;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.baselibs.baseui.R;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.DrawableLoadListener;

/**
 * 异步读取图片封装类
 *
 */

public class AsyncImageLoaderHelper {

    /**
     * Default options: the int overload with the small loading drawable, so loading, an empty URI
     * and failure all show that one image.
     */
    public static DisplayImageOptions getCtripDispalyImageOption() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41009, new Class[0]);
        if (result.isSupported) {
            return (DisplayImageOptions) result.result;
        } else {
            return getCtripDispalyImageOption(R.drawable.common_pic_loading_s);
        }
    }

    /**
     * The resource id i is used for all three placeholder states. Memory and disk caching are both
     * on, and bitmaps decode as ARGB_8888 at four bytes per pixel.
     */
    public static DisplayImageOptions getCtripDispalyImageOption(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, 41010, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (DisplayImageOptions) result.result;
        } else {
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(i)
                    .showImageForEmptyUri(i)
                    .showImageOnFail(i)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .setBitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }
    }

    /**
     * Keeps the memory cache but skips the disk cache, and decodes as RGB_565 at two bytes per
     * pixel. A 100x100 image then takes 20,000 bytes rather than the 40,000 it would take in
     * ARGB_8888, but it has no alpha channel.
     */
    public static DisplayImageOptions getCtripDisplayImageOptionWithOutDisc() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41012, new Class[0]);
        if (result.isSupported) {
            return (DisplayImageOptions) result.result;
        } else {
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_pic_loading_s)
                    .showImageForEmptyUri(R.drawable.common_pic_loading_s)
                    .showImageOnFail(R.drawable.common_pic_loading_s)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }

    /**
     * Both caches are off, so the loader keeps no cached copy of the image; it uses the same
     * RGB_565 decoding and small placeholder as the disk-less variant.
     */
    public static DisplayImageOptions getCtripDisplayImageOptionWithOutMemory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41013, new Class[0]);
        if (result.isSupported) {
            return (DisplayImageOptions) result.result;
        } else {
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_pic_loading_s)
                    .showImageForEmptyUri(R.drawable.common_pic_loading_s)
                    .showImageOnFail(R.drawable.common_pic_loading_s)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .setBitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }

    /**
     * Uses three different large drawables for loading, an empty URI and failure. Caches in memory
     * and on disk, and sets no bitmap config, so the builder's default applies.
     */
    public static DisplayImageOptions getCtripDisplayLargeImageOption() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41011, new Class[0]);
        if (result.isSupported) {
            return (DisplayImageOptions) result.result;
        } else {
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.common_pic_loading_l)
                    .showImageForEmptyUri(R.drawable.common_pic_no_image_l)
                    .showImageOnFail(R.drawable.common_pic_load_fail_l)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
    }

    /**
     * Each call creates a new CtripImageLoadingListener, returned as a DrawableLoadListener, so
     * callers never share an instance.
     */
    public static DrawableLoadListener getCtripImageLoadingListener() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41014, new Class[0]);
        if (result.isSupported) {
            return (DrawableLoadListener) result.result;
        } else {
            return new CtripImageLoadingListener();
        }
    }

    /**
     * The constructor takes progressbar first and scaletype second, the reverse of this method's
     * parameter order.
     */
    public static CtripLargeImageLoadingListener getCtripLargeImageLoadingListener(ImageView.ScaleType scaletype, ProgressBar progressbar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scaletype, progressbar}, null, changeQuickRedirect, true, 41015, new Class[]{ImageView.ScaleType.class, ProgressBar.class});
        if (result.isSupported) {
            return (CtripLargeImageLoadingListener) result.result;
        } else {
            return new CtripLargeImageLoadingListener(progressbar, scaletype);
        }
    }

    /**
     * Read by every method here as the redirect passed to PatchProxy.proxy. It is public and
     * static and is never assigned in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
