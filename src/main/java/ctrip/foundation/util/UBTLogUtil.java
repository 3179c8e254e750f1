/*
 * Routes page views, actions, traces, metrics and errors to the UBTMobileAgent singleton as static
 * calls. Payloads go through wrapUserInfo, which copies the caller's map and stamps __api_version
 * v2. A separate string options map carries linking keys (PVSpecify, Refer_keys, ContextType) and
 * is built by getRefUBTOptionsMap and getUBTOptionsMap. The page-view overloads converge on a
 * private logPageView that adds remarketing params, the hierarchy ID, page-flow extras and the
 * page level before starting the view; createUBTPageInfo supplies the visit ID that
 * endPageViewWithPageInfo later uses to end it. The only mutable state is customSubErrorId, which
 * wrapErrorUserInfo reads.
 */
package ctrip.foundation.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.MalfunctionType;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.pageflow.CTUserPageFlow;
import ctrip.foundation.ubt.UBTPageInfo;
import ctrip.foundation.ubt.pagelevel.PageLevelManager;

import java.util.HashMap;
import java.util.Map;

/****
 *
 *  提供UBT数据采集服务
 */

public final class UBTLogUtil {
    /**
     * Redirect handle read by the PatchProxy.proxy guards at the top of the methods. When a guard
     * reports the call as supported, the method returns at once, with the proxy's result where it
     * has a return value, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 关联指定页面ID 的 key
     */
    public static final String RelativeSpecifyKey = "targetPageRef";
    /**
     * Option key under which getUBTOptionsMap stores a linking ID. Page views reach it through
     * targetPageRef in the context and also through the page view ID.
     */
    public static final String RelativeSpecifyTraceKey = "PVSpecify";
    /**
     * Option key that carries the keyString given to getRefUBTOptionsMap, for example from
     * logTraceWithRefer.
     */
    public static final String TraceReferOptionKey = "Refer_keys";
    /**
     * Shared mutable sub-error ID. setCustomSubErrorId sets it, and wrapErrorUserInfo adds it as
     * errorSubId when it is non-empty. It starts empty, so nothing is added until it is set.
     */
    private static String customSubErrorId = "";

    //*********************** 页面浏览

    /**
     * Page visit track;页面访问轨迹，带上userInfo 与 OptionsMap
     *
     * @param pageIdentify
     * @param context
     */
    public static void logPageView(String pageIdentify, Map<String, Object> context) {
        if (PatchProxy.proxy(new Object[]{pageIdentify, context}, null, changeQuickRedirect, true, 43513, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // Options are built in page-view mode (isPv true). A context whose log_from is crn and
        // that has no targetPageRef gets PVSpecify PVDefaultIdentify. The resulting string map
        // selects the Map<String,String> overload, which starts the view with no hierarchy ID.
        logPageView(pageIdentify, context, getRefUBTOptionsMap(context, null, true));
    }

    /***
     * 页面浏览（已创建tabID情况）
     * @param pageIdentify
     * @param context
     * @param pageViewTabID
     */
    public static void logPageView(String pageIdentify, Map<String, Object> context, int pageViewTabID) {
        if (PatchProxy.proxy(new Object[]{pageIdentify, context, new Integer(pageViewTabID)}, null, changeQuickRedirect, true, 43514, new Class[]{String.class, Map.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The integer becomes a string and is sent as the page view ID, so it ends up as the
        // PVSpecify option; no hierarchy ID is attached.
        logPageView(pageIdentify, context, String.valueOf(pageViewTabID), null);
    }

    /**
     * Same as the four-argument string form, with no hierarchy ID.
     */
    public static void logPageView(String pageIdentify, Map<String, Object> context, String pageViewID) {
        if (PatchProxy.proxy(new Object[]{pageIdentify, context, pageViewID}, null, changeQuickRedirect, true, 43515, new Class[]{String.class, Map.class, String.class}).isSupported) {
            return;
        }
        logPageView(pageIdentify, context, pageViewID, null);
    }

    /**
     * 带上PageID
     *
     * @param pageIdentify 页面id
     * @param context      广播参数
     * @param pageInfo     带上 pageId 和 pageInstanceHash
     */
    public static void logPageView(String pageIdentify, Map<String, Object> context, UBTPageInfo pageInfo) {
        if (PatchProxy.proxy(new Object[]{pageIdentify, context, pageInfo}, null, changeQuickRedirect, true, 43516, new Class[]{String.class, Map.class, UBTPageInfo.class}).isSupported) {
            return;
        }
        // With no page info, the empty ID makes getUBTOptionsMap return null, so no PVSpecify is
        // added. Otherwise the visit ID becomes PVSpecify and the instance hash becomes
        // __page_hierarchy_id.
        if (pageInfo == null)
            logPageView(pageIdentify, context, "", null);
        else
            logPageView(pageIdentify, context, pageInfo.getPageVisitID() + "", pageInfo.getPageInstanceHash());
    }

    /**
     * 页面浏览，参数包括，id + hash + context + Map<String, String> KV
     *
     * @param pageIdentify
     * @param context
     * @param pageViewID
     * @param pageViewTabID
     */
    public static void logPageView(String pageIdentify, Map<String, Object> context, String pageViewID, String pageViewTabID) {
        if (PatchProxy.proxy(new Object[]{pageIdentify, context, pageViewID, pageViewTabID}, null, changeQuickRedirect, true, 43517, new Class[]{String.class, Map.class, String.class, String.class}).isSupported) {
            return;
        }
        // Reference options are built in trace mode (isPv false), so the crn default identifier is
        // never used here. The page view ID is merged second and wins on PVSpecify. For example,
        // targetPageRef 7 with pageViewID 12 gives PVSpecify 12, while an empty pageViewID keeps
        // 7.
        Map<String, String> ubtOptionMap = new HashMap<>();
        Map<String, String> tOptions = getRefUBTOptionsMap(context, null);
        if (tOptions != null) ubtOptionMap.putAll(tOptions);
        tOptions = getUBTOptionsMap(pageViewID);
        if (tOptions != null) ubtOptionMap.putAll(tOptions);
        logPageView(pageIdentify, context, ubtOptionMap, pageViewTabID);
    }

    /**
     * Caller-built options go straight through, with no hierarchy ID.
     */
    public static void logPageView(String pageIdentify, Map<String, Object> context, Map<String, String> ubtOptionsMap) {
        if (PatchProxy.proxy(new Object[]{pageIdentify, context, ubtOptionsMap}, null, changeQuickRedirect, true, 43518, new Class[]{String.class, Map.class, Map.class}).isSupported) {
            return;
        }
        logPageView(pageIdentify, context, ubtOptionsMap, null);
    }

    /**
     * @param pageIdentify
     * @param context
     * @param ubtOptionsMap
     * @param pageViewTabID
     */
    private static void logPageView(String pageIdentify, Map<String, Object> context, Map<String, String> ubtOptionsMap, String pageViewTabID) {
        if (PatchProxy.proxy(new Object[]{pageIdentify, context, ubtOptionsMap, pageViewTabID}, null, changeQuickRedirect, true, 43519, new Class[]{String.class, Map.class, Map.class, String.class}).isSupported) {
            return;
        }
        // Views without a page identifier are dropped silently.
        if (pageIdentify == null || pageIdentify.length() == 0)
            return;
        Map<String, Object> extPVMetic = UBTLogPrivateUtil.appendRemarketingParams(context);
        // The hierarchy ID is added before wrapUserInfo copies the map, so it reaches the final
        // payload. A null or empty ID adds nothing.
        if (!TextUtils.isEmpty(pageViewTabID)) {
            extPVMetic.put("__page_hierarchy_id", pageViewTabID);
        }
        // wrapUserInfo returns a fresh copy stamped with __api_version v2, so later puts do not
        // touch the map that appendRemarketingParams returned.
        extPVMetic = wrapUserInfo(extPVMetic);
        //pageflow extend info
        Map<String, String> commonExtInfo = CTUserPageFlow.INSTANCE().getCommonPageFlowExtInfo();
        // Page-flow extras are merged after wrapping and overwrite any context entry with the same
        // key.
        if (commonExtInfo != null && !commonExtInfo.isEmpty()) {
            if (extPVMetic == null) {
                extPVMetic = new HashMap<>();
            }
            extPVMetic.putAll(commonExtInfo);
        }
        // The agent receives the map returned here, not extPVMetic, so every addition must happen
        // before this call.
        Map<String, Object> changedMap = PageLevelManager.getInstance().addPageLevelToInfo(pageIdentify, extPVMetic);
        UBTMobileAgent.getInstance().startPageView(pageIdentify, changedMap, ubtOptionsMap);
    }

    /**
     * 结束页面，有页面ID
     *
     * @param pageIdentify
     * @param pageViewTabID
     */
    public static void endPageViewWithId(String pageIdentify, String pageViewTabID) {
        if (PatchProxy.proxy(new Object[]{pageIdentify, pageViewTabID}, null, changeQuickRedirect, true, 43525, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Ends the view matching this identifier and string hierarchy ID, the same value
        // logPageView put under __page_hierarchy_id.
        UBTMobileAgent.getInstance().endPageViewWithId(pageIdentify, pageViewTabID);
    }

    /**
     * @param context 调用方的context
     * @return
     */
    public static UBTPageInfo createUBTPageInfo(Activity context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 43529, new Class[]{Activity.class});
        if (proxy.isSupported) {
            return (UBTPageInfo) proxy.result;
        }
        // A null activity yields null page info, which both logPageView and
        // endPageViewWithPageInfo accept.
        if (context == null) {
            return null;
        }
        // The page ID is the instance hash code as a decimal string. Repeated calls for one
        // activity therefore share a page ID, but each call gets a new visit ID.
        return createUBTPageInfo(context.hashCode() + "");
    }

    /**
     * Fragment form of the activity overload: null gives null; otherwise the fragment's hash code
     * string becomes the page ID.
     */
    public static UBTPageInfo createUBTPageInfo(Fragment fragment) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fragment}, null, changeQuickRedirect, true, 43530, new Class[]{Fragment.class});
        if (proxy.isSupported) {
            return (UBTPageInfo) proxy.result;
        }
        if (fragment == null) {
            return null;
        }
        return createUBTPageInfo(fragment.hashCode() + "");
    }

    /***
     * 为当前页面标识创建UBT页面信息，获取当前页面统计id
     * @param pageId 标识
     * @return ubt 页面信息
     */
    public static UBTPageInfo createUBTPageInfo(String pageId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pageId}, null, changeQuickRedirect, true, 43531, new Class[]{String.class});
        if (proxy.isSupported) {
            return (UBTPageInfo) proxy.result;
        }
        // Each call asks the agent for a new page view identifier; the page ID is stored beside it
        // unchanged.
        int pageVisitID = UBTMobileAgent.getInstance()
                .createPageviewIdentify();
        UBTPageInfo ubtPageInfo = new UBTPageInfo(pageVisitID, pageId);
        return ubtPageInfo;
    }
    //*********************** 页面浏览   END

    public static int createPageviewIdentify() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 43532, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Returns a fresh identifier from the agent without wrapping it in page info.
        return UBTMobileAgent.getInstance().createPageviewIdentify();
    }

    public static int createPageViewIdentifyWithID(String pageIdentify, String hashCode) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pageIdentify, hashCode}, null, changeQuickRedirect, true, 43533, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Delegates to the agent, passing the page identifier and hash string unchanged.
        return UBTMobileAgent.getInstance().createPageViewIdentifyWithID(pageIdentify, hashCode);

    }

    /**
     * ActionTrace[Event level]
     */
    public static void logAction(String eventId, Map<String, Object> map) {
        if (PatchProxy.proxy(new Object[]{eventId, map}, null, changeQuickRedirect, true, 43521, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // Actions are sent with the fixed category control and type click. The map is wrapped, so
        // a null map sends only __api_version.
        UBTMobileAgent.getInstance().sendEvent(eventId, "control", "click", wrapUserInfo(map));
    }

    public static void endPageView() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 43523, new Class[0]).isSupported) {
            return;
        }
        // Ends the current view without naming which one.
        UBTMobileAgent.getInstance().endPageView();
    }

    public static void endPageViewWithPageInfo(UBTPageInfo pageInfo) {
        if (PatchProxy.proxy(new Object[]{pageInfo}, null, changeQuickRedirect, true, 43524, new Class[]{UBTPageInfo.class}).isSupported) {
            return;
        }
        // Null page info falls back to ending the current view; otherwise only the visit ID is
        // used to end it.
        if (pageInfo == null)
            UBTMobileAgent.getInstance().endPageView();
        else
            UBTMobileAgent.getInstance().endPageViewWithId(pageInfo.getPageVisitID());
    }

    @Deprecated
    public static void endPageViewWithId(int pageVisitID) {
        UBTMobileAgent.getInstance().endPageViewWithId(pageVisitID);
    }

    /**
     * 发送带页面ID的再营销trace
     *
     * @param pageIdentify
     * @param context
     */
    public static void logMarketingWithPageCode(String pageIdentify, Map<String, Object> context) {
        if (PatchProxy.proxy(new Object[]{pageIdentify, context}, null, changeQuickRedirect, true, 43526, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // Empty or null page identifiers send nothing.
        if (!StringUtil.emptyOrNull(pageIdentify)) {
            Map<String, Object> extMap = UBTLogPrivateUtil.appendRemarketingParams(context);
            // page_id is written into the remarketing map before wrapping and overwrites any
            // page_id the context already held.
            extMap.put("page_id", pageIdentify);
            UBTMobileAgent.getInstance().trace("o_remarking", wrapUserInfo(extMap));
        }
    }

    /**
     * 发送订单页面访问,使用指定页面
     *
     * @param orderID
     * @param pageIdentify
     * @param context
     */
    public static void logOrder(String orderID, String pageIdentify, Map<String, Object> context) {
        if (PatchProxy.proxy(new Object[]{orderID, pageIdentify, context}, null, changeQuickRedirect, true, 43522, new Class[]{String.class, String.class, Map.class}).isSupported) {
            return;
        }
        // A null context is replaced by a new map. A non-null one is changed in place, so the
        // caller's map gains orderID.
        if (context == null) {
            context = new HashMap<String, Object>();
        }
        context.put("orderID", orderID);
        // The context is wrapped here and again inside the page-view path; the second pass only
        // rewrites __api_version.
        logPageView(pageIdentify, wrapUserInfo(context));
    }
    //*********************** Trace

    /***
     *  常规trace
     * @param eventId
     * @param context
     */
    public static void logTrace(String eventId, Map<String, ?> context) {
        if (PatchProxy.proxy(new Object[]{eventId, context}, null, changeQuickRedirect, true, 43505, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // The payload is wrapped, but options are read from the raw context with no keyString, so
        // targetPageRef and ContextType come from what the caller passed.
        UBTMobileAgent.getInstance().trace(eventId, wrapUserInfo(context), getRefUBTOptionsMap(context, null));
    }

    /**
     * 通过唯一标识关联的trace
     *
     * @param eventId
     * @param context
     * @param specifyKey
     */
    public static void logTrace(String eventId, Map<String, ?> context, String specifyKey) {
        if (PatchProxy.proxy(new Object[]{eventId, context, specifyKey}, null, changeQuickRedirect, true, 43506, new Class[]{String.class, Map.class, String.class}).isSupported) {
            return;
        }
        // Only PVSpecify options are sent and context keys such as targetPageRef are not read; an
        // empty specifyKey sends no options.
        logTraceWithOption(eventId, context, getUBTOptionsMap(specifyKey));
    }

    /**
     * 包括相关信息的ubt
     *
     * @param eventId
     * @param context
     * @param keyString
     */
    public static void logTraceWithRefer(String eventId, Map<String, ?> context, String keyString) {
        if (PatchProxy.proxy(new Object[]{eventId, context, keyString}, null, changeQuickRedirect, true, 43507, new Class[]{String.class, Map.class, String.class}).isSupported) {
            return;
        }
        // Like logTrace, but a non-empty keyString is added as Refer_keys.
        UBTMobileAgent.getInstance().trace(eventId, wrapUserInfo(context), getRefUBTOptionsMap(context, keyString));
    }

    /**
     * 定制OptionsMap
     *
     * @param eventId
     * @param context
     * @param optionsMap
     */
    public static void logTraceWithOption(String eventId, Map<String, ?> context, Map<String, String> optionsMap) {
        if (PatchProxy.proxy(new Object[]{eventId, context, optionsMap}, null, changeQuickRedirect, true, 43508, new Class[]{String.class, Map.class, Map.class}).isSupported) {
            return;
        }
        // The given options map goes to the agent as is, null included.
        UBTMobileAgent.getInstance().trace(eventId, wrapUserInfo(context), optionsMap);
    }

    /**
     * 调试trace，带上__api_version
     *
     * @param eventId
     * @param context
     */
    public static void logDevTrace(String eventId, Map<String, ?> context) {
        if (PatchProxy.proxy(new Object[]{eventId, context}, null, changeQuickRedirect, true, 43509, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // Same payload and options as logTrace, sent through the agent's debug channel.
        UBTMobileAgent.getInstance().debugTrace(eventId, wrapUserInfo(context), getRefUBTOptionsMap(context, null));
    }


    /**
     * 调试trace，带上__api_version，并开启GDPR选项
     *
     * @param eventId
     * @param context
     */
    public static void logPrivateDevTrace(String eventId, Map<String, ?> context) {
        if (PatchProxy.proxy(new Object[]{eventId, context}, null, changeQuickRedirect, true, 43510, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // A null reference map is replaced, so the GDPR flag is always present; any other options
        // from the context are kept.
        Map<String, String> refMap = getRefUBTOptionsMap(context, null);
        if (refMap == null) {
            refMap = new HashMap<>();
        }
        refMap.put("$.event.option.gdpr", "1");
        UBTMobileAgent.getInstance().debugTrace(eventId, wrapUserInfo(context), refMap);
    }


    /**
     * 取标准带__api_version的context
     *
     * @param context
     * @return
     */
    public static Map<String, Object> wrapUserInfo(Map<String, ?> context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 43527, new Class[]{Map.class});
        if (proxy.isSupported) {
            return (Map<String, Object>) proxy.result;
        }
        // A fresh map is built, so the caller's map is not changed and a null context yields a map
        // holding only the version key. An exception while copying is printed, and the method
        // still returns a map with the version key.
        Map<String, Object> globalVariables = new HashMap<String, Object>();
        try {
            if (context != null)
                globalVariables.putAll(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Written last, so it overwrites any __api_version the caller supplied.
        globalVariables.put("__api_version", "v2");
        return globalVariables;
    }

    public static Map<String, String> wrapUserInfoString(Map<String, String> context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 43528, new Class[]{Map.class});
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        // String-valued twin of wrapUserInfo, with the same null handling and the same overwrite
        // of __api_version.
        Map<String, String> globalVariables = new HashMap<String, String>();
        try {
            if (context != null)
                globalVariables.putAll(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        globalVariables.put("__api_version", "v2");
        return globalVariables;
    }


    public static Map<String, String> wrapErrorUserInfo(String serviceName, int errorCode) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{serviceName, new Integer(errorCode)}, null, changeQuickRedirect, true, 43540, new Class[]{String.class, Integer.TYPE});
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        // 标准错误信息钩子
        Map<String, String> globalVariables = new HashMap<String, String>();
        // appEnv is PROD or DEV, depending on Env.isProductEnv.
        globalVariables.put("appEnv", Env.isProductEnv() ? "PROD" : "DEV");
        if (!TextUtils.isEmpty(serviceName))
            globalVariables.put("productName", serviceName);
        // An errorCode of -1 leaves errorNumber out. Any other value, zero included, is written as
        // a decimal string.
        if (errorCode != -1)
            globalVariables.put("errorNumber", errorCode + "");
        // Reads the shared value set by setCustomSubErrorId; null or empty leaves errorSubId out.
        if (!TextUtils.isEmpty(customSubErrorId)) {
            globalVariables.put("errorSubId", customSubErrorId);
        }
        return globalVariables;
    }

    public static void setEnvironmentWithParams(Map<String, Object> gloableVars) {
        if (PatchProxy.proxy(new Object[]{gloableVars}, null, changeQuickRedirect, true, 43535, new Class[]{Map.class}).isSupported) {
            return;
        }
        // The map goes to the agent as global variables without wrapping.
        UBTMobileAgent.getInstance().setGlobalVars(gloableVars);
    }

    public static void setCustomSubErrorId(String errId) {
        // No check is made; a null or empty value turns off errorSubId in wrapErrorUserInfo.
        customSubErrorId = errId;
    }

    public static Map<String, String> getCustomerAggregateMap(String[] keys, String[] values) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{keys, values}, null, changeQuickRedirect, true, 43539, new Class[]{String[].class, String[].class});
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        // Delegates to the agent with both arrays unchanged.
        return UBTMobileAgent.getInstance().getCustomerAggregateMap(keys, values);
    }

    //**********************  Error
    public static void logCustomError(String errorType, String errorMsg, String subErrID, String exception, Map<String, Object> globals) {
        if (PatchProxy.proxy(new Object[]{errorType, errorMsg, subErrID, exception, globals}, null, changeQuickRedirect, true, 43520, new Class[]{String.class, String.class, String.class, String.class, Map.class}).isSupported) {
            return;
        }
        // Errors without a type are dropped.
        if (StringUtil.emptyOrNull(errorType)) return;
        // A null message becomes empty, so the length check below cannot fail on null.
        errorMsg = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
        // The type is cut to 64 characters and the message to 128. For example, a 200-character
        // message keeps its first 128.
        if (errorType.length() > 64)
            errorType = errorType.substring(0, 64);
        if (errorMsg.length() > 128)
            errorMsg = errorMsg.substring(0, 128);

        // Sent as the Error malfunction type by ordinal, with the fixed values empty string and 1
        // in their slots. The globals are wrapped, and subErrID passes through as given.
        UBTMobileAgent.getInstance().sendMalfunction(MalfunctionType.Error.ordinal(), errorType, errorMsg, exception, "", 1,
                wrapUserInfo(globals), subErrID);
    }

    /**
     * 通过唯一标识关联
     *
     * @param keyID 唯一标识
     * @return option map
     */
    public static Map<String, String> getUBTOptionsMap(String keyID) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{keyID}, null, changeQuickRedirect, true, 43536, new Class[]{String.class});
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        // A null or empty ID gives null rather than an empty map, and callers treat null as no
        // options.
        if (TextUtils.isEmpty(keyID)) return null;
        Map<String, String> refMap = new HashMap<>();
        refMap.put(RelativeSpecifyTraceKey, keyID);
        return refMap;
    }

    public static Map<String, String> getRefUBTOptionsMap(Map<String, ?> context, String keyString) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, keyString}, null, changeQuickRedirect, true, 43537, new Class[]{Map.class, String.class});
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        // The public entry always uses trace mode, so the crn page-view default never applies.
        return getRefUBTOptionsMap(context, keyString, false);
    }

    private static Map<String, String> getRefUBTOptionsMap(Map<String, ?> context, String keyString, boolean isPv) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, keyString, new Byte(isPv ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 43538, new Class[]{Map.class, String.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        Map<String, String> refMap = null;
        Object tempKey;
        try {
            // With no context, the only possible option is Refer_keys; null is returned when
            // keyString is empty too.
            if (context == null || context.isEmpty()) {
                if (!TextUtils.isEmpty(keyString)) {
                    refMap = new HashMap<>();
                    refMap.put(TraceReferOptionKey, keyString);
                }
                return refMap;
            }

            //指定，一定会给ubtoption
            if (context.containsKey(RelativeSpecifyKey)) {
                // targetPageRef wins over the crn default. Its value goes through String.valueOf,
                // so a null value becomes the text null, and an empty string gives no PVSpecify.
                tempKey = context.get(RelativeSpecifyKey);
                refMap = getUBTOptionsMap(String.valueOf(tempKey));
            }
            // crn 页面浏览使用默认标识
            else if (isPv && context.containsKey("log_from") && "crn".equals(String.valueOf(context.get("log_from")))) {
                // Only page views whose context has log_from crn and no targetPageRef get the
                // default PVSpecify identifier.
                refMap = getUBTOptionsMap("PVDefaultIdentify");
            }
            // ContextType is copied as text whichever branch ran above, and the map is created if
            // needed.
            if (context.containsKey("ContextType")) {
                if (refMap == null) {
                    refMap = new HashMap<>();
                }
                refMap.put("ContextType", String.valueOf(context.get("ContextType")));
            }

            // Example: context {targetPageRef: 42, ContextType: A} with keyString k gives
            // PVSpecify 42, ContextType A and Refer_keys k. If none of these apply, the result
            // stays null.
            if (!TextUtils.isEmpty(keyString)) {
                if (refMap == null) {
                    refMap = new HashMap<>();
                }
                refMap.put(TraceReferOptionKey, keyString);
            }
        } catch (Exception e) {
            // An exception is printed, and whatever map was built so far is returned.
            e.printStackTrace();
        }
        return refMap;
    }

    public static void freeUBTEnv() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 43534, new Class[0]).isSupported) {
            return;
        }
        // Tells the agent the app is terminating.
        UBTMobileAgent.getInstance().appTerminated();
    }

    /**
     * 度量类,监控到相关数据指标，发送
     *
     * @param eventId
     * @param value
     * @param context 上下文
     */
    public static void logMetric(String eventId, Number value, Map<String, ?> context) {
        if (PatchProxy.proxy(new Object[]{eventId, value, context}, null, changeQuickRedirect, true, 43511, new Class[]{String.class, Number.class, Map.class}).isSupported) {
            return;
        }
        // The metric is sent with the wrapped context and with options from getRefUBTOptionsMap in
        // trace mode.
        UBTMobileAgent.getInstance().sendMetric(eventId, value, wrapUserInfo(context), getRefUBTOptionsMap(context, null));
    }

    /**
     * 度量类,监控到相关数据指标，发送
     *
     * @param eventId
     * @param value
     * @param context
     * @param specifyKey
     */
    public static void logMetric(String eventId, Number value, Map<String, ?> context, String specifyKey) {
        if (PatchProxy.proxy(new Object[]{eventId, value, context, specifyKey}, null, changeQuickRedirect, true, 43512, new Class[]{String.class, Number.class, Map.class, String.class}).isSupported) {
            return;
        }
        // Options here come only from specifyKey, so context keys are ignored for linking and an
        // empty key sends no options.
        UBTMobileAgent.getInstance().sendMetric(eventId, value, wrapUserInfo(context), getUBTOptionsMap(specifyKey));
    }


}
