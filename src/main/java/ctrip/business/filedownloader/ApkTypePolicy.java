/*
 * File-type policy for APK downloads. Before a download, it clears every existing call whose
 * snapshot it is given. It names the target file with the MD5 of the URL plus ".apk", placed under
 * DOWNLOAD_DIR.
 */
package ctrip.business.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.filedownloader.utils.Utils;

import java.util.List;

public class ApkTypePolicy extends FileTypePolicy {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String APK = "apk";

    @Override
    public void dealPreDownload(List<CallSnapshot> snapshots, FileDownloader fileDownloader) {
        if (PatchProxy.proxy(new Object[]{snapshots, fileDownloader}, this, changeQuickRedirect, false, 38261, new Class[]{List.class, FileDownloader.class}).isSupported) {
            return;
        }
        // Clearing each key through the downloader discards those earlier calls instead of
        // resuming them; an empty list does nothing.
        for (CallSnapshot snapshot : snapshots) {
            fileDownloader.clearCall(snapshot.getKey());
        }
    }

    @Override
    public String generateFilePath(String downloadUrl) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{downloadUrl}, this, changeQuickRedirect, false, 38260, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The same URL always maps to the same path. The directory and the name are joined
        // directly with no separator added here, giving DOWNLOAD_DIR followed by the hex digest
        // and ".apk".
        final String fileName = Utils.md5(downloadUrl) + ".apk";
        return DOWNLOAD_DIR + fileName;
    }

    @Override
    public String getType() {
        return APK;
    }
}
