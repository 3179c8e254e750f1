/*
 * Reads video player settings from the "platform" mobile config, parses them as a JSON object, and
 * caches them in static fields for the getters. initPlayerConfigModel fills the fields and sets
 * hasInit only after the whole parse succeeds. Most cached getters call it lazily while hasInit is
 * false, and several force a fresh read while their own value is still unset.
 * isLoadErrorHandDefault, isMCDCloseMutexObserver and isPingEveryTime instead parse the config
 * again on each call and cache nothing. Missing keys leave the built-in defaults in place.
 */
package ctrip.base.ui.videoplayer.player.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

/**
 * 视频在MCD上的配置
 */
public class CTVideoPlayerMCDConfig {
    /**
     * -1 marks not yet loaded; getAVideoEdgeAdaptRatio treats any negative value as unloaded and
     * forces a reload.
     */
    private static double videoEdgeAdaptRatio = -1;
    /**
     * Negative means unloaded; a configured value of 0 is kept and returned as is.
     */
    private static long preloadStartSpaceTimestamp = -1;
    /**
     * Boxed so that null can mean the key was never read; each boolean getter maps null to its own
     * default.
     */
    private static Boolean videoCacheNotSupportPause;
    private static Boolean videoCacheReadSourceAsyncTest;
    /**
     * Stays 0 unless the config has the key, so the getters return 0 in that case.
     */
    private static int diskCacheLength;
    private static int diskCacheCount;
    /**
     * Set on every parse that gets past the null checks; fastjson getFloatValue gives 0 when the
     * key is absent.
     */
    private static float preloadSize;
    private static JSONObject preloadSizeHDMap;
    private static Boolean isCachePreviousAndNext;
    /**
     * True only after initPlayerConfigModel has parsed the whole config without throwing; it gates
     * the lazy loads in the getters.
     */
    private static boolean hasInit;

    public static double getAVideoEdgeAdaptRatio() {
        // A negative ratio means the key was not found yet, so the flag is cleared to force a
        // fresh read even after an earlier successful init.
        if (videoEdgeAdaptRatio < 0) {
            hasInit = false;
            initPlayerConfigModel();
        }
        // Zero or negative (key missing, or configured as 0) falls back to 0.8.
        if (videoEdgeAdaptRatio > 0) {
            return videoEdgeAdaptRatio;
        }
        return 0.8;
    }

    public static int getDiskCacheCount() {
        if (!hasInit) {
            initPlayerConfigModel();
        }
        return diskCacheCount;
    }

    public static int getDiskCacheLength() {
        if (!hasInit) {
            initPlayerConfigModel();
        }
        return diskCacheLength;
    }

    public static float getPreloadSize() {
        if (!hasInit) {
            initPlayerConfigModel();
        }
        return preloadSize;
    }

    public static JSONObject getPreloadSizeHDMap() {
        if (!hasInit) {
            initPlayerConfigModel();
        }
        // May be null when the config lacks the key.
        return preloadSizeHDMap;
    }

    public static long getPreloadStartTimeSpace() {
        if (preloadStartSpaceTimestamp < 0) {
            hasInit = false;
            initPlayerConfigModel();
        }
        // Zero is a valid configured value; only a value that is still negative gives the 3000
        // default.
        if (preloadStartSpaceTimestamp >= 0) {
            return preloadStartSpaceTimestamp;
        }
        return 3000L;
    }

    public static void initPlayerConfigModel() {
        // Returns at once after the first success, so later getter calls do not parse again.
        if (hasInit) {
            return;
        }

        try {
            CtripMobileConfigManager.CtripMobileConfigModel configmodel = CtripMobileConfigManager.getMobileConfigModelByCategory("platform");
            // A missing model or unparsable content returns with hasInit still false, so the next
            // getter tries again.
            if (configmodel == null) {
                return;
            }
            JSONObject configJson = JSON.parseObject(configmodel.configContent);
            if (configJson == null) {
                return;
            }

            if (configJson.containsKey("preloadStartTimeSpace")) {
                // The int cast binds before the multiplication and drops the fraction: 2.5 becomes
                // 2, then 2000.
                preloadStartSpaceTimestamp = (int) configJson.getDouble("preloadStartTimeSpace").doubleValue() * 1000;
            }
            if (configJson.containsKey("A_videoEdgeAdaptRatio")) {
                videoEdgeAdaptRatio = configJson.getDouble("A_videoEdgeAdaptRatio");
            }
            if (configJson.containsKey("videoCacheNotSupportPause")) {
                videoCacheNotSupportPause = configJson.getBoolean("videoCacheNotSupportPause");
            }
            if (configJson.containsKey("videoCacheReadSourceAsyncTest")) {
                videoCacheReadSourceAsyncTest = configJson.getBoolean("videoCacheReadSourceAsyncTest");
            }
            if (configJson.containsKey("diskCacheLength")) {
                diskCacheLength = configJson.getIntValue("diskCacheLength");
            }
            if (configJson.containsKey("diskCacheCount")) {
                diskCacheCount = configJson.getIntValue("diskCacheCount");
            }
            // Read without a key check, so an absent key resets preloadSize to 0 on each parse.
            preloadSize = configJson.getFloatValue("preloadSize");
            if (configJson.containsKey("preloadSizeHDMap")) {
                preloadSizeHDMap = configJson.getJSONObject("preloadSizeHDMap");
            }
            if (configJson.containsKey("isCachePreviousAndNext")) {
                isCachePreviousAndNext = configJson.getBoolean("isCachePreviousAndNext");
            }

            hasInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves hasInit false; fields set before the throw keep their new values.
            hasInit = false;
        }
    }

    public static boolean isCachePreviousAndNext() {
        // Does not trigger a load; returns true until some other getter has loaded a config that
        // contains this key.
        if (isCachePreviousAndNext == null) {
            return true;
        }
        return isCachePreviousAndNext;
    }

    public static boolean isLoadErrorHandDefault() {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configmodel = CtripMobileConfigManager.getMobileConfigModelByCategory("platform");
            if (configmodel != null && configmodel.configContent != null) {
                JSONObject configJson = JSON.parseObject(configmodel.configContent);
                // A key holding null fails to unbox, and that exception is caught; like any parse
                // failure, it yields the default true.
                if (configJson.containsKey("isLoadErrorHandDefault")) {
                    return configJson.getBoolean("isLoadErrorHandDefault");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isMCDCloseMutexObserver() {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configmodel = CtripMobileConfigManager.getMobileConfigModelByCategory("platform");
            if (configmodel != null && configmodel.configContent != null) {
                JSONObject configJson = JSON.parseObject(configmodel.configContent);
                if (configJson.containsKey("closeMutexObserver")) {
                    return configJson.getBoolean("closeMutexObserver");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isPingEveryTime() {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configmodel = CtripMobileConfigManager.getMobileConfigModelByCategory("platform");
            if (configmodel != null && configmodel.configContent != null) {
                JSONObject configJson = JSON.parseObject(configmodel.configContent);
                if (configJson.containsKey("isPingEveryTime")) {
                    return configJson.getBoolean("isPingEveryTime");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isVideoCacheNotSupportPause() {
        if (videoCacheNotSupportPause == null) {
            // While the key stays absent, every call forces a reload, and false is returned as the
            // default.
            hasInit = false;
            initPlayerConfigModel();
        }
        return videoCacheNotSupportPause == null ? false : videoCacheNotSupportPause;
    }

    public static boolean isVideoCacheReadSourceAsyncTest() {
        if (videoCacheReadSourceAsyncTest == null) {
            // Does not trigger a load; defaults to true until the value has been read by another
            // getter's load.
            return true;
        }
        return videoCacheReadSourceAsyncTest;
    }
}
