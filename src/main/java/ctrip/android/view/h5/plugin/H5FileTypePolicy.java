/*
 * A download file-type policy that reports the type "h5file" and answers every generateFilePath
 * call with the single directory name given at construction, whatever the URL.
 */
package ctrip.android.view.h5.plugin;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.business.filedownloader.CallSnapshot;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.business.filedownloader.FileTypePolicy;

import java.util.List;

public class H5FileTypePolicy extends FileTypePolicy {
    private static final String H5FILE = "h5file";
    public static ChangeQuickRedirect changeQuickRedirect;
    private              String buDirName;

    public H5FileTypePolicy(String dirName) {
        buDirName = dirName;
    }

    /**
     * Nothing is prepared before downloads start.
     */
    @Override
    public void dealPreDownload(List<CallSnapshot> callSnapshotList, FileDownloader downloader) {
    }

    @Override
    public String getType() {
        return H5FILE;
    }

    @Override
    public String generateFilePath(String url) {
        return buDirName;
    }


}
