/*
 * Supplies the two directories the player writes to: a temporary media folder under the shared
 * media path and the video cache folder. Both paths are computed afresh on every call.
 */
package ctrip.base.ui.videoplayer.externalapi;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.filestorage.inner.CTCacheStorageUtil;
import ctrip.foundation.filestorage.inner.CTFileStorageUtil;

import java.io.File;

public class VideoPlayerStorageApiProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getTempMediaPath() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35877, new Class[0]);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        // Appends a separator, "component" and a trailing separator, so a media path of /m gives
        // /m/component/ and callers can append file names directly.
        return CTFileStorageUtil.INSTANCE.getMediaPath() + File.separator + "component" + File.separator;
    }

    public static String getVideoCacheDirPath() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35878, new Class[0]);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        // The path comes straight from CTCacheStorageUtil with nothing appended.
        return CTCacheStorageUtil.getInstance().getVideoCachePath();
    }
}
