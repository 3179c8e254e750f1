/*
 * Download file-type policy for splash materials. It reports the type name "Splash_material", does
 * nothing with pre-download snapshots, and stores each file in the download folder under the MD5
 * hash of its URL.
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

public class SplashAdTypePolicy extends AdFileTypePolicy {
    private static final String SPLASH_MATERIAL = "Splash_material";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getType() {
        return SPLASH_MATERIAL;
    }

    /**
     * Empty body, so the snapshot list and downloader passed in are ignored.
     */
    @Override
    public void dealPreDownload(List<CallSnapshot> list, AdFileDownloader downloader) {
    }

    @Override
    public String generateFilePath(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 5802,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // The same URL always hashes to the same name, so repeated downloads of one URL resolve to
        // one file path.
        return AdFileUtil.FOLDER_DOWN + AdStringUtil.md5(url);
    }
}
