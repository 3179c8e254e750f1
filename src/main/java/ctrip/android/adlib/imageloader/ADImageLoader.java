/*
 * Loads images by URL through a lazily built ImageLoader over ADVolley's request queue and the
 * BitmapCache singleton, and delivers results to an ImageView, an ImageLoadListener, or both. The
 * shorter disPlayImage and loadImage overloads only fill in defaults (such as RGB_565, zero size
 * limits, no GIF callback) and funnel into the nine-argument disPlayImage. That method makes sure
 * the queue and loader exist, then issues one get whose listener sorts each response into GIF
 * bytes, a found bitmap, a fresh bitmap, or a failure. The loadImage variants pass a null view, so
 * only the listener sees their results.
 */
package ctrip.android.adlib.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.http.base.VolleyError;
import ctrip.android.adlib.http.toolbox.ADVolley;
import ctrip.android.adlib.http.toolbox.ImageLoader;
import ctrip.android.adlib.imageloader.gif.GifImageView;

/**
 * @class：ADImageLoader
 * @description：图片加载类
 */

public class ADImageLoader {
    /**
     * PatchProxy reads this in every method; when a proxy result reports isSupported, the method
     * returns that result (or returns at once) instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single shared loader, created on the first getInstance call.
     */
    private static ADImageLoader instance;

    public static ADImageLoader getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5179, new Class[0]);
        if (result.isSupported) {
            return (ADImageLoader) result.result;
        }
        // The outer null test skips locking once the instance exists; the inner test stops two
        // threads that both passed the outer test from each creating one.
        if (instance == null) {
            synchronized (ADImageLoader.class) {
                if (instance == null) {
                    instance = new ADImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Built on the first full disPlayImage call and reused afterwards, so every request goes
     * through one ImageLoader and one BitmapCache.
     */
    private ImageLoader imageLoader;

    public void disPlayImage(String url, ImageView imageView) {
        if (PatchProxy.proxy(new Object[]{url, imageView}, this, changeQuickRedirect, false, 5181, new Class[]{String.class, ImageView.class}).isSupported) {
            return;
        }
        // No listener, not GIF, and a 0×0 limit; the six-argument overload then adds RGB_565,
        // override false and no GIF callback.
        disPlayImage(url, imageView, null, false, 0, 0);
    }

    public void disPlayImage(String url, ImageView imageView, boolean isGif) {
        if (PatchProxy.proxy(new Object[]{url, imageView, new Byte(isGif ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5180, new Class[]{String.class, ImageView.class, Boolean.TYPE}).isSupported) {
            return;
        }
        disPlayImage(url, imageView, null, isGif, 0, 0);
    }

    public void disPlayImage(String url, ImageView imageView, int maxWidth, int maxHeight) {
        if (PatchProxy.proxy(new Object[]{url, imageView, new Integer(maxWidth), new Integer(maxHeight)}, this, changeQuickRedirect, false, 5182, new Class[]{String.class, ImageView.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        disPlayImage(url, imageView, null, false, maxWidth, maxHeight);
    }

    public void disPlayImage(String url, ImageView imageView, ImageLoadListener listener, boolean isGif, int maxWidth, int maxHeight) {
        if (PatchProxy.proxy(new Object[]{url, imageView, listener, new Byte(isGif ? (byte) 1 : (byte) 0), new Integer(maxWidth), new Integer(maxHeight)}, this, changeQuickRedirect, false, 5183, new Class[]{String.class, ImageView.class, ImageLoadListener.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Fixes the config to RGB_565 and turns off both override and the GIF still-image
        // callback.
        disPlayImage(url, imageView, listener, Bitmap.Config.RGB_565, isGif, false, maxWidth, maxHeight, false);
    }

    public void disPlayImage(String url, ImageView imageView, ImageLoadListener listener, boolean isGif, Bitmap.Config config, boolean isNeedGifCallBack) {
        if (PatchProxy.proxy(new Object[]{url, imageView, listener, new Byte(isGif ? (byte) 1 : (byte) 0), config, new Byte(isNeedGifCallBack ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5185, new Class[]{String.class, ImageView.class, ImageLoadListener.class, Boolean.TYPE, Bitmap.Config.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // Keeps the caller's config but passes override false and a 0×0 size limit.
        disPlayImage(url, imageView, listener, config, isGif, false, 0, 0, isNeedGifCallBack);
    }

    public void disPlayImage(String url, ImageView imageView, ImageLoadListener listener, Bitmap.Config config) {
        if (PatchProxy.proxy(new Object[]{url, imageView, listener, config}, this, changeQuickRedirect, false, 5184, new Class[]{String.class, ImageView.class, ImageLoadListener.class, Bitmap.Config.class}).isSupported) {
            return;
        }
        // Uses the given config with no GIF handling, no override, no size limit and no GIF
        // callback.
        disPlayImage(url, imageView, listener, config, false, false, 0, 0, false);
    }

    /**
     * Central path: config, isGif, override and the size limits are passed unchanged to
     * ImageLoader.get; the callbacks below decide what the view and listener receive.
     */
    public void disPlayImage(final String url, final ImageView imageView, final ImageLoadListener listener, Bitmap.Config config, boolean isGif, boolean override, int maxWidth, int maxHeight, final boolean isNeedGifCallBack) {
        if (PatchProxy.proxy(new Object[]{url, imageView, listener, config, new Byte(isGif ? (byte) 1 : (byte) 0), new Byte(override ? (byte) 1 : (byte) 0), new Integer(maxWidth), new Integer(maxHeight), new Byte(isNeedGifCallBack ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5189, new Class[]{String.class, ImageView.class, ImageLoadListener.class, Bitmap.Config.class, Boolean.TYPE, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // The queue must exist before the ImageLoader is built, because the constructor takes
        // ADVolley.requestQueue as it is at that moment.
        if (ADVolley.requestQueue == null) {
            ADVolley.newRequestQueue();
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(ADVolley.requestQueue, BitmapCache.getInstance());
        }
        imageLoader.get(url, new ImageLoader.ImageListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                if (PatchProxy.proxy(new Object[]{response, new Byte(isImmediate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5190, new Class[]{ImageLoader.ImageContainer.class, Boolean.TYPE}).isSupported) {
                    return;
                }
                // GIF responses carry raw bytes in gifData; only a GifImageView can show them, so
                // any other view is left untouched.
                if (response.isGif) {
                    ImageView view = imageView;
                    if (view != null && (view instanceof GifImageView)) {
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ((GifImageView) imageView).setBytes(response.gifData, 1);
                        ((GifImageView) imageView).startAnimation();
                    }
                    // With isNeedGifCallBack the listener gets a still bitmap decoded from the GIF
                    // bytes at inSampleSize 2, which halves each side, e.g. 400×300 becomes
                    // 200×150.
                    if (listener != null && isNeedGifCallBack) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        listener.onLoadingComplete(url, imageView, BitmapFactory.decodeByteArray(response.gifData, 0, response.gifData.length, options));
                    }
                } else if (response.isFind) {
                    ImageLoadListener imageLoadListener = listener;
                    if (imageLoadListener != null) {
                        imageLoadListener.onLoadingComplete(url, imageView, response.getBitmap());
                    }
                } else if (response.getBitmap() != null) {
                    ImageView imageView2 = imageView;
                    if (imageView2 != null) {
                        imageView2.post(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5192, new Class[0]).isSupported) {
                                    return;
                                }
                                imageView.setImageBitmap(response.getBitmap());
                            }
                        });
                    }
                    ImageLoadListener imageLoadListener2 = listener;
                    if (imageLoadListener2 != null) {
                        imageLoadListener2.onLoadingComplete(url, imageView, response.getBitmap());
                    }
                } else if (!response.isRequestServer) {
                    ImageLoadListener imageLoadListener3 = listener;
                    if (imageLoadListener3 != null) {
                        imageLoadListener3.onLoadingFailed(url, imageView, new VolleyError("failed"));
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (PatchProxy.proxy(new Object[]{volleyError}, this, changeQuickRedirect, false, 5191, new Class[]{VolleyError.class}).isSupported) {
                    return;
                }
                ImageLoadListener imageLoadListener = listener;
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadingFailed(url, imageView, volleyError);
                }
            }
        }, config, isGif, override, maxWidth, maxHeight);
    }

    /**
     * A null view means results reach only the listener; override is passed as true.
     */
    public void loadImage(String url, ImageLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{url, listener}, this, changeQuickRedirect, false, 5186, new Class[]{String.class, ImageLoadListener.class}).isSupported) {
            return;
        }
        disPlayImage(url, null, listener, Bitmap.Config.RGB_565, false, true, 0, 0, false);
    }

    public void loadImage(String url, ImageLoadListener listener, boolean isSetMemery, boolean isSetDisk) {
        if (PatchProxy.proxy(new Object[]{url, listener, new Byte(isSetMemery ? (byte) 1 : (byte) 0), new Byte(isSetDisk ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5187, new Class[]{String.class, ImageLoadListener.class, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // isSetMemery is passed as the override argument; isSetDisk is not passed on.
        disPlayImage(url, null, listener, Bitmap.Config.RGB_565, false, isSetMemery, 0, 0, false);
    }

    public void loadImage(String url, ImageLoadListener listener, boolean isSetMemery, boolean isSetDisk, Bitmap.Config config) {
        if (PatchProxy.proxy(new Object[]{url, listener, new Byte(isSetMemery ? (byte) 1 : (byte) 0), new Byte(isSetDisk ? (byte) 1 : (byte) 0), config}, this, changeQuickRedirect, false, 5188, new Class[]{String.class, ImageLoadListener.class, Boolean.TYPE, Boolean.TYPE, Bitmap.Config.class}).isSupported) {
            return;
        }
        // Same as above, with the caller's bitmap config in place of RGB_565.
        disPlayImage(url, null, listener, config, false, isSetMemery, 0, 0, false);
    }
}
