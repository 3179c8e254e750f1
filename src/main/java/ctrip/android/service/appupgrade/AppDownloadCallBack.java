package ctrip.android.service.appupgrade;

import java.util.Map;

/**
 * Progress and outcome of downloading an upgrade package.
 */
public interface AppDownloadCallBack {
    /** Bytes received so far out of the total. */
    void onDownloadingSize(int size, int totalSize);

    /** The package is saved at filePath. */
    void onDownloadFinish(String filePath);

    void onDownloadFail();

    /** An event the downloader wants logged, with its fields. */
    void onLogUbt(String eventCode, Map<String, String> info);
}
