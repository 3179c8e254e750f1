/*
 * Static entry points that hand download work to the FileDownloader singleton and map a download
 * key to its local APK path. Each method first asks PatchProxy with changeQuickRedirect, and when
 * the result isSupported it returns that result instead of running its own body.
 * hasFileDownloadDone and getDownLoaderFileByKey both use Utils.getApkFilePath, so the completion
 * check looks at the same path that the key maps to.
 */
package ctrip.business.filedownloader.utils;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.FileDownloader;

import java.io.File;

public class FileDownloaderAdapterUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The key is hashed into the file name, so equal keys map to the same path.
     */
    public static String getDownLoaderFileByKey(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 38348, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return Utils.getApkFilePath(str);
    }

    public static void enqueueDownLoaderTask(DefaultDownloadConfig defaultDownloadConfig) {
        if (PatchProxy.proxy(new Object[]{defaultDownloadConfig}, null, changeQuickRedirect, true, 38349, new Class[]{DefaultDownloadConfig.class}).isSupported) {
            return;
        }
        FileDownloader.getInstance().enqueue(defaultDownloadConfig);
    }

    public static void cancleDownLoadTask(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 38350, new Class[]{String.class}).isSupported) {
            return;
        }
        FileDownloader.getInstance().cancelCall(str);
    }

    public static boolean hasFileDownloadDone(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 38351, new Class[]{String.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        String downLoaderFileByKey = Utils.getApkFilePath(str);
        // True only when the mapped path is non-empty, ends in .apk and names an existing file.
        // Only existence is checked, not the file's size or checksum.
        return !TextUtils.isEmpty(downLoaderFileByKey) && downLoaderFileByKey.endsWith(".apk") && new File(downLoaderFileByKey).exists();
    }
}
