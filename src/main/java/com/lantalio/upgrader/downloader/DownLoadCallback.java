package com.lantalio.upgrader.downloader;

/**
 * Steps of a DownLoadTask.
 */
public interface DownLoadCallback {

    void onStart();

    /** downloaded bytes so far and progress in percent. */
    void onDownloadProgressUpdate(long downloaded, int progress);

    /** path is the saved file's name. */
    void onDownloadComplete(String path, DownLoadTask downLoadTask);

    void onDownloadError();

    void onCancel();
}
