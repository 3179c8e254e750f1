/*
 * Receives a download's progress in bytes, then its file path or failure.
 */
package ctrip.android.adlib.filedownloader;

/**
 * description:下载状态监听器
 */
public interface DownloadCallback {
    void onSuccess(String filePath);
    void onProgress(long current, long total);
    void onError(DownloadException exception);

}
