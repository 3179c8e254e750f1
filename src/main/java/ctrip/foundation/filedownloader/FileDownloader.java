/*
 * Downloads one url into a file on the IO thread and reports back on the main thread.
 * FileDownloaderManager builds it, sets onEnd and calls start(); download() streams the body into
 * a ".tmp" sibling, posting byte counts and percent, renames it into place, clears the
 * notification, runs onEnd, then posts a trace record and the finish or failure event. The
 * volatile canceled and listener fields are shared between the IO thread and the main thread.
 */
package ctrip.foundation.filedownloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One running download of a url into a file. It writes to a temporary file and renames it when
 * complete; progress and the result go to its listener on the main thread, and, when a notify
 * title is given, to a progress notification.
 */
public class FileDownloader {

    private static final String TAG = "FileDownloader";
    private static final String CHANNEL_ID = "ctrip_file_download";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final Context context;
    private final String url;
    private final String version;
    private final File targetFile;
    private final String notifyTitle;
    private volatile DownloadProgressListener listener;
    private volatile boolean canceled;
    /**
     * Set by the manager before start(); run once from download's finally block on the IO thread,
     * whatever the outcome.
     */
    private Runnable onEnd;

    FileDownloader(Context context, String url, String version, File targetFile, String notifyTitle, DownloadProgressListener listener) {
        this.context = context == null ? null : context.getApplicationContext();
        this.url = url;
        this.version = version;
        this.targetFile = targetFile;
        this.notifyTitle = notifyTitle;
        this.listener = listener;
    }

    void setOnEnd(Runnable onEnd) {
        this.onEnd = onEnd;
    }

    public String getUrl() {
        return url;
    }

    /** Stops the download; the partial file is deleted and no more events are sent. */
    public void cancleDownload() {
        // Only raises the flag; once the copy loop sees it after its next read, nothing more is
        // written, the file is not renamed into place, the ".tmp" is deleted and no result is
        // posted.
        canceled = true;
    }

    /** Drops the listener; the download goes on silently. */
    public void cleanListener() {
        listener = null;
    }

    void start() {
        ThreadUtils.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    private void download() {
        // The body goes to a sibling ".tmp" file so the target path only ever holds a complete
        // download.
        File tmp = new File(targetFile.getPath() + ".tmp");
        HttpURLConnection connection = null;
        long start = System.currentTimeMillis();
        boolean success = false;
        try {
            File dir = targetFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            // A non-2xx status is turned into an IOException so it takes the same failure path as
            // a network error.
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("http status " + code);
            }
            int total = connection.getContentLength();
            int done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (canceled) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // Computed in long to keep done * 100 from overflowing beyond about 21 MB;
                    // e.g. 4096 of 8192 bytes gives 50, and an unknown total (getContentLength of
                    // -1) gives -1.
                    int percent = total > 0 ? (int) (done * 100L / total) : -1;
                    // With a known total, events go out only when the whole percent changes, at
                    // most 101 times; with an unknown total every chunk posts.
                    if (percent != lastPercent || total <= 0) {
                        lastPercent = percent;
                        postSize(total, done);
                        notifyProgress(percent);
                    }
                }
            }
            if (!canceled) {
                // renameTo's handling of an existing destination depends on the platform, so an
                // older file is deleted first.
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                success = tmp.renameTo(targetFile);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "download failed: " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Any failure, a cancel or a failed rename leaves success false, and the partial file
            // is removed.
            if (!success) {
                tmp.delete();
            }
            // This runs before the result is posted, so the manager has dropped the url and
            // accepts a new download of it by the time the listener hears the outcome.
            cancelNotification();
            if (onEnd != null) {
                onEnd.run();
            }
        }
        if (canceled) {
            return;
        }
        // Trace values: result is "1" or "0", duration is milliseconds since before connecting,
        // and a null version becomes "".
        Map<String, String> ubt = new HashMap<>();
        ubt.put("url", url);
        ubt.put("version", version == null ? "" : version);
        ubt.put("result", success ? "1" : "0");
        ubt.put("duration", String.valueOf(System.currentTimeMillis() - start));
        postResult(success, ubt);
    }

    private void postSize(final int total, final int done) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadProgressListener l = listener;
                // Re-checked on the main thread, since size events queued before a cancel may run
                // after it.
                if (l != null && !canceled) {
                    l.onDownloadSize(total, done);
                }
            }
        });
    }

    private void postResult(final boolean success, final Map<String, String> ubt) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadProgressListener l = listener;
                // After cleanListener, neither the trace record nor the result is delivered.
                if (l == null) {
                    return;
                }
                l.onSetUbtData("o_file_download_result", ubt);
                if (success) {
                    l.onDownloadFinish(targetFile.getAbsolutePath());
                } else {
                    l.onDownLoadFail();
                }
            }
        });
    }

    private NotificationManager notificationManager() {
        if (context == null || notifyTitle == null || notifyTitle.length() == 0) {
            return null;
        }
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private int notificationId() {
        // Derived from the url so every progress update replaces the same notification and
        // cancelNotification finds it.
        return url.hashCode();
    }

    private void notifyProgress(int percent) {
        NotificationManager manager = notificationManager();
        if (manager == null) {
            return;
        }
        try {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                // Android 8.0 and later need a channel; creating it again with the same id does
                // not add a second channel.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, notifyTitle, NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setContentTitle(notifyTitle)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setOngoing(true)
                    .setProgress(100, Math.max(percent, 0), percent < 0);
            manager.notify(notificationId(), builder.build());
        } catch (Exception e) {
            LogUtil.e(TAG, "notify progress failed", e);
        }
    }

    private void cancelNotification() {
        NotificationManager manager = notificationManager();
        if (manager != null) {
            manager.cancel(notificationId());
        }
    }
}
