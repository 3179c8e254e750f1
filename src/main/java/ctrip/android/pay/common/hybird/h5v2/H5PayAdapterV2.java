/*
 * Drives a payment started from a hybrid web page: excute reads oid, bustype, token and extend
 * from the page URL, turns token and extend into JSON by URL-decoding and then Base64-decoding
 * them, checks them, and builds a pay Bundle that CtripOrdinaryPay commits on the host activity.
 * verifyParam and buildBundleAndCacheBean must run before the pay call because they fill the from,
 * sback, eback and rback fields and the trace map that onPayCallback reads later. Each pay outcome
 * picks one of those return URLs, appends order details from the result Bundle, and hands it to
 * goBack or jumpToNextPage in the base class. Problems found before the pay call end in a toast
 * carrying a numeric code.
 */
package ctrip.android.pay.common.hybird.h5v2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.util.PayCommonUtil;
import ctrip.android.pay.foundation.util.PayFileLogUtil;
import ctrip.android.pay.view.component.H5PayUtil;
import ctrip.android.pay.view.component.PayParamParser;
import ctrip.android.pay.view.sdk.CtripOrdinaryPay;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class H5PayAdapterV2 extends H5PayBaseAdapterV2 {

    /**
     * Query keys that getParam_SplitUrl looks up in the incoming URL; the token and extend values
     * carry encoded JSON.
     */
    private static final String URL_PRARM_OID = "oid";
    private static final String URL_PRARM_BUS_TYPE = "bustype";
    private static final String URL_PRARM_TYPE_TOKEN = "token";
    private static final String URL_PRARM_TYPE_EXTEND = "extend";
    /**
     * Set by the Robust runtime when a patch is loaded; every method first asks PatchProxy whether
     * a patch handles the call and, if it does, returns the patch's result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Return URLs taken from the token JSON: from, sback and eback are set together, and only when
     * verifyParam passes, while rback is set in buildBundleAndCacheBean. Each keeps its last value
     * until overwritten, and the pay callbacks read them.
     */
    private String url_from = "";
    private String url_rback = "";
    private String url_sback = "";
    private String url_eback = "";

    /**
     * Codes shown by showErrorInfo as P plus the number, so 10 gives a toast ending in (P10);
     * verifyParam returns 4, 7 or 6 as a string when from, eback or sback is missing.
     */
    public static final int ERR_URL_FROM = 4;
    public static final int ERR_URL_SBACK = 6;
    public static final int ERR_URL_EBACK = 7;
    public static final int ERR_EMPTY_TOKEN = 10;
    public static final String HYBRID_LOG_TAG = "HYBRID_LOG_TAG | ";
    /**
     * Overwritten from the oid and bustype query values on each processTheParam call.
     */
    String orderId = "";
    String busType = "";
    /**
     * Static order summary handed to PayParamParser.buildPayBundle; this class only reads it and
     * then clears it, so it applies to one payment at most.
     */
    public static JSONObject orderSummaryInfo;

    /**
     * Appends the code to a fixed busy-retry message, so the user sees only P plus the code.
     */
    private void showErrorInfo(String error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 16140, new Class[]{String.class}).isSupported) {
            return;
        }
        CommonUtil.showToast("系统繁忙，请稍后重试(P" + error + ")");
    }

    private void showErrorInfo(int error) {
        if (PatchProxy.proxy(new Object[]{new Integer(error)}, this, changeQuickRedirect, false, 16141, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        showErrorInfo(String.valueOf(error));
    }

    public H5PayAdapterV2(H5Fragment h5Fragment) {
        super(h5Fragment);
    }


    /**
     * Runs only after verifyParam has passed. Decodes the optional rback URL, builds the pay
     * Bundle from extend, token and the static summary, and rebuilds mLogTraceMap with orderId,
     * requestId and businessType so that later traces are tagged with this order. Returns null
     * when tokenJSON is null or the parser returns no bundle.
     */
    private Bundle buildBundleAndCacheBean(JSONObject extendJSON, JSONObject tokenJSON) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{extendJSON, tokenJSON}, this, changeQuickRedirect, false, 16143, new Class[]{JSONObject.class, JSONObject.class});
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        Bundle lBundle = null;
        if (tokenJSON != null) {
            try {
                // rback is optional: when it is missing, JSON null or empty, url_rback keeps its
                // previous value; a decoding error is logged and the bundle is still built.
                if (!tokenJSON.isNull("rback") && !TextUtils.isEmpty(tokenJSON.optString("rback"))) {
                    url_rback = URLDecoder.decode(tokenJSON.optString("rback"), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                PayFileLogUtil.INSTANCE.payFileWritePaymentLog("urlRbackDecoder Exception--" + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e));
            }

            lBundle = PayParamParser.buildPayBundle(extendJSON, tokenJSON, orderSummaryInfo);
            // Cleared right after use so a later payment cannot pick up the same summary.
            orderSummaryInfo = null;
            if (lBundle != null) {
                String mRequestId = lBundle.getString("order_requestid");
                long mOrderID = lBundle.getLong("order_id");
                int mBusinessId = lBundle.getInt("order_businesstype");
                // A fresh map replaces the one made in the constructor; logTrace adds the url key
                // to it later.
                mLogTraceMap = new HashMap<>();
                mLogTraceMap.put("orderId", mOrderID + "");
                mLogTraceMap.put("requestId", mRequestId);
                mLogTraceMap.put("businessType", mBusinessId + "");
            }
        }
        return lBundle;
    }

    /**
     * Pays only when processTheParam returns a bundle; on null the toast has already been shown
     * and nothing else happens.
     */
    @Override
    public void excute(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 16135, new Class[]{String.class}).isSupported) {
            return;
        }
        Bundle lBundle = processTheParam(url);
        if (null != lBundle) {
            excutePayTransaction(lBundle);
        }

    }

    /**
     * Returns the pay Bundle, or null after a toast. An empty token shows P10; a code from
     * verifyParam such as 4 shows P4; a valid token whose bundle comes back null also shows P10.
     * An empty extend reaches verifyParam as a null extendJSON.
     */
    private Bundle processTheParam(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 16136, new Class[]{String.class});
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        orderId = getParam_SplitUrl(url, URL_PRARM_OID);
        busType = getParam_SplitUrl(url, URL_PRARM_BUS_TYPE);
        String tokenStr = getParam_SplitUrl(url, URL_PRARM_TYPE_TOKEN);
        String extendStr = getParam_SplitUrl(url, URL_PRARM_TYPE_EXTEND);

        if (!TextUtils.isEmpty(tokenStr)) {
            JSONObject tokenJSON = getParam_ToJson(tokenStr);
            JSONObject extendJSON = getParam_ToJson(extendStr);
            String errMark = verifyParam(extendJSON, tokenJSON, extendStr);
            if (StringUtil.emptyOrNull(errMark)) {
                Bundle lBundle = buildBundleAndCacheBean(extendJSON, tokenJSON);
                if (lBundle != null) {
                    return lBundle;
                } else {
                    showErrorInfo(ERR_EMPTY_TOKEN);
                }
            } else {
                showErrorInfo(errMark);
            }
        } else {
            showErrorInfo(ERR_EMPTY_TOKEN);
        }
        return null;
    }

    /**
     * Returns null when the decoded text is null or empty, or when it is not valid JSON; the
     * JSONException is logged, not thrown.
     */
    private JSONObject getParam_ToJson(String param) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16138, new Class[]{String.class});
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject obj = null;
        try {
            String result = getParam_DecodeEgyptedParam(param);
            if (!StringUtil.emptyOrNull(result)) {
                obj = new JSONObject(result);
            }
        } catch (JSONException e) {
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("Exception--" + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e));
        }
        return obj;
    }

    /**
     * Decodes in two steps: URL-decode as UTF-8, then Base64-decode with DEFAULT flags and build a
     * String from the bytes with the platform charset. Returns null for empty input or when Base64
     * rejects the text, and logs both kinds of error.
     */
    private String getParam_DecodeEgyptedParam(String param) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16139, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String result = null;
        try {
            if (!StringUtil.emptyOrNull(param)) {
                String tmpStr = URLDecoder.decode(param, "UTF-8");
                result = new String(android.util.Base64.decode(tmpStr, android.util.Base64.DEFAULT));
            }
        } catch (UnsupportedEncodingException e) {
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("Exception--" + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e));
        } catch (IllegalArgumentException e) {
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("Exception--" + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e));
        }
        return result;
    }

    /**
     * 不包含参数有效性验证
     */
    private void excutePayTransaction(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 16137, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // caller must be in the bundle before initPay reads it; initPay also receives
        // onPayCallback, which routes each outcome to the stored return URLs.
        bundle.putInt("caller", 2);
        ICtripPay payApi = CtripOrdinaryPay.initPay(bundle, onPayCallback);
        try {
            // When initPay returns null, commit is skipped; a CtripPayException from commit is
            // only printed.
            if (null != payApi) {
                payApi.commit(buActivity);
            }
        } catch (CtripPayException e) {
            e.printStackTrace();
        }
    }

    /**
     * Defers first to PayParamParser.verifyPayParam. When that passes, from, sback and eback are
     * URL-decoded and checked in the order from, eback, sback, so a token missing both from and
     * sback reports 4, not 6. The fields change only when all three are present, and an empty or
     * null result means success.
     */
    private String verifyParam(JSONObject extendJSON, JSONObject tokenJSON, String extendStr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{extendJSON, tokenJSON, extendStr}, this, changeQuickRedirect, false, 16142, new Class[]{JSONObject.class, JSONObject.class, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String errMark = PayParamParser.verifyPayParam(extendJSON, tokenJSON, extendStr);
        if (TextUtils.isEmpty(errMark)) {
            String from = "";
            String sback = "";
            String eback = "";
            try {
                if (!tokenJSON.isNull("from") && !TextUtils.isEmpty(tokenJSON.optString("from"))) {
                    from = URLDecoder.decode(tokenJSON.optString("from"), "UTF-8");
                }
                if (!tokenJSON.isNull("sback") && !TextUtils.isEmpty(tokenJSON.optString("sback"))) {
                    sback = URLDecoder.decode(tokenJSON.optString("sback"), "UTF-8");
                }
                if (!tokenJSON.isNull("eback") && !TextUtils.isEmpty(tokenJSON.optString("eback"))) {
                    eback = URLDecoder.decode(tokenJSON.optString("eback"), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                PayFileLogUtil.INSTANCE.payFileWritePaymentLog("urlDecoder Exception--" + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e));
            }
            if (StringUtil.emptyOrNull(from)) {
                return String.valueOf(ERR_URL_FROM);
            } else if (StringUtil.emptyOrNull(eback)) {
                return String.valueOf(ERR_URL_EBACK);
            } else if (StringUtil.emptyOrNull(sback)) {
                return String.valueOf(ERR_URL_SBACK);
            } else {
                url_from = from;
                url_sback = sback;
                url_eback = eback;
            }
        }
        return errMark;
    }

    /**
     * 支付回调
     */
    private ICtripPayCallBack onPayCallback = new ICtripPayCallBack() {

        @Override
        public void ctripPayCancel(Activity activity, int payType) {
            if (PatchProxy.proxy(new Object[]{activity, new Integer(payType)}, this, changeQuickRedirect, false, 16152, new Class[]{Activity.class, Integer.TYPE}).isSupported) {
                return;
            }
            // Cancel returns to from without any order details, and goBack ignores an empty URL.
            logTrace("o_pay_hybrid_to_pay_cancel", url_from);
            goBack(url_from);
        }

        @Override
        public void ctripPaySuccess(Activity activity, Bundle orderInfo) {
            if (PatchProxy.proxy(new Object[]{activity, orderInfo}, this, changeQuickRedirect, false, 16150, new Class[]{Activity.class, Bundle.class}).isSupported) {
                return;
            }
            if (!StringUtil.emptyOrNull(url_sback) && orderInfo != null) {
                logTrace("o_pay_hybrid_to_pay_success", url_sback);
                jumpToNextPage(activity, buildParamForSback(url_sback, orderInfo));
            }
        }

        // Returns true only for code 4. A code of 100 or more opens eback with ErrorCode and
        // ErrorMessage appended, so 105 adds ErrorCode=105. Code 4 opens sback as if the payment
        // had succeeded. Any other code, an empty eback or a null orderInfo does nothing.
        @Override
        public boolean ctripPayFailed(Activity activity, Bundle orderInfo, int errorCode, String errorMsg) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, orderInfo, new Integer(errorCode), errorMsg}, this, changeQuickRedirect, false, 16151, new Class[]{Activity.class, Bundle.class, Integer.TYPE, String.class});
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }

            boolean isHanle = false; // 支付结果是否由外部处理
            if (!StringUtil.emptyOrNull(url_eback) && orderInfo != null) {
                if (errorCode >= 100) {
                    logTrace("o_pay_hybrid_to_pay_failed", url_eback);
                    jumpToNextPage(activity, buildParamForEback(url_eback, orderInfo, errorCode, errorMsg));
                } else if (errorCode == 4) {
                    isHanle = true;
                    logTrace("o_pay_hybrid_to_pay_failed", url_sback);
                    jumpToNextPage(activity, buildParamForSback(url_sback, orderInfo));
                }
            }
            return isHanle;
        }

        @Override
        public void thirdPayFail(Activity activity, Bundle orderInfo) {
            if (PatchProxy.proxy(new Object[]{activity, orderInfo}, this, changeQuickRedirect, false, 16154, new Class[]{Activity.class, Bundle.class}).isSupported) {
                return;
            }
            // Third-party failure and cancel both go to rback, which the token may omit; without
            // it these callbacks do nothing.
            if (!StringUtil.emptyOrNull(url_rback) && orderInfo != null) {
                logTrace("o_pay_hybrid_to_third_pay_failed", url_rback);
                jumpToNextPage(activity, buildParamForRback(url_rback, orderInfo));
            }
        }

        @Override
        public void thirdPaySuccess(Activity activity, Bundle orderInfo) {
            if (PatchProxy.proxy(new Object[]{activity, orderInfo}, this, changeQuickRedirect, false, 16153, new Class[]{Activity.class, Bundle.class}).isSupported) {
                return;
            }
            if (!StringUtil.emptyOrNull(url_sback) && orderInfo != null) {
                logTrace("o_pay_hybrid_to_third_pay_success", url_sback);
                jumpToNextPage(activity, buildParamForSback(url_sback, orderInfo));
            }
        }

        @Override
        public void thirdPayCancel(Activity activity, Bundle orderInfo) {
            if (PatchProxy.proxy(new Object[]{activity, orderInfo}, this, changeQuickRedirect, false, 16155, new Class[]{Activity.class, Bundle.class}).isSupported) {
                return;
            }
            if (!StringUtil.emptyOrNull(url_rback) && orderInfo != null) {
                logTrace("o_pay_hybrid_to_third_pay_cancel", url_rback);
                jumpToNextPage(activity, buildParamForRback(url_rback, orderInfo));
            }
        }
    };

    /**
     * Appends orderID, externalNo, billNo, payType, busType and price after the separator that
     * H5PayUtil picks for this URL. A missing string key becomes empty and a missing number 0;
     * price is order_main_amount formatted by PriceType for display.
     */
    public static String buildParamForSback(String url, Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, bundle}, null, changeQuickRedirect, true, 16144, new Class[]{String.class, Bundle.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Outside the production environment the target URL is also written to the file log.
        if (!Env.isProductEnv()) {
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog(HYBRID_LOG_TAG + "buildParamForSback：" + url);
        }

        String last = H5PayUtil.buildLastSymbolForURL(url);
        long orderID = bundle.getLong("order_id");
        String externalNo = bundle.getString("order_external_no", "");
        String orderNumberOnline = bundle.getString("order_bill_no", "");
        int selectPayTypeList = buildSelectPayTypeList(bundle);
        int busType = bundle.getInt("order_businesstype");
        PriceType price = new PriceType(bundle.getLong("order_main_amount"));
        String sPrice = price.getPriceValueForDisplay();
        url += last + "orderID=" + orderID + "&externalNo=" + externalNo + "&billNo=" + orderNumberOnline + "&payType=" + selectPayTypeList + "&busType=" + busType + "&price=" + sPrice;
        return url;
    }

    /**
     * 构造外内联支付后,支付类型参数
     */
    public static int buildSelectPayTypeList(Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 16145, new Class[]{Bundle.class});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int selectPayTypeList = 0;
        if (bundle != null) {
            int selectPayType = bundle.getInt("select_pay_type");
            if ((selectPayType & 2) == 2) {
                selectPayTypeList = 2;
            }
            if ((selectPayType & 4) == 4) {
                selectPayTypeList |= 4;
            }
            if ((selectPayType & 1) == 1 && bundle.getLong("amount_giftcard") > 0) {
                selectPayTypeList |= 1;
            }
            if ((selectPayType & 16) == 16) {
                selectPayTypeList |= 16;
            }
            if ((selectPayType & 32) == 32 && bundle.getLong("amount_wallet") > 0) {
                selectPayTypeList |= 8;
            }
        }
        return selectPayTypeList;
    }

    /**
     * Same query as buildParamForSback without payType; used for third-party failure and cancel.
     */
    private String buildParamForRback(String url, Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, bundle}, this, changeQuickRedirect, false, 16147, new Class[]{String.class, Bundle.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (!Env.isProductEnv()) {
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog(HYBRID_LOG_TAG + "buildParamForRback：" + url);
        }

        String last = H5PayUtil.buildLastSymbolForURL(url);
        long orderID = bundle.getLong("order_id");
        String externalNo = bundle.getString("order_external_no", "");
        String orderNumberOnline = bundle.getString("order_bill_no", "");
        int busType = bundle.getInt("order_businesstype");
        PriceType price = new PriceType(bundle.getLong("order_main_amount"));
        String sPrice = price.getPriceValueForDisplay();
        url += last + "orderID=" + orderID + "&externalNo=" + externalNo + "&billNo=" + orderNumberOnline + "&busType=" + busType + "&price=" + sPrice;
        return url;
    }

    /**
     * Same query as buildParamForRback plus ErrorCode and ErrorMessage, with the message appended
     * as it was received.
     */
    private String buildParamForEback(String url, Bundle bundle, int errCode, String errorMsg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, bundle, new Integer(errCode), errorMsg}, this, changeQuickRedirect, false, 16146, new Class[]{String.class, Bundle.class, Integer.TYPE, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (!Env.isProductEnv()) {
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog(HYBRID_LOG_TAG + "buildParamForEback：" + url);
        }

        String last = H5PayUtil.buildLastSymbolForURL(url);
        long orderID = bundle.getLong("order_id");
        String externalNo = bundle.getString("order_external_no", "");
        String orderNumberOnline = bundle.getString("order_bill_no", "");
        int busType = bundle.getInt("order_businesstype");
        PriceType price = new PriceType(bundle.getLong("order_main_amount"));
        String sPrice = price.getPriceValueForDisplay();
        url += last + "orderID=" + orderID + "&externalNo=" + externalNo + "&billNo=" + orderNumberOnline + "&busType=" + busType + "&price=" + sPrice + "&ErrorCode=" + errCode + "&ErrorMessage=" + errorMsg;
        return url;
    }
}
