package ctrip.android.adlib.filedownloader;

import ctrip.android.adlib.util.AdFileUtil;
import ctrip.android.adlib.util.AdStringUtil;

import java.util.List;

/**
 * Policy describing the type of a downloaded file and where it is stored.
 * Extend this class to create extra policies as your needs.
 */
public class AdFileTypePolicy {

    private static final String FILE = "file";

    /**
     * Has no default behaviour. Subclasses receive the snapshot list and the downloader.
     */
    public void dealPreDownload(List<CallSnapshot> list, AdFileDownloader downloader){

    }

    public String getType() {
        return FILE;
    }

    /**
     * generate the file path of a download
     * <p/>
     * <b>WARNING:</b>make sure the filePath is legal in your system
     *
     * @param url the url which used to generate file path
     * @return the file path will be used
     */
    public String generateFilePath(String url) {
        // The name is the md5 of the url inside the download folder. The same url always maps to
        // the same path, with no extension.
        return AdFileUtil.FOLDER_DOWN + AdStringUtil.md5(url);
    }
}
