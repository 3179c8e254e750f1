/*
 * Keeps a running download total for each key and reports totals as the
 * "c_bbz_video_download_length" trace. putVideoDownloadLength adds to a key's sum.
 * logVideoDownloadLength reports and drops one key. logAllVideoDownloadLength reports and clears
 * every key. That flush runs when more than 10 keys are pending and each time the app enters the
 * background. Each read-modify-write and each report-then-remove on the map happens under lock.
 */
package ctrip.base.ui.videoplayer.cache.log;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Title: VideoDownloadLengthLog
 * @Package: ctrip.base.ui.videoplayer.cache.log
 */
public class VideoDownloadLengthLog {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Pending totals per key. ConcurrentHashMap rejects null keys, and the public entry points
     * skip null or empty keys.
     */
    private static final Map<String, Long> logVideoDownloadLengthMap = new ConcurrentHashMap<>();
    /**
     * Guards the compound steps on the map so a put cannot slip between a report and its removal.
     */
    private static final Object lock = new Object();

    static {
        // Registered once, when the class is first initialized, so pending totals are sent when
        // the app goes to the background.
        FoundationContextHolder.addOnAppEnterBackgroundListener(new FoundationContextHolder.OnAppEnterBackgroundListener() {
            @Override
            public void onAppEnterBackground() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35850, new Class[0]).isSupported) {
                    return;
                }
                logAllVideoDownloadLength();
            }
        });
    }

    public static void logAllVideoDownloadLength() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35847, new Class[0]).isSupported) {
            return;
        }
        synchronized (lock) {
            if (logVideoDownloadLengthMap.size() > 0) {
                Set<String> set = logVideoDownloadLengthMap.keySet();
                for (String key : set) {
                    if (key == null) {
                        continue;
                    }
                    Long length = logVideoDownloadLengthMap.get(key);
                    if (length != null) {
                        logItem(key, length, null);
                    }
                }
                // Cleared while still holding the lock, so no total added after the loop is lost
                // without being reported.
                logVideoDownloadLengthMap.clear();
            }
        }
    }

    private static void logItem(String key, long length, Map<String, Object> extend) {
        if (PatchProxy.proxy(new Object[]{key, new Long(length), extend}, null, changeQuickRedirect, true, 35849, new Class[]{String.class, Long.TYPE, Map.class}).isSupported) {
            return;
        }
        Map<String, Object> extrasMap = new HashMap<>();
        if (extend != null) {
            extrasMap.putAll(extend);
        }
        // The url and length entries are put after extend, so they override entries of the same
        // name in extend.
        extrasMap.put("url", key);
        // Reported divided by 1024; for example 3072 becomes 3.0.
        extrasMap.put("length", length / 1024f);
        VideoPlayerLogApiProvider.logTrace("c_bbz_video_download_length", extrasMap);
    }

    public static void logVideoDownloadLength(String key, Map<String, Object> extend) {
        if (PatchProxy.proxy(new Object[]{key, extend}, null, changeQuickRedirect, true, 35846, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (lock) {
            Long length = logVideoDownloadLengthMap.get(key);
            if (length != null) {
                logItem(key, length, extend);
                logVideoDownloadLengthMap.remove(key);
            }
        }
    }

    public static void putVideoDownloadLength(String key, long length) {
        if (PatchProxy.proxy(new Object[]{key, new Long(length)}, null, changeQuickRedirect, true, 35848, new Class[]{String.class, Long.TYPE}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        int size = 0;
        synchronized (lock) {
            Long lastLength = logVideoDownloadLengthMap.get(key);
            if (lastLength == null) {
                lastLength = 0L;
            }
            // Adds to any earlier total: putting 100 and then 50 for the same key stores 150.
            logVideoDownloadLengthMap.put(key, length + lastLength);
            size = logVideoDownloadLengthMap.size();
        }
        // Checked outside the lock; the 11th distinct key triggers a full flush, which takes the
        // lock again.
        if (size > 10) {
            logAllVideoDownloadLength();
        }
    }
}
