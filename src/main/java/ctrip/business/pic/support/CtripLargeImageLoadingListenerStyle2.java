/*
 * Puts a large image view through loading, success and failure states while managing a progress
 * bar reached through a WeakReference. At start it zeroes the bar and shows it, and if
 * isWithLoading is set it draws the small style-2 loading drawable over the main background
 * colour. On completion it fills and hides the bar, then either applies the stored scale type or,
 * for an empty URI or missing drawable, purges the caches and shows a no-image drawable. On
 * failure it purges the caches, hides the bar and shows a load-failed drawable.
 * onLoadingCompleteCallBack lets subclasses act after each completion that has a view.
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

public class CtripLargeImageLoadingListenerStyle2 implements DrawableLoadListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * -1 marks that no replacement failure drawable was configured.
     */
    private static int RES_EMPTY_IMAGE = -1;
    private ScaleType mScaleType;
    private WeakReference<ProgressBar> mProgressBarReference;
    private int mResFailImage = RES_EMPTY_IMAGE;
    /**
     * True unless the three-argument constructor passes false, which suppresses the start-of-load
     * drawable.
     */
    private boolean isWithLoading = true;

    public CtripLargeImageLoadingListenerStyle2(ProgressBar PB, ScaleType sT) {
        mProgressBarReference = new WeakReference<ProgressBar>(PB);
        mScaleType = sT;
    }

    public CtripLargeImageLoadingListenerStyle2(ProgressBar PB, ScaleType sT, boolean isWithLoading) {
        mProgressBarReference = new WeakReference<ProgressBar>(PB);
        mScaleType = sT;
        this.isWithLoading = isWithLoading;
    }

    private void cleanMemByUrl(String imageUri) {
        if (PatchProxy.proxy(new Object[]{imageUri}, this, changeQuickRedirect, false, 41084, new Class[]{String.class}).isSupported) {
            return;
        }
        // Disk first, then memory, via the loader singleton; afterwards neither cache holds this
        // URI.
        CtripImageLoader.getInstance().clearDiskCacheByUrl(imageUri);
        CtripImageLoader.getInstance().clearMemorycacheByUrl(imageUri);
    }

    private void hiddenProgressBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41079, new Class[0]).isSupported) {
            return;
        }
        // get() returns null once the bar is collected, so hiding silently becomes a no-op.
        ProgressBar PB = mProgressBarReference.get();
        if (PB != null) {
            PB.setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41080, new Class[0]).isSupported) {
            return;
        }
        ProgressBar PB = mProgressBarReference.get();
        if (PB != null) {
            PB.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, ImageView image, Drawable loadedImage) {
        if (PatchProxy.proxy(new Object[]{imageUri, image, loadedImage}, this, changeQuickRedirect, false, 41083, new Class[]{String.class, ImageView.class, Drawable.class}).isSupported) {
            return;
        }
        if (image == null) {
            return;
        }
        // The bar reaches 100 before it is hidden, and only for a non-null view, since an earlier
        // return skips all of this.
        ProgressBar pb = mProgressBarReference.get();
        if (pb != null) {
            pb.setProgress(100);
        }
        hiddenProgressBar();

        // An empty URI or a null drawable takes the failure route even though the loader reported
        // completion.
        if (StringUtil.emptyOrNull(imageUri) || loadedImage == null) {
            cleanMemByUrl(imageUri);
            image.setScaleType(ScaleType.FIT_XY);
            image.setBackgroundColor(FoundationContextHolder.getContext().getResources().getColor(R.color.main_bg));
            // A value from setResFailImage overrides the style-2 no-image drawable, and likewise
            // the load-failed drawable below.
            if (mResFailImage != RES_EMPTY_IMAGE) {
                image.setImageResource(mResFailImage);
            } else {
                image.setImageResource(R.drawable.common_pic_no_image_s2);
            }
        } else {
            // On success only the scale type changes; the drawable is not set by this method.
            image.setScaleType(mScaleType);
        }
        // Reached for both success and empty results; a null image or a load failure never calls
        // it.
        onLoadingCompleteCallBack();
    }

    public void onLoadingCompleteCallBack() {
    }

    @Override
    public void onLoadingFailed(String imageUri, ImageView image, Throwable error) {
        if (PatchProxy.proxy(new Object[]{imageUri, image, error}, this, changeQuickRedirect, false, 41082, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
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
            image.setImageResource(R.drawable.common_pic_load_fail_s2);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, ImageView image) {
        if (PatchProxy.proxy(new Object[]{imageUri, image}, this, changeQuickRedirect, false, 41081, new Class[]{String.class, ImageView.class}).isSupported) {
            return;
        }
        // Zeroing happens before the null check, so the bar resets even when there is no view to
        // update.
        ProgressBar pb = mProgressBarReference.get();
        if (pb != null) {
            pb.setProgress(0);
        }
        if (image == null) {
            return;
        }
        showProgressBar();
        // When isWithLoading is false, the view's previous content stays until the load ends.
        if (isWithLoading) {
            image.setScaleType(ScaleType.FIT_XY);
            image.setBackgroundColor(FoundationContextHolder.getContext().getResources().getColor(R.color.main_bg));
            image.setImageResource(R.drawable.common_pic_loading_s2);
        }
    }

    /**
     * Storing -1 brings back the style-2 default drawables.
     */
    public void setResFailImage(int resFailImage) {
        mResFailImage = resFailImage;
    }
}
