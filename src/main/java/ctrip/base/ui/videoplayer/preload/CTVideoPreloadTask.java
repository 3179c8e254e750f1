/*
 * Downloads the first part of one video through the local proxy cache, so that later playback
 * finds those bytes already stored. The manager fills the public fields, and executeOn submits the
 * task. run calls start unless cancel has already flagged the task. start skips the download when
 * the proxy returns the raw URL or the cache already holds enough data; otherwise it reads through
 * the proxy until the budget is reached, the stream ends or the task is cancelled. On every exit,
 * start asks the manager to forget the task and logs the download length, and it disconnects
 * whenever a connection was opened.
 */
package ctrip.base.ui.videoplayer.preload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.cache.HttpProxyCacheServer;
import ctrip.base.ui.videoplayer.cache.HttpUrlSource;
import ctrip.base.ui.videoplayer.cache.log.VideoDownloadLengthLog;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;
import ctrip.foundation.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class CTVideoPreloadTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String mBiztype;
    public HttpProxyCacheServer mCacheServer;
    /**
     * Set only by cancel while a run is pending; read before start and after each read in the
     * download loop.
     */
    private boolean mIsCanceled;
    /**
     * True from submission until run returns; it blocks a second submission and makes cancel do
     * nothing on an idle task.
     */
    private boolean mIsExecuted;
    public String mRawUrl;
    public int mVideoPreloadLength;
    public int videoPreloadLevel;
    /**
     * Header sent with value "true" on every preload request made through the proxy.
     */
    public static String REQUEST_TYPE_PROLOAD_TAG = "request-type-proload";

    /**
     * Builds a new map on every call, so callers can add keys without affecting each other;
     * videoEncodeLevel repeats the preload level.
     */
    private Map<String, Object> getBaseMap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36683, new Class[0]);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        Map<String, Object> baseMap = new HashMap<>();
        baseMap.put("url", this.mRawUrl);
        baseMap.put("videoPreloadLevel", Integer.valueOf(this.videoPreloadLevel));
        baseMap.put("videoEncodeLevel", Integer.valueOf(this.videoPreloadLevel));
        baseMap.put("preloadSize", Integer.valueOf(this.mVideoPreloadLength));
        baseMap.put("biztype", this.mBiztype);
        return baseMap;
    }

    /**
     * Size of the partial cache file before this run; start later subtracts it from the bytes read
     * to log only what this run added, and it is 0 when no temp file exists.
     */
    private long getCurrentFileLength(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 36681, new Class[]{String.class});
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        File file = CTVideoCacheManager.getInstance().getTempCacheFile(url);
        if (file != null && file.exists()) {
            return file.length();
        }
        return 0L;
    }

    /**
     * Returns true when the temp file already holds preloadSize bytes, or when a complete file of
     * at least 1024 bytes exists. A complete file smaller than that is deleted and counts as not
     * preloaded, so the download runs again.
     */
    private boolean isPreloaded(String url, int preloadSize) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, Integer.valueOf(preloadSize)}, this, changeQuickRedirect, false, 36680, new Class[]{String.class, Integer.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        File file = CTVideoCacheManager.getInstance().getTempCacheFile(url);
        if (file != null && file.exists() && file.length() >= preloadSize) {
            return true;
        }
        File file2 = CTVideoCacheManager.getInstance().getCompleteFile(url);
        if (file2 == null || !file2.exists()) {
            return false;
        }
        if (file2.length() >= 1024) {
            return true;
        }
        file2.delete();
        return false;
    }

    /**
     * Logs the bytes this run added and a progress value, totalLength divided by the full video
     * length, as a plain decimal with up to six digits; for example, 629145 of 6291450 bytes logs
     * 0.1. Nothing is logged when either argument is not positive or when
     * HttpUrlSource.videoLengthMap has no positive length for the URL. Any error is swallowed, so
     * logging never interrupts the task.
     */
    private void logCacheSize(long incrementLength, long totalLength, boolean isCancel) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Long.valueOf(incrementLength), Long.valueOf(totalLength), Byte.valueOf(isCancel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 36682, new Class[]{Long.TYPE, Long.TYPE, Boolean.TYPE});
        if (proxy.isSupported || incrementLength <= 0 || totalLength <= 0) {
            return;
        }
        try {
            Long totalVideoLength = HttpUrlSource.videoLengthMap.get(this.mRawUrl);
            if (totalVideoLength == null || totalVideoLength.longValue() <= 0) {
                return;
            }
            Map<String, Object> logData = getBaseMap();
            logData.put("length", Long.valueOf(incrementLength));
            logData.put("from", isCancel ? "cancel" : "");
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);
            nf.setMaximumFractionDigits(6);
            logData.put("progress", nf.format((double) totalLength / totalVideoLength.longValue()));
            VideoPlayerLogApiProvider.logMetric("o_platform_video_cache_pre_length", 0, logData);
        } catch (Exception e) {
        }
    }

    private void start() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36678, new Class[0]);
        if (proxy.isSupported) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            String proxyUrl = this.mCacheServer.getProxyUrl(this.mRawUrl);
            // When getProxyUrl returns the raw URL unchanged, there is no proxy address to read
            // through, so the task only cleans up and logs.
            if (this.mRawUrl.equals(proxyUrl)) {
                try {
                    CTVideoPreloadManager.getInstance().removeTask(this.mRawUrl);
                    VideoDownloadLengthLog.logVideoDownloadLength(this.mRawUrl, getBaseMap());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else if (isPreloaded(this.mRawUrl, this.mVideoPreloadLength)) {
                try {
                    CTVideoPreloadManager.getInstance().removeTask(this.mRawUrl);
                    VideoDownloadLengthLog.logVideoDownloadLength(this.mRawUrl, getBaseMap());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else if (this.mCacheServer.hasProxyCache(this.mRawUrl)) {
                try {
                    CTVideoPreloadManager.getInstance().removeTask(this.mRawUrl);
                    VideoDownloadLengthLog.logVideoDownloadLength(this.mRawUrl, getBaseMap());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                // Measured before any bytes are read, so offset minus this value gives the bytes
                // this run added.
                long tempCacheLength = getCurrentFileLength(this.mRawUrl);
                LogUtil.d("开始预加载：" + this.mRawUrl);
                VideoPlayerLogApiProvider.logDevTrace("c_bbz_itb_video_preload_start", getBaseMap());
                conn = (HttpURLConnection) new URL(proxyUrl).openConnection();
                // Connect and read each time out after 5 seconds, so a stalled read throws and
                // ends up in the catch block below.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty(REQUEST_TYPE_PROLOAD_TAG, "true");
                InputStream inputStream = new BufferedInputStream(conn.getInputStream());
                // 保持为-1表示没有读到任何数据
                int offset = -1;
                // Because offset starts at -1, it holds n - 1 after n bytes. With a budget of
                // 629145, reads of 8192 bytes stop after 77 reads, since 77 × 8192 - 1 = 630783
                // and 76 reads give only 622591.
                byte[] data = new byte[8192];
                while (true) {
                    int readLength = inputStream.read(data);
                    if (readLength != -1) {
                        offset += readLength;
                        // Keeps reading while the task is not cancelled and is under budget;
                        // cancellation takes effect only after a read returns.
                        if (!this.mIsCanceled && offset < this.mVideoPreloadLength) {
                            continue;
                        }
                        LogUtil.d("结束预加载0：" + this.mRawUrl);
                    }
                    // Reached both at end of stream and when the loop stops early. An offset of -1
                    // means the very first read hit end of stream, so the cache file is deleted
                    // instead of logging a size.
                    if (offset == -1) {
                        LogUtil.d("结束预加载-1：" + this.mRawUrl);
                        File buFile = this.mCacheServer.getCacheFile(this.mRawUrl);
                        if (buFile.exists()) {
                            buFile.delete();
                        }
                    } else {
                        // The cancel flag is passed on, so the metric records whether the download
                        // stopped because the task was cancelled.
                        logCacheSize(offset - tempCacheLength, offset, this.mIsCanceled);
                    }
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        CTVideoPreloadManager.getInstance().removeTask(this.mRawUrl);
                        VideoDownloadLengthLog.logVideoDownloadLength(this.mRawUrl, getBaseMap());
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // A timeout or I/O error still disconnects the connection and removes the task, so the
            // manager does not keep tracking a dead download.
            LogUtil.d("结束预加载-2: " + this.mRawUrl);
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            try {
                CTVideoPreloadManager.getInstance().removeTask(this.mRawUrl);
                VideoDownloadLengthLog.logVideoDownloadLength(this.mRawUrl, getBaseMap());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Throwable t) {
            // Errors that are not Exceptions are cleaned up in the same way and then rethrown to
            // the executor.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                CTVideoPreloadManager.getInstance().removeTask(this.mRawUrl);
                VideoDownloadLengthLog.logVideoDownloadLength(this.mRawUrl, getBaseMap());
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw t;
        }
    }

    /**
     * Only a submitted task can be flagged; a task stored while mIsStartPreload was false is not
     * affected.
     */
    public void cancel() {
        if (this.mIsExecuted) {
            this.mIsCanceled = true;
        }
    }

    /**
     * mIsExecuted is set before submit, so a second call made before run finishes is ignored.
     */
    public void executeOn(ExecutorService executorService) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{executorService}, this, changeQuickRedirect, false, 36679, new Class[]{ExecutorService.class});
        if (proxy.isSupported || this.mIsExecuted) {
            return;
        }
        this.mIsExecuted = true;
        executorService.submit(this);
    }

    @Override
    public void run() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36677, new Class[0]);
        if (proxy.isSupported) {
            return;
        }
        // A task cancelled while still in the queue skips start entirely.
        if (!this.mIsCanceled) {
            start();
        }
        // Both flags are reset after every run, so executeOn can submit the same object again.
        this.mIsExecuted = false;
        this.mIsCanceled = false;
    }
}
