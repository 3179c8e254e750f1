/*
 * Measures app launch and home-tab timings and sends them to LogEngine as custom events. Launch
 * events are timed from CFAppMainFuncTime and collected in a map until CFAppHomeReady flushes them
 * all under one random tag. Home-tab events are timed from the home-creation stamp, and any
 * recorded ad load time is subtracted. All of this state is static and shared across calls.
 */
package com.elvalio.atom.uc.utils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.uc.manager.LogEngine;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DurationLogUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps each launch event name to the milliseconds elapsed since sStartTime; a repeated event
     * overwrites its earlier value.
     */
    private static Map<String, Long> sParams = new HashMap<>();
    private static long sStartTime;
    private static long sHomeStart = 0L;

    public static final String CRN_FRAGMENT_INIT = "CRNFragmentInit";
    public static final String CRN_FRAGMENT_DISPLAYED = "CRNFragmentDisplayed";
    private static long crnInitTime = 0L;
    private static long adStartTime = 0L;
    private static long adLoadTime = 0L;

    public static void log(String event) {
        if (PatchProxy.proxy(new Object[]{event}, null, changeQuickRedirect, true, 3436, new Class[]{String.class}).isSupported) {
            return;
        }
        if ("CFAppHomeOnCreate".equals(event)) {
            logHomeInit();
        }
        // Before the start marker arrives, every event except CFAppMainFuncTime is dropped, and
        // the marker records itself as 0. For example, with the start at 1000, CFAppHomeReady at
        // 3400 is stored as 2400 and triggers the flush.
        if (sStartTime <= 0) {
            if ("CFAppMainFuncTime".equals(event)) {
                sStartTime = System.currentTimeMillis();
                sParams.put(event, 0L);
            }
        } else {
            sParams.put(event, System.currentTimeMillis() - sStartTime);
            if ("CFAppHomeReady".equals(event)) {
                reset();
            }
        }
    }

    public static void logADStart() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3439, new Class[0]).isSupported) {
            return;
        }
        adStartTime = System.currentTimeMillis();
    }

    public static void logADEnd() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3440, new Class[0]).isSupported) {
            return;
        }
        // Without a prior logADStart the duration is not computed, so adLoadTime stays 0 unless an
        // ad was timed. A non-zero value is what logHomeTab reports as isAdShow.
        if (adStartTime != 0) {
            adLoadTime = System.currentTimeMillis() - adStartTime;
        }
    }

    public static void logHomeInit() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3438, new Class[0]).isSupported) {
            return;
        }
        sHomeStart = System.currentTimeMillis();
    }

    /**
     * event must be non-null. For example, with home start stamped at 0, a 500 ms ad,
     * CRNFragmentInit at 2000 and CRNFragmentDisplayed at 3200, the result is time 3200, timeHome
     * 2700 and timeAbsolute 3200 - 2000 - 500 = 700.
     */
    public static void logHomeTab(String event, String tabId) {
        if (PatchProxy.proxy(new Object[]{event, tabId}, null, changeQuickRedirect, true, 3441, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        long time = System.currentTimeMillis() - sHomeStart;
        boolean isAdShow = adLoadTime != 0;
        if (event.equals(CRN_FRAGMENT_INIT)) {
            crnInitTime = System.currentTimeMillis();
            JSONObject data = new JSONObject();
            data.put("time", time);
            data.put("isAdShow", isAdShow);
            data.put("tabId", tabId);
            LogEngine.getInstance().logCustom(event, data, "finapp_home");
            LogUtil.d("DurationLogUtil", event + ", time: " + time);
        }
        if (event.equals(CRN_FRAGMENT_DISPLAYED)) {
            long timeHome = time - adLoadTime;
            long timeAbsolute = System.currentTimeMillis() - crnInitTime - adLoadTime;
            JSONObject data = new JSONObject();
            data.put("time", time);
            data.put("timeHome", timeHome);
            data.put("timeAbsolute", timeAbsolute);
            data.put("isAdShow", isAdShow);
            data.put("tabId", tabId);
            LogEngine.getInstance().logCustom(event, data, "finapp_home");
            LogUtil.d("DurationLogUtil", event + ", time: " + time + ", timeHome: " + timeHome + ", timeAbsolute: " + timeAbsolute);
        }
    }

    /**
     * Each collected event is sent as its own finapp_launch record, and all records share one UUID
     * so the records of one launch can be grouped. Clearing the map and sStartTime afterwards lets
     * the next CFAppMainFuncTime start a new round.
     */
    private static void reset() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3437, new Class[0]).isSupported) {
            return;
        }
        if (sParams != null && sParams.size() > 0) {
            UUID uuid = UUID.randomUUID();
            for (Map.Entry<String, Long> entry : sParams.entrySet()) {
                JSONObject data = new JSONObject();
                data.put("time", entry.getValue());
                data.put("isNewInstall", HomeConfig.isAppNewInstall());
                data.put("appLogTag", uuid);
                LogEngine.getInstance().logCustom(entry.getKey(), data, "finapp_launch");
            }
            sStartTime = 0L;
            sParams.clear();
        }
    }
}
