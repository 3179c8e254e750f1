/*
 * Static helpers for the pay flow that read one query parameter from a URL, append a raw parameter
 * to a URL, send a dev-trace log with request, order and merchant ids, and show a busy toast with
 * an error code from any thread. Each method first asks the Robust PatchProxy whether a patch
 * handles the call, and if one does it returns that result without running its own body.
 */
package ctrip.android.pay.business.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class PayCheckUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns "" for an empty key. Otherwise it parses the URL with android.net.Uri and returns
     * the decoded value, which is null when the key is absent. Any exception from parsing is
     * logged under a dev-trace key, and "" is returned.
     */
    public static String getQueryParameter(String url, String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, key}, null, changeQuickRedirect, true, 15442, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String value = "";
        try {
            value = Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_get_url_parameter_exception");
        }
        return value;
    }

    /**
     * Nothing is logged when traceKey is empty. Null or empty ids are sent as "", so the map holds
     * all three keys. For example, traceKey "submit" logs under "o_pay_ordinary_submit".
     */
    public static void logTracePayOrdinary(String traceKey, String requestId, String orderId, String merchantId) {
        if (PatchProxy.proxy(new Object[]{traceKey, requestId, orderId, merchantId}, null, changeQuickRedirect, true, 15439, new Class[]{String.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(traceKey)) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(requestId)) {
            requestId = "";
        }
        hashMap.put("requestId", requestId);
        hashMap.put("orderId", TextUtils.isEmpty(orderId) ? "" : orderId);
        hashMap.put("merchantId", TextUtils.isEmpty(merchantId) ? "" : merchantId);
        PayLogUtil.logDevTrace("o_pay_ordinary_" + traceKey, (Map<String, ?>) hashMap);
    }

    public static void paramErrorToast(final String result) {
        if (PatchProxy.proxy(new Object[]{result}, null, changeQuickRedirect, true, 15440, new Class[]{String.class}).isSupported) {
            return;
        }
        // Toasts are shown on the UI thread, and a call from any other thread posts the same
        // message there. The text means "system busy, please try again later" and ends with the
        // code, so result "101" gives "(P101)".
        if (ThreadUtils.isMainThread()) {
            CommonUtil.showToast("系统繁忙,请稍后重试(P" + result + ")");
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15443, new Class[0]).isSupported) {
                    return;
                }
                CommonUtil.showToast("系统繁忙,请稍后重试(P" + result + ")");
            }
        });
    }

    public static String urlAppendParam(String url, String param) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, param}, null, changeQuickRedirect, true, 15441, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The param is appended as given, without encoding, and an empty url or param returns url
        // unchanged. For example, "a/pay" plus "x=1" gives "a/pay?x=1", while "a/pay?y=2" gives
        // "a/pay?y=2&x=1".
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(param)) {
            if (url.contains("?")) {
                url = url + "&" + param;
            } else {
                url = url + "?" + param;
            }
        }
        return url;
    }
}
