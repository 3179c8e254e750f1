/*
 * Exposes payment and fingerprint-security actions to JavaScript in a hybrid page, and answers
 * each request through callBackToH5 with the callback tag that H5URLCommand parses from that
 * request. The pay entry points callPay, callPay2, callFastPay and callMiddlePay post their work
 * to mHandler. They check the raw and inner param strings, then hand the payload to an adapter or
 * to TripPayTask and relay its result to the page. startFingerIdentify dispatches on businessType
 * to a status check, a fingerprint prompt, key storage, token encoding or a device GUID lookup,
 * filling one JSONObject that is sent back when the branch finishes. openPayAppByURL launches a
 * third-party wallet and stores the success and order-detail URLs in fields that its result
 * callbacks read later to navigate the fragment.
 */
package ctrip.android.pay.common.hybird;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.constant.DeviceInfoConstant;
import ctrip.android.pay.business.initpay.H5PayEntryParser;
import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.business.openapi.TripPayTask;
import ctrip.android.pay.business.utils.PayBusinessUtil;
import ctrip.android.pay.business.utils.PayDeviceUtil;
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback;
import ctrip.android.pay.business.verify.fingeridentify.FingerPass;
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade;
import ctrip.android.pay.business.viewmodel.PayErrorMonitorUtil;
import ctrip.android.pay.common.plugin.CRNPayHelper;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient;
import ctrip.android.pay.foundation.server.model.PayMonitorError;
import ctrip.android.pay.foundation.util.PackageUtils;
import ctrip.android.pay.foundation.util.PayCommonUtil;
import ctrip.android.pay.foundation.util.PayFileLogUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.ThirdPayUtils;
import ctrip.android.pay.sender.cachebean.ThirdPayCacheBean;
import ctrip.android.pay.sender.enumclass.CtripPayThirdType;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.H5FastPayAdapter;
import ctrip.android.pay.view.component.H5OrdinaryPayAdapter;
import ctrip.android.pay.view.component.H5PayBaseAdapter;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.sdk.CtripOrdinaryPay;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.IOException;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5Plugin接入
 */
public class H5PayPlugin extends H5Plugin {
    /**
     * Robust patch slot passed to each PatchProxy.proxy guard below. When the proxy reports
     * isSupported, the method returns the patched result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "Pay_a";
    /**
     * Argument and reply key for the fingerprint businessType. startFingerIdentify reads it with
     * getInt and echoes the same value back in the reply.
     */
    private final String BUSINESS_TYPE_KEY = "businessType";
    /**
     * Reply keys for the device model, Wi-Fi MAC and IMEI. checkFingerIdentifyStatus adds them
     * only when the value is non-empty.
     */
    private final String DEVICE_INFO_KEY = "deviceInfo";
    private final String WIFI_MAC_KEY = "wifi_mac";
    private final String IMEI_KEY = "imei";
    private final String VENDER_ID = "vendorid";
    /**
     * Used both for the numeric PLATFORM_VALUE in fingerprint replies and for the string "Android"
     * in checkPayAppInstallStatus.
     */
    private final String PLATFORM_KEY = "platform";
    /**
     * Argument keys read by saveSecurityItems (privateKey) and getEncodedToken (token). RSAToken
     * is the reply key for the encoded token.
     */
    private final String PRIVATE_KEY_KEY = "privateKey";
    private final String TOKEN_KEY = "token";
    private final String RSA_TOKEN_KEY = "RSAToken";
    /**
     * Written under the platform key into every startFingerIdentify reply before the branch for
     * the business type runs.
     */
    private final int PLATFORM_VALUE = 2;
    /**
     * Result codes for the fingerprint branches, written under DeviceInfoConstant's result-code
     * key. Cancel and disable share 2, so the page tells them apart by businessType: 1001 replies
     * come from the prompt, 1000 replies from the status check.
     */
    public static final int FINGER_IDENTIFY_CANCEL = 2;
    public static final int FINGER_IDENTIFY_FAIL = 1;
    public static final int FINGER_IDENTIFY_SUCCESS = 0;
    public static final int FINGER_IDENTIFY_DISABLE = 2;
    public static final int FINGER_IDENTIFY_ENABLE = 0;
    /**
     * businessType values dispatched by startFingerIdentify. Any other value, including the 0 left
     * when the key is missing, produces no reply.
     */
    public static final int BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS = 1000;
    public static final int BUSINESS_TYPE_START_FINGER_IDENTIFY = 1001;
    public static final int BUSINESS_TYPE_SAVE_SECURITY_ITEMS = 1002;
    public static final int BUSINESS_TYPE_GET_ENCODED_TOKEN = 1003;
    public static final int BUSINESS_TYPE_GET_GUID = 1004;
    /**
     * Generic result codes. FAIL and FINGER_NOT_REGISTERED both equal 1, and the latter is used
     * only by the status check.
     */
    public final static int SUCCESS  = 0;
    public final static int FAIL = 1;
    public final static int FINGER_NOT_REGISTERED = 1;
    /**
     * Set by each openPayAppByURL call and read only when the third-party result arrives. A later
     * call overwrites them, so the most recent request's URLs decide where the page goes.
     */
    private String paySuccessURL;
    private String orderDetailURL;

    /**
     * Legacy payAppName values. Both still map to AliQuickPay with alipayType 1 in
     * openPayAppByURL, and both serve as reply keys in checkPayAppInstallStatus.
     */
    @Deprecated
    private final String APP_NAME_ALI_WALLET = "aliWalet";
    @Deprecated
    private final String APP_NAME_ALI_QUICKPAY = "aliQuickPay";
    /**
     * payAppName values matched case-insensitively in openPayAppByURL. weixinPay is also the
     * WeChat key in the install-status reply.
     */
    private final String APP_NAME_ALI_COUNTER = "aliCounter";
    private final String APP_NAME_ALI_WAP = "wapAliPay";
    private final String APP_NAME_WEIXIN = "weixinPay";

    /**
     * Passes the hosting fragment to H5Plugin. The methods below use the inherited h5Fragment and
     * h5Activity rather than keeping their own references.
     */
    public H5PayPlugin(H5Fragment fragmentParam) {
        super(fragmentParam);
    }

    /**
     * Entry for the older ordinary-pay flow. JavaScript-bridge calls arrive on a WebView
     * background thread, so the work is posted to mHandler and runs there as ordinaryPay(param,
     * false).
     */
    @JavascriptInterface
    public void callPay(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16029, new Class[]{String.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_callPay");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16062, new Class[0]).isSupported) {
                    return;
                }
                ordinaryPay(param, false);
            }
        });
    }

    /**
     * Same path as callPay but with isNewOrdinaryPay true. That selects H5OrdinaryPayAdapter,
     * which can return the result through a JavaScript callback.
     */
    @JavascriptInterface
    public void callPay2(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16030, new Class[]{String.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_callPay2");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16063, new Class[0]).isSupported) {
                    return;
                }
                ordinaryPay(param, true);
            }
        });
    }

    /**
     * Checks the raw command string, then pays. writeLog runs first, so even an empty request is
     * logged before checkPayParam rejects it with a toast and a monitor report.
     */
    private void ordinaryPay(final String param, final boolean isNewOrdinaryPay) {
        if (PatchProxy.proxy(new Object[]{param, new Byte(isNewOrdinaryPay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16037, new Class[]{String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_callPay", "isNewOrdinaryPay:" + isNewOrdinaryPay);
        writeLog(param);
        if (checkPayParam(param, isNewOrdinaryPay)) return;
        payNative(param, isNewOrdinaryPay);
    }

    /**
     * Pays with the inner payload instead of the raw command. An empty payload is rejected with
     * the param_null trace names, which are separate from the inparam_null names used for the raw
     * string, so monitor records show which layer was empty.
     */
    private void payNative(String param, boolean isNewOrdinaryPay) {
        if (PatchProxy.proxy(new Object[]{param, new Byte(isNewOrdinaryPay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16024, new Class[]{String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // getParam parses the command again and returns arguments.param, or an empty string when
        // it is absent. The check below turns an empty result into a toast and a PAY_JSON_EMPTY
        // report.
        final String nativeParam = getParam(param);
        if (checkPayInnerParam(nativeParam, isNewOrdinaryPay, "o_pay_callPay2_param_null", "o_pay_callPay_param_null", R.string.payV2_callPay_param_nul_str)) {
            return;
        }
        // Whether the page wants its result through a JavaScript callback is read from the inner
        // payload, not from the outer command.
        boolean isUseCallback = H5PayEntryParser.INSTANCE.parseH5CallbackParam(nativeParam);
        IPayCallback callback = getIPayCallback(isUseCallback, param, isNewOrdinaryPay);
        // The adapter is chosen by flow. The new flow gets H5OrdinaryPayAdapter with the possibly
        // null callback and is told the callback flag. The old flow gets H5PayAdapter, which never
        // receives a callback object.
        H5PayBaseAdapter h5PayAdapter = isNewOrdinaryPay ? new H5OrdinaryPayAdapter(h5Fragment, callback) : new H5PayAdapter(h5Fragment);
        if (h5PayAdapter instanceof H5OrdinaryPayAdapter) {
            ((H5OrdinaryPayAdapter) h5PayAdapter).setIsUseH5Callback(isUseCallback);
        }
        h5PayAdapter.excute(nativeParam);
    }

    /**
     * Returns null unless the payload asked for an H5 callback, and otherwise defers to
     * createPayCallback. That method also returns null for the old flow, so a non-null callback
     * exists only for callPay2 with the callback flag set.
     */
    @Nullable
    private IPayCallback getIPayCallback(boolean isUseCallback, final String param, boolean isNewOrdinaryPay) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isUseCallback ? (byte) 1 : (byte) 0), param, new Byte(isNewOrdinaryPay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16025, new Class[]{Boolean.TYPE, String.class, Boolean.TYPE});
        if (result.isSupported) {
            return (IPayCallback) result.result;
        }
        return isUseCallback ? createPayCallback(param, isNewOrdinaryPay) : null;
    }

    private IPayCallback createPayCallback(final String param, boolean isNewOrdinaryPay) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{param, new Byte(isNewOrdinaryPay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16026, new Class[]{String.class, Boolean.TYPE});
        if (result.isSupported) {
            return (IPayCallback) result.result;
        }
        if (!isNewOrdinaryPay) {
            return null;
        }
        // The command is parsed once here so this request's callback tag is captured for the
        // asynchronous result. Later pay calls cannot redirect the answer to another tag.
        final H5URLCommand cmd = new H5URLCommand(param);
        return new IPayCallback() {
            @Override
            public void onCallback(String resultJson) {
                if (PatchProxy.proxy(new Object[]{resultJson}, this, changeQuickRedirect, false, 16057, new Class[]{String.class}).isSupported) {
                    return;
                }
                // Result JSON that does not parse is traced and dropped, so the page gets no
                // callback. Otherwise resultStatus (-1 when missing or non-numeric) is only
                // traced, and the original result string is forwarded unchanged.
                JSONObject jsonObject = null;
                int resultStatus = -1;
                try {
                    jsonObject = new JSONObject(resultJson);
                } catch (JSONException e) {
                    PayLogUtil.paylogTrace("o_pay_hybrid_to_pay_error", "url:" + e.getMessage());
                    return;
                }
                resultStatus = jsonObject.optInt("resultStatus", -1);
                PayLogUtil.payLogDevTrace("o_pay_hybrid_to_pay_result_Status", "" + resultStatus);
                callBackToH5(cmd.getCallbackTagName(), resultJson);
            }
        };
    }

    /**
     * Logs JSONObject replies through LogUtil.d before delegating to H5Plugin. String replies,
     * such as the relayed pay results, pass through unlogged.
     */
    @Override
    public void callBackToH5(String callbackTag, Object argument) {
        if (PatchProxy.proxy(new Object[]{callbackTag, argument}, this, changeQuickRedirect, false, 16023, new Class[]{String.class, Object.class}).isSupported) {
            return;
        }
        if (argument instanceof JSONObject) {
            LogUtil.d("H5PayPlugin return Json String:\n" + argument.toString());
        }
        super.callBackToH5(callbackTag, argument);
    }

    /**
     * Fast-pay entry, posted to mHandler like callPay. It rejects an empty command, then requires
     * a non-empty arguments.param and hands it to H5FastPayAdapter. Each adapter result is relayed
     * to this request's callback tag as received.
     */
    @JavascriptInterface
    public void callFastPay(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16031, new Class[]{String.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_callFastPay");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16064, new Class[0]).isSupported) {
                    return;
                }
                if (checkFastPayParam(param)) return;
                final H5URLCommand cmdRequest = new H5URLCommand(param);
                String sinparam = cmdRequest.getArgumentsDict().optString("param");
                // An empty inner payload shows the same toast text as callPay's param_null case,
                // but reports PAY_JSON_EMPTY with an empty trace field in the monitor record.
                if (TextUtils.isEmpty(sinparam)) {
                    PayLogUtil.payLogDevTrace("o_pay_callFastPay_param_null");
                    CommonUtil.showToast(PayResourcesUtil.INSTANCE.getString(R.string.payV2_callPay_param_nul_str));
                    PayFoundationSOTPClient.INSTANCE.sendMonitorErrorLogService(PayErrorMonitorUtil.INSTANCE.buildPayMonitorErrorModel(0, "", "", "", PayMonitorError.PAY_JSON_EMPTY, "", "", ClientID.getClientID(), "", 2));
                    return;
                }
                final H5FastPayAdapter h5PayAdapter = new H5FastPayAdapter(h5Fragment, new IPayCallback() {
                    @Override
                    public void onCallback(@NotNull String resultJson) {
                        if (PatchProxy.proxy(new Object[]{resultJson}, this, changeQuickRedirect, false, 16065, new Class[]{String.class}).isSupported) {
                            return;
                        }
                        callBackToH5(cmdRequest.getCallbackTagName(), resultJson);
                    }
                });
                h5PayAdapter.excute(sinparam);
            }
        });
    }

    /**
     * Shared empty check for the pay flows, and TextUtils.isEmpty treats null as empty. On empty
     * input it picks the trace name by flow, toasts the given string resource, sends a
     * PAY_JSON_EMPTY record tagged with that trace and returns true so the caller stops. Example:
     * callPay2 with an empty inner payload records o_pay_callPay2_param_null.
     */
    private boolean checkPayInnerParam(String param, boolean isNewOrdinaryPay, String logTraceV2, String logTraceV1, int messageStrId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{param, new Byte(isNewOrdinaryPay ? (byte) 1 : (byte) 0), logTraceV2, logTraceV1, new Integer(messageStrId)}, this, changeQuickRedirect, false, 16027, new Class[]{String.class, Boolean.TYPE, String.class, String.class, Integer.TYPE});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (TextUtils.isEmpty(param)) {
            PayLogUtil.payLogDevTrace(isNewOrdinaryPay ? logTraceV2 : logTraceV1);
            CommonUtil.showToast(PayResourcesUtil.INSTANCE.getString(messageStrId));
            PayFoundationSOTPClient.INSTANCE.sendMonitorErrorLogService(PayErrorMonitorUtil.INSTANCE.buildPayMonitorErrorModel(0, "", "", "", PayMonitorError.PAY_JSON_EMPTY, isNewOrdinaryPay ? logTraceV2 : logTraceV1, "", ClientID.getClientID(), "", 2));
            return true;
        }
        return false;
    }

    /**
     * Checks the raw command string with the inparam_null trace names. payNative, in contrast,
     * checks the extracted payload with the param_null names.
     */
    private boolean checkPayParam(String param, boolean isNewPay) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{param, new Byte(isNewPay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16038, new Class[]{String.class, Boolean.TYPE});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (checkPayInnerParam(param, isNewPay, "o_pay_callPay2_inparam_null", "o_pay_callPay_inparam_null", R.string.payV2_callPay_inparam_null_str)) {
            return true;
        }
        return false;
    }

    /**
     * Empty check for callFastPay's raw command. It mirrors checkPayInnerParam but uses a fixed
     * trace name and leaves the monitor record's trace field empty.
     */
    private boolean checkFastPayParam(String param) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16035, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (TextUtils.isEmpty(param)) {
            PayLogUtil.payLogDevTrace("o_pay_callFastPay_inparam_null");
            CommonUtil.showToast(PayResourcesUtil.INSTANCE.getString(R.string.payV2_callPay_inparam_null_str));
            PayFoundationSOTPClient.INSTANCE.sendMonitorErrorLogService(PayErrorMonitorUtil.INSTANCE.buildPayMonitorErrorModel(0, "", "", "", PayMonitorError.PAY_JSON_EMPTY, "", "", ClientID.getClientID(), "", 2));
            return true;
        }
        return false;
    }

    /**
     * Middle-pay entry. Unlike the other pay entries, it parses the raw param itself as JSON for
     * url and an optional appSource. It then runs TripPayTask.middlePay with h5Activity and relays
     * the result to the request's callback tag.
     */
    @JavascriptInterface
    public void callMiddlePay(final String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16032, new Class[]{String.class}).isSupported) {
            return;
        }
        // The request string itself is attached to this trace.
        PayLogUtil.payLogDevTrace("o_pay_callMiddlePay", param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16066, new Class[0]).isSupported) {
                    return;
                }
                if (checkMiddlePayParam(param)) return;
                final H5URLCommand cmdRequest = new H5URLCommand(param);
                TripPayTask tripPayTask = new TripPayTask();
                String url = "";
                // appSource stays null when the key is absent, as distinct from a value the page
                // sent. optInt falls back to 0 only when the key exists but cannot be read as a
                // number. If param is not valid JSON, the exception is swallowed and middlePay
                // gets an empty url and a null appSource.
                Integer appSource = null;
                try {
                    JSONObject paramJson = new JSONObject(param);
                    url = paramJson.optString("url", "");
                    if (paramJson.has("appSource")) {
                        appSource = paramJson.optInt("appSource", 0);
                    }
                } catch (Exception e) {
                }

                tripPayTask.middlePay(h5Activity, url, appSource, new IPayCallback() {
                    @Override
                    public void onCallback(@NotNull String resultJson) {
                        if (PatchProxy.proxy(new Object[]{resultJson}, this, changeQuickRedirect, false, 16067, new Class[]{String.class}).isSupported) {
                            return;
                        }
                        callBackToH5(cmdRequest.getCallbackTagName(), resultJson);
                    }
                });
            }
        });
    }

    /**
     * Empty check for callMiddlePay's raw command, shaped like checkFastPayParam but with its own
     * trace name.
     */
    private boolean checkMiddlePayParam(String param) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16033, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (TextUtils.isEmpty(param)) {
            PayLogUtil.payLogDevTrace("o_pay_callMiddlePay_inparam_null");
            CommonUtil.showToast(PayResourcesUtil.INSTANCE.getString(R.string.payV2_callPay_inparam_null_str));
            PayFoundationSOTPClient.INSTANCE.sendMonitorErrorLogService(PayErrorMonitorUtil.INSTANCE.buildPayMonitorErrorModel(0, "", "", "", PayMonitorError.PAY_JSON_EMPTY, "", "", ClientID.getClientID(), "", 2));
            return true;
        }
        return false;
    }

    /**
     * Runs directly on the bridge thread, without mHandler. Builds a React Native map for
     * CRNPayHelper. thirdPayType is passed only when it is exactly wechatPay or aliPay, otherwise
     * as an empty string, and signature is copied as given or empty when missing.
     */
    @JavascriptInterface
    public void nativeThirdPay(final String params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 16034, new Class[]{String.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_nativeThirdPay");
        writeLog(params);
        // Uses the h5v2 variant of H5URLCommand. Its callback tag is captured here for the
        // asynchronous reply.
        final ctrip.android.view.h5v2.plugin.H5URLCommand cmdRequest = new ctrip.android.view.h5v2.plugin.H5URLCommand(params);
        WritableNativeMap reactParams = new WritableNativeMap();
        String type = cmdRequest.getArgumentsDict().optString("thirdPayType");
        if ("wechatPay".equals(type) || "aliPay".equals(type)) {
            reactParams.putString("thirdPayType", type);
        } else {
            reactParams.putString("thirdPayType", "");
        }
        reactParams.putString("signature", cmdRequest.getArgumentsDict().optString("signature"));
        CRNPayHelper crnPayHelper = new CRNPayHelper();
        crnPayHelper.nativeThirdPay(h5Activity, "nativeThirdPay", reactParams, new Callback() {
            @Override
            public void invokeEvent(String eventName, WritableNativeMap params) {

            }
            // Packs up to two WritableNativeMap arguments into one JSON object: the first under
            // dictionary, the second under result. Missing or non-map arguments are skipped.
            // Example: one map gives {"dictionary":{...}}, no maps give {}. Any exception is
            // traced and nothing is sent back.
            @Override
            public void invoke(Object... args) {
                if (PatchProxy.proxy(new Object[]{args}, this, changeQuickRedirect, false, 16068, new Class[]{Object[].class}).isSupported) {
                    return;
                }
                try {
                    HashMap<String, Object> map = new HashMap<>();
                    if (args != null && args.length > 0 && args[0] instanceof WritableNativeMap) {
                        WritableNativeMap reactParams = (WritableNativeMap) args[0];
                        map.put("dictionary", reactParams.toHashMap());
                    }
                    if (args != null && args.length > 1 && args[1] instanceof WritableNativeMap) {
                        WritableNativeMap reactParams = (WritableNativeMap) args[1];
                        map.put("result", reactParams.toHashMap());
                    }
                    String json = JsonUtils.toJson(map);
                    callBackToH5(cmdRequest.getCallbackTagName(), json);
                } catch (Exception e) {
                    PayLogUtil.logExceptionWithDevTrace(e, "o_pay_nativeThirdPay_error");
                }

            }
        });
    }

    /**
     * Replies with payVersion taken from CtripPayInit's inner version. If building the reply
     * throws JSONException, no callback is sent.
     */
    @JavascriptInterface
    public void getVersion(String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16036, new Class[]{String.class}).isSupported) {
            return;
        }
        try {
            H5URLCommand cmdRequest = new H5URLCommand(param);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("payVersion", CtripPayInit.INSTANCE.getINNER_VERSION());
            callBackToH5(cmdRequest.getCallbackTagName(), jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports installed pay apps under the payAppName keys that openPayAppByURL accepts: aliWalet
     * for the wallet check, aliQuickPay for the plugin check and weixinPay for WeChat, plus
     * platform Android. The callback is sent even when a put fails, carrying whatever keys were
     * added before it.
     */
    @JavascriptInterface
    public void checkPayAppInstallStatus(String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16039, new Class[]{String.class}).isSupported) {
            return;
        }
        writeLog(param);
        H5URLCommand cmdRequest = new H5URLCommand(param);
        JSONObject jsonObject = new JSONObject();
        try {
            boolean isAli = PayUtil.isAlipayWalletInstalled();
            boolean isAliNew = PackageUtils.isAlipayPluginInstalled();
            boolean isWx = ThirdPayUtils.INSTANCE.isWXpayInstalled();
            jsonObject.put(APP_NAME_ALI_WALLET, isAli);
            jsonObject.put(APP_NAME_WEIXIN, isWx);
            jsonObject.put(APP_NAME_ALI_QUICKPAY, isAliNew);
            jsonObject.put(PLATFORM_KEY, "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackToH5(cmdRequest.getCallbackTagName(), jsonObject);
    }

    /**
     * Returns arguments.param of the command, or an empty string when the key is absent. The
     * request is written to the log before parsing.
     */
    private String getParam(String param) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16028, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        writeLog(param);
        H5URLCommand cmdRequest = new H5URLCommand(param);
        return cmdRequest.getArgumentsDict().optString("param");
    }

    /**
     * Passes the whole raw command string to callSetPassword, not the parsed arguments. It relays
     * the result as a JSON string, or as an empty string when the result is null.
     */
    @JavascriptInterface
    public void setPasswordInfo(String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16041, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand cmdRequest = new H5URLCommand(param);
        PayBusinessUtil.Companion.callSetPassword(h5Fragment.getActivity(), param, new ICtripPayVerifyResultCallback() {
            @Override
            public void onVerifyResult(JSONObject resultJSON) {
                if (PatchProxy.proxy(new Object[]{resultJSON}, this, changeQuickRedirect, false, 16072, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                callBackToH5(cmdRequest.getCallbackTagName(), resultJSON != null ? resultJSON.toString() : "");
            }
        });
    }

    /**
     * Unlike setPasswordInfo, passes only the parsed arguments to callVerify. It relays the result
     * JSONObject itself, which may be null, so callBackToH5 logs it only when present.
     */
    @JavascriptInterface
    public void verifyPasswordInfo(String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16042, new Class[]{String.class}).isSupported) {
            return;
        }
        final H5URLCommand cmdRequest = new H5URLCommand(param);
        PayBusinessUtil.Companion.callVerify(h5Fragment.getActivity(), cmdRequest.getArgumentsDict(), new ICtripPayVerifyResultCallback() {
            @Override
            public void onVerifyResult(JSONObject resultJSON) {
                if (PatchProxy.proxy(new Object[]{resultJSON}, this, changeQuickRedirect, false, 16073, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                callBackToH5(cmdRequest.getCallbackTagName(), resultJSON);
            }
        });
    }

    /**
     * 指纹验证
     *
     * @param param
     */
    @JavascriptInterface
    public void startFingerIdentify(String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16049, new Class[]{String.class}).isSupported) {
            return;
        }
        // The reply object is created here and prefilled with platform and businessType, and each
        // branch then adds its result code before sending it. A missing or non-integer
        // businessType leaves 0, falls to the default branch and sends no reply.
        writeLog(param);
        H5URLCommand cmdRequest = new H5URLCommand(param);
        JSONObject json = new JSONObject();
        int businessType = 0;
        try {
            businessType = cmdRequest.getArgumentsDict().getInt(BUSINESS_TYPE_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put(PLATFORM_KEY, PLATFORM_VALUE);
            json.put(BUSINESS_TYPE_KEY, businessType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (businessType) {
            //指纹功能开启状态
            case BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS:
                // The status check runs synchronously. The callback in finally ensures a reply
                // even if the check throws; in that case the reply holds only platform and
                // businessType.
                try {
                    checkFingerIdentifyStatus(json);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callBackToH5(cmdRequest.getCallbackTagName(), json);
                }
                break;
            //发起指纹验证
            case BUSINESS_TYPE_START_FINGER_IDENTIFY:
                // The fingerprint prompt answers through its own listener callbacks, so this
                // branch sends nothing itself.
                callFingerIdentify(json, cmdRequest);
                break;
            //存储指纹信息
            case BUSINESS_TYPE_SAVE_SECURITY_ITEMS:
                // Storage and token encoding run on an IO thread. The reply is sent from that
                // thread in finally, whether the branch returns or throws.
                ThreadUtils.runOnIOThread(() -> {
                    try {
                        saveSecurityItems(json, cmdRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        callBackToH5(cmdRequest.getCallbackTagName(), json);
                    }
                });
                break;
            //获取token的RSA字段
            case BUSINESS_TYPE_GET_ENCODED_TOKEN:
                ThreadUtils.runOnIOThread(() -> {
                    try {
                        getEncodedToken(json, cmdRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        callBackToH5(cmdRequest.getCallbackTagName(), json);
                    }
                });
                break;
            // The GUID lookup is asynchronous. The reply is sent from the device-info listener
            // after PayDeviceUtil has filled the shared json from the model and the success flag.
            case BUSINESS_TYPE_GET_GUID:
                DeviceInfos.Companion.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {

                    @Override
                    public void onGetDeviceInfos(CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel, boolean isSuccess) {
                        if (PatchProxy.proxy(new Object[]{ctripPaymentDeviceInfosModel, new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16061, new Class[]{CtripPaymentDeviceInfosModel.class, Boolean.TYPE}).isSupported) {
                            return;
                        }
                        PayDeviceUtil.INSTANCE.getGuid(json, ctripPaymentDeviceInfosModel, isSuccess);
                        callBackToH5(cmdRequest.getCallbackTagName(), json);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 指纹开启状态
     *
     * @param json 返回报文
     *             结果码 指纹开启状态
     *             0:开启
     *             1:没有注册指纹
     *             2:未开启指纹功能
     *             deviceInfo: 设备型号
     *             wifi_mac 设备wifi_mac
     *             imei 设备imei
     */
    private void checkFingerIdentifyStatus(JSONObject json) {
        if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 16045, new Class[]{JSONObject.class}).isSupported) {
            return;
        }
        // There are three outcomes. Enabled and registered gives 0 plus device details; enabled
        // without a registered fingerprint gives 1; disabled gives 2. Example: a device with the
        // feature on but no enrolled finger replies result code 1 with no device fields.
        FingerPass fingerPass = FingerPass.Companion.getInstance(h5Activity);
        boolean fingerEnabled = false;
        boolean isIdentified = false;
        int errCode = FINGER_IDENTIFY_FAIL;
        String deviceInfo = "";
        String venderId = "";
        String device_wifi_mac = "";
        String device_imei = "";
        fingerEnabled = fingerPass.isFingerPassEnabled(h5Activity);
        if (fingerEnabled&&fingerPass.isFingerRegistered(h5Activity)) {
            isIdentified = true;
        }

        if (isIdentified) {
            errCode = FINGER_IDENTIFY_SUCCESS;
            venderId = "";
            // Cached device information is preferred. Only when the model or its information part
            // is null are the values read through FingerSecurityUtil.
            CtripPaymentDeviceInfosModel infosModel = DeviceInfos.Companion.getInstance().getDeviceInfos();
            if (infosModel != null && null != infosModel.getMPayDeviceInformationModel()) {
                deviceInfo = infosModel.getMPayDeviceInformationModel().deviceModel;
                device_wifi_mac = infosModel.getMPayDeviceInformationModel().wiFiMac;
                device_imei = infosModel.getMPayDeviceInformationModel().iMEI;
            } else {
                deviceInfo = FingerSecurityUtil.getDeviceInfo();
                device_wifi_mac = FingerSecurityUtil.getWifiMac(h5Activity);
                device_imei = FingerSecurityUtil.getImei(h5Activity);
            }
        } else if (fingerEnabled) {
            errCode = FINGER_NOT_REGISTERED;
        } else {
            errCode = FINGER_IDENTIFY_DISABLE;
        }
        try {
            // Empty device values are left out rather than written as empty strings, so a missing
            // key means the value was empty.
            json.put(DeviceInfoConstant.Companion.getRESULT_CODE_KEY(), errCode);//验证结果
            if (!StringUtil.emptyOrNull(venderId)) {
                json.put(VENDER_ID, venderId);
            }
            if (!StringUtil.emptyOrNull(deviceInfo)) {
                json.put(DEVICE_INFO_KEY, deviceInfo);
            }
            if (!StringUtil.emptyOrNull(device_wifi_mac)) {
                json.put(WIFI_MAC_KEY, device_wifi_mac);
            }
            if (!StringUtil.emptyOrNull(device_imei)) {
                json.put(IMEI_KEY, device_imei);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies FAIL at once when fingerprint pass is disabled. Otherwise it starts identification,
     * and the success, failure and cancel listeners reply with 0, 1 and 2. If identifyFinger
     * returns false, the prompt did not start and FAIL is sent immediately.
     */
    private void callFingerIdentify(final JSONObject json, final H5URLCommand cmdRequest) {
        if (PatchProxy.proxy(new Object[]{json, cmdRequest}, this, changeQuickRedirect, false, 16046, new Class[]{JSONObject.class, H5URLCommand.class}).isSupported) {
            return;
        }
        FingerPass fingerPass = FingerPass.Companion.getInstance(h5Activity);
        if (!fingerPass.isFingerPassEnabled(h5Activity)) {
            try {
                json.put(DeviceInfoConstant.Companion.getRESULT_CODE_KEY(), FAIL);
                callBackToH5(cmdRequest.getCallbackTagName(), json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        boolean started = fingerPass.identifyFinger(h5Activity, false, new FingerPass.FingerIdentifyListener() {

            @Override
            public void onIdentifySuccess(int code) {
                if (PatchProxy.proxy(new Object[]{new Integer(code)}, this, changeQuickRedirect, false, 16058, new Class[]{int.class}).isSupported) {
                    return;
                }
                try {
                    json.put(DeviceInfoConstant.Companion.getRESULT_CODE_KEY(), SUCCESS);
                    callBackToH5(cmdRequest.getCallbackTagName(), json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIdentifyFail(int code) {
                if (PatchProxy.proxy(new Object[]{new Integer(code)}, this, changeQuickRedirect, false, 16059, new Class[]{int.class}).isSupported) {
                    return;
                }
                try {
                    json.put(DeviceInfoConstant.Companion.getRESULT_CODE_KEY(), FAIL);
                    callBackToH5(cmdRequest.getCallbackTagName(), json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIdentifyCancel(int code) {
                if (PatchProxy.proxy(new Object[]{new Integer(code)}, this, changeQuickRedirect, false, 16060, new Class[]{int.class}).isSupported) {
                    return;
                }
                try {
                    json.put(DeviceInfoConstant.Companion.getRESULT_CODE_KEY(), FINGER_IDENTIFY_CANCEL);
                    callBackToH5(cmdRequest.getCallbackTagName(), json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCallPasswordFromFingerDialog() {
            }
        });
        if (!started) {
            try {
                json.put(DeviceInfoConstant.Companion.getRESULT_CODE_KEY(), FAIL);
                callBackToH5(cmdRequest.getCallbackTagName(), json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 第三方支付结束后，打开对应的页面
     *
     * @param path http地址，或相对hybrid根路径的相对路径
     */
    private void openPayFinishedURL(String path) {
        // Null or empty paths are ignored. A path that does not start with http in any letter
        // case, so https also counts, is prefixed with the hybrid module folder path. It is loaded
        // only while the fragment is present. Example: "order/detail.html" becomes the folder path
        // followed by that relative path.
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 16044, new Class[]{String.class}).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(path)) {
            return;
        }
        if (!path.toLowerCase().startsWith("http")) {
            path = H5URL.getHybridModleFolderPath() + path;
        }
        if (h5Fragment != null) {
            h5Fragment.loadURLWithCustomHeaderIfCan(path);
        }
    }

    /**
     * 根据h5传来的信息，打开支付宝或微信app进行支付
     * 入参：
     * {
     * "payMeta"                //第三方支付的url
     * "payAppName"             //支付宝钱包为“aliWalet”，微信为"weixinPay"
     * "detailRelativeURL"      //订单详情页的URL,相对hybrid根路径的相对路径
     * "successRelativeURL"     //支付成功页的URL，相对hybrid根路径的相对路径
     * }
     */

    @JavascriptInterface
    public void openPayAppByURL(String param) {
        // Launches a third-party wallet from payMeta. The success and order-detail URLs are stored
        // in fields first so the callbacks below can read them after the wallet returns. Success
        // opens the success page, failure and cancel both open the order-detail page, and the
        // remaining callbacks do nothing.
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, 16040, new Class[]{String.class}).isSupported) {
            return;
        }
        // The trace carries the request only when it is non-empty. writeLog still runs for empty
        // input.
        if (!TextUtils.isEmpty(param)) {
            PayLogUtil.payLogDevTrace("o_pay_H5Plugin_openPayAppByURL", param);
        }
        writeLog(param);
        H5URLCommand cmdRequest = new H5URLCommand(param);
        JSONObject dic = cmdRequest.getArgumentsDict();
        String payMeta = dic.optString("payMeta", "");
        String payAppName = dic.optString("payAppName", "");
        paySuccessURL = dic.optString("successRelativeURL", "");
        orderDetailURL = dic.optString("detailRelativeURL", "");
        ICtripPayCallBack payCallBack = new ICtripPayCallBack() {
            @Override
            public void thirdPaySuccess(Activity activity, Bundle thirdPayResult) {
                if (PatchProxy.proxy(new Object[]{activity, thirdPayResult}, this, changeQuickRedirect, false, 16069, new Class[]{Activity.class, Bundle.class}).isSupported) {
                    return;
                }
                //进入交易成功页
                String urlSuccess = getPaySuccessURL();
                openPayFinishedURL(urlSuccess);
            }

            @Override
            public void thirdPayFail(Activity activity, Bundle thirdPayResult) {
                if (PatchProxy.proxy(new Object[]{activity, thirdPayResult}, this, changeQuickRedirect, false, 16070, new Class[]{Activity.class, Bundle.class}).isSupported) {
                    return;
                }
                //进入订单详情页
                loadOrderDetailPage();
            }

            @Override
            public void thirdPayCancel(Activity activity, Bundle thirdPayResult) {
                if (PatchProxy.proxy(new Object[]{activity, thirdPayResult}, this, changeQuickRedirect, false, 16071, new Class[]{Activity.class, Bundle.class}).isSupported) {
                    return;
                }
                loadOrderDetailPage();
            }

            @Override
            public void ctripPayCancel(Activity activity, int payType) {
            }

            @Override
            public void ctripPaySuccess(Activity activity, Bundle ctripPayResult) {
            }

            @Override
            public boolean ctripPayFailed(Activity activity, Bundle ctripPayResult, int errorStep, String errorMessage) {
                return false;
            }
        };

        try {

            // payAppName is matched case-insensitively. aliWalet and aliQuickPay give AliQuickPay
            // with alipayType 1, aliCounter gives AliCounterPay with 4, wapAliPay gives AliWapPay
            // with 0, and weixinPay gives WxPay without setting alipayType. Any other name leaves
            // thridPartyType null, so nothing launches and the page gets no callback.
            ThirdPayCacheBean payBean = new ThirdPayCacheBean();
            if (payAppName.equalsIgnoreCase(APP_NAME_ALI_WALLET)) {
                payBean.thridPartyType = CtripPayThirdType.AliQuickPay;
                payBean.alipayType = 1;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_ALI_QUICKPAY)) {
                payBean.thridPartyType = CtripPayThirdType.AliQuickPay;
                payBean.alipayType = 1;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_ALI_COUNTER)) {
                payBean.thridPartyType = CtripPayThirdType.AliCounterPay;
                payBean.alipayType = 4;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_WEIXIN)) {
                payBean.thridPartyType = CtripPayThirdType.WxPay;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_ALI_WAP)) {
                payBean.thridPartyType = CtripPayThirdType.AliWapPay;
                payBean.alipayType = 0;
            }
            if (payBean.thridPartyType != null) {
                // payMeta becomes the payment URL, and the pay is committed against the fragment's
                // activity. A pay exception is only written to the payment file log.
                payBean.url = payMeta;
                CtripOrdinaryPay.initThirdPay(payBean, payCallBack).commit(h5Fragment.getActivity());
            }
        } catch (CtripPayException e) {
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("Exception--" + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e));
        }
    }

    /**
     * Opens the order-detail URL saved by the latest openPayAppByURL call. The failure and cancel
     * paths share it.
     */
    private void loadOrderDetailPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16043, new Class[0]).isSupported) {
            return;
        }
        String urlDetail = getOrderDetailURL();
        openPayFinishedURL(urlDetail);
    }

    /**
     * Read by the success callback at result time rather than captured at launch, so it reflects
     * the latest openPayAppByURL call.
     */
    public String getPaySuccessURL() {
        return paySuccessURL;
    }

    public String getOrderDetailURL() {
        return orderDetailURL;
    }

    /**
     * Runs on an IO thread from startFingerIdentify. All three arguments must be present and
     * non-empty, and privateKey must pass RSAUtil's public-key format check; any failure leaves
     * result code 1. On success the values are written to storage and the fingerprint ids
     * refreshed, and an IOException there sets the code back to 1.
     */
    private void saveSecurityItems(JSONObject json, H5URLCommand cmdRequest) {
        if (PatchProxy.proxy(new Object[]{json, cmdRequest}, this, changeQuickRedirect, false, 16047, new Class[]{JSONObject.class, H5URLCommand.class}).isSupported) {
            return;
        }
        boolean hasError = false;
        int errorCode = FINGER_IDENTIFY_FAIL;
        String secretkeyGuid = "";
        String deviceGuid = "";
        String privateKey = "";
        try {
            JSONObject arguments = cmdRequest.getArgumentsDict();
            // getString throws when a key is missing. The first absent key therefore stops the
            // reads and leaves the later values empty, which the emptiness check below also
            // catches.
            secretkeyGuid = arguments.getString(DeviceInfoConstant.Companion.getSECRETKEY_GUID_KEY());
            deviceGuid = arguments.getString(DeviceInfoConstant.Companion.getDEVICE_GUID_KEY());
            privateKey = arguments.getString(PRIVATE_KEY_KEY);
        } catch (JSONException e) {
            hasError = true;
            e.printStackTrace();
        }
        if (StringUtil.emptyOrNull(secretkeyGuid) || StringUtil.emptyOrNull(deviceGuid) || StringUtil.emptyOrNull(privateKey)) {
            hasError = true;
        }
        //h5传来的privateKey按公钥格式校验
        try {
            if (!RSAUtil.isPublicKeyValid(privateKey)) {
                hasError = true;
            }
        } catch (Exception e) {
            hasError = true;
            e.printStackTrace();
        }
        if (!hasError) {
            errorCode = FINGER_IDENTIFY_SUCCESS;
            try {
                FingerSecurityUtil.writeFinegerSecurityInfoToSdcard(privateKey, secretkeyGuid, deviceGuid);
                // The fingerprint ids are refreshed only after the write succeeds, because an
                // IOException from the write skips this call.
                FingerprintFacade.INSTANCE.updateFingerprintIds();
            } catch (IOException e) {
                errorCode = FINGER_IDENTIFY_FAIL;
                e.printStackTrace();
            }
        }
        try {
            json.put(DeviceInfoConstant.Companion.getRESULT_CODE_KEY(), errorCode);//验证结果
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on an IO thread from startFingerIdentify. It needs a non-empty token argument and a
     * non-empty result from FingerSecurityUtil.getEncodedToken, and then adds RSAToken and result
     * code 0; otherwise it adds only result code 1. Example: a missing token key makes getString
     * throw, skips encoding and replies 1.
     */
    private void getEncodedToken(JSONObject json, H5URLCommand cmdRequest) {
        if (PatchProxy.proxy(new Object[]{json, cmdRequest}, this, changeQuickRedirect, false, 16048, new Class[]{JSONObject.class, H5URLCommand.class}).isSupported) {
            return;
        }
        boolean hasError = false;
        int errorCode = FAIL;
        String token = "";
        String encodedToken = "";

        try {
            token = cmdRequest.getArgumentsDict().getString(TOKEN_KEY);
        } catch (JSONException e) {
            hasError = true;
            e.printStackTrace();
        }
        if (StringUtil.emptyOrNull(token)) {
            hasError = true;
        }
        if (!hasError) {
            encodedToken = FingerSecurityUtil.getEncodedToken(token);
        }
        if (StringUtil.emptyOrNull(encodedToken)) {
            hasError = true;
        }
        try {
            if (!hasError) {
                errorCode = SUCCESS;
                json.put(RSA_TOKEN_KEY, encodedToken);
            }
            json.put(DeviceInfoConstant.Companion.getRESULT_CODE_KEY(), errorCode);//验证结果
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
