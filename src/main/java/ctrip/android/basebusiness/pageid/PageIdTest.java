/*
 * Wraps page-view and metric logging to UBTLogUtil and UBTMobileAgent behind two switches that are
 * read once, when the class is first loaded. The static block turns both switches on for one fixed
 * app id, then lets the "PageRelationTest" mobile config override each switch separately and
 * supply the Android black-list keys. createPage, endPage and logMetric consult the switch and
 * skip the UBT call when it is off, while the NoSwitch variants always call UBTLogUtil. Most
 * methods first call PatchProxy.proxy and, when it reports the call as supported, return its
 * result in place of the body.
 */
package ctrip.android.basebusiness.pageid;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageIdTest {

    public static final String TAG = "PageIdTest";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Gates the switched page-view calls and metrics; it stays false unless the static block sets
     * it.
     */
    private static boolean sEnable = false;

    /**
     * Reported by enableUnknownPageID; it is set only by the static block.
     */
    private static boolean sEnableUnknowPageID = false;

    /**
     * Filled only by getBlackListKeysFromConfig while the class loads; getBlackListKeys returns
     * this same list instance, not a copy.
     */
    private static List<String> blackListKeys;

    /*********************************配置**********************************************/

    static {
        // The list must exist before getBlackListKeysFromConfig runs below; otherwise the first
        // add would throw inside its try, be caught, and every configured key would be dropped.
        blackListKeys = new ArrayList<>();

        // The fixed app id only sets defaults, and any key present in the config below overrides
        // them. For example, "enable": false still turns sEnable off for that app, while
        // sEnableUnknowPageID stays true if its key is absent.
        if (ctripAppPageRelationOpen()) {
            sEnable = true;
            sEnableUnknowPageID = true;
        }

        CtripMobileConfigManager.CtripMobileConfigModel model =
                CtripMobileConfigManager.getMobileConfigModelByCategory("PageRelationTest");
        // Without a model or its JSON, both switches keep the values chosen above and the black
        // list stays empty.
        if (model != null && model.configJSON() != null) {
            JSONObject configObj = model.configJSON();
            // has() guards each key, so a missing key keeps the earlier value instead of taking
            // optBoolean's false default.
            if (configObj.has("enable")) {
                sEnable = configObj.optBoolean("enable");
            }
            if (configObj.has("enable_unknown_pageid")) {
                sEnableUnknowPageID = configObj.optBoolean("enable_unknown_pageid");
            }
            getBlackListKeysFromConfig(configObj);
        }
    }

    public static boolean enable() {
        return sEnable;
    }

    /**
     * The target is not consulted: every caller, including logMetric with the string "metric",
     * gets the same global switch.
     */
    public static boolean enable(Object target) {
        return sEnable;
    }

    public static boolean enableUnknownPageID() {
        return sEnableUnknowPageID;
    }

    public static List<String> getBlackListKeys() {
        return blackListKeys;
    }

    private static final List<String> targetClazz = new ArrayList<String>(3) {
        {
            add("CtripHomeIndexFragment");
            add("VideoGoodsActivity");
        }
    };

    /**
     * Matches the literal string "metric" or any object whose runtime simple class name is in
     * targetClazz; null never matches.
     */
    private static boolean isTargetClazz(Object target) {
        if (target == null) {
            return false;
        }
        return "metric".equals(target) || targetClazz.contains(target.getClass().getSimpleName());

    }

    /**
     * Appends the target's simple class name, or "null", directly to the message, which is why
     * callers end their prefixes with ">".
     */
    private static void log(String str, Object target) {
        if (PatchProxy.proxy(new Object[]{str, target}, null, changeQuickRedirect, true, 6878, new Class[]{String.class, Object.class}).isSupported) {
            return;
        }

        LogUtil.d(TAG, str + (target == null ? "null" : target.getClass().getSimpleName()));
    }

    /**
     * Used only by the static block to pick default switch values.
     */
    private static boolean ctripAppPageRelationOpen() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6879, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return StringUtil.equals(AppInfoConfig.getAppId(), "99999999");
    }

    /**
     * Appends keys to the existing list rather than replacing it, skipping entries
     * StringUtil.isNotEmpty rejects, so ["a","","b"] adds a and b. A missing or empty array leaves
     * the list untouched, and any exception is logged, not rethrown.
     */
    private static void getBlackListKeysFromConfig(JSONObject configObj) {
        if (PatchProxy.proxy(new Object[]{configObj}, null, changeQuickRedirect, true, 6867, new Class[]{JSONObject.class}).isSupported) {
            return;
        }

        if (configObj == null) {
            return;
        }
        try {
            if (configObj.has("black_keys_android")) {
                JSONArray keysJsonArr = configObj.optJSONArray("black_keys_android");
                if (keysJsonArr == null || keysJsonArr.length() < 1) {
                    return;
                }
                for (int i = 0; i < keysJsonArr.length(); i++) {
                    String keyUrl = keysJsonArr.optString(i);
                    if (StringUtil.isNotEmpty(keyUrl)) {
                        blackListKeys.add(keyUrl);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getBlackListKeysFromConfig exception", e);
        }
    }

    /**
     * Unlike the other page calls, this one sends the page view without checking the switch.
     */
    public static void logPage(String page, int currentPageId) {
        if (PatchProxy.proxy(new Object[]{page, currentPageId}, null, changeQuickRedirect, true, 6874, new Class[]{String.class, int.class}).isSupported) {
            return;
        }

        UBTLogUtil.logPageView(page, null, currentPageId);
    }

    private static void logMetric(String name, Number value, Map<String, Object> tags) {
        if (PatchProxy.proxy(new Object[]{name, value, tags}, null, changeQuickRedirect, true, 6875, new Class[]{String.class, Number.class, Map.class}).isSupported) {
            return;
        }

        // -1 is not positive, so no PVSpecify map is attached.
        logMetric(name, value, tags, -1);
    }


    public static void logMetric(String name, Number value, Map<String, Object> tags, int testId) {
        if (PatchProxy.proxy(new Object[]{name, value, tags, new Integer(testId)}, null, changeQuickRedirect, true, 6876, new Class[]{String.class, Number.class, Map.class, int.class}).isSupported) {
            return;
        }

        if (!enable("metric")) {
            return;
        }
        // Only a positive testId adds the specify map: 12 becomes {"PVSpecify": "12"}, while 0 or
        // -1 sends null.
        Map<String, String> specify = (testId > 0) ? wrapTestKey(testId) : null;
        UBTMobileAgent.getInstance().sendMetric(name, value, tags, specify);
    }

    // intentionally a no-op
    public static void logMetric(String name, String tagKey, String tagValue) {
    }

    public static void endPage(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, null, changeQuickRedirect, true, 6872, new Class[]{Object.class}).isSupported) {
            return;
        }

        // The log line is written even when the switch then stops the call.
        log("PageView$_endPage>", target);
        if (!enable(target)) {
            return;
        }
        UBTLogUtil.endPageView();
    }

    public static void endPage(Object target, int testId) {
        if (PatchProxy.proxy(new Object[]{target, new Integer(testId)}, null, changeQuickRedirect, true, 6873, new Class[]{Object.class, int.class}).isSupported) {
            return;
        }

        log("PageView$_endPageWithId>" + testId + " >", target);
        if (!enable(target)) {
            return;
        }


        // Ends the page view identified by testId rather than the current one.
        UBTLogUtil.endPageViewWithId(testId);
    }

    /**
     * When the switch is on, the caller's testId is replaced by a fresh identifier from
     * UBTLogUtil. Otherwise it comes back unchanged (5 stays 5), so callers can always store the
     * return value.
     */
    public static int createPage(Object target, int testId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{target, new Integer(testId)}, null, changeQuickRedirect, true, 6871, new Class[]{Object.class, int.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }

        log("PageView$_createPage>", target);
        if (enable(target)) {
            testId = UBTLogUtil.createPageviewIdentify();
        }

        return testId;
    }

    /**
     * Ignores the switch and always ends the page view with testId; it pairs with
     * createPageNoSwitch.
     */
    public static void endPageNoSwitch(Object target, int testId) {
        if (PatchProxy.proxy(new Object[]{target, new Integer(testId)}, null, changeQuickRedirect, true, 6870, new Class[]{Object.class, int.class}).isSupported) {
            return;
        }

        log("PageView$_endPageWithIdNoSwitch>" + testId + " > ", target);
        UBTLogUtil.endPageViewWithId(testId);
    }

    public static int createPageNoSwitch(Object target) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{target}, null, changeQuickRedirect, true, 6868, new Class[]{Object.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // Ignores the switch and always creates the identifier before logging it.
        int testId = UBTLogUtil.createPageviewIdentify();
        log("PageView$_createPageNoSwitch>id:" + testId + ">", target);


        return testId;
    }

    /**
     * Ignores the switch and always ends the current page view.
     */
    public static void endPageNoSwitch(Object target) {
        if (PatchProxy.proxy(new Object[]{target}, null, changeQuickRedirect, true, 6869, new Class[]{Object.class}).isSupported) {
            return;
        }

        log("PageView$_endPageNoSwitch>", target);
        UBTLogUtil.endPageView();
    }

    /**
     * Builds a new mutable map on each call, holding the single key "PVSpecify" with key as a
     * decimal string.
     */
    private static Map<String, String> wrapTestKey(int key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(key)}, null, changeQuickRedirect, true, 6877, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, String> map = new HashMap<>();
        map.put("PVSpecify", String.valueOf(key));
        return map;
    }


}
