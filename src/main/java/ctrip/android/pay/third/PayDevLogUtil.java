/*
 * Static helpers that send DevTrace logs and exceptions. Every DevTrace path ends in
 * logDevTrace(String, Map), which drops the event when the tag is empty or PayUbtLog yields no
 * IUBTLog, and otherwise hands the tag and map to that logger. The other overloads only build that
 * map: getUserInfoMap puts free text under data, getTraceExt adds order, request and merchant
 * identifiers plus extend text, and the exception variants add a stack-trace string. An exception
 * is passed to logException(Throwable, Map) before its trace is logged.
 */
package ctrip.android.pay.third;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * DevTrace埋点方法提供类
 */

public class PayDevLogUtil {

    /**
     * The Robust runtime sets this when a patch is loaded; while it is null, each method runs its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 上报DevTrace日志，traceTag为空时不上报
     * @param traceTag
     * @param userInfo  自定义的Map数据
     */
    public static void logDevTrace(String traceTag,  Map<String, ?> userInfo) {
        // A patch that handles this call replaces the whole body.
        if (PatchProxy.proxy(new Object[]{traceTag, userInfo}, null, changeQuickRedirect, true, 21116,
                new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        
        // A null or empty tag means nothing is sent.
        if(TextUtils.isEmpty(traceTag))return;

        IUBTLog iubtLog = PayUbtLog.INSTANCE.getUbtLog();
        // When PayUbtLog yields no logger, the event is dropped without error.
        if(iubtLog == null)return;

        iubtLog.logDevTrace(traceTag, userInfo);
    }

    /**
     * 上报DevTrace日志，info放入data字段
     * @param traceTag
     * @param info  自定义的字符串
     */
    public static void payLogDevTrace(String traceTag, String info) {
        if (PatchProxy.proxy(new Object[]{traceTag, info}, null, changeQuickRedirect, true, 21114,
                new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        
        // This is always a map, empty when info is null or empty, so the logger gets an empty map
        // rather than null.
        Map<String, Object> ext = getUserInfoMap(info);
        logDevTrace(traceTag, ext);
    }

    /**
     * 上报DevTrace日志，不带自定义数据
     * @param traceTag
     */
    public static void payLogDevTrace(String traceTag) {
        if (PatchProxy.proxy(new Object[]{traceTag}, null, changeQuickRedirect, true, 21115,
                new Class[]{String.class}).isSupported) {
            return;
        }

        // userInfo is null here, unlike the String overload, which always passes a map.
        logDevTrace(traceTag, null);
    }

    /**
     * 上报异常，并以DevTrace上报异常堆栈
     * @param t
     * @param traceTag
     */
    public static void logExceptionWithDevTrace(Throwable t, String traceTag) {
        if (PatchProxy.proxy(new Object[]{t, traceTag}, null, changeQuickRedirect, true, 21113,
                new Class[]{Throwable.class, String.class}).isSupported) {
            return;
        }

        logException(t, null);
        // t must be non-null because its stack trace is read; Arrays.toString joins the frames,
        // e.g. "[a.B.c(B.java:10), a.D.e(D.java:5)]", and the result is sent under the data key.
        payLogDevTrace(traceTag, Arrays.toString(t.getStackTrace()));
    }

    public static void logExceptionWithDevTrace(Throwable t, String traceTag, long orderId, String requestId, String merchantId) {
        if (PatchProxy.proxy(new Object[]{t, traceTag, new Long(orderId), requestId, merchantId}, null, changeQuickRedirect, true, 21112,
                new Class[]{Throwable.class, String.class, long.class, String.class, String.class}).isSupported) {
            return;
        }
        
        // Passing an empty extend means there is no extend key; the map holds orderId plus any
        // non-empty requestId and merchantId.
        Map<String, Object> ext = getTraceExt(orderId, requestId, merchantId, "");
        logException(t, ext);
        // The entry is put after logException has been called, and the same map is then used as
        // the DevTrace payload.
        ext.put("exception", Arrays.toString(t.getStackTrace()));//追加异常内容
        logDevTrace(traceTag, ext);
    }

    /**
     * 上报DevTrace日志，附带订单参数
     * @param traceTag
     * @param orderId
     * @param requestId
     * @param merchantId
     * @param info
     */
    public static void logDevTrace(String traceTag, long orderId, String requestId, String merchantId, String info) {
        if (PatchProxy.proxy(new Object[]{traceTag, new Long(orderId), requestId, merchantId, info}, null, changeQuickRedirect, true, 21117,
                new Class[]{String.class, long.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        
        // info becomes the extend field and is left out when it is empty.
        logDevTrace(traceTag, getTraceExt(orderId, requestId, merchantId, info));
    }

    public static void logDevTrace(String traceTag, long orderId, String requestId, String merchantId) {
        if (PatchProxy.proxy(new Object[]{traceTag, new Long(orderId), requestId, merchantId}, null, changeQuickRedirect, true, 21118,
                new Class[]{String.class, long.class, String.class, String.class}).isSupported) {
            return;
        }
        
        // Same as the five-argument form, with no extend text.
        logDevTrace(traceTag, orderId, requestId, merchantId, "");
    }

    public static void logException(Throwable t, long orderId, String requestId, String businessType) {
        if (PatchProxy.proxy(new Object[]{t, new Long(orderId), requestId, businessType}, null, changeQuickRedirect, true, 21111,
                new Class[]{Throwable.class, long.class, String.class, String.class}).isSupported) {
            return;
        }
        
        Map<String, Object> ext = new HashMap<String, Object>();
        // orderID is stored even when it is 0; the keys here are orderID, requestID and
        // businessType, spelled differently from the orderId and requestId keys used by
        // getTraceExt.
        ext.put("orderID", orderId);
        
        if(!TextUtils.isEmpty(requestId)){
            ext.put("requestID", requestId);
        }

        if(!TextUtils.isEmpty(businessType)){
            ext.put("businessType", businessType);
        }

        logException(t, ext);
    }


    /**
     * The map argument is null when called from logExceptionWithDevTrace(Throwable, String).
     */
    public static void logException(Throwable t, Map<String, Object> extentionDatas){
    }

    /**
     * 根据参数构建公共字段部分
     * @param orderId
     * @param requestId
     * @param merchantId
     * @param extend
     * @return
     */
    public static Map<String, Object> getTraceExt(long orderId, String requestId, String merchantId, String extend){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(orderId), requestId, merchantId, extend}, null, changeQuickRedirect,
                true, 21119, new Class[]{long.class, String.class, String.class, String.class});
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        
        Map<String, Object> ext = new HashMap<String, Object>();
        // orderId is always present, 0 included; e.g. (12, "", "m1", null) yields {orderId=12,
        // merchantId=m1}.
        ext.put("orderId", orderId);

        if(!TextUtils.isEmpty(requestId)) ext.put("requestId", requestId);
        if(!TextUtils.isEmpty(merchantId)) ext.put("merchantId", merchantId);
        if(!TextUtils.isEmpty(extend)) ext.put("extend", extend);

        return ext;
    }

    private static Map<String, Object> getUserInfoMap(String info){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{info}, null, changeQuickRedirect, true, 21120,
                new Class[]{String.class});
        if (result.isSupported) {
            return (Map<String, Object>) result.result;
        }
        
        Map<String, Object> ext = new HashMap<String, Object>();
        // A null or empty info gives an empty map, never null.
        if(!TextUtils.isEmpty(info)) ext.put("data", info);
        return  ext;
    }


}
