/*
 * Default file policy: it maps a URL to a download path, reports its type as "file", and does
 * nothing before a download.
 */
package ctrip.business.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.util.List;

public class FileTypePolicy {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String FILE = "file";

    public final static String DOWNLOAD_DIR = FileUtil.FOLDER + File.separator + "download" + File.separator;

    public String generateFilePath(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 38331, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // The same URL always gives the same path, named by its MD5 hash under DOWNLOAD_DIR, with
        // no extension.
        return DOWNLOAD_DIR + Utils.md5(url);
    }

    /**
     * Empty hook that receives the queued snapshots and the downloader.
     */
    public void dealPreDownload(List<CallSnapshot> callQueue, FileDownloader downloader){};

    public String getType() {
        return FILE;
    }
}
