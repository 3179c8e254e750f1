/*
 * Download-type policy for H5 files: it reports type 'h5file', does nothing before a download, and
 * returns the directory name given at construction as the path for every URL.
 */
package ctrip.android.view.h5v2.plugin;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.business.filedownloader.CallSnapshot;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.business.filedownloader.FileTypePolicy;

import java.util.List;

public class H5FileTypePolicy extends FileTypePolicy {
    private static final String H5FILE = "h5file";
    public static ChangeQuickRedirect changeQuickRedirect;
    private String buDirName;

    public H5FileTypePolicy(String buDirName){
        this.buDirName = buDirName;
    }
    @Override
    public String getType() {
        return H5FILE;
    }

    @Override
    public void dealPreDownload(List<CallSnapshot> list, FileDownloader fd) {
    }

    @Override
    public String generateFilePath(String url) {
        return buDirName;
    }

}
