/*
 * Drives the visual states of a large-image load around a progress bar held through a
 * WeakReference, so the listener doesn't keep the bar from being collected. onLoadingStarted
 * resets progress to 0, shows the bar and, when isWithLoading is true, paints a loading drawable
 * over the main background colour. onLoadingComplete fills progress, hides the bar, then applies
 * the chosen scale type on success or a no-image placeholder on empty results. onLoadingFailed
 * hides the bar and shows a failure drawable. Both failure paths purge the URI from memory and
 * disk caches, and setResFailImage replaces both fallback drawables.
 */
package ctrip.business.pic.support;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.baselibs.baseui.R;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;

public class CtripLargeImageLoadingListener implements DrawableLoadListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sentinel meaning no custom failure image; mResFailImage is compared against it before any
     * default is chosen.
     */
    private static int RES_EMPTY_IMAGE = -1;
    private ScaleType mScaleType;
    private WeakReference<ProgressBar> mProgressBarReference;
    private int mResFailImage = RES_EMPTY_IMAGE;
    /**
     * Defaults to true, so with the two-argument constructor the loading drawable is shown at
     * start.
     */
    private boolean isWithLoading = true;

    public CtripLargeImageLoadingListener(ProgressBar PB, ScaleType sT) {
        mProgressBarReference = new WeakReference<ProgressBar>(PB);
        mScaleType = sT;
    }

    public CtripLargeImageLoadingListener(ProgressBar PB, ScaleType sT, boolean isWithLoading) {
        mProgressBarReference = new WeakReference<ProgressBar>(PB);
        mScaleType = sT;
        this.isWithLoading = isWithLoading;
    }

    private void cleanMemByUrl(String imageUri) {
        if (PatchProxy.proxy(new Object[]{imageUri}, this, changeQuickRedirect, false, 41078, new Class[]{String.class}).isSupported) {
            return;
        }
        CtripImageLoader.getInstance().clearMemorycacheByUrl(imageUri);
        // Memory cache first, then disk; either way the URI ends up gone from both caches.
        CtripImageLoader.getInstance().clearDiskCacheByUrl(imageUri);
    }

    private void hiddenProgressBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41076, new Class[0]).isSupported) {
            return;
        }
        // The bar may already have been collected, in which case nothing happens.
        ProgressBar PB = mProgressBarReference.get();
        if (PB != null) {
            PB.setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41077, new Class[0]).isSupported) {
            return;
        }
        ProgressBar PB = mProgressBarReference.get();
        if (PB != null) {
            PB.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, ImageView image, Drawable loadedImage) {
        if (PatchProxy.proxy(new Object[]{imageUri, image, loadedImage}, this, changeQuickRedirect, false, 41075, new Class[]{String.class, ImageView.class, Drawable.class}).isSupported) {
            return;
        }
        if (image == null) {
            return;
        }
        // Progress is filled to 100 even for empty results, but only when the view is non-null,
        // because the null check above returns first.
        ProgressBar pb = mProgressBarReference.get();
        if (pb != null) {
            pb.setProgress(100);
        }
        hiddenProgressBar();

        if (StringUtil.emptyOrNull(imageUri) || loadedImage == null) {
            cleanMemByUrl(imageUri);
            image.setScaleType(ScaleType.FIT_XY);
            // The main background colour shows behind any transparent pixels of the stretched
            // placeholder.
            image.setBackgroundColor(FoundationContextHolder.getContext().getResources().getColor(R.color.main_bg));
            // A custom failure image replaces both the no-image default here and the load-failed
            // default in onLoadingFailed.
            if (mResFailImage != RES_EMPTY_IMAGE) {
                image.setImageResource(mResFailImage);
            } else {
                image.setImageResource(R.drawable.common_pic_no_image_l);
            }
        } else {
            image.setScaleType(mScaleType);
        }
        // Subclass hook that runs after both success and empty results, but not when image is null
        // and not from onLoadingFailed.
        onLoadingCompleteCallBack();
    }

    public void onLoadingCompleteCallBack() {
    }

    @Override
    public void onLoadingFailed(String imageUri, ImageView image, Throwable error) {
        if (PatchProxy.proxy(new Object[]{imageUri, image, error}, this, changeQuickRedirect, false, 41074, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
            return;
        }
        if (image == null) {
            return;
        }
        cleanMemByUrl(imageUri);
        hiddenProgressBar();
        image.setScaleType(ScaleType.FIT_XY);
        image.setBackgroundColor(FoundationContextHolder.getContext().getResources().getColor(R.color.main_bg));
        if (mResFailImage != RES_EMPTY_IMAGE) {
            image.setImageResource(mResFailImage);
        } else {
            image.setImageResource(R.drawable.common_pic_load_fail_l);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, ImageView image) {
        if (PatchProxy.proxy(new Object[]{imageUri, image}, this, changeQuickRedirect, false, 41073, new Class[]{String.class, ImageView.class}).isSupported) {
            return;
        }
        // Progress resets even when image is null, while showing the bar is skipped in that case.
        ProgressBar pb = mProgressBarReference.get();
        if (pb != null) {
            pb.setProgress(0);
        }
        if (image == null) {
            return;
        }
        showProgressBar();
        // With isWithLoading false the view keeps whatever it showed before, and only the bar
        // appears.
        if (isWithLoading) {
            image.setScaleType(ScaleType.FIT_XY);
            image.setBackgroundColor(FoundationContextHolder.getContext().getResources().getColor(R.color.main_bg));
            image.setImageResource(R.drawable.common_pic_loading_l);
        }
    }

    /**
     * Passing -1 returns to the built-in drawables.
     */
    public void setResFailImage(int resFailImage) {
        mResFailImage = resFailImage;
    }
}
