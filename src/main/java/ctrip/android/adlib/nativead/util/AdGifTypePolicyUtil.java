/*
 * Download policy for GIF files: it reports its type as "gif" and builds each target path from
 * AdFileUtil.FOLDER_DOWN, the MD5 of the source string and a ".gif" extension. So the same source
 * string always maps to the same file name. The pre-download hook leaves the calls and the
 * downloader untouched.
 */
package ctrip.android.adlib.nativead.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.filedownloader.AdFileDownloader;
import ctrip.android.adlib.filedownloader.AdFileTypePolicy;
import ctrip.android.adlib.filedownloader.CallSnapshot;
import ctrip.android.adlib.util.AdFileUtil;
import ctrip.android.adlib.util.AdStringUtil;

import java.util.List;

/**
 * gif类型的文件下载策略
 *
 */
public class AdGifTypePolicyUtil extends AdFileTypePolicy {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String GIF = "gif";

    @Override
    public void dealPreDownload(List<CallSnapshot> callSnapshots, AdFileDownloader
            downloader) {

    }

    @Override
    public String generateFilePath(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this,
                changeQuickRedirect, false, 5787, new Class[]{String.class});
        return result.isSupported ? (String) result.result : AdFileUtil.FOLDER_DOWN
                + AdStringUtil.md5(str) + ".gif";
    }

    @Override
    public String getType() {
        return GIF;
    }
}
