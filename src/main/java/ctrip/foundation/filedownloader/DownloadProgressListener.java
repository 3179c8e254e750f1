package ctrip.foundation.filedownloader;

import java.util.Map;

/**
 * Events of one file download, delivered on the main thread.
 */
public interface DownloadProgressListener {

    /** Bytes so far (progress) of the total (sum); sum is -1 when the server gives no length. */
    void onDownloadSize(int sum, int progress);

    void onDownloadFinish(String filePath);

    void onDownLoadFail();

    /** A trace event about the download (name and values) for UBT. */
    void onSetUbtData(String name, Map<String, String> data);
}
