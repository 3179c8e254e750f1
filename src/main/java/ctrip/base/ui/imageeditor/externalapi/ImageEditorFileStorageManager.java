/*
 * Supplies two directory paths for editor files, both taken from the foundation storage utilities.
 * One is a cache directory for downloaded editor resources, and the other is a "component"
 * subfolder of the media path for temporary photos. Either method can be replaced by its
 * PatchProxy redirect.
 */
package ctrip.base.ui.imageeditor.externalapi;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.filestorage.inner.CTCacheStorageUtil;
import ctrip.foundation.filestorage.inner.CTFileStorageUtil;

import java.io.File;

/**
 * 图片编辑器中使用到的临时文件储存路径设置
 */
public class ImageEditorFileStorageManager {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取视频编辑器下载资源的路径
     *
     * @return: 资源的路径
     */
    public static String getEditorDownLoadResourceDirPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32968, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return CTCacheStorageUtil.getInstance().getVideoEditorCachePath();
    }

    /**
     * 获取照片临时路径
     */
    public static String getTempMediaPath() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32967, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Appends "component" and a trailing separator, so a media path of /m gives
        // "/m/component/" and callers can add a file name directly. Nothing here creates the
        // directory.
        String dir = CTFileStorageUtil.INSTANCE.getMediaPath() + File.separator + "component" + File.separator;
        return dir;
    }
}
