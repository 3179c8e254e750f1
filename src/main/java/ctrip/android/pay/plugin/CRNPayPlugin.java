/*
 * Exposes payment entry points to React Native under the plugin name "Pay". Most methods log a
 * trace and hand the call to a handler object or to a Bus route. regularPay runs its own path: a
 * background thread converts the token, extend and orderSummary maps to JSON, then posts a PayTask
 * to the UI handler. PayTask validates and builds an init Bundle through Bus calls, stores its
 * r_back value in the shared rBack field, and commits a pay transaction. The transaction's
 * callback finishes the pay activity and reports success, failure or cancel to the JS callback.
 */
package ctrip.android.pay.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.bus.Bus;
import ctrip.android.pay.R;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.util.CRNPayUtilKt;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.thirdpay.NativeThirdPayHandler;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.CtripPayProxy;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each annotated method is a separate JS-callable action; every one receives the JS tag and
 * callback and passes them on so results go back to the same caller.
 */
public class CRNPayPlugin implements CRNPlugin {

    @CRNPluginMethod("regularPay")
    public void regularPay(Activity currentActivity, String tag, ReadableMap param, Callback callback) {
        PayLogUtil.payLogDevTrace("o_pay_regularPay");
        // Unlike the other actions, the passed activity is not used; the transaction later commits
        // against FoundationContextHolder's current activity.
        executePay(tag, param, callback);
    }

    @CRNPluginMethod("regularPay2")
    public void regularPay2(Activity currentActivity, String tag, ReadableMap param, Callback callback) {
        PayLogUtil.payLogDevTrace("o_pay_regularPay2");
        // A new handler is created per call, holding this call's tag and callback.
        new RegularPay2Handler(tag, callback).pay(currentActivity, param);
    }

    @CRNPluginMethod("rapidPay")
    public void rapidPay(Activity currentActivity, String tag, ReadableMap param, Callback callback) {
        LogUtil.e("PayTest:rapidPay start:");
        PayLogUtil.payLogDevTrace("o_pay_rapidPay");
        // The two LogUtil lines only bracket the synchronous call, so "end" can be logged before
        // any asynchronous result arrives.
        new RapidPayHandler().rapidPay(currentActivity, tag, param, callback);
        LogUtil.e("PayTest:rapidPay end:");
    }

    @CRNPluginMethod("rapidPayBindCard")
    public void rapidPayBindCard(Activity currentActivity, String tag, ReadableMap param, Callback callback) {
        PayLogUtil.payLogDevTrace("o_pay_rapidPayBindCard");
        new RapidPayHandler().bindCard(currentActivity, tag, param, callback);
    }

    @CRNPluginMethod("rapidPayCheckBindStatus")
    public void rapidPayCheckBindStatus(Activity currentActivity, String tag, ReadableMap param, Callback callback) {
        PayLogUtil.payLogDevTrace("o_pay_rapidPayCheckBindStatus");
        new RapidPayHandler().checkBindStatus(currentActivity, tag, param, callback);
    }

    @CRNPluginMethod("rapidPayAgreementSign")
    public void rapidPayAgreementSign(Activity currentActivity, String tag, ReadableMap param, Callback callback) {
        PayLogUtil.payLogDevTrace("o_pay_rapidPayAgreementSign");
        // The work is routed through the Bus path with the current activity from
        // FoundationContextHolder rather than the activity argument.
        Bus.callData(FoundationContextHolder.getCurrentActivity(), "payLight/crnAgreementSign", tag, param, callback);
    }

    @CRNPluginMethod("thirdPay")
    public void thirdPay(Activity activity, String tag, ReadableMap param, Callback callback){
        PayLogUtil.payLogDevTrace("o_pay_thirdPay");
        new ThirdPayHandler().pay(activity, tag, param, callback);
    }
    
    @CRNPluginMethod("fastPay")
    public void fastPay(Activity activity, String tag, ReadableMap param, Callback callback){
        PayLogUtil.payLogDevTrace("133488");
        new RapidPayHandler().fastPay(activity, tag, param, callback);
    }
    
    @CRNPluginMethod("nativeThirdPay")
    public void nativeThirdPay(Activity activity, String tag, ReadableMap param, Callback callback){
    	// This is the only action that logs no dev trace before delegating.
    	new NativeThirdPayHandler().pay(activity, tag, param, callback);
    }

    @Override
    public String getPluginName() {
        return "Pay";
    }

    /**
     * Failure code sent to JS for third-party fail and cancel, next to code 1 for "pay failed" and
     * 2 for "pay cancel" in the callback below.
     */
    public static final int THIRD_CANCEL = 3;

    /**
     * Parameter conversion runs on a new thread, and the payment itself is started from the task
     * posted to UiHandler, so regularPay returns at once.
     */
    private void executePay(final String tag, final ReadableMap param, final Callback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject tokenJson = null;
                JSONObject extendJson = null;
                JSONObject orderSummaryJson = null;

                // With a null param all three JSON values stay null; PayTask is still posted and
                // processTheParam then shows error 10.
                if (param != null) {
                    ReadableMap tokenData = (param.hasKey(PARAM_TYPE_TOKEN) ? param.getMap(PARAM_TYPE_TOKEN) : null);
                    ReadableMap extendData = (param.hasKey(PARAM_TYPE_EXTEND) ? param.getMap(PARAM_TYPE_EXTEND) : null);
                    ReadableMap orderSummary = (param.hasKey(PARAM_TYPE_ORDER_SUMMARY) ? param.getMap(PARAM_TYPE_ORDER_SUMMARY) : null);
                    // Extend and order summary are converted only when a token map is present;
                    // without a token, all three stay null even if the other maps were sent.
                    if (tokenData != null) {
                        extendJson = CRNPayUtilKt.parseMapToJson(extendData);
                        tokenJson = CRNPayUtilKt.parseMapToJson(tokenData);
                        orderSummaryJson = CRNPayUtilKt.parseMapToJson(orderSummary);
                    }
                }
                UiHandler.post(new PayTask(extendJson, tokenJson, orderSummaryJson, tag, callback));
            }
        }.start();
    }

    private static final String PARAM_TYPE_ORDER_SUMMARY = "orderSummary";
    private static final String PARAM_TYPE_TOKEN = "token";
    private static final String PARAM_TYPE_EXTEND = "extend";

    /**
     * The caller value 3 is stamped on the bundle before initPay. A CtripPayException from commit
     * is only printed, and no result is sent to the JS callback from here.
     */
    private void excutePayTransaction(Bundle initPayBundle, ICtripPayCallBack payCallBack) {
        initPayBundle.putInt("caller", 3);
        CtripPayProxy ctripPayProxy = CtripPayProxy.initPay(initPayBundle, payCallBack);
        try {
            ctripPayProxy.commit(FoundationContextHolder.getCurrentActivity());
        } catch (CtripPayException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the init Bundle, or null after showing an error. There are three null cases: no
     * token, a non-empty verification message, or a null built bundle.
     */
    private Bundle processTheParam(JSONObject extendData, JSONObject tokenData, JSONObject orderSummaryData) {
        Bundle initPayBundle = null;
        String errorInfo;                //错误信息

        if (tokenData != null) {
            //验证下单数据
            errorInfo = (String) Bus.callData(FoundationContextHolder.getCurrentActivity(), "payment/verifyPayParam",
                    extendData, tokenData, "");

            // An empty or null message from payment/verifyPayParam means the parameters passed
            // verification; any other text is shown to the user as is.
            if (StringUtil.emptyOrNull(errorInfo)) {
                //取申请单相关信息去orderSummaryData
                if (orderSummaryData != null) {
                    try {
                        // Copies the token's requestid into the order summary before the bundle is
                        // built; optString gives an empty string when the key is missing.
                        orderSummaryData.put("requestid", tokenData.optString("requestid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //构建剩余参数为bundle
                initPayBundle = (Bundle) Bus.callData(FoundationContextHolder.getCurrentActivity(), "payment/buildPayBundle",
                        extendData, tokenData, orderSummaryData);
                if (initPayBundle != null) {
                    // Saved for the thirdPayFail and thirdPayCancel handlers, which report only
                    // when it is non-empty; each successful build overwrites the previous value.
                    rBack = initPayBundle.getString("r_back");
                } else {
                    // Error 10 is shown here and when no token was given.
                    CRNPayUtilKt.showErrorInfo(10);
                    return initPayBundle;
                }

                return initPayBundle;
            } else {
                CRNPayUtilKt.showErrorInfo(errorInfo);
                return initPayBundle;
            }
        } else {
            CRNPayUtilKt.showErrorInfo(10);
            return initPayBundle;
        }
    }

    /**
     * Maps each pay outcome to a JS result. Success paths finish the pay activity before invoking
     * the callback, and callbacks given a null result bundle report nothing.
     */
    private ICtripPayCallBack createPayCallback(final String tag, final Callback jscallback) {
        ICtripPayCallBack callBack = new ICtripPayCallBack() {
            @Override
            public void ctripPaySuccess(Activity activity, Bundle resultBundle) {
                if (resultBundle != null) {
                    goFinishPayActivity(activity);
                    JSONObject resultJson = buildSuccessResultJson(resultBundle);
                    WritableNativeMap resultMap = CRNPluginManager.buildSuccessMap(tag);
                    // The explicit status 0 is added only on this path, not on the errorType 4 or
                    // thirdPaySuccess success paths.
                    resultMap.putInt("status", 0);
                    CRNPayUtilKt.invokeCallback(jscallback, resultMap, resultJson);
                }
            }

            @Override
            public boolean ctripPayFailed(Activity activity, Bundle resultBundle, int errorType, String errorMessage) {
                if (resultBundle != null) {
                    // Codes from 100 upward are hard failures: for example errorType 105 gives
                    // failed code 1 with ErrorCode 105 and the message in the JSON.
                    if (errorType >= 100) {
                        goFinishPayActivity(activity);
                        JSONObject resultJson = buildFailResultJson(resultBundle, errorType, errorMessage);
                        WritableNativeMap resultMap = CRNPluginManager.buildFailedMap(1, tag, "pay failed");
                        CRNPayUtilKt.invokeCallback(jscallback, resultMap, resultJson);
                    } else if (errorType == 4) {
                        goFinishPayActivity(activity);
                        JSONObject resultJson = buildSuccessResultJson(resultBundle);
                        WritableNativeMap resultMap = CRNPluginManager.buildSuccessMap(tag);
                        CRNPayUtilKt.invokeCallback(jscallback, resultMap, resultJson);
                        return true;
                    }

                    return false;
                }
                return false;
            }

            @Override
            public void ctripPayCancel(Activity activity, int errorCode) {
                // Cancel sends code 2 with no result JSON and leaves the activity open.
                WritableNativeMap resultMap = CRNPluginManager.buildFailedMap(2, tag, "pay cancel");
                CRNPayUtilKt.invokeCallback(jscallback, resultMap, null);
            }

            @Override
            public void thirdPaySuccess(Activity activity, Bundle resultBundle) {
                if (resultBundle != null) {
                    goFinishPayActivity(activity);
                    JSONObject resultJson = buildSuccessResultJson(resultBundle);
                    WritableNativeMap resultMap = CRNPluginManager.buildSuccessMap(tag);
                    CRNPayUtilKt.invokeCallback(jscallback, resultMap, resultJson);
                }
            }

            @Override
            public void thirdPayFail(Activity activity, Bundle resultBundle) {
                if (resultBundle != null) {
                    // When no r_back was recorded, a third-party failure finishes nothing and
                    // sends no JS result.
                    if (!TextUtils.isEmpty(rBack)) {
                        goFinishPayActivity(activity);
                        JSONObject resultJson = buildCancelResultJson(resultBundle);
                        WritableNativeMap resultMap = CRNPluginManager.buildFailedMap(THIRD_CANCEL, tag, "third pay cancel");
                        CRNPayUtilKt.invokeCallback(jscallback, resultMap, resultJson);
                    }
                }
            }

            @Override
            public void thirdPayCancel(Activity activity, Bundle resultBundle) {
                if (resultBundle != null) {
                    // Same rule as thirdPayFail: both send code 3 with the base order fields.
                    if (!TextUtils.isEmpty(rBack)) {
                        goFinishPayActivity(activity);
                        JSONObject resultJson = buildCancelResultJson(resultBundle);
                        WritableNativeMap resultMap = CRNPluginManager.buildFailedMap(THIRD_CANCEL, tag, "third pay cancel");
                        CRNPayUtilKt.invokeCallback(jscallback, resultMap, resultJson);
                    }
                }
            }
        };
        return callBack;
    }


    /**
     * Carries the converted JSON, tag and callback from the background thread to the UiHandler
     * post, where validation and commit happen.
     */
    private class PayTask implements Runnable {

        JSONObject extendJson;
        JSONObject tokenJson;
        JSONObject orderSummaryJson;
        String tag;
        Callback callback;

        PayTask(JSONObject extendJson, JSONObject tokenJson, JSONObject orderSummaryJson, String tag, Callback callback) {
            this.extendJson = extendJson;
            this.tokenJson = tokenJson;
            this.orderSummaryJson = orderSummaryJson;
            this.tag = tag;
            this.callback = callback;
        }

        @Override
        public void run() {
            // A null bundle means an error was already shown, so no transaction or JS callback
            // follows.
            Bundle initPayBundle = processTheParam(extendJson, tokenJson, orderSummaryJson);
            if (initPayBundle != null) {
                ICtripPayCallBack payCallBack = createPayCallback(tag, callback);
                excutePayTransaction(initPayBundle, payCallBack);
            }
        }
    }

    /**
     * Written in processTheParam and read by the third-party callbacks.
     */
    private String rBack;

    /**
     * Any exception is swallowed; if the base JSON cannot be built the result is null.
     */
    private JSONObject buildSuccessResultJson(Bundle resultBundle) {
        JSONObject resultJson = null;
        try {
            resultJson = buildBaseResultJson(resultBundle);
            resultJson.put("payType", buildSelectPayTypeList(resultBundle));
        } catch (Exception e) {
        }
        return resultJson;
    }

    /**
     * ErrorCode carries the raw errorType, for example 105, and ErrorMessage carries the text from
     * the pay callback.
     */
    private JSONObject buildFailResultJson(Bundle resultBundle, int errorType, String errorMessage) {
        JSONObject resultJson = null;
        try {
            resultJson = buildBaseResultJson(resultBundle);
            resultJson.put("ErrorCode", errorType);
            resultJson.put("ErrorMessage", errorMessage);
        } catch (Exception e) {
        }
        return resultJson;
    }

    /**
     * Cancel results carry only the base order fields, with no payType or error code.
     */
    private JSONObject buildCancelResultJson(Bundle resultBundle) {
        JSONObject resultJson = null;
        try {
            resultJson = buildBaseResultJson(resultBundle);
        } catch (Exception e) {
        }
        return resultJson;
    }

    /**
     * externalNo and billNo both come from order_external_no, defaulting to an empty string. The
     * price is order_main_amount formatted through PriceType's display value.
     */
    private JSONObject buildBaseResultJson(Bundle resultBundle) throws JSONException {
        JSONObject resultJson = new JSONObject();
        resultJson.put("orderID", resultBundle.getLong("order_id"));
        resultJson.put("externalNo", resultBundle.getString("order_external_no", ""));
        resultJson.put("billNo", resultBundle.getString("order_external_no", ""));
        resultJson.put("busType", resultBundle.getInt("order_businesstype"));
        PriceType price = new PriceType(resultBundle.getInt("order_main_amount"));
        resultJson.put("price", price.getPriceValueForDisplay());
        return resultJson;
    }

    /**
     * Keeps only known pay-type bits and remaps wallet. For example, select_pay_type 0x27 with
     * amount_giftcard 0 and amount_wallet 500 keeps 2 and 4, drops 1 because the gift card amount
     * is 0, and turns 0x20 into 8, giving 14.
     */
    private int buildSelectPayTypeList(Bundle resultBundle) {
        int selectPayType = 0;
        if (resultBundle != null) {
            int payType = resultBundle.getInt("select_pay_type");
            if ((payType & 2) == 2) {
                selectPayType = selectPayType | 2;
            }
            if ((payType & 4) == 4) {
                selectPayType = selectPayType | 4;
            }
            // Bit 1 is reported only when the gift card amount is positive.
            if ((payType & 1) == 1 &&
                    resultBundle.getInt("amount_giftcard") > 0) {
                selectPayType = selectPayType | 1;
            }
            if ((payType & 0x10) == 0x10) {
                selectPayType = selectPayType | 0x10;
            }
            // the wallet flag 0x20 in the input is reported as 8
            if ((payType & 0x20) == 0x20 &&
                    resultBundle.getInt("amount_wallet") > 0) {
                selectPayType = selectPayType | 8;
            }
        }
        return selectPayType;
    }

    /**
     * Finishes the pay activity and applies the close animation; a null activity is skipped.
     */
    private void goFinishPayActivity(Activity activity){
        if(activity != null){
            activity.finish();
            activity.overridePendingTransition(R.anim.common_anim_window_in, R.anim.common_anim_window_close_out);
        }
    }

}
