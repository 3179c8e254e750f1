package ctrip.business.share.filledownload;

import java.util.List;

/**
 * Result of a share file download: the local paths, or null when nothing could be fetched.
 */
public interface CTShareFileDownloadCallback {
    void onResult(List<String> filePaths);
}
