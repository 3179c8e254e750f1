/*
 * Persists the app's run status and diagnostic events in CTKVStorage under one domain, so that a
 * later launch can read what happened in the previous one. start() calls removeAllKeysByDomain,
 * writes the default status and creates the single AppStatus. After that, each foreground memory,
 * block or ANR event makes AppStatus.sync() rewrite the "run_state" JSON. Memory events raised in
 * the background go instead to a single "background_event" JSON snapshot. Background-entry times
 * are cached in static fields on first access, so later writes to storage don't change what the
 * getters return in this process.
 */
package ctrip.foundation.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppStatusUtils {
    /**
     * Every key below is read and written under this domain, and start() passes it to
     * removeAllKeysByDomain.
     */
    private static final String DOMAIN = "app_status";
    private static final String KEY_STATUS = "status";
    private static final String KEY_BACKGROUND_EVENT = "background_event";
    private static final String KEY_BACKGROUND_TIME = "background_time";
    private static final String KEY_BACKGROUND_TIME_NEW = "background_time_new";
    private static final String KEY_FOREGROUND_ALIVE_TIME = "foreground_alive_time";
    /**
     * Holds the JSON written by AppStatus.sync(): three flags plus an "eventList" array.
     */
    private static final String KEY_RUN_STATE = "run_state";
    private static final String KEY_BRITH_TIME = "brith_time";

    private static final String KEY_ENTER_BACKGROUND_PSS = "enter_background_pss"; /** Memory on enter Background*/
    /**
     * Status codes are stored as strings through markStatus and mapped back to names by
     * getLastStatusDesc.
     */
    public static final String Status_Default = "0";
    public static final String Status_OSVersionChange = "1";// Switching the O S version
    public static final String Status_APPVersionChange = "2";// Switching the APP version
    public static final String Status_OSReboot = "3";// The mobile phone restarted
    public static final String Status_NormalCrash = "4";// App normal crash
    public static final String Status_QuitByExit = "5";// User exits via the exit button
    public static final String Status_QuitByUser = "6";// User exits specfying
    public static final String Status_AppSuspendOOM = "7";// User exit caused by background running OOM
    public static final String Status_AppBackgroundOOM = "8";// App background running OOM
    public static final String Status_AppForegroundOOM = "9";// App foreground running OOM
    public static final String Status_OtherReason = "10";// Other reasons
    public static final String Status_AppBlock = "11";// Stuck while running
    public static final String Status_AppAnr = "12";// Anr while running

    public static final String Status_UserCrash = "13";// User crashed while running

    private static final String EVENT_MEMORY = "memory";

    private static final String KEY_LOW_MEMORY_TIME = "low_memory_time";

    private static AppStatus appStatus;

    /**
     * -3 marks a value not yet loaded from storage. It can't collide with the stored defaults, -2
     * for the old key and -1 for the new one, which mean no time was saved.
     */
    private static long sLastEnterbackgroundTime = -3;
    private static long sLastEnterbackgroundTimeNew = -3;



    /**
     * Only "4", "8" and "9" count. Null and every other code give false, including
     * Status_UserCrash and Status_AppSuspendOOM.
     */
    public static boolean isCrash(String status) {
        return Status_NormalCrash.equals(status)
                || Status_AppBackgroundOOM.equals(status)
                || Status_AppForegroundOOM.equals(status);
    }


    /**
     * Must run before the add*Event methods record anything, since they do nothing while appStatus
     * is null. Calling it again replaces AppStatus, dropping its queued events and flags.
     */
    public static void start() {
        CTKVStorage.getInstance().removeAllKeysByDomain(DOMAIN);
        markStatus(Status_Default);

        appStatus = new AppStatus();
        appStatus.sync();

    }

    public static void markStatus(String status) {
        CTKVStorage.getInstance().setString(DOMAIN, KEY_STATUS, status);
    }

    public static void onLowMemory(long time) {
        CTKVStorage.getInstance().setLong(DOMAIN, KEY_LOW_MEMORY_TIME, time);
    }

    /**
     * Loads the stored value into the cache before overwriting storage, so getEnterBackgroundTime
     * keeps returning the earlier time for the rest of the process. It shares the class lock with
     * that getter, so the cache is loaded once.
     */
    public synchronized static void setEnterBackgroundTime(long time) {
        if (sLastEnterbackgroundTime == -3) {
            sLastEnterbackgroundTime = getEnterBackgroundTimeInner();
        }
        CTKVStorage.getInstance().setLong(DOMAIN, KEY_BACKGROUND_TIME, time);
    }

    /**
     * Same caching as setEnterBackgroundTime but for the second key, whose missing-value default
     * is -1 instead of -2.
     */
    public static void setEnterBackgroundTimeNew(long time) {
        if (sLastEnterbackgroundTimeNew == -3) {
            sLastEnterbackgroundTimeNew = getEnterBackgroundTimeInnerNew();
        }
        CTKVStorage.getInstance().setLong(DOMAIN, KEY_BACKGROUND_TIME_NEW, time);
    }

    public static void setForegroundAliveTime(long time) {
        CTKVStorage.getInstance().setLong(DOMAIN, KEY_FOREGROUND_ALIVE_TIME, time);
    }

    /**
     * Returns "" when no status is stored.
     */
    public static String getLastStatus() {
        return CTKVStorage.getInstance().getString(DOMAIN, KEY_STATUS, "");
    }

    /**
     * -1 means no low-memory time was stored.
     */
    public static long getLastLowMemoryTime() {
        return CTKVStorage.getInstance().getLong(DOMAIN, KEY_LOW_MEMORY_TIME, -1);
    }

    /**
     * Returns the cached value, or -2 if nothing was stored when the cache was first loaded.
     */
    public static synchronized long getEnterBackgroundTime() {
        if (sLastEnterbackgroundTime == -3) {
            sLastEnterbackgroundTime = getEnterBackgroundTimeInner();
        }
        return sLastEnterbackgroundTime;
    }

    public static long getEnterBackgroundTimeNew() {
        if (sLastEnterbackgroundTimeNew == -3) {
            sLastEnterbackgroundTimeNew = getEnterBackgroundTimeInnerNew();
        }
        return sLastEnterbackgroundTimeNew;
    }

    public static long getForegroundAliveTime() {
        return CTKVStorage.getInstance().getLong(DOMAIN, KEY_FOREGROUND_ALIVE_TIME, 0);
    }

    private static long getEnterBackgroundTimeInner() {
        return CTKVStorage.getInstance().getLong(DOMAIN, KEY_BACKGROUND_TIME, -2);
    }

    private static long getEnterBackgroundTimeInnerNew() {
        return CTKVStorage.getInstance().getLong(DOMAIN, KEY_BACKGROUND_TIME_NEW, -1);
    }

    /**
     * Recorded only after start() and while the app is in the foreground. The class lock
     * serializes access to AppStatus's LinkedList queues, which are not thread-safe.
     */
    public synchronized static void addBlockEvent(Map<String, String> map) {
        if (appStatus != null && FoundationContextHolder.isAppOnForeground()) {
            appStatus.addBlockEvent(createEventMap(map));
        }
    }

    public synchronized static void addAnrEvent(Map<String, String> map) {
        if (appStatus != null && FoundationContextHolder.isAppOnForeground()) {
            appStatus.addAnrEvent(createEventMap(map));
        }
    }

    /**
     * In the foreground the event joins AppStatus's bounded queue. In the background a memory
     * snapshot from ActivityManager replaces any earlier background event, so only the latest one
     * survives.
     */
    public synchronized static void addMemoryEvent(String subType) {
        if (appStatus != null) {
            if (FoundationContextHolder.isAppOnForeground()) {
                Map<String, String> map = new HashMap<>();
                map.put("type", EVENT_MEMORY);
                map.put("subType", subType);
                appStatus.addMemoryEvent(createEventMap(map));
            } else {
                ActivityManager am = (ActivityManager) FoundationContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE);
                MemoryInfo mi = new MemoryInfo();
                am.getMemoryInfo(mi);
                Map<String, String> map = new HashMap<>();
                map.put("subType", subType);
                map.put("availMem", convertByteToMB(mi.availMem));
                map.put("threshold", convertByteToMB(mi.threshold));
                map.put("lowMemory", String.valueOf(mi.lowMemory));
                map.put("totalMem", convertByteToMB(mi.totalMem));
                setBackgroundEvent(EVENT_MEMORY, map);
            }
        }
    }

    /**
     * Copies the caller's map so it is never modified, then stamps "time" last, overwriting any
     * "time" the caller passed. Null input yields a map holding only "time".
     */
    private static Map<String, String> createEventMap(Map<String, String> eventMap) {
        Map<String, String> map;
        if (eventMap == null) {
            map = new HashMap<>();
        } else {
            map = new HashMap<>(eventMap);
        }
        map.put("time", String.valueOf(System.currentTimeMillis()));
        return map;
    }

    /**
     * Caller entries are put after "type" and "time", so a same-named entry overrides them. A
     * JSONException is swallowed, and whatever was built so far is still stored.
     */
    private static void setBackgroundEvent(String type, Map<String, String> eventMap) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("time", System.currentTimeMillis());
            if (eventMap != null) {
                Set<Entry<String, String>> entrySet = eventMap.entrySet();
                for (Entry<String, String> entry : entrySet) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
        }
        CTKVStorage.getInstance().setString(DOMAIN, KEY_BACKGROUND_EVENT, jsonObject.toString());
    }

    public static String getBackgroundEventInfo() {
        return CTKVStorage.getInstance().getString(DOMAIN, KEY_BACKGROUND_EVENT, "");
    }

    /**
     * Unrecognised codes give "unknown". A null status throws NullPointerException, since a switch
     * on a String dereferences it.
     */
    public static String getLastStatusDesc(String status) {
        String desc = "unknown";
        switch (status) {
            case Status_Default:
                desc = "Default";
                break;
            case Status_OSVersionChange:
                desc = "OSVersionChange";
                break;
            case Status_APPVersionChange:
                desc = "APPVersionChange";
                break;
            case Status_OSReboot:
                desc = "OSReboot";
                break;
            case Status_NormalCrash:
                desc = "NormalCrash";
                break;
            case Status_QuitByExit:
                desc = "QuitByExit";
                break;
            case Status_QuitByUser:
                desc = "QuitByUser";
                break;
            case Status_AppSuspendOOM:
                desc = "AppSuspendOOM";
                break;
            case Status_AppBackgroundOOM:
                desc = "AppBackgroundOOM";
                break;
            case Status_AppForegroundOOM:
                desc = "AppForegroundOOM";
                break;
            case Status_OtherReason:
                desc = "OtherReason";
                break;
            case Status_AppBlock:
                desc = "AppBlock";
                break;
            case Status_AppAnr:
                desc = "AppAnr";
                break;
            case Status_UserCrash:
                desc = "UserCrash";
                break;

        }
        return desc;
    }

    /**
     * Divides by 1024 twice and rounds half up: for example 1,572,864 bytes gives 1.5, which
     * becomes "2".
     */
    public static String convertByteToMB(double v) {
        return String.valueOf(Math.round(v / 1024d / 1024d));
    }

    /**
     * For example 1,536 KB gives 1.5, which becomes "2", while 511 KB gives 0.499, which becomes
     * "0".
     */
    public static String convertKBToMB(double v) {
        return String.valueOf(Math.round(v / 1024d));
    }

    /**
     * Returns the JSON last written by AppStatus.sync(), or "" if none is stored.
     */
    public static String getLastRunState() {
        return CTKVStorage.getInstance().getString(DOMAIN, KEY_RUN_STATE, "");
    }

    /**
     * Keeps at most the three newest events of each kind plus flags. A flag is set by the first
     * event of its kind and never cleared, so it stays true after that event leaves the queue.
     */
    public static class AppStatus {
        private final Queue<Map<String, String>> memoryEvents = new LinkedList();
        private final Queue<Map<String, String>> blockEvents = new LinkedList();
        private final Queue<Map<String, String>> anrEvents = new LinkedList();
        private boolean hasMemoryWarning = false;
        private boolean hasBlock = false;
        private boolean hasANR = false;

        /**
         * Instances are created only through start().
         */
        private AppStatus() {
        }

        /**
         * Appends one JSONObject per event map, in queue order from oldest to newest.
         */
        private static void addEvent(JSONArray result, Queue<Map<String, String>> events) throws JSONException {
            for (Map<String, String> map : events) {
                JSONObject jsonObject = new JSONObject();
                Set<Entry<String, String>> entrySet = map.entrySet();
                for (Entry<String, String> entry : entrySet) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                result.put(jsonObject);
            }
        }

        public void addMemoryEvent(Map<String, String> map) {
            this.hasMemoryWarning = true;
            this.memoryEvents.add(map);
            // Add-then-poll caps the queue at three: a fourth event evicts the oldest.
            if (memoryEvents.size() > 3) {
                memoryEvents.poll();
            }
            sync();
        }

        public void addBlockEvent(Map<String, String> map) {
            this.hasBlock = true;
            this.blockEvents.add(map);
            if (blockEvents.size() > 3) {
                blockEvents.poll();
            }
            sync();
        }

        public void addAnrEvent(Map<String, String> map) {
            this.hasANR = true;
            this.anrEvents.add(map);
            if (anrEvents.size() > 3) {
                anrEvents.poll();
            }
            sync();
        }

        /**
         * Rebuilds the whole state on every call: the flags, then one flat eventList with memory
         * events first, then block events, then ANR events. A swallowed JSONException still stores
         * the partial object.
         */
        public void sync() {
            JSONObject result = new JSONObject();
            try {
                result.put("hasMemoryWarning", hasMemoryWarning);
                result.put("hasBlock", hasBlock);
                result.put("hasANR", hasANR);
                JSONArray events = new JSONArray();
                addEvent(events, memoryEvents);
                addEvent(events, blockEvents);
                addEvent(events, anrEvents);
                result.put("eventList", events);
            } catch (JSONException e) {
            }
            CTKVStorage.getInstance().setString(DOMAIN, KEY_RUN_STATE, result.toString());
        }
    }

}
