/*
 * Replays a CTVideoPlayer automatically after a playback error. On each error,
 * needContinueRetryWhenErro deletes the URL's cached files. While the retry count is below the
 * limit, it also posts a delayed message; the handler for that message raises the count, calls
 * play() and records when the retry started. Later retries wait longer, measured from the previous
 * retry. The count is reset once the limit is hit, so the next run of errors starts fresh. One
 * error report is sent when the count reaches four; resetLogErro re-arms it, and onPlayerRelease
 * drops any pending retry.
 */
package ctrip.base.ui.videoplayer.player.helper;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;
import ctrip.base.ui.videoplayer.player.CTVideoPlayer;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerLogUtil;
import ctrip.base.ui.videoplayer.player.util.CTVideoPlayerUtil;
import ctrip.base.ui.videoplayer.preload.CTVideoPreloadManager;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CTVideoPlayerErroRetryHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Default retry ceiling, and also the exact count at which retryCountAdd sends the error
     * report, whatever setMaxRetryCount has set.
     */
    public static final int DEFAULT_MAX_RETRY_COUNT = 4;

    private CTVideoPlayer videoPlayer;
    private int maxRetryCount = DEFAULT_MAX_RETRY_COUNT;
    /**
     * Counts retries actually started by the handler, not errors seen; only retryCountAdd raises
     * it and the reset methods zero it.
     */
    private int currRetryCount = 0;
    private boolean hasLogErro;//每次视频加载过程中只会上报一次
    private long lastRetryTimeStamp;//上次重试时间戳

    public CTVideoPlayerErroRetryHelper(CTVideoPlayer ctVideoPlayer) {
        this.videoPlayer = ctVideoPlayer;
    }

    /**
     * Local files are skipped, so only remote URLs have their preload task cancelled and their
     * cache files deleted; the result is true on both paths.
     */
    public boolean handleErro(String erroMeg, String vUrl) {
        // When a PatchProxy redirect is installed for this method, its result is returned instead
        // of running the body below; the same guard opens most methods in these files.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{erroMeg, vUrl}, this, changeQuickRedirect, false, 36462, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (CTVideoPlayerUtil.isLocalFile(vUrl)) {
            return true;
        }
        //取消该视频的预加载任务
        CTVideoPreloadManager.getInstance().cancelOneTask(vUrl);

        //清空可能存在的脏数据文件
        File compliedF = CTVideoCacheManager.getInstance().getCompleteFile(vUrl);
        // Both the completed file and the temporary download file are removed, so the next play()
        // cannot reuse their data; null or absent files are skipped.
        if (compliedF != null && compliedF.exists()) {
            compliedF.delete();
        }

        File tempFile = CTVideoCacheManager.getInstance().getTempCacheFile(vUrl);
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        return true;
    }

    /*
     *当重试规定次数失败后上传错误日志
     */
    private void logErroWhenErroThreeTime(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 36464, new Class[]{String.class}).isSupported) {
            return;
        }
        // The report is sent only for a usable player that holds focus, and at most once until
        // resetLogErro clears hasLogErro.
        if (videoPlayer == null || !videoPlayer.isPlayerUseable()) {
            return;
        }
        if (!hasLogErro && videoPlayer.isFocusPlayer()) {
            hasLogErro = true;
            CTVideoPlayerLogUtil.relErroLog(url, videoPlayer.getLogBaseMap());
        }
    }

    /**
     * 处理错误是否需要重试
     * 发生错误，判断是否满足重试条件,若满足重试条件则执行重试操作
     *
     * @param erroCode
     * @param vUrl     出错视频的url
     * @return true:继续重试
     */
    public boolean needContinueRetryWhenErro(String erroCode, final String vUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{erroCode, vUrl}, this, changeQuickRedirect, false, 36465, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        LogUtil.d("RetryHelper onErro: currRetryCount = " + currRetryCount + " retryTime=" + stampToTime(System.currentTimeMillis()));
        // The cache is cleared before the limit check, so even the attempt that ends retrying
        // leaves no cached file behind.
        handleErro(erroCode, vUrl);
        //出错立即清空视频本地缓存文件
        boolean enoughRetryCount = isRetryCountEnough();

        if (!enoughRetryCount) {

            Message message = Message.obtain();
            message.obj = erroCode;

            // First retry (count 0) runs at once; the second waits until 2 s after the previous
            // retry started, and later ones until 4 s. Example: count 1 with the last retry 500 ms
            // ago gives 2000 - 500 = 1500 ms; count 3 with 5 s elapsed gives 4000 - 5000, which
            // clamps to 0.
            long delay = 0;
            if (currRetryCount == 1) {
                long delayTime = 2000 - (System.currentTimeMillis() - lastRetryTimeStamp);
                delay = delayTime > 0 ? delayTime : 0;
            } else if (currRetryCount >= 2) {
                long delayTime = 4000 - (System.currentTimeMillis() - lastRetryTimeStamp);
                delay = delayTime > 0 ? delayTime : 0;
            }

            handler.sendMessageDelayed(message, delay);
        } else {
            // With the default limit, errors at counts 0 to 3 schedule retries that lift the count
            // to 4; the next error sees 4 >= 4, stops and resets here, so a later run of errors
            // gets a full set of retries.
            resetErroCount();//重试次数超过上限时重置currRetryCount为0
        }
        // True exactly when a retry message was posted.
        return !enoughRetryCount;
    }

    /**
     * 是否已经连续重试到最大次数
     *
     * @return true:已达到最大重试次数
     */
    public boolean isRetryCountEnough() {
        return currRetryCount >= maxRetryCount ? true : false;
    }

    /**
     * 清空重试次数
     */
    public void resetErroCount() {
        currRetryCount = 0;
    }

    /**
     * 重置重试次数并且可以继续log错误
     */
    public void resetLogErro() {
        currRetryCount = 0;
        hasLogErro = false;
    }

    /**
     * 重试自增
     */
    public void retryCountAdd(String vUrl) {
        if (PatchProxy.proxy(new Object[]{vUrl}, this, changeQuickRedirect, false, 36463, new Class[]{String.class}).isSupported) {
            return;
        }
        // Only the step onto 4 sends the report, so counts above it, reachable after raising
        // maxRetryCount, send nothing more.
        currRetryCount++;//达到最大重试次数没有结束，继续自增
        if (currRetryCount == DEFAULT_MAX_RETRY_COUNT) {
            logErroWhenErroThreeTime(vUrl);
        }
    }

    /**
     * Read at the next isRetryCountEnough call; a value at or below the current count ends
     * retrying at the next error.
     */
    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the helper, so retries
     * run on that thread in posting order.
     */
    Handler handler = new Handler() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 36469, new Class[]{Message.class}).isSupported) {
                return;
            }
            super.handleMessage(msg);
            // A queued retry is dropped without changing the count if the player became unusable
            // or force-paused while it waited.
            if (videoPlayer == null || !videoPlayer.isPlayerUseable() || videoPlayer.isForcePauseStatus()) {
                return;
            }
            String vUrl = null;
            if (msg.obj instanceof String) {
                vUrl = (String) msg.obj;
            }
            retryCountAdd(vUrl);
            if (videoPlayer != null) {
                videoPlayer.play();
                // Taken after play() returns; the next retry's delay is measured from it.
                lastRetryTimeStamp = System.currentTimeMillis();
                LogUtil.d("RetryHelper onErroRetry: currRetryCount = " + currRetryCount + " retryTime=" + stampToTime(lastRetryTimeStamp));
            }
        }
    };

    /**
     * Formats epoch milliseconds as local date-time text for the debug log lines, returning null
     * if formatting throws.
     */
    private static String stampToTime(long timeStamp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeStamp)}, null, changeQuickRedirect, true, 36466, new Class[]{long.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String res = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(timeStamp);
            res = simpleDateFormat.format(date);
        } catch (Exception exception) {
        }

        return res;
    }

    public void onPlayerRelease() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36467, new Class[0]).isSupported) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
    }

}
