/*
 * Builds payment log entries and sends them out. Most go to UBTLogUtil as action, trace, dev-trace
 * or page-view logs; exceptions go either to UBTLogUtil.logCustomError or through the Bus route
 * "payCommon/logException". Callers pass ids, raw JSON strings, or order and log models. Helpers
 * such as getTraceExt and getUserInfoMap turn these into maps. Every outgoing map passes through
 * getTraceMap, which copies it and adds request trace ids plus the accessibility flag. The warning
 * variants build a fixed key set from the current CtripPaySOTPClient order model, then call
 * logDevTrace.
 */
package ctrip.android.pay.foundation.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;
import ctrip.android.pay.foundation.http.PayHttpServerHelper;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.sotp.CtripPaySOTPClient;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ubt.UBTPageInfo;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付日志工具类
 * <p>
 * 移动UBT提供了三种日志
 * <p>
 * ActionLog [用户行为日志] UBT 日志客户端API
 * <p>
 * BusinessLog [业务流程日志] P日志客户端API
 * <p>
 * DeveloperLog [开发联调日志] D日志客户端API
 */
public class PayLogUtil {
    /**
     * Robust patch hook read by each PatchProxy.proxy call below; when a loaded patch reports the
     * call as supported, the method returns the patch result or returns early instead of running
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 组装日志trace扩展参数
     *
     * @param mOrderID   订单号
     * @param mRequestID 请求号
     * @return trace非空
     */
    public static Map<String, Object> getTraceExt(long mOrderID, String mRequestID, String mMerchantId, String mPayToken, String extend) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(mOrderID), mRequestID, mMerchantId, mPayToken, extend}, null, changeQuickRedirect,
                true, 18867, new Class[]{Long.TYPE, String.class, String.class, String.class, String.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        // orderId is always present as a decimal string, even for 0, while the other keys are
        // added only when non-empty, so (123, "r1", "", null, "") yields {orderId="123",
        // requestId="r1"}.
        Map<String, Object> trace = new HashMap<>();
        trace.put("orderId", "" + mOrderID);
        if (!TextUtils.isEmpty(mRequestID)) {
            trace.put("requestId", mRequestID);
        }
        if (!TextUtils.isEmpty(mMerchantId)) {
            trace.put("merchantId", mMerchantId);
        }
        if (!TextUtils.isEmpty(mPayToken)) {
            trace.put("payToken", mPayToken);
        }
        if (!TextUtils.isEmpty(extend)) {
            trace.put("extend", extend);
        }
        return trace;
    }

    /**
     * 记录用户行为日志
     *
     * @param key 用户行为定义
     */
    @Deprecated
    public static void logAction(String key) {
        // Forwards a null map, which getTraceMap later replaces with an empty map before the trace
        // ids are added.
        logAction(key, null);
    }

    /**
     * 记录开发联调日志（简化配置项）
     */
    public static void logDevTrace(String serviceCode, Map<String, ?> map) {
        if (PatchProxy.proxy(new Object[]{serviceCode, map}, null, changeQuickRedirect, true, 18860,
                new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // Null or empty codes are dropped without logging anything.
        if (TextUtils.isEmpty(serviceCode)) return;
        UBTLogUtil.logDevTrace(serviceCode, getTraceMap(map));
    }

    /**
     * 记录警告开发联调日志（简化配置项）
     */
    public static void logDevTraceWithWarn(String warnCode, String errorMsg, String level) {
        if (PatchProxy.proxy(new Object[]{warnCode, errorMsg, level}, null, changeQuickRedirect, true, 18854,
                new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        // Delegates with no extra data, so the four-argument overload nests nothing under
        // "extend".
        logDevTraceWithWarn(warnCode, errorMsg, level, null);
    }

    /**
     * 记录警告开发联调日志（简化配置项）
     */
    public static void logDevTraceWithWarnV2(String warnCode, String errorMsg, String level, HashMap<String, Object> value) {
        if (PatchProxy.proxy(new Object[]{warnCode, errorMsg, level, value}, null, changeQuickRedirect, true, 18857,
                new Class[]{String.class, String.class, String.class, HashMap.class}).isSupported) {
            return;
        }
        // Uses the fixed business label "支付Native" and no throwable, so only the dev trace is
        // written, with value's entries merged flat into the args.
        logDevTraceWithWarnV2(warnCode, errorMsg, "支付Native", level, value, null);
    }

    /**
     * 记录用户异常日志（简化配置项）
     */
    public static void logException(Throwable throwable, Map<String, Object> value) {
        if (PatchProxy.proxy(new Object[]{throwable, value}, null, changeQuickRedirect, true, 18846,
                new Class[]{Throwable.class, Map.class}).isSupported) {
            return;
        }
        // throwable must be non-null, because its class, message and stack are read in the first
        // branch and it is handed on in the second.
        if (CtripPayInit.INSTANCE.isQunarApp()) {
            // When isQunarApp() is true the error goes straight to UBTLogUtil.logCustomError with
            // the simple class name, the message, category "76" and a newline-joined stack from
            // getStackTraceString.
            UBTLogUtil.logCustomError(throwable.getClass().getSimpleName(), throwable.getMessage(), "76", getStackTraceString(throwable.getStackTrace()), getTraceMap(value));
        } else {
            // Otherwise nothing is logged until FoundationContextHolder has a context; after that
            // the Bus route receives the current activity, the throwable and the enriched map.
            if (FoundationContextHolder.context == null) return;
            Bus.callData(FoundationContextHolder.getCurrentActivity(), "payCommon/logException", throwable, getTraceMap(value));
        }
    }

    /**
     * 记录用户异常日志和开发联调日志，发现异常时调用此方法。（简化配置项）
     *
     * @param t          异常
     * @param serviceCode      服务码 如：PayFailure
     * @param orderId      订单号
     * @param requestId  请求Id
     * @param merchantId 商户号
     */
    public static void logExceptionWithDevTrace(Throwable t, String serviceCode, long orderId, String requestId, String merchantId) {
        if (PatchProxy.proxy(new Object[]{t, serviceCode, new Long(orderId), requestId, merchantId}, null, changeQuickRedirect, true, 18848,
                new Class[]{Throwable.class, String.class, Long.TYPE, String.class, String.class}).isSupported) {
            return;
        }
        // payToken and extend are passed as empty strings, so getTraceExt leaves those keys out.
        Map<String, Object> exceptionMap = getTraceExt(orderId, requestId, merchantId, "", "");
        // The exception log runs before "exception" is added, and getTraceMap copies the map, so
        // that log never sees the stack-trace entry.
        logException(t, exceptionMap);
        //联调日志
        exceptionMap.put("exception", Arrays.toString(t.getStackTrace()));
        logDevTrace(serviceCode, exceptionMap);
    }

    /**
     * 记录事件日志（简化配置项）
     *
     * @param serviceCode 唯一标识
     */
    public static void logTrace(String serviceCode, long mOrderID, String mRequestID, String mMerchantId, String mPayToken) {
        if (PatchProxy.proxy(new Object[]{serviceCode, new Long(mOrderID), mRequestID, mMerchantId, mPayToken}, null, changeQuickRedirect,
                true, 18865, new Class[]{String.class, Long.TYPE, String.class, String.class, String.class}).isSupported) {
            return;
        }
        Map<String, Object> map = getTraceExt(mOrderID, mRequestID, mMerchantId, mPayToken, "");
        // serviceCode is handed to UBTLogUtil.logTrace as given, together with the enriched order
        // map.
        UBTLogUtil.logTrace(serviceCode, getTraceMap(map));
    }

    @Deprecated
    public static void payLogAction(String key, String jsonString) {
        // The JSON string is not parsed; getUserInfoMap just wraps it under "data".
        if (!TextUtils.isEmpty(key))
            logAction(key, getUserInfoMap(jsonString));
    }

    /**
     * 记录开发联调日志（简化配置项）
     */
    public static void payLogDevTrace(String serviceCode, String jsonString) {
        if (PatchProxy.proxy(new Object[]{serviceCode, jsonString}, null, changeQuickRedirect, true, 18851,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // An empty jsonString yields an empty map, and logDevTrace drops an empty serviceCode.
        logDevTrace(serviceCode, getUserInfoMap(jsonString));
    }

    @Deprecated
    public static void logAction(String serviceName, Map<String, Object> map) {
        // Null or empty names are ignored; otherwise the map is copied and enriched before it
        // reaches UBTLogUtil.logAction.
        if (!TextUtils.isEmpty(serviceName))
            UBTLogUtil.logAction(serviceName, getTraceMap(map));
    }

    /**
     * 记录警告开发联调日志（简化配置项）
     */
    public static void logDevTraceWithWarn(String warnCode, String errorMsg, String level, HashMap<String, Object> exceptionData) {
        if (PatchProxy.proxy(new Object[]{warnCode, errorMsg, level, exceptionData}, null, changeQuickRedirect, true, 18855,
                new Class[]{String.class, String.class, String.class, HashMap.class}).isSupported) {
            return;
        }
        // Differs from logDevTraceWithWarnV2 only in that exceptionData is nested under "extend"
        // instead of merged into the args.
        logDevTraceWithWarn(warnCode, errorMsg, "支付Native", level, exceptionData, null);
    }

    /**
     * 记录警告开发联调日志（简化配置项）
     */
    public static void logDevTraceWithWarnV2(String warnCode, String errorMsg, String business, String level, HashMap<String, Object> exceptionData, Throwable exception) {
        if (PatchProxy.proxy(new Object[]{warnCode, errorMsg, business, level, exceptionData, exception}, null, changeQuickRedirect, true, 18858,
                new Class[]{String.class, String.class, String.class, String.class, HashMap.class, Throwable.class}).isSupported) {
            return;
        }
        // Fixed keys are type "1", level, business and desc; the merge further down can overwrite
        // any of them.
        HashMap<String, Object> args = new HashMap<>();
        args.put("type", "1");
        args.put("level", level);
        args.put("business", business);
        args.put("desc", errorMsg);
        CtripPaySOTPClient ctripPaySOTPClient = CtripPaySOTPClient.INSTANCE;
        // orderId and payToken come from the order model held by CtripPaySOTPClient.INSTANCE, so a
        // warning carries whichever order is current at call time; without a model both keys are
        // omitted.
        if (ctripPaySOTPClient.getPayOrderCommModel() != null) {
            args.put("orderId", ctripPaySOTPClient.getPayOrderCommModel().getOrderId());
            args.put("payToken", ctripPaySOTPClient.getPayOrderCommModel().getPayToken());
        }
        if (exceptionData != null) {
            // Merged last, so exceptionData keys such as "level" or "orderId" replace the values
            // set above.
            args.putAll(exceptionData);
        }
        if (exception != null) {
            // The throwable is logged on its own, with trace ids only, before the dev trace is
            // written.
            logException(exception, null);
        }

        logDevTrace(warnCode, args);
    }

    /**
     * 记录开发联调日志（简化配置项）
     */
    public static void payLogDevTrace(String serviceCode) {
        if (PatchProxy.proxy(new Object[]{serviceCode}, null, changeQuickRedirect, true, 18852, new Class[]{String.class}).isSupported) {
            return;
        }
        // The null map becomes an empty map plus trace ids inside getTraceMap.
        logDevTrace(serviceCode, null);
    }

    /**
     * 记录开发联调日志（简化配置项）
     */
    public static void logDevTrace(String serviceCode, long mOrderID, String mRequestID, String mMerchantId, String mPayToken, String extend) {
        if (PatchProxy.proxy(new Object[]{serviceCode, new Long(mOrderID), mRequestID, mMerchantId, mPayToken, extend}, null,
                changeQuickRedirect, true, 18861, new Class[]{String.class, Long.TYPE, String.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        // getTraceExt turns the ids into a map, keeping extend only when it is non-empty.
        logDevTrace(serviceCode, getTraceExt(mOrderID, mRequestID, mMerchantId, mPayToken, extend));
    }

    /**
     * 记录警告开发联调日志（简化配置项）
     */
    public static void logDevTraceWithWarn(String warnCode, String errorMsg, String business, String level, HashMap<String, Object> exceptionData, Throwable exception) {
        if (PatchProxy.proxy(new Object[]{warnCode, errorMsg, business, level, exceptionData, exception}, null, changeQuickRedirect, true, 18856,
                new Class[]{String.class, String.class, String.class, String.class, HashMap.class, Throwable.class}).isSupported) {
            return;
        }
        HashMap<String, Object> args = new HashMap<>();
        args.put("type", "1");
        args.put("level", level);
        args.put("business", business);
        args.put("desc", errorMsg);
        CtripPaySOTPClient ctripPaySOTPClient = CtripPaySOTPClient.INSTANCE;
        if (ctripPaySOTPClient.getPayOrderCommModel() != null) {
            args.put("orderId", ctripPaySOTPClient.getPayOrderCommModel().getOrderId());
            args.put("payToken", ctripPaySOTPClient.getPayOrderCommModel().getPayToken());
        }
        if (exceptionData != null) {
            // The whole map is stored as one value under "extend", so its keys cannot overwrite
            // type, level, business, desc, orderId or payToken.
            args.put("extend", exceptionData);
        }
        if (exception != null) {
            logException(exception, null);
        }
        logDevTrace(warnCode, args);
    }

    /**
     * 记录事件日志
     *
     * @param serviceName        唯一标识
     * @param map 额外参数
     */
    public static void logTrace(String serviceName, Map<String, ?> map) {
        if (PatchProxy.proxy(new Object[]{serviceName, map}, null, changeQuickRedirect, true, 18866,
                new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // Empty names skip logging; the caller's map is left unchanged because getTraceMap works
        // on a copy.
        if (TextUtils.isEmpty(serviceName)) return;
        UBTLogUtil.logTrace(serviceName, getTraceMap(map));
    }

    @Deprecated
    public static void payLogAction(String key, LogTraceViewModel mLogTraceViewModel) {
        // Without a model only the key is logged; with one, the order and request ids are sent and
        // the merchant id is passed empty, so it is omitted.
        if (mLogTraceViewModel == null) {
            logAction(key);
        } else {
            logAction(key, mLogTraceViewModel.getMOrderID(), mLogTraceViewModel.getMRequestID(), "");
        }
    }

    @Deprecated
    public static void logAction(String key, long mOrderID, String mRequestID, String mMerchantId) {
        // Empty keys log nothing; payToken and extend are passed empty and so are dropped by
        // getTraceExt.
        if (!TextUtils.isEmpty(key))
            logAction(key, getTraceExt(mOrderID, mRequestID, mMerchantId, "", ""));
    }

    /**
     * 记录用户异常日志（简化配置项）
     *
     * @param t                   异常
     * @param mOrderID            订单号
     * @param mRequestID          请求Id
     * @param mMerchantId         以businessType记录
     * @param mPayToken payToken    支付Token
     */
    public static void logException(Throwable t, long mOrderID, String mRequestID, String mMerchantId, String mPayToken) {
        if (PatchProxy.proxy(new Object[]{t, new Long(mOrderID), mRequestID, mMerchantId, mPayToken}, null, changeQuickRedirect, true,
                18847, new Class[]{Throwable.class, Long.TYPE, String.class, String.class, String.class}).isSupported) {
            return;
        }
        // Uses different keys from getTraceExt: "orderID" holds a Long rather than a string, the
        // request id goes under "requestID", and the merchant id is stored under "businessType".
        Map<String, Object> exceptionMap = new HashMap<>();
        exceptionMap.put("orderID", mOrderID);
        if (!TextUtils.isEmpty(mRequestID)) {
            exceptionMap.put("requestID", mRequestID);
        }
        if (!TextUtils.isEmpty(mMerchantId)) {
            exceptionMap.put("businessType", mMerchantId);
        }
        if (!TextUtils.isEmpty(mPayToken)) {
            exceptionMap.put("payToken", mPayToken);
        }
        logException(t, exceptionMap);
    }

    /**
     * 记录用户异常日志和开发联调日志，发现异常时调用此方法。（简化配置项）
     *
     * @param t          异常
     * @param serviceCode      服务码 如：PayFailure
     */
    public static void logExceptionWithDevTrace(Throwable t, String serviceCode) {
        if (PatchProxy.proxy(new Object[]{t, serviceCode}, null, changeQuickRedirect, true, 18849,
                new Class[]{Throwable.class, String.class}).isSupported) {
            return;
        }
        // The exception goes out with trace ids only; the stack then becomes the "data" value of
        // the dev trace through getUserInfoMap.
        logException(t, null);
        payLogDevTrace(serviceCode, Arrays.toString(t.getStackTrace()));
    }

    /**
     * 记录用户异常日志和开发联调日志，发现异常时调用此方法。（简化配置项）
     *
     * @param t             异常
     * @param serviceCode         服务码 如：PayFailure
     */
    public static void logExceptionWithDevTrace(Throwable t, String serviceCode, Map<String, Object> exceptionMap) {
        if (PatchProxy.proxy(new Object[]{t, serviceCode, exceptionMap}, null, changeQuickRedirect, true, 18850,
                new Class[]{Throwable.class, String.class, Map.class}).isSupported) {
            return;
        }
        // The caller's map is changed in place by adding a "data" entry; when it is null, the dev
        // trace carries only trace ids and no stack.
        logException(t, null);
        //联调日志
        if (exceptionMap != null) {
            exceptionMap.put("data", Arrays.toString(t.getStackTrace()));
        }
        logDevTrace(serviceCode, exceptionMap);
    }

    /**
     * 从日志模型组装trace扩展参数
     *
     * @param mLogTraceViewModel 日志trace模型
     * @return trace非空
     */
    public static Map<String, Object> getTraceExt(LogTraceViewModel mLogTraceViewModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mLogTraceViewModel}, null, changeQuickRedirect, true, 18868,
                new Class[]{LogTraceViewModel.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        // A null model gives an empty mutable map, without the orderId key that getTraceExt would
        // otherwise always add.
        if (mLogTraceViewModel == null) return new HashMap<>();
        return getTraceExt(mLogTraceViewModel.getMOrderID(), mLogTraceViewModel.getMRequestID(), mLogTraceViewModel.getMMerchantId(), mLogTraceViewModel.getMPayToken(), "");
    }

    /**
     * 从订单模型组装trace扩展参数
     *
     * @param mPayOrderCommModel 订单模型
     * @return trace非空
     */
    public static Map<String, Object> getTraceExt(PayOrderCommModel mPayOrderCommModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mPayOrderCommModel}, null, changeQuickRedirect, true, 18869,
                new Class[]{PayOrderCommModel.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Same null rule as the LogTraceViewModel overload; extend is always left empty here.
        if (mPayOrderCommModel == null) return new HashMap<>();
        return getTraceExt(mPayOrderCommModel.getOrderId(), mPayOrderCommModel.getRequestId(), mPayOrderCommModel
                .getMerchantId(), mPayOrderCommModel.getPayToken(), "");
    }

    /**
     * Used by logException to build the stack field of the custom error.
     */
    public static String getStackTraceString(StackTraceElement[] stackTraceElements) {
        Object message;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{stackTraceElements}, null, changeQuickRedirect, true, 18871,
                new Class[]{StackTraceElement[].class});
        if (result.isSupported) {
            return ((String) result.result);
        }

        // Null or empty arrays give ""; otherwise each element is followed by "\n", so frames a
        // and b give "a\nb\n", and a null slot is written as "(empty)".
        if (stackTraceElements == null || stackTraceElements.length == 0) {
            message = "";
        } else {
            StringBuilder builder = new StringBuilder();
            StackTraceElement[] elements = stackTraceElements;
            int length = stackTraceElements.length;
            for (int index = 0; index < length; ++index) {
                StackTraceElement stackTraceElement = elements[index];
                if (stackTraceElement == null) {
                    builder.append("(empty)");
                } else {
                    builder.append(stackTraceElement);
                }

                builder.append("\n");
            }

            message = builder.toString();
        }

        return ((String) (message));
    }

    /**
     * Copies data into a new HashMap so that callers' maps are never modified, then overlays
     * request ids from PayHttpServerHelper; each id is added only when non-empty, and then it
     * overwrites any key of the same name from data.
     */
    private static HashMap getTraceMap(Map<String, ?> data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 18859, new Class[]{Map.class});
        if (result.isSupported) {
            return (HashMap) result.result;
        }
        HashMap<String, Object> map;
        if (data == null) {
            map = new HashMap<>();
        } else {
            map = new HashMap<>(data);
        }
        String traceId = PayHttpServerHelper.getTalneLioId();
        if (!TextUtils.isEmpty(traceId)) {
            map.put("traceId", traceId);
        }

        traceId = PayHttpServerHelper.getPaymentTraceId();
        if (!TextUtils.isEmpty(traceId)) {
            map.put("paymentTraceId", traceId);
        }

        traceId = PayHttpServerHelper.getPaymentPkgId();
        if (!TextUtils.isEmpty(traceId)) {
            map.put("paymentPkgId", traceId);
        }
        traceId = PayHttpServerHelper.getFrontGrayTag();
        if (!TextUtils.isEmpty(traceId)) {
            map.put("frontGrayTag", traceId);
        }
        traceId = PayHttpServerHelper.getFrontGrayVersion();
        if (!TextUtils.isEmpty(traceId)) {
            map.put("frontGrayVersion", traceId);
        }
        // Added unconditionally, so even a null input returns a map that holds at least this key.
        map.put("isAccessibleMode", PayCommonUtil.INSTANCE.isAccessibleMode());
        return map;
    }

    /**
     * The JSON string is never parsed; a non-empty value is stored under "data", and a null or
     * empty one gives an empty map.
     */
    private static Map<String, Object> getUserInfoMap(String jsonString) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonString}, null, changeQuickRedirect, true, 18870, new Class[]{String.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(jsonString)) {
            map.put("data", jsonString);
        }
        return map;
    }

    /**
     * 记录开发联调日志（简化配置项）
     *
     * @param serviceCode 唯一标识
     */
    public static void logDevOrderTrace(String serviceCode, PayOrderCommModel mPayOrderCommModel) {
        if (PatchProxy.proxy(new Object[]{serviceCode, mPayOrderCommModel}, null, changeQuickRedirect, true, 18862,
                new Class[]{String.class, PayOrderCommModel.class}).isSupported) {
            return;
        }
        // A null order model yields a dev trace with only the trace ids.
        logDevTrace(serviceCode, getTraceExt(mPayOrderCommModel));
    }

    /**
     * 记录警告开发联调日志（简化配置项）
     */
    public static void logExceptionDevWarn(String warnCode, String errorMsg, String level, Throwable exception) {
        if (PatchProxy.proxy(new Object[]{warnCode, errorMsg, level, exception}, null, changeQuickRedirect, true, 18853,
                new Class[]{String.class, String.class, String.class, Throwable.class}).isSupported) {
            return;
        }
        // The stack trace goes under "exceptionData" in a map that logDevTraceWithWarn nests under
        // "extend"; with a null exception the map is empty but is still nested.
        HashMap<String, Object> args = new HashMap<>();
        if (exception != null) {
            args.put("exceptionData", Arrays.toString(exception.getStackTrace()));
        }
        // Passing the exception along also sends it through logException before the warning is
        // logged.
        logDevTraceWithWarn(warnCode, errorMsg, "支付Native", level, args, exception);
    }

    /**
     * 记录页面日志（简化配置）
     *
     * @param pageId       页面 ID
     * @param params       额外参数
     * @param pageUBTInfo  页面UBT信息，非空时额外记录一次带页面信息的日志
     */
    public static void logPage(String pageId, Map<String, Object> params, UBTPageInfo pageUBTInfo) {
        if (PatchProxy.proxy(new Object[]{pageId, params, pageUBTInfo}, null, changeQuickRedirect, true, 18863,
                new Class[]{String.class, Map.class, UBTPageInfo.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(pageId)) return;
        // With page info the view is logged twice, once with it and once without, and each call
        // gets its own enriched copy of params.
        if (pageUBTInfo != null)
            UBTLogUtil.logPageView(pageId, getTraceMap(params), pageUBTInfo);
        UBTLogUtil.logPageView(pageId, getTraceMap(params));
    }

    public static void paylogTrace(String serviceName, String jsonString) {
        if (PatchProxy.proxy(new Object[]{serviceName, jsonString}, null, changeQuickRedirect, true, 18864,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Mirrors getUserInfoMap: the JSON is wrapped under "data", and logTrace drops empty
        // service names.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(jsonString)) {
            map.put("data", jsonString);
        }
        logTrace(serviceName, map);
    }
}
