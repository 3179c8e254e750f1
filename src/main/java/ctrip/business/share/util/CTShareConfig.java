/*
 * Keeps one process-wide instance that holds a single host-supplied IShareConfigSource. Share code
 * asks that source for IM user data, promo configuration, foreground state, image loading and
 * click handling. The nested listener interfaces carry results back from the host. The source
 * stays null until setShareConfigSource is called, so every caller must check for null, as
 * CTShareLogUtil does before its delayed foreground check.
 */
package ctrip.business.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTShareConfig {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static CTShareConfig shareConfig;
    /**
     * Because the instance is shared, setting a new source replaces it for all share code.
     */
    private IShareConfigSource shareConfigSource;

    /**
     * Synchronized so that concurrent first calls still create only one instance; a patched result
     * bypasses the field entirely.
     */
    public static synchronized CTShareConfig getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41881, new Class[0]);
        if (result.isSupported) {
            return (CTShareConfig) result.result;
        }
        if (shareConfig == null) {
            shareConfig = new CTShareConfig();
        }
        return shareConfig;
    }

    public IShareConfigSource getShareConfigSource() {
        return shareConfigSource;
    }

    public void setShareConfigSource(IShareConfigSource shareConfigSource) {
        this.shareConfigSource = shareConfigSource;
    }

    public interface IShareConfigSource {

        boolean isIMUser();

        JSONArray getIMList(int listType);

        JSONObject getPromoFromMobileConfig();

        /**
         * CTShareLogUtil queries this 2000 ms after opening a third-party app to decide whether to
         * log errCode 1.
         */
        boolean isAppOnForegroundFroShare();

        void displayImage(String url, ImageView imageView);

        /**
         * Unlike loadBitmap, this variant takes CTShareImageLoader options and reports a Drawable
         * with ImageInfo through Callback.
         */
        void displayImage(String url, ImageView imageView, CTShareImageLoader.ImageLoaderOptions options, CTShareImageLoader.Callback listener);

        void loadBitmap(String url, ImageLoadListener listener);

        /**
         * The result is delivered asynchronously as a File on success, or as a Throwable on
         * failure.
         */
        void fetchToDiskCache(String url, ImageDownloadListener listener);

        void doIMOnClick(Context activity, CTShareModel shareModel, CTIMShareResultListener resultListener, String templatesType);

        void doCustomOnClick(Context activity, String url);
    }

    /**
     * 下载回调
     */
    public interface ImageDownloadListener {
        void onSuccess(File imagePath);

        void onFail(Throwable e);
    }

    /**
     * 加载图片回调
     */
    public interface ImageLoadListener {
        void onLoadingStarted(String imageUri, ImageView view);

        void onLoadingFailed(String imageUri, ImageView view, Throwable failReason);

        void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage);
    }
    /****************************** IM 数据回调   *****************************/

    /**
     * IM 数据状态回调
     */
    public interface CTIMShareResultListener {
        void onIMShareResultBlock(CTShare.CTShareResult result,String msg);
    }

}
