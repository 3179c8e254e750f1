package ctrip.foundation.filedownloader;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts file downloads and keeps the running ones by url. Files go by default to the app's
 * cache folder "filedownloader", named by the MD5 of their url.
 */
public class FileDownloaderManager {

    private static final String DEFAULT_DIR = "filedownloader";
    private static volatile FileDownloaderManager instance;

    private final Map<String, FileDownloader> running = new ConcurrentHashMap<>();

    private FileDownloaderManager() {
    }

    public static FileDownloaderManager getInstance() {
        if (instance == null) {
            synchronized (FileDownloaderManager.class) {
                if (instance == null) {
                    instance = new FileDownloaderManager();
                }
            }
        }
        return instance;
    }

    /** The default folder downloads are saved in, ending without a separator. */
    public String getSavePath() {
        Context context = FoundationContextHolder.getContext();
        File base = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getCacheDir();
        File dir = new File(base, DEFAULT_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The downloader running for the url, or null when none is. */
    public FileDownloader getFileDownloader(String url) {
        return url == null ? null : running.get(url);
    }

    /**
     * Downloads the url into the default folder as MD5(url). version tags the resource in the
     * download's trace data. A download of the same url already running is reused.
     */
    public void download(Context context, String url, String version, DownloadProgressListener listener) {
        download(context, StringUtil.getMD5(url.getBytes()), getSavePath(), url, version, null, listener);
    }

    /**
     * Downloads the url into savePath/saveName; with a notifyTitle, progress also shows as a
     * notification.
     */
    public void download(Context context, String saveName, String savePath, String url, String notifyTitle, DownloadProgressListener listener) {
        download(context, saveName, savePath, url, null, notifyTitle, listener);
    }

    private void download(Context context, String saveName, String savePath, final String url, String version, String notifyTitle, DownloadProgressListener listener) {
        if (StringUtil.emptyOrNull(url)) {
            if (listener != null) {
                listener.onDownLoadFail();
            }
            return;
        }
        synchronized (running) {
            if (running.containsKey(url)) {
                return;
            }
            String dir = StringUtil.emptyOrNull(savePath) ? getSavePath() : savePath;
            FileDownloader downloader = new FileDownloader(context == null ? FoundationContextHolder.getContext() : context,
                    url, version, new File(dir, saveName), notifyTitle, listener);
            downloader.setOnEnd(new Runnable() {
                @Override
                public void run() {
                    running.remove(url);
                }
            });
            running.put(url, downloader);
            downloader.start();
        }
    }
}
