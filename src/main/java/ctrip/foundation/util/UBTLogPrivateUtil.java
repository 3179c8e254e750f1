/*
 * Static helpers that send app logging and page-identity queries to the UBTMobileAgent and
 * UBTInitiator singletons, adding app-side defaults and fields on the way. Every method except the
 * three handler setters first calls PatchProxy.proxy with its arguments, the changeQuickRedirect
 * field and a numeric id, and returns the proxy's result instead of running its own body when that
 * result is supported. Page metadata and PV-model lookups come from handlers installed through
 * static setters. With no handler, metadata is an empty map and every identify counts as unsent.
 * The unknown-pageid path runs checkStartUnknownPageId or containerCheckStartUnknownPageId, then
 * identifyNotSendPv, then sendUnknownPageID, and does nothing until
 * setSendUnknownPageIDStatus(true) has set the shared flag.
 */
package ctrip.foundation.util;

import android.content.Context;
import android.text.TextUtils;

import com.ctrip.ubt.mobile.UBTInitiator;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.UBTContextCorrelation;
import com.ctrip.ubt.mobile.common.WriteSequence;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.pagemeta.CTPageMeta;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 日志相关的辅助类 - 仅供App内部使用
 */

public final class UBTLogPrivateUtil {
    /**
     * Passed to every PatchProxy.proxy call in this class; a guarded method runs its own body only
     * when the proxy result reports unsupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Source of current page metadata for getFactPageId, getPageMetaInfo and sendUnknownPageID;
     * while null, pageMetaExtraInfo yields a new empty map.
     */
    private static ICtripPageMetaInfoHandler iCtripPageMetaInfoHandler;
    /**
     * While null, identifyNotSendPv returns true, so the unknown-pageid check then depends only on
     * the agent's needSendUnknownPageView.
     */
    private static IUBTPVModelMappingHandler iubtpvModelMappingHandler;

    /**
     * Log tag shared by the debug and error messages of the unknown-pageid methods.
     */
    private static String UNKNOWNPAGEIDTAG = "PageView$_PageIdTest";

    private static IUbtAgnetProxyHandler iUbtAgnetProxyHandler;

    /**
     * Gate for containerCheckStartUnknownPageId; it stays false until
     * setSendUnknownPageIDStatus(true), so by default no unknown_pageid event is sent.
     */
    private static boolean enableSendUnknownPageID = false;

    /**
     * Same as getCurrentPageInfo(true): the agent's current page map with the fact page ID
     * requested.
     */
    public static Map<String, String> getCurrentPageInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 43491, new Class[]{});
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        return UBTMobileAgent.getInstance().getCurrentPage(true);
    }

    public static Map<String, String> getCurrentPageInfo(boolean needFactPageID) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{needFactPageID ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 43492, new Class[]{boolean.class});
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        return UBTMobileAgent.getInstance().getCurrentPage(needFactPageID);
    }

    /**
     * Adds six entries to the given map in place and returns that same map: app version, display
     * country, display language, Android ID, current time and package name. Keys already present
     * with these names are overwritten, and a null argument yields a new map holding only these
     * six entries.
     */
    public static Map<String, Object> appendRemarketingParams(Map<String, Object> event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, null, changeQuickRedirect, true, 43489, new Class[]{Map.class});
        if (proxy.isSupported) {
            return (Map<String, Object>) proxy.result;
        }
        if (null == event) {
            event = new HashMap<>();
        }
        event.put("app_version", AppInfoConfig.getAppVersionName());
        event.put("country_no", Locale.getDefault().getDisplayCountry());
        event.put("country_language", Locale.getDefault().getDisplayLanguage());
        event.put("androidid", DeviceUtil.getAndroidID());
        // The time comes from DateUtil's current calendar and is rendered with the pattern
        // yyyy-MM-dd HH:mm:ss in Locale.CHINA, using a new formatter on each call.
        event.put("view_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(DateUtil.getCurrentCalendar().getTimeInMillis())));
        event.put("package", AppInfoConfig.getPackageName());
        return event;
    }

    /**
     * Reads the agent's latest pageview identify as a string and passes it to
     * containerCheckStartUnknownPageId as the first argument, with the caller's identify as the
     * second. Exceptions, including one from the agent lookup, are logged and swallowed.
     */
    public static void checkStartUnknownPageId(String pvIdentify, String api_from) {
        if (PatchProxy.proxy(new Object[]{pvIdentify, api_from}, null, changeQuickRedirect, true, 43502, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        try {
            Integer latestPageviewIdentify = UBTMobileAgent.getInstance().getLatestPageviewIdentify();
            String startPVIdentify = String.valueOf(latestPageviewIdentify);
            UBTLogPrivateUtil.containerCheckStartUnknownPageId(startPVIdentify, pvIdentify, api_from);
        } catch (Exception e) {
            LogUtil.e(UNKNOWNPAGEIDTAG, "checkStartUnknownPageId exception, identify:" + pvIdentify + ";from:" + api_from, e);
        }
    }

    /**
     * Sends an unknown_pageid page view only when all of these hold: the flag is on, pvIdentify is
     * non-empty with no '-', the agent reports needSendUnknownPageView, and identifyNotSendPv
     * finds no PV model for the pair.
     */
    public static void containerCheckStartUnknownPageId(String pvIdentify, String startPageviewIdentify, String api_from) {
        if (PatchProxy.proxy(new Object[]{pvIdentify, startPageviewIdentify, api_from}, null, changeQuickRedirect, true, 43503, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        if (!enableSendUnknownPageID) {
            return;
        }
        try {
            // An empty start identify falls back to the target; for example, ("12", "") checks the
            // pair ("12", "12").
            if (TextUtils.isEmpty(startPageviewIdentify)) {
                startPageviewIdentify = pvIdentify;
            }

            // Identifies containing a hyphen are skipped along with empty ones.
            if (TextUtils.isEmpty(pvIdentify) || pvIdentify.contains("-")) {
                return;
            }

            // 通过 common 接口查询 sdk 是否启动发送 unknown_pageid
            if (UBTMobileAgent.getInstance().needSendUnknownPageView() && identifyNotSendPv(startPageviewIdentify, pvIdentify)) {
                sendUnknownPageID(pvIdentify, api_from, startPageviewIdentify);
                LogUtil.d(UNKNOWNPAGEIDTAG, "sendUnknownPageID send unknown_pageid, identify:" + pvIdentify + ";containerStartID:" + startPageviewIdentify + ";from:" + api_from);
            }

        } catch (Exception e) {
            LogUtil.e(UNKNOWNPAGEIDTAG, "crnCheckStartUnknownPageId exception, targetID:" + pvIdentify + ";containerStartID:" + startPageviewIdentify + ";from:" + api_from, e);
        }
    }

    /**
     * Picks the page ID source from the handler's pageType. CRN or Flutter read the fact page ID
     * from CTPageMeta; an empty meta map, or any other or missing type, uses the agent's current
     * page ID.
     */
    public static String getFactPageId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 43496, new Class[]{});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        Map<String, String> metaInfo = UBTLogPrivateUtil.pageMetaExtraInfo();
        if (null == metaInfo || metaInfo.isEmpty()) {
            return UBTMobileAgent.getInstance().getPageID();

        } else {//CRN
            String type = metaInfo.get("pageType");

            if ("CRN".equals(type) || "Flutter".equals(type)) {
                return CTPageMeta.getInstance().getFactPageID();
            } else {
                return UBTMobileAgent.getInstance().getPageID();
            }
        }
    }

    /**
     * Returns the handler's metadata map with page_extra_des removed. The removal acts on the map
     * the handler returned, not on a copy, and a null map is returned as null.
     */
    public static Map<String, String> getPageMetaInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 43498, new Class[]{});
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        Map<String, String> metaInfo = UBTLogPrivateUtil.pageMetaExtraInfo();
        if (null != metaInfo && metaInfo.containsKey("page_extra_des")) {
            metaInfo.remove("page_extra_des");
        }
        return metaInfo;
    }

    public static String getRelativePageIdByTime(long ts) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ts}, null, changeQuickRedirect, true, 43495, new Class[]{long.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Passes the application context from FoundationContextHolder to the agent, which looks up
        // the latest page ID as of timestamp ts.
        return UBTMobileAgent.getInstance().getLatestPageIdByTs(FoundationContextHolder.context, ts);
    }

    public static String getUBTLatestPageID() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 43493, new Class[]{});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return UBTMobileAgent.getInstance().getPageID();
    }

    public static String getUBTLaunchID() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 43494, new Class[]{});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Turns the launch id from WriteSequence into its decimal string.
        return String.valueOf(WriteSequence.getLaunchId());
    }

    public static String getUBTVid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 43484, new Class[]{});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return UBTMobileAgent.getInstance().getVid();
    }

    /**
     * Returns true, meaning no PV was sent, when no mapping handler is installed or when the
     * handler reports no PV model for the start/target pair.
     */
    private static boolean identifyNotSendPv(String startIdentify, String targetIdentify) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{startIdentify, targetIdentify}, null, changeQuickRedirect, true, 43501, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (iubtpvModelMappingHandler == null) {
            return true;
        }

        return !iubtpvModelMappingHandler.pvModelExist(startIdentify, targetIdentify);
    }

    /**
     * 埋曝光日志
     *
     * @param key   exposure troubleLog key
     * @param index panel(data) index
     * @param name  exposure troubleLog name
     * @param data  日志相关数据
     */
    public static void logExposure(String key, int index, String name, Map<String, String> data) {
        if (PatchProxy.proxy(new Object[]{key, index, name, data}, null, changeQuickRedirect, true, 43487, new Class[]{String.class, int.class, String.class, Map.class}).isSupported) {
            return;
        }
        // A null map is replaced with a new one; a caller's non-null map is modified in place.
        if (data == null) {
            data = new HashMap<>();
        }

        // ContextType defaults to ContextTypeSection only when the caller supplied none.
        if (!data.containsKey("ContextType")) {
            data.put("ContextType", "ContextTypeSection");
        }
        UBTMobileAgent.getInstance().trackExposure(key, index, name, data);
    }

    /**
     * 埋APM日志
     */
    public static void logMonitor(String key, Number value, Map<String, ?> data) {
        if (PatchProxy.proxy(new Object[]{key, value, data}, null, changeQuickRedirect, true, 43486, new Class[]{String.class, Number.class, Map.class}).isSupported) {
            return;
        }
        // The data map goes through UBTLogUtil.wrapUserInfo before it is tracked.
        UBTMobileAgent.getInstance().trackMonitor(key, value, UBTLogUtil.wrapUserInfo(data));
    }

    /**
     * Returns the handler's metadata when a handler is installed, otherwise a fresh empty map; the
     * handler's result, possibly null, is returned unchanged.
     */
    private static Map<String, String> pageMetaExtraInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 43497, new Class[]{});
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        if (iCtripPageMetaInfoHandler != null) {
            return iCtripPageMetaInfoHandler.getCurrentPageMetaInfo();
        }
        return new HashMap<>();
    }

    public static void pre_init_UBT(Context pretime_context) {
        if (PatchProxy.proxy(new Object[]{pretime_context}, null, changeQuickRedirect, true, 43485, new Class[]{Context.class}).isSupported) {
            return;
        }
        UBTMobileAgent.getInstance().pre_init(pretime_context);
    }

    public static void resetPageIDToUnknown() {
        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 43500, new Class[]{}).isSupported) {
            return;
        }
        UBTMobileAgent.getInstance().resetPageIDToUnknown();

    }

    /**
     * Copies the page metadata, adds api_from and, when non-empty, containerStartID, then logs an
     * unknown_pageid page view under identifyID. Any exception, including the NullPointerException
     * from copying a null metadata map, is logged and dropped.
     */
    private static void sendUnknownPageID(String identifyID, String api_from, String containerStartPageID) {
        if (PatchProxy.proxy(new Object[]{identifyID, api_from, containerStartPageID}, null, changeQuickRedirect, true, 43504, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        try {
            Map<String, String> currentInfo = getPageMetaInfo();
            Map<String, String> properties = new HashMap<>(currentInfo);
            properties.put("api_from", api_from);

            if (!TextUtils.isEmpty(containerStartPageID)) {
                properties.put("containerStartID", containerStartPageID);
            }
            UBTLogUtil.logPageView("unknown_pageid", new HashMap<String, Object>(properties), identifyID);
        } catch (Exception e) {
            LogUtil.e(UNKNOWNPAGEIDTAG, "sendUnknownPageID exception, identify:" + identifyID + ";from:" + api_from, e);
        }
    }

    /**
     * These three setters have no PatchProxy check and just replace the stored handler. For the
     * first two, passing null restores the default behaviour described on their fields.
     */
    public static void setICtripPageMetaInfoHandler(ICtripPageMetaInfoHandler handler) {
        iCtripPageMetaInfoHandler = handler;
    }

    public static void setIUBTPVModelMappingHandler(IUBTPVModelMappingHandler handler) {
        iubtpvModelMappingHandler = handler;
    }

    public static void setIUbtAgnetProxyHandler(IUbtAgnetProxyHandler handler) {
        iUbtAgnetProxyHandler = handler;
    }

    public static void setSendUnknownPageIDStatus(boolean enableSend) {
        if (PatchProxy.proxy(new Object[]{enableSend ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 43499, new Class[]{boolean.class}).isSupported) {
            return;
        }

        // Setting true also calls setPageIDRelationStatus("2") on UBTInitiator; setting false only
        // clears the flag and leaves that status as it was.
        enableSendUnknownPageID = enableSend;
        // to check if container support receive unknown pageid status
        if (enableSendUnknownPageID) {
            UBTInitiator.getInstance().setPageIDRelationStatus("2");
        }
    }

    public static void setUBTDataCorrelation(int dataCorrelationType) {
        if (PatchProxy.proxy(new Object[]{dataCorrelationType}, null, changeQuickRedirect, true, 43488, new Class[]{int.class}).isSupported) {
            return;
        }
        // Type 1 selects section correlation; every other value, such as 0 or 2, selects time
        // correlation.
        if (dataCorrelationType == 1) {
            UBTInitiator.getInstance().setDataCorrelation(UBTContextCorrelation.ContextTypeSection);
        } else {
            UBTInitiator.getInstance().setDataCorrelation(UBTContextCorrelation.ContextTypeTime);
        }
    }

    /**
     * Formats at most the first eight frames, one per line as a tab, "at " and the frame text. For
     * example, 20 frames give 8 lines, 3 frames give 3, and a null or empty array gives an empty
     * string.
     */
    public static String stackTraceToString(StackTraceElement[] stackTrace) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{stackTrace}, null, changeQuickRedirect, true, 43490, new Class[]{StackTraceElement[].class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuilder sb = new StringBuilder();
        int len = 8;
        if (stackTrace != null && stackTrace.length > 0) {
            if (stackTrace.length < 8) {
                len = stackTrace.length;
            }
            for (int i = 0; i < len; i++) {
                sb.append("\tat ").append(stackTrace[i].toString()).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * JS 日志上报
     *
     * @param key  业务埋点key
     * @param data 日志相关数据
     * @return Return:维度数据
     */
    public static Map<String, String> trackJSLog(String key, Map data) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, data}, null, changeQuickRedirect, true, 43482, new Class[]{String.class, Map.class});
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        return UBTMobileAgent.getInstance().trackJSLog(key, data);
    }

    /**
     * Same as trackJSLog, except that extraParam is also passed through to the agent's V2 call.
     */
    public static Map<String, String> trackJSLogV2(String key, Map data, String extraParam) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, data, extraParam}, null, changeQuickRedirect, true, 43483, new Class[]{String.class, Map.class, String.class});
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        return UBTMobileAgent.getInstance().trackJSLogV2(key, data, extraParam);
    }

    /**
     * Supplies the current page's metadata. A pageType entry of CRN or Flutter steers
     * getFactPageId, and getPageMetaInfo drops any page_extra_des entry.
     */
    public interface ICtripPageMetaInfoHandler {
        Map<String, String> getCurrentPageMetaInfo();
    }

    /**
     * Returning true means a PV model already exists for the pair, which stops the unknown_pageid
     * send.
     */
    public interface IUBTPVModelMappingHandler {
        boolean pvModelExist(String startIdentify, String targetIdentify);
    }

    public interface IUbtAgnetProxyHandler {
        String getLatestMappedPageId();
    }
}
