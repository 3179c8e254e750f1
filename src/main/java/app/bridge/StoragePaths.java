/*
 * Supplies directory paths for editor, component and template data, each taken from the foundation
 * storage utilities after a PatchProxy check that can supply the answer instead.
 */
package app.bridge;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.filestorage.inner.CTCacheStorageUtil;
import ctrip.foundation.filestorage.inner.CTFileStorageUtil;

import java.io.File;

public class StoragePaths {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getEditorCachePath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30375, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returned exactly as the cache utility gives it, with no separator added.
        return CTCacheStorageUtil.getInstance().getVideoEditorCachePath();
    }

    public static String getComponentPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30372, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Unlike the cache paths, this one ends in a separator: a media path "/m" gives
        // "/m/component/", so callers can append a file name directly.
        return CTFileStorageUtil.INSTANCE.getMediaPath() + File.separator + "component" + File.separator;
    }

    public static String getTemplateCachePath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30376, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return CTCacheStorageUtil.getInstance().getVideoTemplateCachePath();
    }
}
