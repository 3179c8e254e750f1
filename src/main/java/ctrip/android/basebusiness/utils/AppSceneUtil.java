/*
 * Records a scene snapshot when the app goes to background and reports it, with how long the app
 * was away, on the next foreground entry. The snapshot holds the scene name, extras, page id, and
 * app and system memory, and is kept as one JSON string in CTKVStorage under the "app_scene"
 * domain. appOnBackground stores the background time and, unless setScene was called since the
 * last foreground, queues a "default" scene; setSceneInner writes the snapshot. appOnForeground
 * clears customScene and runs logScene, which sends the "o_scene_status" metric; on a restart it
 * also adds the system's last exit record via addOsExitInfo and, for crash, anr, cpu or memory
 * exits, notifies the abnormal-exit collectors. logScene then clears the domain, so a reported
 * snapshot is not read again.
 */
package ctrip.android.basebusiness.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.malfunctioncenter.CTMalfunctionCenter;
import ctrip.business.performance.CTAbnormalUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 进入后台时记录场景与内存信息，再次进入前台时上报后台时长及上次进程退出的原因（崩溃、anr、内存、被杀死等）
 */

public class   AppSceneUtil {


    /**
     * KV namespace for every key written here; logScene removes all keys in it after reporting,
     * the crash flag included.
     */
    private static final String DOMAIN = "app_scene";

    private static final String KEY_BACKGROUND_TIME = "background_time";
    private static final String KEY_SCENE_TIME = "scene_time";//场景设置时间
    private static final String KEY_SCENE = "scene";

    private static final String KEY_PID = "last_pid";

    private static final String KEY_MEMORY_USED = "bg_appMemoryUsed";
    private static final String KEY_MEMORY_DETAIL = "bg_appMemoryDetail";
    private static final String KEY_MEMORY_SYS_AVAIL = "bg_sysMemoryAvail";
    private static final String KEY_MEMORY_SYS_TOTAL = "bg_sysMemoryTotal";
    private static final String KEY_MEMORY_SYS_THRESHOLD = "bg_sysMemoryThreshold";
    private static final String KEY_MEMORY_SYS_LOW_MEMORY = "bg_sysLowMemory";
    private static final String KEY_MEMORY_FROM = "bg_memoryFrom";


    /**
     * Holds the JSON snapshot written by setSceneInner, which logScene parses back into a flat
     * string map.
     */
    private static final String KEY_SCENE_INFO = "scene_info";

    /**
     * Set by markCrash and read only by logScene on a restart, where it is reported as "1" or "0".
     */
    private static final String KEY_HAS_CRASH = "has_crash"; // 自身crash

    private static final String TAG = "AppSceneUtil";

    /**
     * Passed to every PatchProxy.proxy call; when that call reports isSupported, the method
     * returns at once (or returns the proxy's result) and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    /**
     * logScene skips reporting when the stored background time is earlier than this; the initial
     * -1 leaves every positive background time eligible.
     */
    public static long sLastBirthTs = -1; // app throw birth event time

    /**
     * Set by setScene and reset by appOnForeground. The default scene queued by appOnBackground
     * also goes through setScene, so it sets this too. Volatile because it is written and read
     * from different threads.
     */
    private static volatile boolean customScene = false;

    /**
     * 记录进入后台的时间，未设置自定义场景时切换为default场景<br>
     */
    public static void appOnBackground(long ts) {
        if (PatchProxy.proxy(new Object[]{new Long(ts)}, null, changeQuickRedirect, true, 8807, new Class[]{long.class}).isSupported) {
            return;
        }
        // Stored first so logScene can compute the away duration; a missing or non-positive value
        // there means nothing to report.
        CTKVStorage.getInstance().setLong(DOMAIN, KEY_BACKGROUND_TIME, ts);
        if (!customScene) {
            // The default snapshot is taken on a background thread; setScene sees a non-main
            // looper there and calls setSceneInner directly.
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8817, new Class[0]).isSupported) {
                        return;
                    }
                    setScene("default", null);
                }
            });
        }
    }


    /**
     * 进入前台时打点
     *
     * @param restart 重启
     */
    public static void appOnForeground(boolean restart, long ts) {
        if (PatchProxy.proxy(new Object[]{new Byte(restart ? (byte) 1 : (byte) 0), new Long(ts)}, null, changeQuickRedirect, true, 8804, new Class[]{boolean.class, long.class}).isSupported) {
            return;
        }
        // Reset here so that a scene set during the previous background period does not stop the
        // next background entry from writing the default scene.
        customScene = false;
        // Reading storage and system exit records is moved off the main thread; callers already
        // off it run logScene inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadUtils.runOnBackgroundThread(() -> {
                if (PatchProxy.proxy(new Object[]{new Byte(restart ? (byte) 1 : (byte) 0), new Long(ts)}, null, changeQuickRedirect, true, 8816, new Class[]{boolean.class, long.class}).isSupported) {
                    return;
                }
                logScene(restart, ts);
            });
        } else {
            logScene(restart, ts);
        }
    }

    /**
     * Builds and reports one scene record from the stored snapshot. For restarts ts is the
     * caller's return time; for a normal return it is replaced by the current time.
     */
    private static void logScene(boolean restart, long ts) {
        if (PatchProxy.proxy(new Object[]{new Byte(restart ? (byte) 1 : (byte) 0), new Long(ts)}, null, changeQuickRedirect, true, 8805, new Class[]{boolean.class, long.class}).isSupported) {
            return;
        }
        CTKVStorage kvStorage = CTKVStorage.getInstance();
        // The -1 default means no background entry was recorded, so nothing is reported and
        // nothing is cleared.
        long backgroundTime = kvStorage.getLong(DOMAIN, KEY_BACKGROUND_TIME, -1);
        if (backgroundTime <= 0) {
            LogUtil.d(TAG, "enter background time: " + backgroundTime);
            return;
        }
        // An early return here also skips the domain clear at the end, so the stored keys stay.
        if (backgroundTime < sLastBirthTs) {
            LogUtil.d(TAG, "enter background time: " + backgroundTime + " birth time: " + sLastBirthTs);
            return;
        }
        String sceneInfo = kvStorage.getString(DOMAIN, KEY_SCENE_INFO, "");
        // Without a snapshot there is nothing to report; the background time stays stored.
        if (StringUtil.isEmpty(sceneInfo)) {
            return;
        }
        Map<String, String> info = JSON.parseObject(sceneInfo, new TypeReference<Map<String, String>>() {
        });
        info.put("scene_leave_app_ms", String.valueOf(backgroundTime));
        info.put("scene_leave_app_fmt", SDF.format(new Date(backgroundTime)));
        if (restart) {
            info.put("has_crash", CTKVStorage.getInstance().getBoolean(DOMAIN, KEY_HAS_CRASH, false) ? "1" : "0");
        } else {
            // For a normal return the passed ts is ignored and the current time counts as the
            // return time.
            ts = System.currentTimeMillis();
        }
        info.put("scene_back_app_ms", String.valueOf(ts));
        info.put("scene_back_app_fmt", SDF.format(new Date(ts)));
        //后台时间
        long delay = ts - backgroundTime;
        info.put("current_pid", String.valueOf(Process.myPid()));

        if (restart) {
            // backgroundTime is passed as the start, so os_aliveTime is the exit timestamp minus
            // the background entry time.
            addOsExitInfo(info, backgroundTime);
            info.put("scene_status", "reboot");
        } else {
            info.put("scene_status", "normal");
        }
        LogUtil.obj(TAG, "log", info);
        float delaySec = delay / 1000f;
        UBTLogUtil.logMetric("o_scene_status", delaySec, info);
        // Only restarts whose os_exitType is crash, anr, cpu or memory count; below API 30 no
        // os_exitType is added, so isMalfunction is false.
        if (restart && isMalfunction(info)) {
            // Exits within 120 s of going to background also go to CTAbnormalUtils with foreground
            // "0"; e.g. 45.5 s qualifies, 130 s does not.
            if (delay < 120_000) {
                Map<String, Object> extras = new HashMap<>();
                extras.put("pageId", info.get("page_id"));
                extras.put("foreground", "0");
                extras.put("errorType", info.get("os_exitType"));
                CTAbnormalUtils.collect("AbnormalExit", delaySec, extras);
            }
            if (CTMalfunctionCenter.INSTANCE.isEnable()) {
                CTMalfunctionCenter.INSTANCE.collect(
                        "o_scene_status",
                        delaySec,
                        "AbnormalExit",
                        Collections.emptyMap(),
                        info
                );
            }
        }
        // Clears the snapshot, the background time and the crash flag together, so the next
        // foreground starts from empty storage.
        kvStorage.removeAllKeysByDomain(DOMAIN);
    }


    /**
     * 读取系统记录的本进程上次退出信息，子线程调用<br>
     */
    private static void addOsExitInfo(Map<String, String> info, long startTime) {
        if (PatchProxy.proxy(new Object[]{info, new Long(startTime)}, null, changeQuickRedirect, true, 8811, new Class[]{Map.class, long.class}).isSupported) {
            return;
        }
        // getHistoricalProcessExitReasons exists from API 30; older systems get no os_* fields.
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        Context context = FoundationContextHolder.context;
        if (context == null) {
            return;
        }
        String pkgName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<?> list;
        try {
            // Called through reflection with pid 0, which asks for records of any process of the
            // package, and at most 10 records.
            Method methodLike = ActivityManager.class.getMethod("getHistoricalProcessExitReasons", String.class, int.class, int.class);
            list = (List<?>) methodLike.invoke(am, pkgName, 0, 10);
            if (list == null || list.size() == 0) {
                return;
            }
            Class<?> clazz = Class.forName("android.app.ApplicationExitInfo");
            String processName = Application.getProcessName();
            Object exitResult = null;

            // Takes the first record whose process name equals this process's name; if none
            // matches, no os_* fields are added.
            for (Object o : list) {
                if (o != null && ((String) invokeMethod(o, "getProcessName", clazz)).equals(processName)) {
                    exitResult = o;
                    break;
                }
            }
            if (exitResult == null) {
                return;
            }
            Long timestamp = (Long) invokeMethod(exitResult, "getTimestamp", clazz);
            if (timestamp == null) {
                return;
            }
            // E.g. background at 1,000,000 and exit at 1,300,000 gives os_aliveTime "300000".
            info.put("os_aliveTime", String.valueOf(timestamp - startTime));
            info.put("scene_exit_app_ms", String.valueOf(timestamp));
            info.put("scene_exit_app_fmt", SDF.format(new Date(timestamp)));
            Integer reason = (Integer) invokeMethod(exitResult, "getReason", clazz);
            // A missing reason or status is treated as 0.
            if (reason == null) {
                reason = 0;
            }
            info.put("os_reason", reason.toString());
            Integer reasonStatus = (Integer) invokeMethod(exitResult, "getStatus", clazz);
            if (reasonStatus == null) {
                reasonStatus = 0;
            }
            String exitInfo = exitResult.toString();
            info.put("os_exitInfo", exitInfo);
            // subreason is cut from the record's text form: the characters after "subreason=" up
            // to the next space, e.g. "subreason=5 " gives "5". If no space follows, it stays
            // empty.
            int subIndex = exitInfo.indexOf("subreason=");
            String subreason = "";
            if (subIndex != -1) {
                int spitIndex = exitInfo.indexOf(" ", subIndex);
                if (spitIndex != -1) {
                    subreason = exitInfo.substring(subIndex + 10, spitIndex);
                }
            }
            info.put("os_subreason", subreason);
            // Maps the system reason to the coarse type that isMalfunction and CTAbnormalUtils
            // use; reasons not matched below stay "default".
            String osExitType = "default";
            if (reason == ApplicationExitInfo.REASON_ANR) {
                osExitType = "anr";
            } else if (reason == ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE) {
                osExitType = "cpu";
            } else if (reason == ApplicationExitInfo.REASON_CRASH || reason == ApplicationExitInfo.REASON_CRASH_NATIVE) {
                osExitType = "crash";
            } else if (reason == ApplicationExitInfo.REASON_LOW_MEMORY) {
                osExitType = "memory";
            } else if (reason == ApplicationExitInfo.REASON_SIGNALED) {
                // status 为信号值：4~8、11、16、31 视为崩溃
                if ((reasonStatus >= 4 && reasonStatus <= 8) || reasonStatus == 11 || reasonStatus == 16 || reasonStatus == 31) {
                    osExitType = "crash";
                }
            } else if (reason == ApplicationExitInfo.REASON_USER_REQUESTED) {
                osExitType = "user_kill";
            } else if (reason == ApplicationExitInfo.REASON_OTHER) {
                // 按 subreason 及厂商区分退出类型
                if (reason == 13) {
                    if (subreason.equals("5") || subreason.equals("6")) {
                        osExitType = "memory";
                    }
                    // For these manufacturers the vendor subreason codes can override the memory
                    // result set just above.
                    String manufacturer = Build.MANUFACTURER;
                    if (manufacturer.equalsIgnoreCase("oppo") || manufacturer.equalsIgnoreCase("realme") || manufacturer.equalsIgnoreCase("oneplus")) {
                        if (subreason.equals("2040") || subreason.equals("2002")) {
                            osExitType = "user_kill";
                        } else if (subreason.equals("2392")) {
                            osExitType = "memory";
                        }
                    }
                }
            }
            // getPss is in KB, so convertKBToMB gives MB, e.g. 204800 gives "200".
            Long pss = (Long) invokeMethod(exitResult, "getPss", clazz);
            if (pss != null) info.put("os_appMemoryUsed", convertKBToMB(pss));
            info.put("os_exitType", osExitType);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Calls a public no-argument getter by name through clazz; reflection exceptions propagate to
     * the catch in addOsExitInfo.
     */
    private static Object invokeMethod(Object o, String method, Class<?> clazz) throws
            InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o, method, clazz}, null, changeQuickRedirect, true, 8812, new Class[]{Object.class, String.class, Class.class});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        } else {
            return clazz.getMethod(method).invoke(o);
        }
    }

    /**
     * Rounds to the nearest MB: 1536 KB (1.5) gives "2", while 1535 KB gives "1".
     */
    public static String convertKBToMB(double k) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(k)}, null, changeQuickRedirect, true, 8813, new Class[]{double.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return String.valueOf(Math.round(k / 1024));
    }

    /**
     * Same rounding from bytes, e.g. 3,145,728 bytes gives "3".
     */
    public static String convertByteToMB(double k) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(k)}, null, changeQuickRedirect, true, 8814, new Class[]{double.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return String.valueOf(Math.round(k / 1024 / 1024));
    }


    /**
     * A null map or a missing os_exitType is not a malfunction, and neither are "user_kill" and
     * "default".
     */
    private static boolean isMalfunction(Map<String, String> info) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{info}, null, changeQuickRedirect, true, 8806, new Class[]{Map.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (info == null) {
            return false;
        }
        String osExitType = info.get("os_exitType");
        return osExitType != null && (osExitType.equals("crash") || osExitType.equals("anr") || osExitType.equals("cpu") || osExitType.equals("memory"));
    }

    /**
     * The flag survives until logScene clears the domain and is reported only when that run is a
     * restart.
     */
    public static void markCrash() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8808, new Class[0]).isSupported) {
            return;
        }
        CTKVStorage.getInstance().setBoolean(DOMAIN, KEY_HAS_CRASH, true);
    }

    /**
     * 设置当前场景及额外的信息
     */
    public static void setScene(@NonNull String scene, @Nullable Map<String, String> extra) {
        if (PatchProxy.proxy(new Object[]{scene, extra}, null, changeQuickRedirect, true, 8809, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // Set at once, even when the snapshot itself is written later on a background thread.
        customScene = true;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadUtils.runOnBackgroundThread(() -> {
                if (PatchProxy.proxy(new Object[]{scene, extra}, null, changeQuickRedirect, true, 8815, new Class[]{String.class, Map.class}).isSupported) {
                    return;
                }
                setSceneInner(scene, extra);
            });
        } else {
            setSceneInner(scene, extra);
        }
    }

    /**
     * Builds the snapshot map and stores it as a single JSON string, replacing any earlier
     * snapshot.
     */
    private static void setSceneInner(@NonNull String scene, @Nullable Map<String, String> extra) {
        if (PatchProxy.proxy(new Object[]{scene, extra}, null, changeQuickRedirect, true, 8810, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        Map<String, String> info = new HashMap<>();
        // extra is nested as a JSON string because logScene reads the snapshot back as a flat
        // string-to-string map.
        if (extra != null) info.put("scene_extra", JSON.toJSONString(extra));
        info.put("scene", scene);
        info.put("scene_time", String.valueOf(System.currentTimeMillis()));
        info.put("last_pid", String.valueOf(Process.myPid()));
        // Empty when no page name is stored; on an abnormal restart logScene copies it into the
        // pageId extra.
        info.put("page_id", CTKVStorage.getInstance().getString("UBTPageInfo", "lastPageName", ""));
        long used = -1;
        try {
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            android.os.Debug.getMemoryInfo(memoryInfo);
            // getTotalPss is in KB, hence convertKBToMB. On any failure the fallback reports
            // Runtime.totalMemory in bytes and marks bg_memoryFrom as "runtime".
            used = memoryInfo.getTotalPss();
            Map<String, String> map = memoryInfo.getMemoryStats();
            info.put("bg_appMemoryUsed", convertKBToMB(used));
            info.put("bg_appMemoryDetail", JSON.toJSONString(map));
            info.put("bg_memoryFrom", "debug");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            used = Runtime.getRuntime().totalMemory();
            info.put("bg_appMemoryUsed", convertByteToMB(used));
            info.put("bg_memoryFrom", "runtime");
        }
        // Needs FoundationContextHolder.context to be set; the system memory fields are added only
        // when the service is returned.
        Object o = FoundationContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE);
        if (o != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) o).getMemoryInfo(memoryInfo);
            info.put("bg_sysMemoryAvail", convertByteToMB(memoryInfo.availMem));
            info.put("bg_sysMemoryTotal", convertByteToMB(memoryInfo.totalMem));
            info.put("bg_sysMemoryThreshold", convertByteToMB(memoryInfo.threshold));
            info.put("bg_sysLowMemory", String.valueOf(memoryInfo.lowMemory));
        }
        CTKVStorage.getInstance().setString(DOMAIN, KEY_SCENE_INFO, JSON.toJSONString(info));
    }
}
