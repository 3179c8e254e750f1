/*
 * Exposes one shared image loader that forwards every load request to a delegate supplied through
 * init. init must run before any load. Otherwise checkImageLoaderProxy throws
 * IllegalStateException. The single instance lives in the nested Holder class, whose static field
 * the JVM creates on first access to Holder. Results come back through ImageLoadListener for
 * Bitmaps and DrawableLoadListener for Drawables.
 */
package ctrip.android.basebusiness;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BaseImageLoaderProxy implements BaseImageLoader {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 实现真正UI图片加载的对象引用
     **/

    private BaseImageLoader mImageLoader;

    @Override
    public void loadBitmap(String url, final ImageLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{url, listener}, this, changeQuickRedirect, false, 6507, new Class[]{String.class, ImageLoadListener.class}).isSupported) {
            return;
        }

        // Throws here if init has not supplied a delegate, so the delegate is never called while
        // null.
        checkImageLoaderProxy();
        mImageLoader.loadBitmap(url, listener);
    }

    /**
     * Private, so the instance in Holder is the only one.
     */
    private BaseImageLoaderProxy() {
    }

    @Override
    public void loadBitmap(String url, ImageView imageView, final ImageLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{url, imageView, listener}, this, changeQuickRedirect, false, 6508, new Class[]{String.class, ImageView.class, ImageLoadListener.class}).isSupported) {
            return;
        }

        checkImageLoaderProxy();
        mImageLoader.loadBitmap(url, imageView, listener);
    }

    private void checkImageLoaderProxy() {
        // When a patch claims this call, the null check is skipped entirely.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6510, new Class[0]).isSupported) {
            return;
        }

        if (mImageLoader == null) {
            throw new IllegalStateException("BaseUIImageLoaderProxy must init before use it");
        }
    }

    public static BaseImageLoaderProxy getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 6505, new Class[]{});
        if (proxyResult.isSupported) {
            return (BaseImageLoaderProxy) proxyResult.result;
        }

        // Holder is loaded on this first access, so its instance is built lazily. The JVM's class
        // initialization makes that creation happen once.
        return Holder.instance;
    }

    @Override
    public void displayImage(String imageURL, ImageView imageView, DrawableLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{imageURL, imageView, listener}, this, changeQuickRedirect, false, 6506, new Class[]{String.class, ImageView.class, DrawableLoadListener.class}).isSupported) {
            return;
        }
        checkImageLoaderProxy();
        mImageLoader.displayImage(imageURL, imageView, listener);

    }

    public static class Holder {

        public static ChangeQuickRedirect changeQuickRedirect;
        private static final BaseImageLoaderProxy instance = new BaseImageLoaderProxy();

        private Holder() {
        }
    }


    /**
     * 初始化
     **/
    public void init(BaseImageLoader imageLoader) {
        // Replaces any earlier delegate. Passing null makes later loads throw again. This method
        // has no patch hook.
        this.mImageLoader = imageLoader;
    }

    @Override
    public Bitmap loadBitmapSync(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 6509, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }

        checkImageLoaderProxy();
        // Blocks until the delegate returns a bitmap. Nothing is handed to a listener.
        return mImageLoader.loadBitmapSync(url);
    }

    /**
     * 图片加载监听器
     *
     */
    public interface ImageLoadListener {
        /**
         * Callbacks for Bitmap-based loads. The ImageView passed back may be null for requests
         * that only fetch the image.
         */
        public void onLoadingStarted(String imageUri, ImageView view);

        public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason);
        /**
         * 如果view为null则表示只是请求图片，无需显示到view上
         *
         */
        public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage);
    }

    /**
     * Same callbacks as ImageLoadListener, but completion delivers a Drawable. Used by
     * displayImage.
     */
    public interface DrawableLoadListener {
        public void onLoadingStarted(String imageUri, ImageView view);

        public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason);
        /**
         * 如果view为null则表示只是请求图片，无需显示到view上
         *
         */
        public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedDrawable);
    }
}
