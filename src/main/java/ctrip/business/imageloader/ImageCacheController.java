package ctrip.business.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheEvent;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import ctrip.business.imageloader.listener.CtripCacheEventListenerWrapper;
import ctrip.business.imageloader.util.LogDelegateUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 系统缓存类，对内负责提供缓存服务，对外提供缓存和文件查询接口
 */

public class ImageCacheController {
    CtripImageLoader ctripImageLoader;
    /**
     * Dispatches disk cache events by cache key string; fetchToDiskCache registers a per-URL
     * callback here, and the inner listener unregisters it on every terminal outcome.
     */
    private CtripCacheEventListenerWrapper cacheEventListenerWrapper;

    public ImageCacheController(CtripImageLoader ctripImageLoader,
                                CtripCacheEventListenerWrapper cacheEventListenerWrapper) {
        this.ctripImageLoader = ctripImageLoader;
        this.cacheEventListenerWrapper = cacheEventListenerWrapper;
    }

    void fetchToDiskCache(String url, DisplayImageOptions options,
                          final ImageDownloadListener imageDownloadListener) {
        // This writes into the caller's own options object, so AVIF stays disabled on it after
        // this call returns.
        if (options != null) {
            options.setAvifEnable(false);//关闭avif缓存功能
        } else {
            // If the default builder throws, options remains null and the later calls receive null
            // options.
            try {
                DisplayImageOptions ops = CtripImageLoader.getInstance().getDefaultDisplayImageOptionsBuilder()
                        .setAvifEnable(false).build();
                options = ops;
            } catch (Exception e) {
            }
        }

        final String finalUrl = CtripImageLoader.getInstance().transUrl(url, options);

        File file = getFileFromDiskCache(finalUrl, options);
        // A file already on disk short-circuits the whole fetch, so no callback is registered and
        // no prefetch starts.
        if (file != null && file.exists()) {
            //磁盘缓存中有图片，直接回调成功
            imageDownloadListener.onSuccess(file);
            return;
        }

        final Uri uri = Uri.parse(finalUrl);
        ImageRequest imageRequest = CtripImageLoader.getInstance().createImageRequest(
                FoundationContextHolder.getContext(), uri, options, true);

        // The memory cache check and eviction use the raw url, while the disk lookup and listener
        // use finalUrl.
        if (CtripImageLoader.getInstance().isInMemoryCache(url, options)) {//如果内存中已经有了bitmap，提前去除内存缓存中的bitmap
            CtripImageLoader.getInstance().clearMemorycacheByUrl(url, options);
        }

        //监听框架执行结果，只执行一次
        final DisplayImageOptions finalOptions = options;
        ImageDownloadListenerInner imageDownloadListenerInner = new ImageDownloadListenerInner(finalUrl) {
            // Shared by onSuccess and onFail, so the outer listener is reported at most once
            // through this inner listener.
            boolean invoked = false;//防少数框架中失败和成功都调用的情况

            @Override
            public void onSuccess(File file) {
                // Unregistering first stops later write events for this key from reaching a
                // listener that has already finished.
                removeDiskCacheCallback();
                Fresco.getImagePipeline().evictFromMemoryCache(uri);
                LogUtil.e("CtripImageLoader", "onSuccess real:" + url + "," + cacheSuccess + "," + imageFetchSuccess);
                if (imageDownloadListener != null && !invoked) {
                    imageDownloadListener.onSuccess(file);
                    invoked = true;
                }
            }

            @Override
            public void onFail(Throwable error) {
                removeDiskCacheCallback();

                if (imageDownloadListener != null && !invoked) {
                    LogUtil.e("CtripImageLoader", "onFail real:" + cacheSuccess + "," + imageFetchSuccess);
                    imageDownloadListener.onFail(error);
                    invoked = true;
                }

            }
        };
        //监听该url的磁盘缓存写入事件
        CtripCacheEventListenerWrapper.DiskCacheCallback diskCacheCallback = new CtripCacheEventListenerWrapper.DiskCacheCallback() {
            @Override
            public void onCacheSuccess(CacheEvent cacheEvent) {
                // A completed disk write sets cacheSuccess and then looks for the file.
                imageDownloadListenerInner.onCacheSuccess(finalOptions);
            }

            @Override
            public void onCacheFail(CacheEvent cacheEvent, Exception exception) {
                // A failed disk write ends the fetch immediately, without waiting for the prefetch
                // result.
                imageDownloadListenerInner.onFail(exception);
            }
        };

        imageDownloadListenerInner.setDiskCacheCallback(diskCacheCallback);
        // The callback is set on the inner listener and registered before the prefetch starts.
        // removeDiskCacheCallback rebuilds this same key string from finalUrl, so it removes the
        // same entry.
        cacheEventListenerWrapper.addCacheKeyCallbacks(new SimpleCacheKey(finalUrl).getUriString(), diskCacheCallback);


        //预取到磁盘缓存，结果回调onNewResultImpl或onFailureImpl
        Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null)
                .subscribe(new BaseDataSubscriber<Void>() {
                    @Override
                    public void onNewResultImpl(DataSource<Void> dataSource) {
                        // Prefetch completion only sets imageFetchSuccess. The file may not be
                        // visible yet, and in that case the listener waits for the cache event.
                        imageDownloadListenerInner.onImageFetchSuccess(finalOptions);
                        dataSource.close();
                    }

                    @Override
                    public void onFailureImpl(DataSource<Void> dataSource) {
                        imageDownloadListenerInner.onFail(dataSource.getFailureCause());
                        dataSource.close();
                    }
                }, CallerThreadExecutor.getInstance());


    }

    /**
     * 从缓存中获取bitmap，先查内存缓存，内存中没有时再查磁盘缓存
     *
     * @return 缓存中的bitmap，没有时返回null
     */
    Bitmap getBitmapFromCache(String url, DisplayImageOptions options) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        if (options == null) {
            // A null options falls back to the loader's defaults, so the request is built the same
            // way as an ordinary display request.
            options = ctripImageLoader.configuration.defaultDisplayImageOptions;
        }

        ImageRequest imageRequest = ctripImageLoader.createImageRequest(
                FoundationContextHolder.getContext(), Uri.parse(ctripImageLoader.transUrl(url, options)), options);
        final DataSource<CloseableReference<CloseableImage>> imageReferenceCache =
                Fresco.getImagePipeline().fetchImageFromBitmapCache(imageRequest, CallerThreadExecutor.getInstance());
        try {
            // A null result means the bitmap cache has no entry, and control falls through to the
            // disk lookup below.
            CloseableReference<CloseableImage> imageReference = imageReferenceCache.getResult();
            if (imageReference == null) {
                LogDelegateUtil.d("CtripImageLoader", "imageReference is null--");
            } else {
                try {
                    CloseableImage closeableImage = imageReference.get();
                    // A non-bitmap image in memory returns null at once; the disk cache is not
                    // consulted.
                    if (!(closeableImage instanceof CloseableBitmap)) {
                        return null;
                    }
                    CloseableBitmap closeableBmp = (CloseableBitmap) closeableImage;
                    Bitmap bmp = closeableBmp.getUnderlyingBitmap();
                    if (bmp != null) {
                        LogDelegateUtil.d("CtripImageLoader", "getBitmapFromCache--memoryCache");
                        // The copy is returned because the underlying bitmap belongs to a
                        // reference that is closed in the finally block. A null config falls back
                        // to ARGB_8888.
                        Bitmap.Config config = bmp.getConfig() != null ? bmp.getConfig() : Bitmap.Config.ARGB_8888;
                        return bmp.copy(config, false);
                    }
                    return null;
                } finally {
                    CloseableReference.closeSafely(imageReference);
                }
            }
        } finally {
            imageReferenceCache.close();
        }

        // The original url is passed here because getFileFromDiskCache applies transUrl itself.
        File file = getFileFromDiskCache(url, options);
        if (file != null && file.exists()) {
            LogDelegateUtil.d("CtripImageLoader", "getBitmapFromCache--diskCache");
            // Decodes the cached file at full size with default decode options.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        return null;
    }

    /**
     * 从缓存中获取文件
     *
     * @return 缓存中文件，没有时返回null
     */
    File getFileFromDiskCache(String url, DisplayImageOptions options) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        // Ensures the loader is initialised before the Fresco factory's main file cache is used.
        CtripImageLoader.getInstance().checkInit();
        if (options == null) {
            options = CtripImageLoader.getInstance().configuration.defaultDisplayImageOptions;
        }
        String cacheUrl = CtripImageLoader.getInstance().transUrl(url, options);
        SimpleCacheKey cacheKey = new SimpleCacheKey(cacheUrl);
        // The main file cache resource is cast to FileBinaryResource to get at its backing file.
        final FileBinaryResource imageReference = (FileBinaryResource) Fresco.getImagePipelineFactory()
                .getMainFileCache().getResource(cacheKey);
        LogUtil.e("CtripImageLoader-getFileFromDiskCache", url + "," + cacheKey.toString());
        if (imageReference != null) {
            File file = imageReference.getFile();
            if (file.exists()) {
                LogDelegateUtil.d("CtripImageLoader", "getFileFromCache--diskCache");
                return file;
            }
        } else if (url.startsWith("file://")) {
            File file = new File(url.replace("file:///", "/"));
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }


    /**
     * 监听并过滤fresco内cache事件，根据两个标志位，只会有一个回调的原则进行事件的过滤
     */
    public abstract class ImageDownloadListenerInner implements ImageDownloadListener {

        /**
         * Holds the already-transformed URL. It serves as the cache key and also as the lock
         * object for the synchronized blocks below.
         */
        String url;
        CtripCacheEventListenerWrapper.DiskCacheCallback diskCacheCallback;
        boolean cacheSuccess; //fresco-cache-interface中的事件，表示结果文件已经写入
        boolean imageFetchSuccess;//fresco-fetch interface中的事件，表示fetch完成

        public ImageDownloadListenerInner(String url) {
            this.url = url;
        }

        /**
         * Records the disk write and unregisters the callback before checking for the file.
         */
        void onCacheSuccess(DisplayImageOptions options) {
            synchronized (url) {
                cacheSuccess = true;
                LogUtil.e("CtripImageLoader", "onCacheSuccess:" + cacheSuccess + "," + imageFetchSuccess);
                removeDiskCacheCallback();
                tryToFindImageFile(options);
            }
        }

        void onImageFetchSuccess(DisplayImageOptions options) {
            synchronized (url) {
                LogUtil.e("CtripImageLoader", "onImageFetchSuccess:" + cacheSuccess + "," + imageFetchSuccess);
                imageFetchSuccess = true;
                tryToFindImageFile(options);
            }
        }

        void removeDiskCacheCallback() {
            cacheEventListenerWrapper.removeCacheKeyCallback(new SimpleCacheKey(url).getUriString(),
                    diskCacheCallback);
        }

        /**
         * The file is looked for after each signal. If found, onSuccess is called. If both flags
         * are set and there is still no file, it fails with FileNotFoundException. Otherwise it
         * waits: for example, a prefetch that finishes first with no file visible waits for the
         * cache event.
         */
        void tryToFindImageFile(DisplayImageOptions options) {
            synchronized (url) {
                // A key already present means no further write event is needed, so the callback is
                // dropped early.
                if (diskCacheContains(url, options)) {
                    removeDiskCacheCallback();
                }
                File file = getFileFromDiskCache(url, options);
                if (file != null && file.exists()) {
                    LogUtil.e("CtripImageLoader", "onSuccess:" + file.getAbsolutePath());
                    onSuccess(file);
                } else if (cacheSuccess && imageFetchSuccess) {
                    LogUtil.e("CtripImageLoader", "onFail:");
                    onFail(new FileNotFoundException(url + " file not found!"));
                } else {
                    LogUtil.e("CtripImageLoader", "wait:" + cacheSuccess + "," + imageFetchSuccess);
                    //等待
                }
            }
        }

        /**
         * This must be called before the callback is registered, so that removeDiskCacheCallback
         * removes the same instance that was added.
         */
        public void setDiskCacheCallback(
                CtripCacheEventListenerWrapper.DiskCacheCallback diskCacheCallback) {
            this.diskCacheCallback = diskCacheCallback;
        }
    }

    /**
     * 指定url的缓存中是否存在
     */
    private boolean diskCacheContains(String url, DisplayImageOptions options) {
        // Keys are built from the transformed URL, the same way getFileFromDiskCache builds them.
        url = CtripImageLoader.getInstance().transUrl(url, options);
        SimpleCacheKey cacheKey = new SimpleCacheKey(url);
        return Fresco.getImagePipelineFactory().getMainFileCache().hasKey(cacheKey);
    }

    /**
     * Receives the result of fetchToDiskCache, with the cached file on success or the cause on
     * failure.
     */
    public interface ImageDownloadListener {
        void onSuccess(File file);

        void onFail(Throwable e);
    }
}
