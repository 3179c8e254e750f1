/*
 * State of one resumable download, also acting as the task callback that writes its bytes to disk.
 * The constructor derives a cache file name from the URL's last path segment plus the version. It
 * also restores the expected total from SharedPreferences and takes the current file length as the
 * resume offset. The task library then calls onMsgStart to open the file and seek, onMsgResult for
 * each chunk, and onMsgEnd or onMsgCancel to close the file and drop the URL from DownloadManager.
 * Outcomes reach the Handler as messages 1001, 1002 and 1003.
 */
package com.lantalio.upgrader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DownloadData implements TaskCallback {
    /**
     * The full key is this prefix plus fileKey, so each URL and version pair stores its own total.
     */
    public static final String KEY_FOR_FILESIZE = "key_for_filesize_";
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PLATFORM = 1;
    public static final int TYPE_ATOM = 2;
    public int type;
    public String nversion;
    public Handler handler;

    public String url;
    public File savefile;
    private Bundle extras;
    private String fileKey;
    /**
     * Bytes already on disk, used as the resume offset; filesize beside it is the expected total,
     * and 0 means unknown.
     */
    private long downloaded;
    private long filesize;
    private SharedPreferences prefs;

    /**
     * Opened in onMsgStart and closed in onMsgEnd or onMsgCancel; it stays null if opening failed.
     */
    private RandomAccessFile writer;

    public DownloadData(Context context, String url, String nversion, int type, Handler handler) {
        this.type = type;
        this.handler = handler;
        this.nversion = nversion;
        this.url = url;
        extras = new Bundle();
        this.fileKey = "";
        String extend = "";
        if (url != null && url.length() > 0) {
            if (url.contains("/")) {
                // Example: a URL ending in /app-2.3.apk with nversion "5" gives fileKey
                // "app-2.3{5}" and extend ".apk", so the file is caches/app-2.3{5}.apk.
                fileKey = url.substring(url.lastIndexOf('/') + 1);
                try {
                    // With no dot, lastIndexOf returns -1 and substring throws; the exception is
                    // caught, so extend stays empty.
                    extend = fileKey.substring(fileKey.lastIndexOf("."));
                } catch (Exception e) {
                }
                if (fileKey.lastIndexOf(".") >= 0) {
                    fileKey = fileKey.substring(0, fileKey.lastIndexOf("."));
                }
            }
        }
        this.fileKey += "{" + nversion + "}";
        prefs = context.getSharedPreferences("downloader", Context.MODE_PRIVATE);
        // Runs only after fileKey is final and prefs is set, because both form the lookup key.
        loadFilesize();
        File dir = new File(QunarUtils.getAppFileDir(context), "caches");
        String path = null;
        try {
            path = dir.getCanonicalPath();
        } catch (Exception err) {
            QLog.e(err);
        }
        savefile = new File(path, fileKey + extend);
        if (!savefile.getParentFile().exists()) {
            savefile.getParentFile().mkdirs();
        }
        // A partial file left by an earlier run sets the offset, so the download continues instead
        // of restarting.
        downloaded = savefile.length();
        saveDatas();
    }

    private void loadFilesize() {
        filesize = prefs.getLong(KEY_FOR_FILESIZE + fileKey, 0);
    }

    public void saveDatas() {
        prefs.edit().putLong(KEY_FOR_FILESIZE + fileKey, filesize).apply();
    }

    private synchronized void setFilesize(long filesize) {
        this.filesize = filesize;
        saveDatas();
    }

    public synchronized long getDownloaded() {
        return downloaded;
    }

    private synchronized void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public synchronized long getFilesize() {
        return filesize;
    }

    /**
     * 是否已经下载完成
     */
    public synchronized boolean isComplete() {
        // Complete only when the on-disk length exactly equals a known total; a total of 0 never
        // counts as complete.
        if (savefile == null) {
            return false;
        }
        if (filesize <= 0) {
            return false;
        }
        if (savefile.length() == filesize) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sum of the url and version hash codes, with a null field adding 0.
        int result = 0;
        if (url != null) {
            result += url.hashCode();
        }
        if (nversion != null) {
            result += nversion.hashCode();
        }
        return result;
    }

    @Override
    public void onMsgCacheHit(AbsConductor cond, boolean keepRunning) {
    }

    @Override
    public void onMsgRequest(AbsConductor cond, boolean keepRunning) {
    }

    @Override
    public void onMsgProgress(AbsConductor cond, boolean keepRunning) {
    }

    @Override
    public void onMsgResult(AbsConductor cond, boolean keepRunning) {
        long total = cond.getResultTotal();
        int downLen = cond.getCurrentLength();
        // The first result fills in an unknown total from the response and persists it; a total
        // restored from prefs is kept as is.
        if (getFilesize() == 0) {
            setFilesize(total);
        }
        if (total == 0) {
            cond.cancel();
            handler.sendEmptyMessage(1002);
            return;
        }
        if (downLen > 0) {
            try {
                // The counter advances only after the write succeeds.
                if (writer == null) {
                    throw new IOException("os is null");
                }
                // The whole result array is written, while the counter grows by getCurrentLength.
                byte[] bts = (byte[]) cond.getResult();
                writer.write(bts);
                setDownloaded(downloaded + downLen);
            } catch (Exception e) {
                QLog.e(e);
                cond.cancel();
                // A write failure cancels the task and reports through onMsgError, which sends
                // 1002.
                onMsgError(cond, keepRunning);
                return;
            }
        }
        // Progress message 1003 is sent for every result that was stored, even one that carried
        // no bytes.
        Message msg = handler.obtainMessage();
        msg.what = 1003;
        msg.obj = this;
        handler.sendMessage(msg);
    }

    @Override
    public void onMsgError(AbsConductor cond, boolean keepRunning) {
        Message msg = handler.obtainMessage();
        msg.what = 1002;
        msg.obj = this;
        handler.sendMessage(msg);
    }

    @Override
    public void onMsgStart(AbsConductor cond, boolean keepRunning) {
        try {
            // Mode "rw" creates the file if it is missing; seeking to downloaded matches the Range
            // offset that DownloadManager built from the same value.
            writer = new RandomAccessFile(savefile, "rw");
            writer.seek(downloaded);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    @Override
    public void onMsgEnd(AbsConductor cond, boolean keepRunning) {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        // The URL is dropped from the manager whatever the outcome.
        DownloadManager.getInstance().remove(url);
        // 1001 is sent only when getError() is not negative and the file length equals the stored
        // total.
        if (cond.getError() >= 0) {
            if (savefile.length() == getFilesize()) {
                Message msg = handler.obtainMessage();
                msg.what = 1001;
                msg.obj = this;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onMsgCancel(AbsConductor cond, boolean keepRunning) {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        DownloadManager.getInstance().remove(url);
    }
}
