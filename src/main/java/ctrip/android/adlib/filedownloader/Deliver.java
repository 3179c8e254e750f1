package ctrip.android.adlib.filedownloader;

/**
 * Hands the outcome of a download (progress, success, error) to its callbacks, e.g. on the main
 * thread ({@link AndroidMainDeliver}).
 */
public interface Deliver {

    void addCallback(DownloadCallback callback);

    void deliverProgress(long download, long total);

    void deliverSuccess(String filePath);

    void deliverError(DownloadException e);
}
