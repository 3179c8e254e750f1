/*
 * Sends an image URL and an ImageView, or for loadImage only a listener, to the CtripImageLoader
 * singleton. Display options and loading listeners come from AsyncImageLoaderHelper or are built
 * here. Every public method first lets a registered Robust patch replace it, then calls
 * ImageLoaderInitUtil.checkAndInitImageLoader, then passes the URL through getImageUrl.
 * Large-image variants pair the large display option with a progress-bar listener using
 * CENTER_CROP. Small-image variants use the standard display option, in some overloads built for a
 * given drawable resource.
 */
package ctrip.business.pic.support;

import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.common.util.ImageLoaderInitUtil;

/**
 * 图片加载Helper 特殊接口使用，一般场景。建议使用AsyncImageLoader
 */
public class ImageLoaderHelper {
    /**
     * Robust patch hook read by every PatchProxy.proxy call below; while it is null, proxy reports
     * the call as unsupported and each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void displayImage(String imgURI, ImageView imageView, DisplayImageOptions imageOptions, DrawableLoadListener listener) {
        // When a patch supports this method, PatchProxy.proxy runs it with these arguments and the
        // early return skips the body; the same guard opens every public method in this class.
        if (PatchProxy.proxy(new Object[]{imgURI, imageView, imageOptions, listener}, null, changeQuickRedirect, true, 41164, new Class[]{String.class, ImageView.class, DisplayImageOptions.class, DrawableLoadListener.class}).isSupported) {
            return;
        }
        // Every public method makes this call before CtripImageLoader.getInstance(), so the
        // check-and-init step comes first whichever entry point is called first.
        ImageLoaderInitUtil.checkAndInitImageLoader();
        // The caller's options and listener reach the loader unchanged; no other overload lets the
        // caller supply both.
        CtripImageLoader.getInstance().displayImage(getImageUrl(imgURI), imageView, imageOptions, listener);
    }

    /**
     * 传入大图URL，带有PB路径使用CtripDisplayLargeImageOption作为options参数 加载图片
     *
     * @param imgView       图片控件
     * @param imgURL        图片URL
     * @param progress      进度条
     */
    public static void displayLargeImage(ImageView imgView, String imgURL, ProgressBar progress) {
        if (PatchProxy.proxy(new Object[]{imgView, imgURL, progress}, null, changeQuickRedirect, true, 41170, new Class[]{ImageView.class, String.class, ProgressBar.class}).isSupported) {
            return;
        }
        ImageLoaderInitUtil.checkAndInitImageLoader();
        // The factory takes the scale type first and the progress bar second, the reverse of the
        // constructor order used by the four-argument overload below.
        CtripLargeImageLoadingListener listener = AsyncImageLoaderHelper.getCtripLargeImageLoadingListener(
                ScaleType.CENTER_CROP, progress);
        CtripImageLoader.getInstance().displayImage(getImageUrl(imgURL), imgView, AsyncImageLoaderHelper.getCtripDisplayLargeImageOption(), listener);
    }

    /**
     * 传入小图URL，带有PB路径使用 CtripDispalyImageOption 作为options参数
     *
     * @param imgView
     * @param imgURL
     */
    public static void displaySmallImage(ImageView imgView, String imgURL) {
        if (PatchProxy.proxy(new Object[]{imgView, imgURL}, null, changeQuickRedirect, true, 41168, new Class[]{ImageView.class, String.class}).isSupported) {
            return;
        }
        ImageLoaderInitUtil.checkAndInitImageLoader();
        CtripImageLoader.getInstance().displayImage(getImageUrl(imgURL), imgView, AsyncImageLoaderHelper.getCtripDispalyImageOption(), AsyncImageLoaderHelper.getCtripImageLoadingListener());
    }

    /**
     * 大图URL，不带PB路径
     *
     * @param imgView  图片控件
     * @param imgURL   图片URL
     */
    public static void displayImage(String imgURL, ImageView imgView) {
        if (PatchProxy.proxy(new Object[]{imgURL, imgView}, null, changeQuickRedirect, true, 41166, new Class[]{String.class, ImageView.class}).isSupported) {
            return;
        }
        ImageLoaderInitUtil.checkAndInitImageLoader();
        // Uses the three-argument loader call, so no listener is attached and the standard display
        // option alone governs the request.
        CtripImageLoader.getInstance().displayImage(getImageUrl(imgURL), imgView, AsyncImageLoaderHelper.getCtripDispalyImageOption());
    }

    /**
     * 传入大图URL，带有PB路径使用 CtripDisplayLargeImageOption 作为options参数 加载图片
     *
     * @param imgView       图片控件
     * @param imgURL        图片URL
     * @param failImageRes  加载失败显示图片ID
     * @param pbLoadingView 进度条
     */
    public static void displayLargeImage(final ImageView imgView, String imgURL, final int failImageRes, ProgressBar pbLoadingView) {
        if (PatchProxy.proxy(new Object[]{imgView, imgURL, new Integer(failImageRes), pbLoadingView}, null, changeQuickRedirect, true, 41172, new Class[]{ImageView.class, String.class, Integer.TYPE, ProgressBar.class}).isSupported) {
            return;
        }
        ImageLoaderInitUtil.checkAndInitImageLoader();

        // Built here with its own constructor rather than taken from AsyncImageLoaderHelper, so
        // the fail image can be set on this instance before the request starts.
        CtripLargeImageLoadingListener listener = new CtripLargeImageLoadingListener(pbLoadingView, ScaleType.CENTER_CROP);

        // The fail image travels on the listener while the large option stays the default;
        // displayImage(String, int, ImageView) puts its fail image into the options instead.
        listener.setResFailImage(failImageRes);
        CtripImageLoader.getInstance().displayImage(getImageUrl(imgURL), imgView, AsyncImageLoaderHelper.getCtripDisplayLargeImageOption(), listener);
    }

    public static void displaySmallImage(ImageView imgView, String imgURL, int emptyImageRes) {
        if (PatchProxy.proxy(new Object[]{imgView, imgURL, new Integer(emptyImageRes)}, null, changeQuickRedirect, true, 41169, new Class[]{ImageView.class, String.class, Integer.TYPE}).isSupported) {
            return;
        }
        ImageLoaderInitUtil.checkAndInitImageLoader();
        // The cast holds only if getCtripImageLoadingListener returns a CtripImageLoadingListener;
        // any other type throws ClassCastException here.
        CtripImageLoadingListener listener = (CtripImageLoadingListener) AsyncImageLoaderHelper.getCtripImageLoadingListener();
        // emptyImageRes goes to the listener here and also picks the options on the next line.
        listener.setImageStateRes(emptyImageRes);
        // Passing RES_EMPTY_IMAGE selects the parameterless option; any other id selects the
        // option built for that id, so the sentinel never reaches getCtripDispalyImageOption(int).
        CtripImageLoader.getInstance().displayImage(getImageUrl(imgURL), imgView, emptyImageRes == CtripImageLoadingListener.RES_EMPTY_IMAGE ? AsyncImageLoaderHelper.getCtripDispalyImageOption() : AsyncImageLoaderHelper.getCtripDispalyImageOption(emptyImageRes), listener);
    }

    /**
     * @param imgURL
     * @param failImageRes 加载失败显示图片ID
     * @param imgView
     */
    public static void displayImage(String imgURL, @DrawableRes int failImageRes, ImageView imgView) {
        if (PatchProxy.proxy(new Object[]{imgURL, new Integer(failImageRes), imgView}, null, changeQuickRedirect, true, 41167, new Class[]{String.class, Integer.TYPE, ImageView.class}).isSupported) {
            return;
        }
        ImageLoaderInitUtil.checkAndInitImageLoader();
        // The fail drawable goes into the options, and no listener is attached.
        CtripImageLoader.getInstance().displayImage(getImageUrl(imgURL), imgView, AsyncImageLoaderHelper.getCtripDispalyImageOption(failImageRes));
    }


    /**
     * 传入大图URL，带有PB路径使用 CtripDisplayLargeImageOption 作为options参数 利用小图样式加载图片
     *
     * @param imgView       图片控件
     * @param imgURL        图片URL
     * @param pbLoadingView 进度条
     */
    public static void displayLargeImageWithSmallStyle(ImageView imgView, String imgURL, ProgressBar pbLoadingView) {
        if (PatchProxy.proxy(new Object[]{imgView, imgURL, pbLoadingView}, null, changeQuickRedirect, true, 41171, new Class[]{ImageView.class, String.class, ProgressBar.class}).isSupported) {
            return;
        }
        ImageLoaderInitUtil.checkAndInitImageLoader();
        // Same large option and CENTER_CROP as displayLargeImage, with the Style2 listener in
        // place of the default large-image listener.
        CtripLargeImageLoadingListenerStyle2 listener = new CtripLargeImageLoadingListenerStyle2(pbLoadingView, ScaleType.CENTER_CROP);
        CtripImageLoader.getInstance().displayImage(getImageUrl(imgURL), imgView, AsyncImageLoaderHelper.getCtripDisplayLargeImageOption(), listener);
    }


    /**
     * Returns its argument unchanged, null included; every display and load path passes its URL
     * through here.
     */
    private static String getImageUrl(String imgURI) {
        return imgURI;
    }

    /**
     * 不需要控件直接获得图片
     *
     * @param imgURI
     * @param listener
     */
    public static void loadImage(String imgURI, ImageLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{imgURI, listener}, null, changeQuickRedirect, true, 41165, new Class[]{String.class, ImageLoadListener.class}).isSupported) {
            return;
        }
        ImageLoaderInitUtil.checkAndInitImageLoader();
        // Fetches the bitmap without any ImageView, with the standard display option; the result
        // reaches the caller only through the ImageLoadListener.
        CtripImageLoader.getInstance().loadBitmap(getImageUrl(imgURI),
                AsyncImageLoaderHelper.getCtripDispalyImageOption(), listener);
    }

}
