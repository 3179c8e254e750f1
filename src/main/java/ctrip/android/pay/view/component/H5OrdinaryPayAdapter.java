/*
 * Starts an ordinary payment from a JSON request sent by an H5 page and turns the payment result
 * back into a page navigation. excute parses the request with H5PayEntryParser, while callPayV3
 * reads the JSON directly and also keeps a V3 callback. Both paths meet in startPay, which tags
 * the request with a caller code and hands it to CtripPayTask. The result goes to the callback
 * given to the constructor, or, when that is null, to onCallback. onCallback picks a return URL
 * from H5OrdinaryPayUrl, appends the result fields and jumps there through the base class. Since
 * the base class offers every URL to callbackV3 first, a stored V3 callback receives the URL
 * instead of it being opened.
 */
package ctrip.android.pay.view.component;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.business.initpay.H5PayEntryParser;
import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.foundation.util.PayCommonUtil;
import ctrip.android.pay.foundation.util.PayFileLogUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.view.sdk.ordinarypay.H5OrdinaryPayUrl;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供 H5 SDK 调支付，回调 android SDK
 */
public class H5OrdinaryPayAdapter extends H5PayBaseAdapter {

    private static final String H5_INDEX = "#index?";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Caller-supplied result handler; when non-null it replaces onCallback entirely, so this class
     * builds and opens no result URL.
     */
    private IPayCallback mH5OrdinaryCallback = null;
    /**
     * Set through setIsUseH5Callback before excute or callPayV3; it is passed to the entry parser
     * and makes startPay write caller code 4 instead of 2.
     */
    private boolean mIsH5Callback = false;
    /**
     * Set by callPayV3 and read by callbackV3; it is replaced only by a later callPayV3 call with
     * non-empty JSON.
     */
    private IPayCallback mCcallbackV3 = null;

    /**
     * Prefix for entries written to the payment file log.
     */
    public static final String HYBRID_LOG_TAG = "HYBRID_LOG_TAG | ";

    /**
     * Default result handler, used only when the constructor received a null callback.
     */
    private IPayCallback onCallback = new IPayCallback() {
        @Override
        public void onCallback(String callbackStirng) {
            JSONObject resultObject = null;
            String finalURL = "";
            try {
                resultObject = new JSONObject(callbackStirng);
            } catch (JSONException e) {
                logTrace("o_pay_hybrid_to_pay_error", e.getMessage());
                // An unparsable result is only logged, and no page is opened.
                return;
            }
            // A missing resultStatus counts as -1 and so leads to the error URL.
            int resultStatus = resultObject.optInt("resultStatus", -1);
            PayLogUtil.payLogDevTrace("o_pay_hybrid_to_pay_result_Status", resultStatus + "");
            // Statuses 0 and 1 select the success URL, -4 and -6 the rback URL, and -1 and -2 the
            // error URL; -3 goes back to the from page, and any other value opens nothing.
            switch (resultStatus) {
                case -6:
                case -4:
                    finalURL = H5OrdinaryPayUrl.INSTANCE.getRback();
                    logTrace("o_pay_hybrid_to_third_pay_cancel", finalURL);
                    break;
                case 0:
                case 1:
                    finalURL = H5OrdinaryPayUrl.INSTANCE.getSback();
                    logTrace("o_pay_hybrid_to_pay_success", finalURL);
                    break;
                case -2:
                case -1:
                    finalURL = H5OrdinaryPayUrl.INSTANCE.getEback();
                    logTrace("o_pay_hybrid_to_pay_failed", finalURL);
                    break;
                default:
                    // For -3 finalURL stays empty, so the jump below is skipped and only goBack
                    // runs; goBack itself does nothing when the from URL is empty.
                    if(resultStatus == -3) {
                        // cancelled: go back to the "from" page without jumping to a result page
                        String fromURL = H5OrdinaryPayUrl.INSTANCE.getFrom();
                        logTrace("o_pay_hybrid_to_pay_cancel", fromURL);
                        goBack(fromURL);
                    }
                    break;
            }
            // This also skips the jump when H5OrdinaryPayUrl holds an empty URL for the chosen
            // status.
            if (!TextUtils.isEmpty(finalURL)) {
                finalURL = buildPayResultParam(finalURL, resultObject);
                if (!Env.isProductEnv()) {
                    PayFileLogUtil.INSTANCE.payFileWritePaymentLog(HYBRID_LOG_TAG + "finalURL：" + finalURL);
                }
                logTrace("o_pay_hybrid_to_pay_finalURL", finalURL);
                jumpToNextPage(null, finalURL);
            }
        }
    };

    public H5OrdinaryPayAdapter(Fragment h5Fragment, IPayCallback callback) {
        super(h5Fragment);
        mH5OrdinaryCallback = callback;
    }

    public H5OrdinaryPayAdapter(Activity mActivity, IPayCallback callback) {

        super(mActivity);
        mH5OrdinaryCallback = callback;
    }

    @Override
    public void excute(String json) {
        // When a Robust patch supports this method, the patch has already run and the body is
        // skipped; the same guard opens every method in these files.
        if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 22563, new Class[]{String.class}).isSupported) {
            return;
        }
        // The parser returns the pay data and the log-trace fields as an untyped pair; on null
        // nothing is paid.
        Pair h5PayEntryResult = H5PayEntryParser.INSTANCE.inParser(json, mIsH5Callback);
        if(h5PayEntryResult == null) {
            return;
        }
        startPay((JSONObject) h5PayEntryResult.first, (HashMap) h5PayEntryResult.second);
    }

    private void startPay(JSONObject payDataObject, HashMap<String, String> hashMap) {
        if (PatchProxy.proxy(new Object[]{payDataObject, hashMap}, this, changeQuickRedirect, false, 22564, new Class[]{JSONObject.class, HashMap.class}).isSupported) {
            return;
        }
        // If the caller field cannot be written, the failure goes to the file log and the dev
        // trace, and the payment is not started.
        try {
            if (mIsH5Callback) { // h5 callback
                payDataObject.put("caller", 4);
            } else {
                payDataObject.put("caller", 2);
            }
        } catch (JSONException e) {
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog(HYBRID_LOG_TAG + "HYBRID_LOG_TAG | excuteOrdinaryPay Exception--" + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e));
            PayLogUtil.payLogDevTrace("o_pay_hybrid_excuteOrdinaryPay_exception", e.getMessage());
            return;
        }
        // The fields are merged before paying so that every later logTrace call, including those
        // from the result handler, carries these order fields.
        mLogTraceMap.putAll(hashMap);
        // The host activity comes from the base constructor and is null if that constructor got
        // null.
        CtripPayTask task = new CtripPayTask(buActivity);
        IPayCallback callback = mH5OrdinaryCallback == null ? onCallback : mH5OrdinaryCallback;
        task.ordinaryPay(payDataObject.toString(), callback);
    }

    public void setIsUseH5Callback(boolean isUseH5Callback) {
        mIsH5Callback = isUseH5Callback;
    }

    /**
     * Returns "" when the URL is empty or the result is null. Otherwise it appends resultStatus
     * and each non-empty optional field as query parameters after the right "?" or "&" separator.
     */
    private String buildPayResultParam(String finalURL, JSONObject callbackResult) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{finalURL, callbackResult}, this, changeQuickRedirect, false, 22567, new Class[]{String.class, JSONObject.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (TextUtils.isEmpty(finalURL) || callbackResult == null) {
            return "";
        }
        if (!Env.isProductEnv()) {
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog(HYBRID_LOG_TAG + "buildPayResultParam：" + finalURL);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(H5PayUtil.buildLastSymbolForURL(finalURL));
        // resultStatus is always written, and becomes 0 if the field is absent.
        builder.append("resultStatus=").append(callbackResult.optInt("resultStatus"));
        stringParamBuilder(callbackResult, builder, "orderId");
        stringParamBuilder(callbackResult, builder, "payType");
        stringParamBuilder(callbackResult, builder, "billNo");
        stringParamBuilder(callbackResult, builder, "errorCode");
        stringParamBuilder(callbackResult, builder, "errorMessage");
        stringParamBuilder(callbackResult, builder, "extData");
        return finalURL + builder.toString();
    }

    private void stringParamBuilder(JSONObject callbackResult, StringBuilder builder, String param) {
        if (PatchProxy.proxy(new Object[]{callbackResult, builder, param}, this, changeQuickRedirect, false, 22568, new Class[]{JSONObject.class, StringBuilder.class, String.class}).isSupported) {
            return;
        }
        // optString yields "" for a missing field, so an absent field adds nothing.
        String value = callbackResult.optString(param);
        if (!TextUtils.isEmpty(value)) {
            builder.append("&").append(param).append("=").append(value);
        }
    }

    /**
     * Starts a payment from raw JSON and keeps the callback so that callbackV3 can pass result
     * URLs to it.
     */
    public void callPayV3(String json, IPayCallback callback) {
        if (PatchProxy.proxy(new Object[]{json, callback}, this, changeQuickRedirect, false, 22565, new Class[]{String.class, IPayCallback.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(json)) {
            // The callback is stored before parsing, so it stays set even when the JSON below
            // fails to parse and no payment starts.
            mCcallbackV3 = callback;
            JSONObject obj;
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                PayLogUtil.payLogDevTrace("o_pay_hybrid_excutePay_exception", e.getMessage());
                return;
            }
            // Missing ids default to "" and only feed the log-trace map.
            String orderId = obj.optString("orderId", "");
            String requestId = obj.optString("requestId", "");
            String merchantId = obj.optString("merchantId", "");
            HashMap<String, String> hashMap = H5PayEntryParser.INSTANCE.getLogTraceMap(orderId, requestId, merchantId);
            startPay(obj, hashMap);
        }
    }

    @Override
    public boolean callbackV3(String params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 22566, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Returning false tells the base class openUrl to open the URL itself; true means the V3
        // callback took it.
        if (TextUtils.isEmpty(params) || mCcallbackV3 == null) {
            return false;
        }
        mCcallbackV3.onCallback(params);
        return true;
    }

}
