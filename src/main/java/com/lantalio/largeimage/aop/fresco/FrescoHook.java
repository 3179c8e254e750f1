/*
 * Watches Fresco image loads and reports images whose decoded size is much larger than the view
 * showing them. process attaches a listener to a controller. When the final image is set, the
 * listener compares image, view and screen sizes, builds a QImageInfo from the controller's cache
 * key and cached file, and hands it to the ImageLoader callback. In non-release builds, two stored
 * switches also let it show a cropped copy of oversized images on a red background and stamp "NOT
 * CDN" on images from hosts outside cdnHosts. encryptionUri separately rewrites a URI through
 * UriUtils.dealUrl and logs the time taken.
 */
package com.lantalio.largeimage.aop.fresco;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.datapip.DataPipStorage;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.imagecache.R;
import com.lantalio.storage.Storage;
import com.lantalio.tools.RoundedScreenUtil;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class FrescoHook {

    /**
     * Factor by which an image may exceed its view before it counts as large. The listener
     * overwrites it from the "imgWHRatio" data entry on each final image, so the last parsed value
     * stays in force for later checks even if the entry becomes empty.
     */
    public static double imgRatio = 1.8;

    /**
     * Delegates to UriUtils.dealUrl and logs the URI before and after, together with the elapsed
     * milliseconds; a URI without "_qAutoZoom_" comes back unchanged.
     */
    public static Uri encryptionUri(Uri uri) {
        long start = System.currentTimeMillis();
        QLog.v("encryptionUri处理前:    ", uri.toString());
        Uri modifyUri = UriUtils.dealUrl(uri);
        long time = System.currentTimeMillis() - start;
        QLog.v("encryptionUri处理后:    " + time, modifyUri.toString());
        return modifyUri;
    }

    /**
     * Only controllers that extend AbstractDraweeController get the listener; for any other
     * controller the call does nothing. The listener keeps targetView and controller from this
     * call and reads them when Fresco reports the final image.
     */
    public static void process(final View targetView, final DraweeController controller) {
        //设置加载监听
        BaseControllerListener listener = new BaseControllerListener() {

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                // The cast assumes Fresco passes an ImageInfo and sits outside the try block in
                // handleFinalImage.
                handleFinalImage(id, (ImageInfo) imageInfo, anim);
            }

            public void handleFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
                // Stops before any work when there is no image info, the view has not been laid
                // out (zero width or height), or no ImageLoader callback is registered, because
                // the size checks and the report need all of them.
                if (imageInfo == null || targetView == null || targetView.getWidth() == 0 || targetView.getHeight() == 0 || ImageLoader.getInstance(QApplication.getContext()).getImageInfoCallBack() == null) {
                    return;
                }
                try {
                    if (controller instanceof PipelineDraweeController) {
                        boolean mark = false;
                        QImageInfo qImageInfo = null;
                        // A present value replaces imgRatio. A malformed number throws
                        // NumberFormatException, which the final catch absorbs, and the rest of
                        // the checks are skipped.
                        String imgWHRatio = DataPipStorage.getInstance().getDataByID("imgWHRatio");
                        if(!TextUtils.isEmpty(imgWHRatio)){
                            imgRatio = Double.parseDouble(imgWHRatio);
                        }
                        // Large means both sides are over 200 px and at least one side is beyond
                        // imgRatio times the view or beyond the screen. For example, a 300 px wide
                        // view with ratio 1.8 flags a 600x400 image, since 600 > 540.
                        if (imageInfo.getWidth() > 200 && imageInfo.getHeight() > 200
                                && (targetView.getWidth() * imgRatio < imageInfo.getWidth()
                                || targetView.getHeight() * imgRatio < imageInfo.getHeight()
                                || RoundedScreenUtil.getScreenHeight(QApplication.getContext()) < imageInfo.getHeight()
                                || RoundedScreenUtil.getScreenWidth(QApplication.getContext()) < imageInfo.getWidth())) {
                            // Passing null makes buildImageInfo read the cache key and cached file
                            // through reflection.
                            qImageInfo = buildImageInfo(null, controller);
                            qImageInfo.setView(targetView);
                            qImageInfo.setImageInfo(imageInfo);
                            ImageLoader.getInstance(QApplication.getContext()).getImageInfoCallBack().onLargeImageInfo(qImageInfo);
                            // Debug-only view: decodes the cached file and shows its top-left
                            // corner, cropped to four fifths of the view but no larger than the
                            // image. A 500x400 view showing a 1000x800 image gets a 400x320 crop.
                            if (isSwitchOn("atom_imagecache_large_image")) {
                                Bitmap origin = BitmapFactory.decodeFile(qImageInfo.getFile().getAbsolutePath());
                                // Records that the shown bitmap is already cropped, so the CDN
                                // branch below does not crop it again.
                                mark = true;
                                targetView.setBackgroundResource(R.drawable.atom_imagecache_large_image_red_bg);
                                Bitmap bm = Bitmap.createBitmap(origin, 0, 0, min(targetView.getWidth() - targetView.getWidth() / 5, imageInfo.getWidth()), min(targetView.getHeight() - targetView.getHeight() / 5, imageInfo.getHeight()), null, false);
                                // Storing the crop lets the CDN branch reuse it. The ImageView
                                // casts that follow throw ClassCastException for other views, and
                                // the final catch absorbs it.
                                qImageInfo.setBitmap(bm);
                                ((ImageView) targetView).setScaleType(ImageView.ScaleType.CENTER);
                                ((ImageView) targetView).setImageBitmap(bm);
                            }
                        }
                        //非CDN url
                        if (isSwitchOn("atom_imagecache_cdn_image")) {
                            // Reuses the QImageInfo from the large-image path when one was built
                            // and otherwise builds a new one, so reflection runs at most once per
                            // final image.
                            QImageInfo imageInfo1 = buildImageInfo(qImageInfo, controller);
                            // Only URLs starting with "http" whose text contains none of the
                            // cdnHosts entries get the mark.
                            if (!isCdnUrl(imageInfo1.getImageUrl()) && imageInfo1.getImageUrl().startsWith("http")) {
                                Bitmap origin;
                                // A bitmap exists only when the large-image switch already
                                // produced a crop; otherwise the full cached file is decoded.
                                if (imageInfo1.getBitmap() == null) {
                                    origin = BitmapFactory.decodeFile(imageInfo1.getFile().getAbsolutePath());
                                } else {
                                    origin = imageInfo1.getBitmap();
                                }
                                // Images that were not cropped are trimmed from the top-left to
                                // the smaller of view and image size on each axis before stamping.
                                if (!mark) {
                                    origin = Bitmap.createBitmap(origin, 0, 0, min(imageInfo.getWidth(), targetView.getWidth()), min(targetView.getHeight(), imageInfo.getHeight()), null, false);
                                }
                                // 打上非CDN图片的相应标记
                                Bitmap bm = drawNotCdnMark(origin);
                                ((ImageView) targetView).setImageBitmap(bm);
                            }
                        }
                    }
                } catch (NoSuchFieldException e) {
                    // Failures in the reflective read of the cache key land here. Every caught
                    // failure only prints a stack trace.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(listener);
        }
    }

    /**
     * 画上"NOT CDN"非CDN图片的相应标记
     */
    private static Bitmap drawNotCdnMark(final Bitmap originalImg) {
        // Draws onto a new ARGB_8888 bitmap of the same size, so the input bitmap is not drawn on.
        int w = originalImg.getWidth();
        int h = originalImg.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int scaleWidth = 150;
        int scaleHeight = 80;
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(originalImg, 0, 0, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30);
        // White 150x80 box anchored at the bottom-right corner; on an image smaller than the box,
        // the box is clipped at the left or top edge.
        canvas.drawRect(w - scaleWidth, h - scaleHeight, w, h, paint);
        paint.setColor(Color.BLACK);
        // Both expressions reduce to half the box size, 75 and 40, measured from the box's
        // top-left corner.
        int rectCenterX = (w - (w - scaleWidth)) / 2;
        int rectCenterY = (h - (h - scaleHeight)) / 2;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline below
        // the centre far enough to centre the glyphs vertically in the box.
        float baseLineY = rectCenterY - (fontMetrics.ascent + fontMetrics.descent) / 2;
        // With centred alignment the text is placed at x = w - 75 and y = h - 80 + baseLineY, the
        // middle of the box.
        canvas.drawText("NOT CDN", w - scaleWidth + rectCenterX, h - scaleHeight + baseLineY, paint);
        return bmp;
    }

    /**
     * 获取到CacheKey
     */
    private static CacheKey readCacheKey(PipelineDraweeController controller) throws IllegalAccessException, NoSuchFieldException {
        // getDeclaredField searches only the controller's exact runtime class, so a subclass that
        // does not itself declare mCacheKey throws NoSuchFieldException.
        Field field = controller.getClass().getDeclaredField("mCacheKey");
        field.setAccessible(true);
        CacheKey cacheKey = (CacheKey) field.get(controller);
        return cacheKey;
    }

    /**
     * 获取到本地图片File
     */
    private static File getCachedFile(CacheKey cacheKey) {
        // Looks the key up in Fresco's main disk cache; the cast assumes that cache returns
        // file-backed resources.
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
        FileBinaryResource fileBinaryResource = (FileBinaryResource) resource;
        File cachedFile = fileBinaryResource.getFile();
        return cachedFile;
    }

    /**
     * 获取QImageInfo
     */
    private static QImageInfo buildImageInfo(QImageInfo qImageInfo, DraweeController controller) throws IllegalAccessException, NoSuchFieldException {
        PipelineDraweeController ctl = (PipelineDraweeController) controller;
        // A non-null argument is returned untouched, which skips the reflection and the cache
        // lookup.
        if (qImageInfo == null) {
            qImageInfo = new QImageInfo();
            CacheKey cacheKey = readCacheKey(ctl);
            File file = getCachedFile(cacheKey);
            // The image URL is the URI string stored in the cache key, not one read from the view.
            String imageUrl = cacheKey.getUriString();
            qImageInfo.setFile(file);
            qImageInfo.setImageUrl(imageUrl);
            qImageInfo.setCacheKey(cacheKey);
        }
        return qImageInfo;
    }

    private static boolean isSwitchOn(String key) {
        // Always false in release builds; otherwise reads the stored flag, which defaults to false
        // when unset.
        boolean switchOn = !GlobalEnv.getInstance().isRelease() && Storage.newStorage(QApplication.getContext()).getBoolean(key, false);
        return switchOn;
    }

    /**
     * Entries are matched as plain substrings anywhere in the URL, not parsed as host names.
     */
    private static final List<String> cdnHosts = Arrays.asList(
            "static-cdn.example", "partnercdn", "pic.partner.example");

    /**
     * 判断是否为CDN图片
     *
     * @return 是否为CDN图片
     */
    private static boolean isCdnUrl(String url) {
        for (String host : cdnHosts) {
            if (url.contains(host)) {
                return true;
            }
        }
        return false;
    }

    private static int min(int a, int b) {
        return Math.min(a, b);
    }
}
