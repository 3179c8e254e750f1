/*
 * Image helpers built on the Fresco pipeline. fillImage hands a URL to a SimpleDraweeView.
 * getResource asks the pipeline for a decoded image and, only if one is available at once, returns
 * an independent Bitmap copy before releasing Fresco's references.
 */
package com.lantalio.pay.inner.viewassist;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lantalio.tools.log.QLog;

/**
 * 图片加载帮助类
 */
public class ImageUtils {

    /**
     * A null view or an empty URL leaves the view unchanged.
     */
    public static void fillImage(SimpleDraweeView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url))
            return;
        imageView.setImageURI(url);
    }

    public static Bitmap getResource(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequest.fromUri(url), null);
        Bitmap bitmap = null;
        CloseableReference<CloseableImage> imageReference = null;
        try {
            // getResult does not wait; while the fetch is still running it is null, so the method
            // returns null unless the image is already decoded, for example from cache.
            imageReference = dataSource.getResult();
            if (imageReference != null && imageReference.get() != null) {
                CloseableImage image = imageReference.get();
                if (image instanceof CloseableBitmap) {
                    Bitmap underlying = ((CloseableBitmap) image).getUnderlyingBitmap();
                    if (underlying != null && !underlying.isRecycled()) {
                        // getConfig can be null for some bitmap formats, so ARGB_8888 is used for
                        // the copy instead.
                        Bitmap.Config config = underlying.getConfig() != null
                                ? underlying.getConfig() : Bitmap.Config.ARGB_8888;
                        bitmap = underlying.copy(config, false);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only logged; the caller receives null.
            QLog.e(e.toString());
        } finally {

            // Closing the reference releases the pooled image; the returned Bitmap is a copy,
            // so it stays valid afterwards.
            dataSource.close();
            CloseableReference.closeSafely(imageReference);
        }
        return bitmap;
    }

}
