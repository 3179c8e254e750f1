/*
 * Starts an ordinary payment from an H5 page and sends the payment result back to the web side.
 * excute parses a raw parameter string with H5PayEntryParser, while callPayV3 takes a JSON order
 * string directly. Both reach startPay, which stamps a caller code into the order, merges trace
 * entries into mLogTraceMap and hands the order to CtripPayTask.ordinaryPay. The result goes to
 * the constructor's callback or, when that is null, to onCallback, which keeps return URLs on the
 * shared H5OrdinaryPayUrl singleton, picks one by resultStatus and navigates to it with the result
 * appended. setIsUseH5Callback must be called before a payment starts, since the flag affects both
 * parsing and the caller code.
 */
package ctrip.android.pay.common.hybird.h5v2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.business.initpay.H5PayEntryParser;
import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.foundation.util.PayCommonUtil;
import ctrip.android.pay.foundation.util.PayFileLogUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.openapi.CtripPayTask;
import ctrip.android.pay.view.component.H5PayUtil;
import ctrip.android.pay.view.sdk.ordinarypay.H5OrdinaryPayUrl;
import ctrip.android.view.h5v2.view.H5Fragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: H5收银台</p>
 */
public class H5OrdinaryPayAdapterV2 extends H5PayBaseAdapterV2 {

    /**
     * 回调
     */
    private IPayCallback mH5OrdinaryCallback = null;
    private static final String H5_INDEX = "#index?";
    /**
     * Passed to the entry parser and used by startPay to choose caller 4 (true) or 2 (false).
     */
    private boolean mIsH5Callback = false;

    /**
     * Default result handler, used only when no callback was given to the constructor.
     */
    private IPayCallback onCallback = new IPayCallback() {

        @Override
        public void onCallback(String result) {
            JSONObject responseObj = null;
            try {
                responseObj = new JSONObject(result);
            } catch (JSONException e) {
                logTrace("o_pay_hybrid_to_pay_error", e.getMessage());

                // An unparseable result is only traced, so no page change happens.
                return;
            }

            // A missing resultStatus becomes -1, which lands in the failure branch and uses eback.
            int resultStatus = responseObj.optInt("resultStatus", -1);

            PayLogUtil.payLogDevTrace("o_pay_hybrid_to_pay_result_Status", resultStatus + "");

            String sback = responseObj.optString("sback", "");
            String eback = responseObj.optString("eback", "");
            String from = responseObj.optString("fromUrl", "");
            String rback = responseObj.optString("rback", "");
            boolean finish = responseObj.optBoolean("finish", false);

            // The singleton is overwritten only if at least one URL is non-empty, so a result with
            // none keeps the URLs of an earlier payment. When it is overwritten, all five values
            // are replaced, empty ones included.
            if (!TextUtils.isEmpty(sback) || !TextUtils.isEmpty(eback) ||
                    !TextUtils.isEmpty(from) || !TextUtils.isEmpty(rback)) {
                H5OrdinaryPayUrl.INSTANCE.setSback(sback);
                H5OrdinaryPayUrl.INSTANCE.setEback(eback);
                H5OrdinaryPayUrl.INSTANCE.setFrom(from);
                H5OrdinaryPayUrl.INSTANCE.setRback(rback);
                H5OrdinaryPayUrl.INSTANCE.setFinish(finish);
            }

            String url = "";

            // 0 and 1 go to sback, -4 and -6 to rback, -1 and -2 to eback, and -3 goes back to
            // fromUrl without building a URL. Any other status leaves url empty, so nothing
            // navigates.
            switch (resultStatus) {
                case 1:
                case 0:
                    url = H5OrdinaryPayUrl.INSTANCE.getSback();
                    logTrace("o_pay_hybrid_to_pay_success", url);
                    break;
                case -4:
                case -6:
                    url = H5OrdinaryPayUrl.INSTANCE.getRback();
                    logTrace("o_pay_hybrid_to_third_pay_cancel", url);
                    break;
                case -1:
                case -2:
                    url = H5OrdinaryPayUrl.INSTANCE.getEback();
                    logTrace("o_pay_hybrid_to_pay_failed", url);
                    break;
                case -3:
                    logTrace("o_pay_hybrid_to_pay_cancel", H5OrdinaryPayUrl.INSTANCE.getFrom());
                    goBack(H5OrdinaryPayUrl.INSTANCE.getFrom());
                    break;
                default:
                    // nothing to do
                    break;
            }

            // Also skipped when the chosen stored URL is itself empty.
            if (!TextUtils.isEmpty(url)) {
                String finalUrl = buildPayResultParam(url, responseObj);

                if (!Env.isProductEnv()) {
                    PayFileLogUtil.INSTANCE.payFileWritePaymentLog("HYBRID_LOG_TAG | finalURL：" + finalUrl);
                }
                logTrace("o_pay_hybrid_to_pay_finalURL", finalUrl);
                jumpToNextPage(null, finalUrl);
            }
        }
    };

    /**
     * 构建返回的参数
     */
    private String buildPayResultParam(String url, JSONObject payResult) {
        // Returns an empty string for an empty url or null result; onCallback never reaches this
        // case because it checks url first.
        if (TextUtils.isEmpty(url) || payResult == null) return "";
        if (!Env.isProductEnv()) {
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("HYBRID_LOG_TAG | buildPayResultParam：" + url);
        }
        StringBuilder stringBuilder = new StringBuilder();
        // The separator from H5PayUtil goes before the first parameter. For example,
        // {resultStatus:0, orderId:"333", payType:""} gives url + separator +
        // "resultStatus=0&orderId=333", and payType is dropped as empty. Values are appended
        // without encoding.
        String lastStr = H5PayUtil.buildLastSymbolForURL(url);
        stringBuilder.append(lastStr).append("resultStatus=").append(payResult.optInt("resultStatus"));
        stringParamBuilder(payResult, stringBuilder, "orderId");
        stringParamBuilder(payResult, stringBuilder, "payType");
        stringParamBuilder(payResult, stringBuilder, "billNo");
        stringParamBuilder(payResult, stringBuilder, "errorCode");
        stringParamBuilder(payResult, stringBuilder, "errorMessage");
        stringParamBuilder(payResult, stringBuilder, "extData");
        return url + stringBuilder.toString();
    }

    /**
     * String: "  &orderId=333  "
     */
    private void stringParamBuilder(JSONObject resultObj, StringBuilder stringBuilder, String key) {
        // optString yields an empty string for a missing key, so absent fields add nothing.
        String value = resultObj.optString(key);
        if (!TextUtils.isEmpty(value)) {
            stringBuilder.append("&").append(key).append("=").append(value);
        }
    }


    public H5OrdinaryPayAdapterV2(Activity activity, IPayCallback payCallback) {
        super(activity);
        this.mH5OrdinaryCallback = payCallback;
    }


    public H5OrdinaryPayAdapterV2(H5Fragment fragment, IPayCallback payCallback) {
        super(fragment);
        this.mH5OrdinaryCallback = payCallback;
    }

    @Override
    public void excute(String params) {

        // A null parse result ends the call before any payment starts.
        Pair<JSONObject, HashMap<String, String>> info = H5PayEntryParser.INSTANCE.inParser(params, mIsH5Callback);

        if (info == null) {
            return;
        }

        startPay(info.first, info.second);
    }

    /**
     * 以JSON字符串参数发起支付
     */
    public void callPayV3(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        JSONObject obj = null;
        try {
            obj = new JSONObject(url);
        } catch (JSONException e) {
            PayLogUtil.payLogDevTrace("o_pay_hybrid_excutePay_exception", e.getMessage());
            return;
        }

        // Each of the three trace fields falls back to an empty string when absent.
        String arg4PayKey = obj.optString("orderId", "");
        String arg6PayKey = obj.optString("requestId", "");
        String arg7PayKey = obj.optString("merchantId", "");

        startPay(obj, H5PayEntryParser.INSTANCE.getLogTraceMap(arg4PayKey, arg6PayKey, arg7PayKey));
    }

    /**
     * 发起普通支付
     */
    private void startPay(JSONObject orderInfo, HashMap<String, String> loginTraceMap) {
        try {
            // If writing the caller fails, the method stops before any payment starts.
            if (mIsH5Callback) {
                orderInfo.put("caller", 4);
            } else {
                orderInfo.put("caller", 2);
            }
        } catch (JSONException e) {
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("HYBRID_LOG_TAG | HYBRID_LOG_TAG | excuteOrdinaryPay Exception--"
                    + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e));
            PayLogUtil.payLogDevTrace("o_pay_hybrid_excuteOrdinaryPay_exception", e.getMessage());
            return;
        }

        // mLogTraceMap keeps entries across calls, and a key that is already present takes the new
        // value.
        mLogTraceMap.putAll(loginTraceMap);

        CtripPayTask task = new CtripPayTask(buActivity);
        // A callback given to the constructor takes precedence, so the URL routing in onCallback
        // is skipped.
        IPayCallback callBack = mH5OrdinaryCallback == null ? onCallback : mH5OrdinaryCallback;
        task.ordinaryPay(orderInfo.toString(), callBack);
    }

    public void setIsUseH5Callback(boolean isUseH5Callback) {
        mIsH5Callback = isUseH5Callback;
    }

}
