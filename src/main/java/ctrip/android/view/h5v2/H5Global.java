/*
 * Process-wide static holders for strings shared across the hybrid web views: two callback strings
 * and the URLs of the currently visible hybrid and CRN views. It also has an entry point that asks
 * PackageCacheManager to remove old package data. The fields are plain statics with no
 * synchronization, so each reader sees whatever was last set.
 */
package ctrip.android.view.h5v2;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pkg.PackageCacheManager;

public class H5Global {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts as an empty string, while the two URL fields start as null until their setters run.
     */
    public static String h5WebViewCallbackString = "";
    private static String globalVisiableHybridViewURL;
    private static String globalVisiableCRNViewURL;
    /**
     * Public as well as exposed through accessors, so code can change it directly without going
     * through the setter.
     */
    public static String h5CallbackOnReceiveData = "";

    public static String getH5CallbackOnReceiveData() {
        return h5CallbackOnReceiveData;
    }

    public static void setH5CallbackOnReceiveData(String h5CallbackOnReceiveData) {
        H5Global.h5CallbackOnReceiveData = h5CallbackOnReceiveData;
    }

    public static String getGlobalVisiableCRNViewURL() {
        return globalVisiableCRNViewURL;
    }

    public static void setGlobalVisiableCRNViewURL(String globalVisiableCRNViewURL) {
        H5Global.globalVisiableCRNViewURL = globalVisiableCRNViewURL;
    }

    public static void setGlobalVisiableHybridViewURL(String globalVisiableHybridViewURL) {
        H5Global.globalVisiableHybridViewURL = globalVisiableHybridViewURL;
    }

    public static String getGlobalVisiableHybridViewURL() {
        return globalVisiableHybridViewURL;
    }

    public static void setH5WebViewCallbackString(String h5WebViewCallbackString) {
        H5Global.h5WebViewCallbackString = h5WebViewCallbackString;
    }

    public static String getH5WebViewCallbackString() {
        return h5WebViewCallbackString;
    }

    /**
     * 清理老版本包数据
     */
    public static void doHybridPackageOptIfNeed() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 29508, new Class[0]).isSupported) {
            return;
        }
        PackageCacheManager.removeOldPackageDataIfNeed();
    }

}
