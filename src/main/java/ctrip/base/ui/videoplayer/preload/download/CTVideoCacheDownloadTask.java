/*
 * Runnable that fetches one video through the local cache proxy and reports a cached file path to
 * every registered callback. run calls startDownload, removes itself from the manager's map, asks
 * the proxy to clear cache files when a path came back, and then notifies the callbacks.
 * startDownload returns the complete cache file straight away when it already exists. It returns
 * null when the task is canceled or when the proxy gives back the original URL. Otherwise it
 * drains the proxy response, waits briefly for the complete file to appear, and deletes the temp
 * cache file if it gets no result.
 */
package ctrip.base.ui.videoplayer.preload.download;

import android.text.TextUtils;

import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;
import ctrip.foundation.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 实际下载任务
 */
public class CTVideoCacheDownloadTask implements Runnable {
    private boolean mIsCanceled;
    private String mVideoUrl;
    /**
     * Synchronized list, because the manager's enqueue can add callbacks from other threads while
     * this task runs on a pool thread.
     */
    private List<CTVideoCacheDownloadManager.OnVideoCacheDownloadCallback> mCallbackList = Collections.synchronizedList(new ArrayList<CTVideoCacheDownloadManager.OnVideoCacheDownloadCallback>());


    public CTVideoCacheDownloadTask(CTVideoCacheDownloadConfig config) {
        this.mVideoUrl = config != null ? config.videoUrl : null;
    }

    /**
     * An empty or null path sends onError to every callback; otherwise each one gets onSuccess
     * with the same path.
     */
    private void callback(String desFile) {
        if (mCallbackList != null) {
            for (CTVideoCacheDownloadManager.OnVideoCacheDownloadCallback callback : mCallbackList) {
                if (TextUtils.isEmpty(desFile)) {
                    callback.onError();
                } else {
                    callback.onSuccess(desFile);
                }
            }
        }
    }

    /**
     * 从网络中通过url下载文件
     *
     * @return 文件最终路径，空则代表失败。
     */
    private String startDownload() {

        // Stays true unless the read loop ends without a cancel after at least one read. An empty
        // response leaves total at -1 and so counts as a failure; a first read of 8192 bytes makes
        // total 8191.
        boolean isFail = true;
        HttpURLConnection conn = null;

        try {
            if (mIsCanceled) {
                return null;
            }

            //  先从正式缓存查找是否命中
            File cFile = CTVideoCacheManager.getInstance().getCompleteFile(mVideoUrl);
            if (cFile != null) {
                // Cache hit: no network access happens, and the file's modified time is refreshed
                // before its path is returned.
                CTVideoCacheDownloadUtil.setLastModifiedNow(cFile);
                return cFile.getAbsolutePath();
            }

            // 暂时缓存则更新最后修改时间
            File tFile = CTVideoCacheManager.getInstance().getTempCacheFile(mVideoUrl);
            if (tFile != null) {
                CTVideoCacheDownloadUtil.setLastModifiedNow(tFile);
            }
            String proxyUrl = CTVideoCacheManager.getInstance().getCacheServerProxy().getProxyUrl(mVideoUrl);

            // A proxy URL equal to the original means there is nothing to fetch through the proxy,
            // so null is returned before the temp-file cleanup below.
            if (mVideoUrl.equals(proxyUrl)) {
                return null;
            }

            LogUtil.d("CTVideoCacheDownloadTask 开始下载：" + mVideoUrl);

            URL url = new URL(proxyUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 50 seconds, and the timeout ends up in the
            // catch block as a failure.
            conn.setConnectTimeout(50 * 1000);
            conn.setReadTimeout(50 * 1000);

            InputStream in = new BufferedInputStream(conn.getInputStream());
            byte[] buffer = new byte[8192];
            int total = -1;
            int len;
            boolean canceled = false;

            // The bytes are only read and discarded; the cancel flag is checked after each chunk,
            // and the result comes from the complete-file lookup afterwards.
            while ((len = in.read(buffer)) != -1) {
                total += len;
                if (mIsCanceled) {
                    canceled = true;
                    break;
                }
            }

            // 没有读到任何数据时仍视为失败
            if (total != -1) {
                isFail = canceled;
            }

        } catch (Exception exception) {
            // Any exception, including a bad URL or a failed connection, leaves isFail true.
            exception.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception disconnectException) {
                }
            }
        }

        LogUtil.d("CTVideoCacheDownloadTask 下载任务结束：isFail=" + isFail + " url=" + mVideoUrl);

        // If the complete file is not there yet, the task waits 300 ms once and checks again. If
        // it is still missing, control falls through to the temp-file deletion and returns null.
        if (!isFail) {
            // 等0.3s，并检查是否下载完成
            File rFile = CTVideoCacheManager.getInstance().getCompleteFile(mVideoUrl);
            if (rFile == null) {
                try {
                    Thread.sleep(300L);
                } catch (Exception sleepException) {
                    sleepException.printStackTrace();
                }
            }
            rFile = CTVideoCacheManager.getInstance().getCompleteFile(mVideoUrl);
            if (rFile != null) {
                return rFile.getAbsolutePath();
            }
        } else if (!isFail) {
            return null;
        }

        // Reached on failure, on cancel during the read, or when no complete file appeared; the
        // URL's temp cache file is deleted.
        File tFle = CTVideoCacheManager.getInstance().getTempCacheFile(mVideoUrl);

        // 文件不为空 且存在
        if (tFle != null && tFle.exists()) {
            try {
                tFle.delete();
            } catch (Exception e) {
            }
        }
        return null;
    }

    public void addCallback(CTVideoCacheDownloadManager.OnVideoCacheDownloadCallback callback) {
        if (callback != null) {
            mCallbackList.add(callback);
        }
    }

    /**
     * The flag is read before the cache lookup and after each chunk. A canceled task still reaches
     * run's callback step, where a null path sends onError to every callback.
     */
    public void cancel() {
        this.mIsCanceled = true;
    }

    @Override
    public void run() {
        String desFile = startDownload();

        // Removing before notifying means any callback added while the task was still in the map
        // is already in the list when it is iterated.
        CTVideoCacheDownloadManager.getInstance().removeTask(mVideoUrl);

        if (!TextUtils.isEmpty(desFile)) {
            touchCacheFileClear();
        }

        callback(desFile);
    }

    /**
     * Skipped when the manager has no cache server proxy.
     */
    void touchCacheFileClear() {
        if (CTVideoCacheManager.getInstance().getCacheServerProxy() != null) {
            CTVideoCacheManager.getInstance().getCacheServerProxy().touchCacheFileClear();
        }
    }


}
