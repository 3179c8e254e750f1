/*
 * Handles the result of one gallery page's image load. On success it notifies the adapter, stops
 * tracking the load's data source, and shows the bitmap unless the view's load-type tag says
 * otherwise. When isBarCodeUserAble is set, it either runs VersionBaseUtils.startSR on the bitmap
 * or falls back to adapter.loadTempLargeBitmap. Results from startSR are posted to the UI thread
 * before any view is touched. On failure it stops tracking the data source and, with the flag set,
 * calls loadTempLargeBitmap with its last argument true, where the success paths pass false.
 */
package ctrip.base.ui.gallery.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.UpDownRelativeLayout;
import ctrip.base.ui.gallery.hiai.ImageResultListener;
import ctrip.base.ui.gallery.hiai.VersionBaseUtils;
import ctrip.base.ui.gallery.uk.co.senab.photoview.PhotoView;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * The constructor captures the views and item for a single page and position; none of them change
 * afterwards.
 */
public class PageViewAdapterImageLoadListener implements ImageLoadListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final PageViewAdapter adapter;
    final String loadImageUrl;
    final boolean isBarCodeUserAble;
    final UpDownRelativeLayout mRootView;
    final PhotoView imageView;
    final ImageView secondImage;
    final ProgressBar progressBar;
    final View loadErrorView;
    final ImageItem imageItem;
    /**
     * Passed through unchanged to adapter.logLoadImageResult and loadTempLargeBitmap.
     */
    final long startLoadTime;
    final int position;
    final View customBgView;

    PageViewAdapterImageLoadListener(PageViewAdapter adapter1, String loadImageUrl1, boolean isBarCodeUserAble1, UpDownRelativeLayout mRootView1, PhotoView imageView1,
                                     ImageView secondImage1, ProgressBar progressBar1, View loadErrorView1, ImageItem imageItem1, long startLoadTime1, int position1, View customBgView1) {
        this.adapter = adapter1;
        this.loadImageUrl = loadImageUrl1;
        this.isBarCodeUserAble = isBarCodeUserAble1;
        this.mRootView = mRootView1;
        this.imageView = imageView1;
        this.secondImage = secondImage1;
        this.progressBar = progressBar1;
        this.loadErrorView = loadErrorView1;
        this.imageItem = imageItem1;
        this.startLoadTime = startLoadTime1;
        this.position = position1;
        this.customBgView = customBgView1;
    }

    /**
     * Nothing happens when loading starts.
     */
    @Override
    public void onLoadingStarted(String imageUri, ImageView view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
        // When the redirect reports the call as supported, the method returns before doing any of
        // its own work.
        if (PatchProxy.proxy(new Object[]{imageUri, view, failReason}, this, changeQuickRedirect, false, 32566, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
            return;
        }
        // The URL is dropped from the manager so a later stopAllImageLoader won't try to close
        // this data source.
        adapter.mImageLoaderManager.removeDataSource(loadImageUrl);
        if (isBarCodeUserAble) {
            adapter.loadTempLargeBitmap(mRootView, imageView, secondImage, progressBar, loadErrorView, imageItem, startLoadTime, position, customBgView, true);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, ImageView view, final Bitmap loadedImage) {
        if (PatchProxy.proxy(new Object[]{imageUri, view, loadedImage}, this, changeQuickRedirect, false, 32567, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
            return;
        }
        // The adapter is notified before the tag checks, so it hears of every successful load,
        // even one whose bitmap is not shown.
        adapter.onImageImageLoadSuccessFroCallback(position, imageItem, loadedImage);
        adapter.mImageLoaderManager.removeDataSource(loadImageUrl);
        // String.valueOf turns a missing tag into "null", which passes both checks. With no tag,
        // secondImage gets the bitmap, and imageView is tagged "small_image_tag" and gets it too.
        // With "erro_image_tag", neither view changes.
        if (!"erro_image_tag".equals(String.valueOf(imageView.getTag(R.id.load_image_type)))) {
            secondImage.setImageBitmap(loadedImage);
            // If imageView is already tagged "big_image_tag", it keeps its current image; only
            // secondImage is updated.
            if (!"big_image_tag".equals(String.valueOf(imageView.getTag(R.id.load_image_type)))) {
                imageView.setTag(R.id.load_image_type, "small_image_tag");
                imageView.setImageBitmap(loadedImage);
            }
        }
        if (isBarCodeUserAble) {
            // customBgAdapter is optional; without it, the background view is left unchanged.
            if (adapter.customBgAdapter != null) {
                adapter.customBgAdapter.onImageLoadSuccess(customBgView, loadedImage, position, imageItem);
            }
            // A null bitmap, or one whose size isSupport rejects, skips startSR and goes straight
            // to the else branch.
            if (loadedImage != null && VersionBaseUtils.isImageSizeSupport(loadedImage.getWidth(), loadedImage.getHeight())) {
                VersionBaseUtils.startSR(loadedImage, new ImageResultListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void success(final ImageResult result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 32568, new Class[]{ImageResult.class}).isSupported) {
                            return;
                        }
                        // The work is posted through runOnUiThread so that onLoadLargeComplete's
                        // view updates run on the UI thread whatever thread delivered the result.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32570, new Class[0]).isSupported) {
                                    return;
                                }
                                // Logged as a success with an empty result code, along with the
                                // original loaded bitmap and the start time.
                                adapter.logLoadImageResult(true, imageItem.largeUrl, "", true, imageItem.smallUrl
                                        , loadedImage, startLoadTime);
                                // The bitmap from startSR's result is what onLoadLargeComplete
                                // receives, not the originally loaded one.
                                Bitmap barImage = result.getBitmap();
                                adapter.onLoadLargeComplete(barImage, mRootView, imageView, secondImage, progressBar, loadErrorView, imageItem);
                            }
                        });

                    }

                    @Override
                    public void failed(final String resultCode) {
                        if (PatchProxy.proxy(new Object[]{resultCode}, this, changeQuickRedirect, false, 32569, new Class[]{String.class}).isSupported) {
                            return;
                        }
                        ThreadUtils.runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32571, new Class[0]).isSupported) {
                                    return;
                                }
                                // A result code of "0" is not logged, but the fallback below still
                                // runs for every code.
                                if (!"0".equals(resultCode)) {
                                    adapter.logLoadImageResult(false, imageItem.largeUrl, resultCode, true, imageItem.smallUrl
                                            , loadedImage, startLoadTime);
                                }
                                adapter.loadTempLargeBitmap(mRootView, imageView, secondImage, progressBar, loadErrorView, imageItem, startLoadTime, position, customBgView, false);
                            }
                        });

                    }
                });
            } else {
                // This is the same fallback as a failed startSR, with false marking that the first
                // load succeeded.
                adapter.loadTempLargeBitmap(mRootView, imageView, secondImage, progressBar, loadErrorView, imageItem, startLoadTime, position, customBgView, false);
            }
        }
    }

}
