/*
 * Builds parameter maps for video player events and sends them through VideoPlayerLogApiProvider
 * as traces, dev traces, actions or metrics. Most methods copy the caller's map into a new HashMap
 * before adding keys. errorLog and relErroLog instead write into the caller's map when it is
 * non-null. Private helpers turn an exception into a root-cause string and a frame size into a
 * resolution label. isPreloadWithFile grades temp cache file size for hitCacheLog. metaLog defers
 * its work to the UI thread with a delay and looks up the video's byte size from several sources.
 */
package ctrip.base.ui.videoplayer.player.util;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.videoplayer.cache.HttpUrlSource;
import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.player.CTVideoCacheManager;
import ctrip.base.ui.videoplayer.player.core.RealLoadVideoSourceModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CTVideoPlayerLogUtil {

    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Walks down getCause recursively. Starting at count 0, the walk stops at the first throwable
     * with no cause, or at the 11th cause below the origin, because count then exceeds 10. A long
     * or looping chain therefore still ends.
     */
    private static Throwable getLastCause(Throwable origin, int count) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{origin, new Integer(count)}, null, changeQuickRedirect, true, 36562, new Class[]{Throwable.class, Integer.TYPE});
        if (result.isSupported) {
             return (Throwable) result.result;
         } else if (count > 10) {
             return origin;
         } else {
             int count2 = count + 1;
             Throwable cause = origin.getCause();
             return cause == null ? origin : getLastCause(cause, count2);
         }
    }

    private static String getStackTraceByException(Exception exception) {
         PatchProxyResult result = PatchProxy.proxy(new Object[]{exception}, null, changeQuickRedirect, true, 36561, new Class[]{Exception.class});
         if (result.isSupported) {
             return (String) result.result;
         } else if (exception == null) {
             return null;
         } else {
             try {
                 Throwable lastCause = getLastCause(exception, 0);
                 // The result has the form "<root cause toString>;<stack trace string>", and any
                 // exception while building it yields null.
                 return lastCause.toString() + ";" + ThreadUtils.getStackTraceString(lastCause.getStackTrace());
             } catch (Exception e) {
                 return null;
             }
         }
    }

    /**
     * Labels by total pixel count. For example, 1920x1080 = 2,073,600 is at least 1,497,600 but
     * below 2,142,720, giving "1080P". 1280x720 = 921,600 gives "720P". Anything under 38,400,
     * such as 160x120 = 19,200, gives an empty string.
     */
    private static String getVideoResolution(int width, int height) {
         String quality = "";
         int total = width * height;
         if (((double) total) >= 6195200.0d) {
             quality = "4K";
         } else if (((double) total) >= 2142720.0d) {
             quality = "2K";
         } else if (((double) total) >= 1497600.0d) {
             quality = "1080P";
         } else if (((double) total) >= 633600.0d) {
             quality = "720P";
         } else if (((double) total) >= 192000.0d) {
             quality = "480P";
         } else if (((double) total) >= 38400.0d) {
             quality = "240P";
         }
         return quality;
    }

    public static void clickTitleLinkLog(Map<String, Object> lbiMap) {
         if (PatchProxy.proxy(new Object[]{lbiMap}, null, changeQuickRedirect, true, 36570, new Class[]{Map.class}).isSupported) {
             return;
         }
         // Sent as an action, unlike the other methods here, which send traces or metrics.
         VideoPlayerLogApiProvider.logAction("c_platform_imageview_title", lbiMap);
    }

    public static void completionLog(Map<String, Object> lbiMap, boolean isLooping) {
         if (PatchProxy.proxy(new Object[]{lbiMap, new Byte(isLooping ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 36567, new Class[]{Map.class, Boolean.TYPE}).isSupported) {
             return;
         }
         Map<String, Object> logMap = new HashMap<>();
         if (lbiMap != null) {
             logMap.putAll(lbiMap);
         }
         // Put after the copy, so it overrides any isLooping key in lbiMap.
         logMap.put("isLooping", Boolean.valueOf(isLooping));
         VideoPlayerLogApiProvider.logDevTrace("o_bbz_video_player_completion", logMap);
    }

    public static void errorLog(String error, Exception exception, Map<String, Object> lbiMap) {
         if (PatchProxy.proxy(new Object[]{error, exception, lbiMap}, null, changeQuickRedirect, true, 36560, new Class[]{String.class, Exception.class, Map.class}).isSupported) {
             return;
         }
         // A non-null lbiMap belongs to the caller and is modified in place, so the keys added
         // below remain in it after the call.
         if (lbiMap == null) {
             lbiMap = new HashMap<String, Object>();
         }
         lbiMap.put("erro_msg", error);
         // Null when exception is null or the stack trace cannot be built.
         lbiMap.put("exceptionStackTrace", getStackTraceByException(exception));
         lbiMap.put("VideoCacheReadSource", CTVideoPlayerMCDConfig.isVideoCacheReadSourceAsyncTest());
         // 0 means no network and 1 means any network.
         lbiMap.put("network", CTVideoPlayerNetworkManger.isNoneNetwork() ? 0 : 1);
         if (exception instanceof ExoPlaybackException) {
             // The ExoPlayer error type is added only for ExoPlaybackException.
             lbiMap.put("error_type", Integer.valueOf(((ExoPlaybackException) exception).type));
         }
         // These are substring checks on the message, so one message can fire several traces.
         // ParserException fires two, and the same map object goes to each one. The generic dev
         // trace below is always sent last.
         if (error != null && error.contains("ParserException")) {
             VideoPlayerLogApiProvider.logDevTrace("o_platform_video_erro_pe", lbiMap);
             VideoPlayerLogApiProvider.logDevTrace("o_platform_video_erro_pe_833", lbiMap);
         }
         if (error != null && error.contains("ArrayIndexOutOfBoundsException")) {
             VideoPlayerLogApiProvider.logDevTrace("o_platform_video_erro_aiof", lbiMap);
         }
         if (error != null && error.contains("DecoderInitializationException")) {
             VideoPlayerLogApiProvider.logDevTrace("o_platform_video_erro_decoder", lbiMap);
         }
         VideoPlayerLogApiProvider.logDevTrace("o_platform_video_erro_dev", lbiMap);
         LogUtil.d("AbstractPlayer", "videoError ——> " + error);
    }

    public static void firstFrameTimeLog(long startTime, long endTime, Map<String, Object> lbiMap) {
         if (PatchProxy.proxy(new Object[]{new Long(startTime), new Long(endTime), lbiMap}, null, changeQuickRedirect, true, 36565, new Class[]{Long.TYPE, Long.TYPE, Map.class}).isSupported) {
             return;
         }
         // Milliseconds to seconds; for example, start 1000 and end 2500 give 1.5. Results of 0 or
         // less, or 20 seconds or more, are dropped with no log.
         double second = ((double) (endTime - startTime)) / 1000.0d;
         if (second < 20.0d && second > 0.0d) {
             Map<String, Object> logFirstFrameMap = new HashMap<>();
             if (lbiMap != null) {
                 logFirstFrameMap.putAll(lbiMap);
             }
             VideoPlayerLogApiProvider.logMetric("o_bbz_video_first_frame_time", second, logFirstFrameMap);
         }
    }

    // 按临时缓存文件大小区分预加载程度：0 无，1 较少，2 较多
    public static int isPreloadWithFile(File tmpFile) {
         PatchProxyResult result = PatchProxy.proxy(new Object[]{tmpFile}, null, changeQuickRedirect, true, 36569, new Class[]{File.class});
         if (result.isSupported) {
             return ((Integer) result.result).intValue();
         } else if (tmpFile != null) {
             // More than 409,600 bytes and at most 614,400 gives 1, and 614,401 up to 921,599
             // gives 2. At most 409,600 or at least 921,600 falls through to 0, for example
             // 1,048,576 gives 0. A missing file has length 0 and so gives 0, as does a null file.
             long fileSize = tmpFile.length();
             if (fileSize > 409600) {
                 if (fileSize <= 614400) {
                     return 1;
                 } else if (fileSize < 921600) {
                     return 2;
                 }
             }
         }
         return 0;
     }

    public static void hitCacheLog(Map<String, Object> lbiMap, RealLoadVideoSourceModel videoSourceModel, String videoUrl) {
        if (PatchProxy.proxy(new Object[]{lbiMap, videoSourceModel, videoUrl}, null, changeQuickRedirect, true, 36568, new Class[]{Map.class, RealLoadVideoSourceModel.class, String.class}).isSupported) {
            return;
        }
        // Null source models and local file URLs are skipped, so cache hits are measured only for
        // remote URLs.
        if (videoSourceModel == null || CTVideoPlayerUtil.isLocalFile(videoUrl)) {
            return;
        }

        // When the source is already a cache path, it counts as a hit with preload 0. Otherwise
        // the hit depends on whether the temp cache file exists.
        int hitCache = 1;
        int preload = 0;
        if (!videoSourceModel.isCachePath) {
            File tempCacheFile = CTVideoCacheManager.getInstance().getTempCacheFile(videoUrl);
            hitCache = tempCacheFile != null && tempCacheFile.exists() ? 1 : 0;
            preload = isPreloadWithFile(tempCacheFile);
        }

        Map<String, Object> logMap = new HashMap<>();
        // Put before putAll, so a Preload key in lbiMap replaces this value.
        logMap.put("Preload", preload);
        if (lbiMap != null) {
            logMap.putAll(lbiMap);
        }
        VideoPlayerLogApiProvider.logMetric("c_bbz_video_asset_url_cache", hitCache, logMap);
    }

    //加速播放
    public static void logFastSpeedLongPress(float speed,Map<String, Object> logMap) {
        if (PatchProxy.proxy(new Object[]{speed,logMap}, null, changeQuickRedirect, true, 36576, new Class[]{Float.TYPE,Map.class}).isSupported) {
            return;
        }

        Map lbiParam = new HashMap();
        // Put before putAll, so a speed key in logMap wins over the argument; the same holds in
        // logSelectedFastSpeed.
        lbiParam.put("speed",speed);
        if (logMap != null){
            lbiParam.putAll(logMap);
        }
        VideoPlayerLogApiProvider.logTrace("c_platform_video_fastSpeed_press",lbiParam);
    }


    public static void logSelectedFastSpeed(float speed, Map<String, Object> logMap) {
        if (PatchProxy.proxy(new Object[]{speed,logMap}, null, changeQuickRedirect, true, 36575, new Class[]{Float.TYPE,Map.class}).isSupported) {
            return;
        }
        Map lbiParam = new HashMap();
        lbiParam.put("speed",speed);
        if (logMap != null){
            lbiParam.putAll(logMap);
        }
        VideoPlayerLogApiProvider.logTrace("c_platform_video_fastSpeed_change",lbiParam);

    }

    public static void logShowFastSpeed(Map<String, Object> logMap) {
        if (PatchProxy.proxy(new Object[]{logMap}, null, changeQuickRedirect, true, 36573, new Class[]{Map.class}).isSupported) {
            return;
        }

        // The map is passed straight through, null included; logClickFastSpeed does the same.
        VideoPlayerLogApiProvider.logTrace("o_platform_video_fastSpeed",logMap);
    }

    public static void logClickFastSpeed(Map<String, Object> logMap) {
        if (PatchProxy.proxy(new Object[]{logMap}, null, changeQuickRedirect, true, 36574, new Class[]{Map.class}).isSupported) {
            return;
        }
        VideoPlayerLogApiProvider.logTrace("c_platform_video_fastSpeed",logMap);
    }


    public static void metaLog(final int width, final int height, final String videoUrl, final Map<String, Object> baseMap) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height), videoUrl, baseMap}, null, changeQuickRedirect, true, 36564, new Class[]{Integer.TYPE, Integer.TYPE, String.class, Map.class}).isSupported) {
             return;
         }
         // The body runs later on the UI thread, after a delay of 300 passed to ThreadUtils, so
         // the caller returns at once and no result is reported back.
         ThreadUtils.runOnUiThread(new Runnable() {
             public static ChangeQuickRedirect changeQuickRedirect;

             @Override
             public void run() {
                 if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36578, new Class[0]).isSupported) {
                     return;
                 }
                 try {
                     // The size is taken from the first source that gives a non-zero value: the
                     // length recorded by HttpUrlSource, then the complete cache file, then the
                     // URL itself read as a local file path.
                     Long size = HttpUrlSource.videoLengthMap.get(videoUrl);
                     if (size == null || size.longValue() == 0) {
                         File cacheFile = CTVideoCacheManager.getInstance().getCompleteFile(videoUrl);
                         if (cacheFile != null) {
                             size = Long.valueOf(cacheFile.length());
                         }
                     }
                     if ((size == null || size.longValue() == 0) && CTVideoPlayerUtil.isLocalFile(videoUrl)) {
                         size = Long.valueOf(new File(videoUrl).length());
                     }
                     // Logs only when both the size and the dimensions are positive; otherwise
                     // nothing is sent.
                     if (size != null && size.longValue() > 0 && width > 0 && height > 0) {
                         Map<String, Object> metaMap = new HashMap<>();
                         if (baseMap != null) {
                             metaMap.putAll(baseMap);
                         }
                         metaMap.put("p_width", Integer.valueOf(width));
                         metaMap.put("p_height", Integer.valueOf(height));
                         // Bytes to MiB; for example, 5,242,880 bytes gives 5.0.
                         metaMap.put("p_size", Float.valueOf(((float) size.longValue()) / 1048576.0f));
                         metaMap.put("resolution", getVideoResolution(width, height));
                         VideoPlayerLogApiProvider.logMetric("o_bbz_video_player_meta", 0.0f, metaMap);
                     }
                 } catch (Exception e) {
                 }
             }
         }, 300);
    }

    public static void onExoPlayerCreateLog() {
         if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 36572, new Class[0]).isSupported) {
             return;
         }
         // A fixed map; no caller data is included.
         Map<String, Object> logMap = new HashMap<>();
         logMap.put("type", "video");
         logMap.put("source", "component");
         VideoPlayerLogApiProvider.logDevTrace("o_media_play_start", logMap);
    }

    public static void onShowClickTitleLinkLog(Map<String, Object> lbiMap) {
         if (PatchProxy.proxy(new Object[]{lbiMap}, null, changeQuickRedirect, true, 36571, new Class[]{Map.class}).isSupported) {
             return;
         }
         VideoPlayerLogApiProvider.logTrace("o_platform_imageview_title", lbiMap);
    }

    public static void relErroLog(String error, Map<String, Object> lbiMap) {
         if (PatchProxy.proxy(new Object[]{error, lbiMap}, null, changeQuickRedirect, true, 36563, new Class[]{String.class, Map.class}).isSupported) {
             return;
         }
         if (lbiMap == null) {
             lbiMap = new HashMap<String, Object>();
         }
         lbiMap.put("erro_msg", error);
         String[] keys = {"url", "erro_msg"};
         // A missing url key becomes the string "null" through String.valueOf.
         String[] values = {String.valueOf(lbiMap.get("url")), error};
         // Entries from the aggregate map replace same-named keys, erro_msg included.
         lbiMap.putAll(VideoPlayerLogApiProvider.getCustomerAggregateMap(keys, values));
         VideoPlayerLogApiProvider.logTrace("o_platform_video_erro", lbiMap);
    }

    public static void releaseLog(Map<String, Object> lbiMap) {
         if (PatchProxy.proxy(new Object[]{lbiMap}, null, changeQuickRedirect, true, 36566, new Class[]{Map.class}).isSupported) {
             return;
         }
         // The caller's map is passed unchanged, and may be null.
         VideoPlayerLogApiProvider.logDevTrace("o_bbz_video_player_release", lbiMap);
    }


}
