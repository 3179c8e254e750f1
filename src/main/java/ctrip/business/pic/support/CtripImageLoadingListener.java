/*
 * Handles image-loader callbacks for small images by swapping placeholders into the target
 * ImageView. onLoadingStarted and onLoadingFailed show a stretched placeholder. onLoadingComplete
 * shows that same placeholder when the URI is empty or no drawable arrived, and applies the
 * configured scale type otherwise. mDefStateRes picks the placeholder and falls back to a built-in
 * loading drawable while it still equals the -1 sentinel. Failed and empty results also purge the
 * URI from both loader caches, so a later request has to fetch it again.
 */
package ctrip.business.pic.support;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.baselibs.baseui.R;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.DrawableInfoListener;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.foundation.util.StringUtil;

/**
 * 带有默认图小图加载监听器
 */
public class CtripImageLoadingListener implements DrawableLoadListener, DrawableInfoListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sentinel meaning no custom placeholder. It is public and non-final, so reassigning it
     * changes what hasLoadingImg treats as unset for every instance.
     */
    public static int RES_EMPTY_IMAGE = -1;

    protected ImageView.ScaleType mScaleType;
    protected int mDefStateRes;


    public CtripImageLoadingListener() {
        //默认大图放大
        mScaleType = ImageView.ScaleType.CENTER_CROP;
        mDefStateRes = RES_EMPTY_IMAGE;
    }

    /**
     * The info-carrying completion callback is empty and doesn't forward to the three-argument
     * version, so results delivered through it leave the view unchanged unless a subclass
     * overrides it.
     */
    @Override
    public void onLoadingComplete(String imageUri, ImageView image, Drawable loadedImage, CtripImageInfo imagerInfo) {
    }

    @Override
    public void onLoadingComplete(String imageUri, ImageView image, Drawable loadedImage) {
        if (PatchProxy.proxy(new Object[]{imageUri, image, loadedImage}, this, changeQuickRedirect, false, 41071, new Class[]{String.class, ImageView.class, Drawable.class}).isSupported) {
            return;
        }
        if (image == null) {
            return;
        }
        // An empty URI or a null drawable is treated as a failure and gets the same cache purge
        // and placeholder as onLoadingFailed.
        if ((StringUtil.emptyOrNull(imageUri) || loadedImage == null)) {
            cleanMemByUrl(imageUri);
            image.setScaleType(ScaleType.FIT_XY);
            image.setImageResource(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);
        } else {
            // On success the drawable isn't set here; only visibility is forced on and the
            // configured scale type is applied.
            image.setVisibility(View.VISIBLE);
            image.setScaleType(mScaleType);
        }

    }

    /**
     * Purges the disk cache first, then the memory cache, both through the loader singleton.
     */
    public void cleanMemByUrl(String imageUri) {
        if (PatchProxy.proxy(new Object[]{imageUri}, this, changeQuickRedirect, false, 41072, new Class[]{String.class}).isSupported) {
            return;
        }
        CtripImageLoader.getInstance().clearDiskCacheByUrl(imageUri);
        CtripImageLoader.getInstance().clearMemorycacheByUrl(imageUri);
    }

    public boolean hasLoadingImg() {
        // True once setImageStateRes has stored any value other than the sentinel; e.g. 0 counts
        // as set.
        return mDefStateRes != RES_EMPTY_IMAGE;
    }

    @Override
    public void onLoadingFailed(String imageUri, ImageView image, Throwable error) {
        if (PatchProxy.proxy(new Object[]{imageUri, image, error}, this, changeQuickRedirect, false, 41070, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
            return;
        }
        if (image == null) {
            return;
        }
        cleanMemByUrl(imageUri);
        image.setScaleType(ScaleType.FIT_XY);
        image.setImageResource(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);

    }

    @Override
    public void onLoadingStarted(String imageUri, ImageView image) {
        if (PatchProxy.proxy(new Object[]{imageUri, image}, this, changeQuickRedirect, false, 41069, new Class[]{String.class, ImageView.class}).isSupported) {
            return;
        }
        if (image == null) {
            return;
        }
        //设置为默认图
        image.setScaleType(ScaleType.FIT_XY);
        image.setImageResource(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);

    }

    /**
     * 设置loding图，默认图
     */
    public void setImageStateRes(int resId) {
        // No validation is done: passing -1 restores the built-in placeholder.
        mDefStateRes = resId;
    }

    /**
     * 设置大图完成加载的图片显示方式
     */
    public void setLoadingCompleteScaleType(ScaleType type) {
        mScaleType = type;
    }
}
