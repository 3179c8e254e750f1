/*
 * Static helpers that send pay errors and dev traces to UBTLogUtil, adding the current request
 * trace IDs to each payload. payLogDevTrace wraps a message under "data" and goes through
 * logDevTrace. logDevTrace and logException both pass their extra data through getTraceMap, which
 * copies the map and adds traceId and paymentTraceId when present.
 */
package ctrip.android.pay.common.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.crash.collectors.ThreadCollector;
import ctrip.android.pay.foundation.http.PayHttpServerHelper;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志上报工具类
 */

public class PayLogUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 使用ThreadCollector.getStackTraceString(e.getStackTrace())获取堆栈字符串
     */
    public static void logException(Throwable e, Map<String, Object> extraData) {
        if (PatchProxy.proxy(new Object[]{e, extraData}, null, changeQuickRedirect, true, 16456, new Class[]{Throwable.class, Map.class}).isSupported) {
            return;
        }
        // The error is logged by class simple name and message under the fixed code "76", with the
        // stack trace converted to a string.
        UBTLogUtil.logCustomError(e.getClass().getSimpleName(), e.getMessage(), "76", ThreadCollector.getStackTraceString(e.getStackTrace()), getTraceMap(extraData));
    }

    public static void logDevTrace(String key, Map<String, ?> map) {
        if (PatchProxy.proxy(new Object[]{key, map}, null, changeQuickRedirect, true, 16458, new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // A null or empty key drops the trace entirely, with no log sent.
        if (!TextUtils.isEmpty(key))
            UBTLogUtil.logDevTrace(key, getTraceMap(map));
    }

    public static void payLogDevTrace(String key, String msg) {
        if (PatchProxy.proxy(new Object[]{key, msg}, null, changeQuickRedirect, true, 16457, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Example: payLogDevTrace("o_pay_crn_result_Status", "-3") sends {data: "-3"} plus any
        // non-empty trace IDs.
        logDevTrace(key, getUserInfoMap(msg));
    }

    private static Map<String, Object> getUserInfoMap(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 16459, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        // A null or empty message yields an empty map, so only the trace IDs are sent.
        if (!TextUtils.isEmpty(str)) {
            hashMap.put("data", str);
        }
        return hashMap;
    }

    private static HashMap getTraceMap(Map<String, ?> map) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 16460, new Class[]{Map.class});
        if (proxyResult.isSupported) {
            return (HashMap) proxyResult.result;
        }
        //扩展数据以免覆盖
        HashMap traceMap;
        // The caller's map is copied rather than modified, so the added IDs never appear in it; a
        // null map starts empty.
        if (map == null) {
            traceMap = new HashMap();
        } else {
            traceMap = new HashMap(map);
        }
        // Each ID is added only when non-empty. A non-empty helper value overwrites any traceId or
        // paymentTraceId already in the caller's data.
        String talneLioId = PayHttpServerHelper.getTalneLioId();
        if (!TextUtils.isEmpty(talneLioId))
            traceMap.put("traceId", talneLioId);
        String paymentTraceId = PayHttpServerHelper.getPaymentTraceId();
        if (!TextUtils.isEmpty(paymentTraceId))
            traceMap.put("paymentTraceId", paymentTraceId);
        return traceMap;
    }


}
