/*
 * Static logging helpers for the video cache. Plain messages go to LogUtil under the tag
 * "VideoCacheLog", and metrics and traces go to VideoPlayerLogApiProvider. logFirstPackage reports
 * each URL once, remembered in a shared set, until removeLogedUrl forgets it. extraVideCacheLog
 * combines the known file length in HttpUrlSource.videoLengthMap with getCurrentVideoCacheLength
 * to estimate how much playback the cache already holds ahead of the reading position.
 */
package ctrip.base.ui.videoplayer.cache.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.cache.HttpUrlSource;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * @Title: VideoCacheLog
 * @Package: ctrip.base.ui.videoplayer.cache.log
 */
public class VideoCacheLog {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * URLs already reported by logFirstPackage. The synchronized wrapper makes each single add,
     * contains or remove call synchronized.
     */
    private static final Set<String> loagedVideo = Collections.synchronizedSet(new HashSet<String>());

    public static void e(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 35843, new Class[]{String.class}).isSupported) {
            return;
        }
        LogUtil.e("VideoCacheLog", msg);
    }

    public static void e(String msg, Throwable e) {
        if (PatchProxy.proxy(new Object[]{msg, e}, null, changeQuickRedirect, true, 35844, new Class[]{String.class, Throwable.class}).isSupported) {
            return;
        }
        LogUtil.e("VideoCacheLog", msg, e);
    }

    public static void d(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 35845, new Class[]{String.class}).isSupported) {
            return;
        }
        LogUtil.d("VideoCacheLog", msg);
    }

    public static void extraVideCacheLog(Map extraParams, String url, long index, long trackTime, long trackSeekDuration, boolean isSeek) {
        if (PatchProxy.proxy(new Object[]{extraParams, url, new Long(index), new Long(trackTime), new Long(trackSeekDuration), new Byte(isSeek ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 35841, new Class[]{Map.class, String.class, Long.TYPE, Long.TYPE, Long.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Any exception in the calculation or reporting is caught and dropped, so the method
        // always returns normally.
        try {
            Long fileLength = HttpUrlSource.videoLengthMap.get(url);
            long downloadedLength = getCurrentVideoCacheLength(url);
            // Nothing is logged unless the total length is known and positive and both the cached
            // length and trackTime are positive.
            if (fileLength != null && fileLength > 0 && downloadedLength > 0 && trackTime > 0) {
                // Playback time covered by the cache beyond the current position
                float seekDiffTime = (float) (downloadedLength / (float) fileLength * (float) trackTime - (float) index / (float) fileLength * (float) trackTime) - (float) trackSeekDuration;
                // Example: fileLength 1000, cached 600, index 200, trackTime 10000,
                // trackSeekDuration 1000 gives 0.6*10000 - 0.2*10000 - 1000 = 3000. That is above
                // 5 and cached exceeds index, so it is reported with extraDuration 3.0 and
                // extraPercent 0.3.
                if (seekDiffTime > 5 && (downloadedLength - index) > 0) {
                    Map<String, Object> extraTags = new HashMap<>();
                    if (extraParams != null) {
                        extraTags.putAll(extraParams);
                    }
                    extraTags.put("extraDuration", seekDiffTime / 1000);
                    extraTags.put("extraPercent", seekDiffTime / trackTime);
                    extraTags.put("totalSize", fileLength);
                    extraTags.put("totalTime", ((float) trackTime / 1000));
                    extraTags.put("currentTime", ((float) trackSeekDuration / 1000));
                    extraTags.put("cacheSize", downloadedLength);
                    // The first metric needs trackSeekDuration above 50. The "_load" metric is
                    // sent whenever the threshold above is met.
                    if (trackSeekDuration > 50) {
                        VideoPlayerLogApiProvider.logMetric("o_platform_video_cache_extra", 0, extraTags);
                    }
                    VideoPlayerLogApiProvider.logMetric("o_platform_video_cache_extra_load", 0, extraTags);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Prefers the completed cache file and returns its length without an exists check. Otherwise
     * it uses the temporary file if that exists, and returns 0 when neither applies.
     */
    public static long getCurrentVideoCacheLength(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 35842, new Class[]{String.class});
        if (result.isSupported) {
            return (Long) result.result;
        }
        File cacheFile = CTVideoCacheManager.getInstance().getCompleteFile(url);
        if (cacheFile != null) {
            return cacheFile.length();
        }
        File tmpFile = CTVideoCacheManager.getInstance().getTempCacheFile(url);
        if (tmpFile != null && tmpFile.exists()) {
            return tmpFile.length();
        }
        return 0;
    }


    /**
     * Reports first-package time once per URL, in thousandths of the given time (2500 becomes
     * 2.5). A timeout sends an extra "fail" metric before the normal one. A null URL is ignored.
     */
    public static void logFirstPackage(String videoUrl, long time, boolean isTimeout) {
        if (PatchProxy.proxy(new Object[]{videoUrl, new Long(time), new Byte(isTimeout ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 35838, new Class[]{String.class, Long.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (videoUrl == null) {
            return;
        }
        if (loagedVideo.contains(videoUrl)) {
            return;
        }
        // The URL is recorded before reporting, so later calls return early until removeLogedUrl
        // clears it.
        loagedVideo.add(videoUrl);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("url", videoUrl);
        if (isTimeout) {
            VideoPlayerLogApiProvider.logMetric("o_bbz_video_server_first_package_fail", time / 1000d, paramMap);
        }
        VideoPlayerLogApiProvider.logMetric("o_bbz_video_server_first_package", time / 1000d, paramMap);
    }

    public static void logVideoResponseError(String videoUrl, Exception e, String customMsg, int responseCode) {
        if (PatchProxy.proxy(new Object[]{videoUrl, e, customMsg, new Integer(responseCode)}, null, changeQuickRedirect, true, 35840, new Class[]{String.class, Exception.class, String.class, Integer.TYPE}).isSupported) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("url", videoUrl);
        paramMap.put("customMsg", customMsg);
        // The response code goes under the key "erro_code" as written. The error text and stack
        // trace are added only when an exception is given.
        paramMap.put("erro_code", responseCode);
        if (e != null) {
            paramMap.put("errorMsg", e.toString());
            paramMap.put("e_stacktrace", ThreadUtils.getStackTraceString(e.getStackTrace()));
        }
        VideoPlayerLogApiProvider.logDevTrace("o_bbz_video_response_error", paramMap);
    }

    /**
     * Lets logFirstPackage report this URL again. Null is ignored.
     */
    public static void removeLogedUrl(String videoUrl) {
        if (PatchProxy.proxy(new Object[]{videoUrl}, null, changeQuickRedirect, true, 35839, new Class[]{String.class}).isSupported) {
            return;
        }
        if (videoUrl != null) {
            loagedVideo.remove(videoUrl);
        }
    }
}
