/*
 * Starts the image-editor filter resource download and then queries the filter feature flag,
 * discarding the returned value.
 */
package ctrip.business.pic.album.ui;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.imageeditor.filter.CTFilterResourcesDownloader;

import app.bridge.AppBridgeUtil;

public class CTFilterResourcesLoader {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static void preload() {
        if(PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39721, new Class[0]).isSupported) {
            return;
        }
        // Any Throwable from either call is caught and dropped, so a failure here does not reach
        // the caller of preload.
        try {
            CTFilterResourcesDownloader.startDownload();
            AppBridgeUtil.hasFilterFeature();
        } catch (Throwable e) {
        }
    }

}
