/*
 * Builds ImageLoaderOptions presets whose only content is a placeholder drawable, and defines the
 * info and callback types used by the host's displayImage. Each preset factory builds a new
 * options object and a new drawable on every call, so a caller that changes one does not affect
 * the others. The IM list preset reads a drawable resource through the global context and may
 * carry a null drawable when that lookup fails.
 */
package ctrip.business.share.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.share.R;
import ctrip.foundation.FoundationContextHolder;

/**
 * 分享SDK图片加载工具类
 */
public class CTShareImageLoader {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 默认的图片加载，背景：#EEEEEE
     */
    public static ImageLoaderOptions getDefaultImageLoaderOptions() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41882, new Class[0]);
        if (result.isSupported) {
            return (ImageLoaderOptions) result.result;
        }
        // The six-digit form parses as fully opaque, so the placeholder hides whatever lies behind
        // the view.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#EEEEEE"));
        return new ImageLoaderOptions(colorDrawable);
    }

    /**
     * 透明背景的图片加载，背景：透明
     */
    public static ImageLoaderOptions getTransparentDefaultImageLoaderOptions() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41884, new Class[0]);
        if (result.isSupported) {
            return (ImageLoaderOptions) result.result;
        }
        // Color.TRANSPARENT is 0, so the view's own background shows through until the image
        // arrives.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        return new ImageLoaderOptions(colorDrawable);
    }


    /**
     * 推广的图片加载，背景：#E9E9E9
     */
    public static ImageLoaderOptions getPromoImageLoaderOptions() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41883, new Class[0]);
        if (result.isSupported) {
            return (ImageLoaderOptions) result.result;
        }
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#E9E9E9"));
        return new ImageLoaderOptions(colorDrawable);
    }


    /**
     * im 列表的图片加载，占位图
     */
    public static ImageLoaderOptions getIMListImageLoaderOptions() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41885, new Class[0]);
        if (result.isSupported) {
            return (ImageLoaderOptions) result.result;
        }
        // Starts as null so that a failed lookup still produces options, only without a
        // placeholder.
        Drawable drawable = null;
        try {
            // Any exception here, including a null context, is swallowed and leaves the drawable
            // null.
            drawable = FoundationContextHolder.getContext().getResources().getDrawable(ctrip.business.share.R.drawable.ico_share_sdk_head_placeholder);
        } catch (Exception e) {
        }
        return new ImageLoaderOptions(drawable);
    }


    /**
     * 图片下载时可以设置图片加载选项
     */
    public static class ImageLoaderOptions {
        /**
         * Public and mutable, and may be null when it comes from the IM list preset.
         */
        public Drawable defaultDrawable;

        public ImageLoaderOptions(Drawable defaultDrawable) {
            this.defaultDrawable = defaultDrawable;
        }
    }

    /**
     * 图片信息
     */
    public static class ImageInfo {
        /**
         * The three fields keep the int default of 0 unless the loader fills them in.
         */
        public int width;
        public int height;
        public int gifDurationMs;
    }

    /**
     * 图片加载回调
     */
    public interface Callback {
        void onLoadingStarted(String imageUri, ImageView view);

        void onLoadingFailed(String imageUri, ImageView view, Throwable failReason);

        /**
         * Returns a Drawable plus ImageInfo, unlike CTShareConfig.ImageLoadListener, which returns
         * a Bitmap.
         */
        void onLoadingComplete(String imageUri, ImageView view, Drawable loadedDrawable, ImageInfo imageInfo);
    }

}
