/*
 * Bridges React Native calls to native Alipay and WeChat authorization and reports each outcome
 * back to the JavaScript callback. The public entry points getAuthCode and nativeThirdAuthorize
 * turn the incoming ReadableMap into JSON and switch on thirdPayType. Each case calls a private
 * helper that starts a third-party action through ThirdPayHelper, or a controller, with a listener
 * attached. Those listeners build a status map with buildFailedMap and often a JSON result tagged
 * with a brandId, and invokeCallback delivers both to the callback. The activity passed to the
 * constructor and the WeChat API looked up there are shared by all requests, and almost every
 * method first runs a PatchProxy guard.
 */
package ctrip.android.pay.common.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.thirdpay.ThirdPay;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayWechatUtil;
import ctrip.android.pay.thirdpay.AliPayAuthorizationController;
import ctrip.android.pay.thirdpay.ThirdPayHelper;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator2;
import ctrip.android.pay.view.sdk.thirdpay.crn.callback.AliPayPointResultListener;
import ctrip.android.pay.view.sdk.thirdpay.crn.callback.AliPayResultListener;
import ctrip.android.pay.view.sdk.thirdpay.crn.callback.WeChatPointResultListener;
import ctrip.android.pay.view.sdk.thirdpay.crn.callback.WeChatResultListener;
import ctrip.android.pay.view.sdk.thirdpay.crn.third.AliPayAnthCodeAction;
import ctrip.android.pay.view.sdk.thirdpay.crn.third.TripAliPayAction;
import ctrip.android.pay.view.sdk.thirdpay.crn.third.TripNewAliPayAction;
import ctrip.android.pay.view.sdk.thirdpay.crn.third.TripWXPayAction;
import ctrip.android.pay.view.sdk.thirdpay.crn.third.WxChatAuthCodeAction;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNPThirdAuthorize {

    private static final int STATE_FAIL = 2;
    private static final int STATE_SUCCESS = 1;
    public static final String QRN_PTHIRD_AUTHORIZE = "QRNPThirdAuthorize";

    /**
     * Patch hook passed to every PatchProxy.proxy guard in this class. When a guard reports
     * isSupported, the method returns at once, or returns the patched result, and its own body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Host activity that starts every third-party action here. The aliPay, wechatPay and WeChat
     * auth-code routes check it for null first and return without calling the callback.
     */
    private Activity mActivity;

    /**
     * Codes written as "status" in the first callback argument. 0 is success, 1 means the user
     * came back or cancelled, 3 is an unknown pay type, 4 means the third-party app could not be
     * opened, and 8 asks for an app update.
     */
    public static final int STATUS_CODE_SUCCESS = 0;
    public static final int STATUS_CODE_BACK = 1;
    public static final int STATUS_CODE_SIGNATURE_ERROR = 2;
    public static final int STATUS_CODE_PAYYTPE_ERROR = 3;
    public static final int STATUS_CODE_OPENAPP_ERROR = 4;
    public static final int STATUS_CODE_UPDATE_THIRD_APP = 8;

    /**
     * WeChat API handle used only by weChatAuthorize. It stays null if the lookup in the
     * constructor throws.
     */
    IWXAPI iwxapi = null;

    public CRNPThirdAuthorize(Activity mActivity) {
        this.mActivity = mActivity;
        // The lookup is wrapped in a try block so a failure to get the WeChat API only prints the
        // trace and still lets the object be built.
        try {
            iwxapi = ThirdPay.Companion.getInstance().getWeChatAPI(PayWechatUtil.INSTANCE.getWechatAppid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the intermediate activity that the WeChat listeners receive once a result arrives. A
     * null activity, or one already finishing, is left alone, so repeat calls do nothing.
     */
    private final void finishActivity(Activity mActivity) {
        if (PatchProxy.proxy(new Object[]{mActivity}, this, changeQuickRedirect, false, 16210, new Class[]{Activity.class}).isSupported) {
            return;
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }


    /**
     * Asks Alipay for an auth code through AliPayAnthCodeAction, using the signature from the
     * request as preAuthData.
     */
    private final void getAuthCodeforAli(String preAuthData, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{preAuthData, callback}, this, changeQuickRedirect, false, 16200, new Class[]{String.class, Callback.class}).isSupported) {
            return;
        }

        new AliPayAnthCodeAction().goPay(mActivity, preAuthData, new AliPayResultListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onAliPayResult(HashMap hashMap) {
                if (PatchProxy.proxy(new Object[]{hashMap}, this, changeQuickRedirect, false, 16222, new Class[]{HashMap.class}).isSupported) {
                    return;
                }
                PayLogUtil.logDevTrace("o_pay_crn_thirdpay_callback", null);
                // The status is always 0 here, whatever Alipay put in hashMap. The caller has to
                // read the outcome from the result fields, not from status.
                WritableMap map = buildFailedMap(0, "aliGetOpenId", "");
                // Every entry Alipay returned is copied into the result, and brandId "AlipayQuick"
                // is added on top, so a returned brandId key would be overwritten.
                JSONObject resultInfo = new JSONObject(hashMap);
                try {
                    resultInfo.put("brandId", "AlipayQuick");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                invokeCallback(callback, map, resultInfo);
                sendLog("aliGetOpenId");
            }


            public void skipThirdPayFail() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16223, new Class[0]).isSupported) {
                    return;
                }
                // Reached when the Alipay app cannot be launched. The callback then gets status 4
                // under the function name "aliGetOpenId".
                skipThirdPayFailed("aliGetOpenId", callback, "aliPay", "AlipayQuick");
            }


        });
    }

    /**
     * The WeChat auth-code action is built with the application context rather than mActivity, but
     * it is still launched from mActivity.
     */
    private final void getAuthCodeforWX(final Callback callback) {

        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 16199, new Class[]{Callback.class}).isSupported) {
            return;
        }

        WxChatAuthCodeAction action = new WxChatAuthCodeAction(FoundationContextHolder.getApplication(), new WeChatResultListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            public void onResult(String data, CtripBaseActivity activity) {
                if (PatchProxy.proxy(new Object[]{data, activity}, this, changeQuickRedirect, false, 16221, new Class[]{String.class, CtripBaseActivity.class}).isSupported) {
                    return;
                }
                // The activity handed back is closed before the callback runs, so the React Native
                // page is in front again when the result arrives.
                finishActivity(activity);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", data);
                    jsonObject.put("brandId", "WechatQuick");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // data "-1" is treated as the user backing out and gives status 1, while any
                    // other string is taken as the code and gives status 0. For example, "-1"
                    // yields {status:1} plus {code:"-1", brandId:"WechatQuick"}.
                    WritableMap writableMap = buildFailedMap(data.equals("-1") ? STATUS_CODE_BACK : STATUS_CODE_SUCCESS, "wechatGetOpenId", "");
                    invokeCallback(callback, writableMap, jsonObject);
                }
                sendLog("wechatGetOpenId");
            }

        });
        ThirdPayHelper.startThirdPayActivity2(mActivity, action);
    }

    /**
     * Records which bridge function ran, under the fixed module name, as a dev trace for tracking
     * bridge calls.
     */
    private final void sendLog(String method) {
        if (PatchProxy.proxy(new Object[]{method}, this, changeQuickRedirect, false, 16201, new Class[]{String.class}).isSupported) {
            return;
        }
        HashMap logParams = new HashMap();
        logParams.put("function", method);
        logParams.put("module", "QRNPThirdAuthorize");
        PayLogUtil.logDevTrace("o_pay_qrn_call_native", logParams);
    }

    /**
     * Entry point for getting an Alipay or WeChat auth code. Only "aliPay" and "wechatPay" are
     * handled, and any other non-null type leaves the switch without invoking the callback.
     */
    public void getAuthCode(String method, final ReadableMap map, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{method, map, callback}, this, changeQuickRedirect, false, 16198, new Class[]{String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        JSONObject jsonObject = parseMapToJson(map);
        String thirdPayType = jsonObject.optString("thirdPayType");
        String signature = jsonObject.optString("signature");
        // The raw request map is logged before the dispatch, so a trace exists even for requests
        // that are later rejected.
        PayLogUtil.logDevTrace("o_pay_crn_thirdpay_start", map.toHashMap());
        if (thirdPayType != null) {
            switch (thirdPayType) {
                case "aliPay":
                    if (checkActivityNULL()) {
                        return;
                    }
                    getAuthCodeforAli(signature, callback);
                    break;
                case "wechatPay":
                    if (checkActivityNULL()) {
                        return;
                    }
                    getAuthCodeforWX(callback);
                    break;
            }
        } else {
            // A toast tells the user the pay type is invalid, and the callback gets status 3 with
            // an empty function name and no result object.
            Toast.makeText(mActivity, "传入支付方式不正确,请检查参数", Toast.LENGTH_LONG).show();
            invokeCallback(callback, buildFailedMap(STATUS_CODE_PAYYTPE_ERROR, "", ""), null);
        }
    }

    /**
     * Starts an Alipay pre-authorization through AliPayAuthorizationController. Unlike the other
     * routes, it does not check mActivity for null first.
     */
    private final void aliPayPreAuthorize(String preAuthData, String method, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{preAuthData, method, callback}, this, changeQuickRedirect, false, 16205, new Class[]{String.class, String.class, Callback.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_aliPayAuthorization");
        ThirdPayRequestViewModel requestViewModel = new ThirdPayRequestViewModel(
                new LogTraceViewModel(0L, "", 0, "", ""));
        // The jump URL is set only when preAuthData is non-empty. An empty signature leaves the
        // view model's default in place, and the request still goes out as a pre-auth.
        if (!TextUtils.isEmpty(preAuthData)) {
            requestViewModel.setJumpUrl(preAuthData);
        }
        requestViewModel.setAliPrePayAuth(true);
        new AliPayAuthorizationController(mActivity, requestViewModel, new ThirdPayResultCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResult(int status, String data) {
                if (PatchProxy.proxy(new Object[]{status, data}, this, changeQuickRedirect, false, 16224, new Class[]{Integer.TYPE, String.class}).isSupported) {
                    return;
                }
                PayLogUtil.logDevTrace("o_pay_crn_thirdpayAuthorization_callback", null);
                // The controller's status goes straight into the map, so its values may fall
                // outside this class's STATUS_CODE_* set, and the function name is the caller's
                // method.
                WritableMap map = CRNPluginManager.buildFailedMap(status, method, "");
                JSONObject jsonObject = null;
                // When data is null, or is not valid JSON and the constructor throws, jsonObject
                // stays null and the callback gets only the status map.
                if (data != null) {
                    try {
                        jsonObject = new JSONObject(data);
                        jsonObject.put("brandId", "AlipayAuth");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                invokeCallback(callback, map, jsonObject);

            }
        }).start();
    }

    /**
     * Starts an Alipay payment-style authorization. The function name reported back is always
     * "nativeThirdAuthorize", whatever method holds.
     */
    private final void aliPayAuthorize(String orderInfo, boolean needConfirmMode, String method, Callback callback, String aliPayVersion) {
        if (PatchProxy.proxy(new Object[]{orderInfo, needConfirmMode ? (byte) 1 : (byte) 0, method, callback, aliPayVersion}, this, changeQuickRedirect, false, 16204, new Class[]{String.class, boolean.class, String.class, Callback.class, String.class}).isSupported) {
            return;
        }
        ThirdPayInterpolator2 action = null;
        // aliPayVersion "2" selects TripNewAliPayAction, which takes no confirm-mode flag. Any
        // other value, including an empty string, falls back to TripAliPayAction with
        // needConfirmMode.
        if ("2".equals(aliPayVersion)) {
            action = new TripNewAliPayAction(orderInfo, createAliPayCallback("nativeThirdAuthorize", callback));
        } else {
            action = new TripAliPayAction(orderInfo, needConfirmMode, createAliPayCallback("nativeThirdAuthorize", callback));
        }
        ThirdPayHelper.startThirdPayActivity2(mActivity, action);
    }


    /**
     * Launches a WeChat authorization with the iwxapi obtained in the constructor. Results come
     * back through the WeChatPointResultListener built below.
     */
    private final void weChatAuthorize(String entrance, boolean payScore, boolean cancelTostType, String method, Callback callback) {
        if (PatchProxy.proxy(new Object[]{entrance, payScore ? (byte) 1 : (byte) 0, cancelTostType ? (byte) 1 : (byte) 0, method, callback}, this, changeQuickRedirect, false, 16203, new Class[]{String.class, boolean.class, boolean.class, String.class, Callback.class}).isSupported) {
            return;
        }
        TripWXPayAction action = new TripWXPayAction(iwxapi, entrance, payScore, cancelTostType, createWeChatPayCallback("nativeThirdAuthorize", callback));
        ThirdPayHelper.startThirdPayActivity2(mActivity, action);
    }

    /**
     * Builds log parameters for a failure: the payway from getLogParams plus a "status" entry. For
     * example, type 4 with "wechatPay" yields {payway:"wechatPay", status:4}.
     */
    private final HashMap<String, Object> getPayFailLogParams(int type, String thirdPayType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(type), thirdPayType}, this, changeQuickRedirect, false, 16211, new Class[]{Integer.TYPE, String.class});
        if (result.isSupported) {
            return (HashMap) result.result;
        }
        HashMap<String, Object> logParams = getLogParams(thirdPayType, false);
        logParams.put("status", Integer.valueOf(type));
        return logParams;
    }

    /**
     * Creates the listener shared by both Alipay action variants. Its result methods report to the
     * callback under the given method name and then log through sendLog.
     */
    private final AliPayPointResultListener createAliPayCallback(final String method, final Callback callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{method, callback}, this, changeQuickRedirect, false, 16209, new Class[]{String.class, Callback.class});
        if (result.isSupported) {
            return (AliPayPointResultListener) result.result;
        }
        return (AliPayPointResultListener) new AliPayPointResultListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            // This listener does nothing on the map-based result. Alipay outcomes arrive only
            // through the onResult overloads and skipThirdPayFail.
            public void onAliPayResult(HashMap map) {
            }

            public void onResult(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16228, new Class[]{String.class}).isSupported) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // The returned string is passed back under "url". The exact string "-1"
                    // selects status 1 and anything else selects 0, the same mapping as the WeChat
                    // auth-code path.
                    jsonObject.put("url", data);
                    jsonObject.put("brandId", "AlipayQuick");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    WritableMap writableMap = buildFailedMap(data.equals("-1") ? STATUS_CODE_BACK : STATUS_CODE_SUCCESS, method, "");
                    invokeCallback(callback, writableMap, jsonObject);
                }
                sendLog("nativeThirdAuthorize");

            }

            @Override
            public void onResult(int status) {
                if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 16229, new Class[]{Integer.TYPE}).isSupported) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("resultCode", status);
                    jsonObject.put("brandId", "AlipayQuick");
                } catch (JSONException e) {
                    // If adding a field fails, the error is logged as a P1 warning, and the partly
                    // filled object is still sent back.
                    PayLogUtil.logExceptionDevWarn("o_pay_result_to_crn_exception", "native返回三方结果给CRN异常", "P1", e);
                }
                if (callback != null) {
                    WritableMap writableMap = buildFailedMap(STATUS_CODE_SUCCESS, method, "");
                    invokeCallback(callback, writableMap, jsonObject);

                }
                sendLog("nativeThirdAuthorize");

            }


            public void skipThirdPayFail() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16230, new Class[0]).isSupported) {
                    return;
                }
                skipThirdPayFailed(method, callback, "aliPay", "AlipayQuick");
            }

        };
    }

    /**
     * Handles a WeChat client that is too old. The trace records status 4 as the failure, while
     * the callback gets status 8 with no result object.
     */
    private final void updateThirdVersion(String method, Callback callback, String thirdPayType) {
        if (PatchProxy.proxy(new Object[]{method, callback, thirdPayType}, this, changeQuickRedirect, false, 16208, new Class[]{String.class, Callback.class, String.class}).isSupported) {
            return;
        }
        PayLogUtil.logDevTrace("o_pay_crn_thirdpay_version_low", getPayFailLogParams(STATUS_CODE_OPENAPP_ERROR, thirdPayType));
        invokeCallback(callback, buildFailedMap(STATUS_CODE_UPDATE_THIRD_APP, method, ""), null);
    }

    /**
     * Shared path for when the third-party app cannot be opened. It logs the failure, then sends
     * status 4 together with a result that holds only the brandId.
     */
    private final void skipThirdPayFailed(String method, Callback callback, String thirdPayType, String brandId) {
        if (PatchProxy.proxy(new Object[]{method, callback, thirdPayType, brandId}, this, changeQuickRedirect, false, 16213, new Class[]{String.class, Callback.class, String.class, String.class}).isSupported) {
            return;
        }
        PayLogUtil.logDevTrace("o_pay_crn_thirdpay_failed", getPayFailLogParams(STATUS_CODE_OPENAPP_ERROR, thirdPayType));
        WritableMap writableMap = buildFailedMap(STATUS_CODE_OPENAPP_ERROR, method, "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("brandId", brandId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        invokeCallback(callback, writableMap, jsonObject);
    }

    /**
     * Creates the WeChat listener. Each of its handlers first closes the activity it receives,
     * through finishActivity, before reporting to the callback.
     */
    private final WeChatPointResultListener createWeChatPayCallback(final String method, final Callback callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{method, callback}, this, changeQuickRedirect, false, 16207, new Class[]{String.class, Callback.class});
        if (result.isSupported) {
            return (WeChatPointResultListener) result.result;
        }
        return new WeChatPointResultListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            public void onResult(String data, CtripBaseActivity activity) {
                if (PatchProxy.proxy(new Object[]{data, activity}, this, changeQuickRedirect, false, 16227, new Class[]{String.class, CtripBaseActivity.class}).isSupported) {
                    return;
                }
                finishActivity(activity);
                PayLogUtil.payLogDevTrace("o_pay_crn_thirdpay_callback");
                // This handler always reports status 1 and never passes data back, so the callback
                // sees only {brandId:"WechatQuick"} whatever WeChat returned.
                WritableMap map = buildFailedMap(STATUS_CODE_BACK, method, "");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("brandId", "WechatQuick");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                invokeCallback(callback, map, jsonObject);
            }


            public void skipThirdPayFail(CtripBaseActivity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 16225, new Class[]{CtripBaseActivity.class}).isSupported) {
                    return;
                }
                finishActivity(activity);
                skipThirdPayFailed(method, callback, "wechatPay", "WechatQuick");
            }

            public void thirdVersionLow(CtripBaseActivity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 16226, new Class[]{CtripBaseActivity.class}).isSupported) {
                    return;
                }
                finishActivity(activity);
                updateThirdVersion(method, callback, "wechatPay");
            }

        };
    }

    /**
     * Starts the log map with "payway". The "isUnionPay" flag is added only when it is true, and
     * the one caller here passes false, so the map holds payway alone.
     */
    private final HashMap<String, Object> getLogParams(String thirdPayType, boolean isUnionPay) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{thirdPayType, isUnionPay ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 16212, new Class[]{String.class, Boolean.TYPE});
        if (result.isSupported) {
            return (HashMap) result.result;
        }
        HashMap logParams = new HashMap();
        logParams.put("payway", thirdPayType);
        if (isUnionPay) {
            logParams.put("isUnionPay", Boolean.valueOf(isUnionPay));
        }
        return logParams;
    }

    /**
     * Main authorization entry point. It supports "aliPay", "aliPayPreAuthorize" and "wechatPay"
     * and reads signature, aliPayVersion, needConfirmMode and payScore from the request.
     */
    public void nativeThirdAuthorize(String method, ReadableMap readableMap, Callback callback) {
        if (PatchProxy.proxy(new Object[]{method, readableMap, callback}, this, changeQuickRedirect, false, 16202, new Class[]{String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        JSONObject jsonObject = parseMapToJson(readableMap);
        String thirdPayType = jsonObject.optString("thirdPayType");
        String preAuthData = jsonObject.optString("signature");
        String aliPayVersion = jsonObject.optString("aliPayVersion");
        boolean needConfirmMode = jsonObject.optBoolean("needConfirmMode");
        boolean payScore = jsonObject.optBoolean("payScore");
        PayLogUtil.logDevTrace("o_pay_crn_thirdpay_start", readableMap.toHashMap());
        // Missing fields are only logged as a warning. The request still goes on, so for example
        // an empty signature reaches the Alipay or WeChat action unchanged.
        if (TextUtils.isEmpty(preAuthData) || TextUtils.isEmpty(thirdPayType)) {
            PayLogUtil.logDevTraceWithWarn("o_pay_ThirdPay_param_null", "三方支付参数为空", "P1", readableMap.toHashMap());
        }
        if (thirdPayType != null) {
            switch (thirdPayType) {
                case "aliPay":
                    if (checkActivityNULL()) {
                        return;
                    }
                    // The payScore flag from the request is the value that reaches
                    // aliPayAuthorize's needConfirmMode parameter.
                    aliPayAuthorize(preAuthData, payScore, "nativeThirdAuthorize", callback, aliPayVersion);
                    break;
                case "aliPayPreAuthorize":
                    // The pre-auth route passes on the bridge's own method name, while the other
                    // two routes use "nativeThirdAuthorize".
                    aliPayPreAuthorize(preAuthData, method, callback);
                    break;
                case "wechatPay":
                    if (checkActivityNULL()) {
                        return;
                    }
                    // Here needConfirmMode reaches weChatAuthorize's payScore parameter, and
                    // payScore reaches cancelTostType.
                    weChatAuthorize(preAuthData, needConfirmMode, payScore, "nativeThirdAuthorize", callback);
                    break;
                // An unrecognized type shows a toast and sends status 3 with an empty function
                // name and no result.
                default:
                    Toast.makeText(mActivity, "传入支付方式不正确,请检查参数", Toast.LENGTH_LONG).show();
                    invokeCallback(callback, buildFailedMap(STATUS_CODE_PAYYTPE_ERROR, "", ""), null);
                    break;
            }
        } else {
            Toast.makeText(mActivity, "传入支付方式不正确,请检查参数", Toast.LENGTH_LONG).show();
            invokeCallback(callback, buildFailedMap(STATUS_CODE_PAYYTPE_ERROR, "", ""), null);
        }
    }

    /**
     * Despite its name, this builds the status map for every outcome, success included. It has
     * three fixed keys: status, function and errorDesc. Every caller here passes an empty
     * errorDesc.
     */
    public WritableMap buildFailedMap(int status, String method, String errMsg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(status), method, errMsg}, this, changeQuickRedirect, false, 16214, new Class[]{Integer.TYPE, String.class, String.class});
        if (result.isSupported) {
            return (WritableMap) result.result;
        }
        WritableMap map = new WritableNativeMap();
        map.putInt("status", status);
        map.putString("function", method);
        map.putString("errorDesc", errMsg);
        return map;
    }

    /**
     * Returns true when there is no host activity. The callers then return without calling the
     * callback.
     */
    private final boolean checkActivityNULL() {
        if (mActivity == null) {
            return true;
        }
        return false;
    }

    /**
     * A null map gives null instead of an empty object. Otherwise the map is converted with
     * ReactNativeJson.
     */
    private final JSONObject parseMapToJson(ReadableMap readableMap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{readableMap}, this, changeQuickRedirect, false, 16206, new Class[]{ReadableMap.class});
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        if (readableMap == null) {
            return null;
        }
        return ReactNativeJson.convertMapToJson(readableMap);
    }

    /**
     * Delivers one or two arguments to the JavaScript callback. With a result object it sends
     * [statusMap, resultMap] and logs the JSON; without one it sends [statusMap] only. A null
     * callback is ignored.
     */
    public void invokeCallback(Callback callback, WritableMap writableMap, JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{callback, writableMap, jsonObject}, this, changeQuickRedirect, false, 16215, new Class[]{Callback.class, WritableMap.class, JSONObject.class}).isSupported) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (jsonObject != null) {
            // The result is converted just before the call. If getResultInfo fails it returns
            // null, and the callback still gets two arguments, the second being null.
            callback.invoke(new Object[]{writableMap, getResultInfo(jsonObject)});
            PayLogUtil.payLogDevTrace("o_pay_native_call_qrn", jsonObject.toString());
            return;
        }
        callback.invoke(new Object[]{writableMap});
        PayLogUtil.payLogDevTrace("o_pay_native_call_qrn");
    }

    /**
     * Converts a JSON result into a React Native map. Conversion errors are logged rather than
     * thrown, and the method then returns null.
     */
    public final WritableMap getResultInfo(JSONObject obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 16216, new Class[]{JSONObject.class});
        if (result.isSupported) {
            return (WritableMap) result.result;
        }
        WritableNativeMap writableNativeMap = null;
        try {
            writableNativeMap = ReactNativeJson.convertJsonToMap(obj);
        } catch (Exception e) {
            PayLogUtil.payLogDevTrace("o_pay_native_call_qrn_params_error", e.toString());
        }
        return writableNativeMap;
    }

    /**
     * Reports the WeChat app id and the Alipay and wallet schemes as a result object, with status
     * 0 and the function name "getConstants".
     */
    public void getThirdPayAppIdAndSchemes(String method, Callback callback) {
        if (PatchProxy.proxy(new Object[]{method, callback}, this, changeQuickRedirect, false, 16197, new Class[]{String.class, Callback.class}).isSupported) {
            return;
        }
        JSONObject obj = new JSONObject();
        // If any put throws, the keys after it are skipped, but the partly filled object is still
        // sent to the callback.
        try {
            obj.put("wechatAppId", PayWechatUtil.INSTANCE.getWechatAppid());
            obj.put("aliPayScheme", CtripPayInit.INSTANCE.getAliScheme());
            obj.put("aliPayReturnScheme", CtripPayInit.INSTANCE.getReturnUrl());
            obj.put("aliPayCancelScheme", CtripPayInit.INSTANCE.getCancelUrl());
            obj.put("uniWalletPayScheme", CtripPayInit.INSTANCE.getUniWalletPayScheme());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            invokeCallback(callback, buildFailedMap(STATUS_CODE_SUCCESS, "getConstants", ""), obj);
        }
    }

}
