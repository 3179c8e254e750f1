/*
 * Bridges React Native calls for payment into native code, and each public method receives an
 * activity, a function name, a parameter map and a JS callback. Most entry points hand off to
 * helper plugins, the Bus or device checks. regularPay runs its own pipeline: executePay reads the
 * token, extend and orderSummary maps on an IO thread, and PayRunnable then runs on the UI thread.
 * There, processTheParam validates the input and builds a Bundle, createPayCallback turns pay
 * outcomes into callback maps, and excutePayTransaction commits the payment. The rBack field is
 * the one piece of state shared between calls: processTheParam writes it and the third-party fail
 * and cancel handlers read it.
 */
package ctrip.android.pay.common.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;
import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.business.openapi.TripPayTask;
import ctrip.android.pay.business.utils.PayBusinessUtil;
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil;
import ctrip.android.pay.common.R;
import ctrip.android.pay.common.constant.EventConstant;
import ctrip.android.pay.common.util.CRNPayCommonUtil;
import ctrip.android.pay.common.util.DelayCheckPageClose;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.http.PayHttpServerHelper;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayCommonUtil;
import ctrip.android.pay.foundation.util.PayKVStorageUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.paybase.utils.hybrid.view.IPayOpenShare;
import ctrip.android.pay.third.PayThirdAPI;
import ctrip.android.pay.verify.ThreeDSVerify;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.CtripPayProxy;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method below starts with PatchProxy.proxy using its own integer id. When the proxy reports
 * the call as supported, the method returns at once, or returns the proxy's result, and skips its
 * own body.
 */
public class CRNPayPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Pay";
    }

    /**
     * Key of the sub-map that executePay must find before it parses any of the three maps.
     */
    private static final String PARAM_TYPE_TOKEN = "token";
    /**
     * Key of the optional extend sub-map. It is passed to both payment/verifyPayParam and
     * payment/buildPayBundle.
     */
    private static final String PARAM_TYPE_EXTEND = "extend";
    /**
     * Key of the optional order summary sub-map. processTheParam copies the token's requestid into
     * it before the bundle is built.
     */
    private static final String PARAM_TYPE_ORDER_SUMMARY = "orderSummary";
    /**
     * Failure code used when a third-party payment fails or is cancelled. The other codes are 1
     * for a failed pay and 2 for a user cancel in createPayCallback.
     */
    public static final int THIRD_CANCEL = 3;
    /**
     * Static slot handed to every PatchProxy.proxy call in this class. Each anonymous class below
     * declares its own slot of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @CRNPluginMethod("oneShare")
    public void oneShare(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16327, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Sharing is done on the UI thread, and the JS callback is never invoked for this method.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16365, new Class[0]).isSupported) {
                    return;
                }
                IPayOpenShare openShare = CtripPayInit.INSTANCE.getOpenShare();
                String linkUrl = param.getString("linkUrl");
                // If there is no share implementation or no linkUrl, the call does nothing and JS
                // gets no answer.
                if (openShare != null && linkUrl != null) {
                    openShare.oneShare(activity, linkUrl);
                }
            }
        });
    }

    @CRNPluginMethod("regularPay")
    public void regularPay(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16306, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_regularPay");
        // The activity argument is unused here. The pipeline later commits against
        // FoundationContextHolder's current activity instead.
        executePay(func, param, callback);
    }

    @CRNPluginMethod("regularPay2")
    public void regularPay2(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16307, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_regularPay2");
        // The newer regular pay flow lives in CRNOrdinaryPayPlugin, which owns the function name
        // and callback for this call.
        new CRNOrdinaryPayPlugin(func, callback).execPay(activity, param);
    }

    @CRNPluginMethod("rapidPay")
    public void rapidPay(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16308, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // The start and end logs only bracket the call into CRNFastPayPlugin. Any work it starts
        // later is not covered.
        LogUtil.e("PayTest:rapidPay start:");
        PayLogUtil.payLogDevTrace("o_pay_rapidPay");
        new CRNFastPayPlugin().rapidPay(activity, func, param, callback);
        LogUtil.e("PayTest:rapidPay end:");
    }

    @CRNPluginMethod("rapidPayCheckBindStatus")
    public void rapidPayCheckBindStatus(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16310, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_rapidPayCheckBindStatus");
        // Checking the bind status is delegated, and CRNFastPayPlugin invokes the callback.
        new CRNFastPayPlugin().rapidPayCheckBindStatus(activity, func, param, callback);
    }

    @CRNPluginMethod("rapidPayBindCard")
    public void rapidPayBindCard(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16309, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_rapidPayBindCard");
        // Card binding is delegated to CRNFastPayPlugin with the same four arguments.
        new CRNFastPayPlugin().rapidPayBindCard(activity, func, param, callback);
    }

    @CRNPluginMethod("rapidPayAgreementSign")
    public void rapidPayAgreementSign(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16311, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_rapidPayAgreementSign");
        // The call goes through the Bus route payLight/crnAgreementSign and passes the current
        // foreground activity, not the activity argument.
        Bus.callData(FoundationContextHolder.getCurrentActivity(), "payLight/crnAgreementSign",func,param,callback);
    }

    @CRNPluginMethod("thirdPay")
    public void thirdPay(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16312, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_thirdPay");
        // Third-party payment is handled by CRNThridPayPlugin, which answers the callback itself.
        new CRNThridPayPlugin().thirdPay(activity, func, param, callback);
    }

    @CRNPluginMethod("nativeThirdPay")
    public void nativeThirdPay(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16315, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // A null param ends the call without invoking the callback.
        if (param != null) {
            new CRNPayHelper().nativeThirdPay(activity, func, param, callback);
        }
    }

    @CRNPluginMethod("getThirdPayAppIdAndSchemes")
    public void getThirdPayAppIdAndSchemes(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16316, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // param is only checked for null and is not passed on. Only func and callback reach
        // CRNPThirdAuthorize.
        if (param != null) {
            new CRNPThirdAuthorize(activity).getThirdPayAppIdAndSchemes(func, callback);
        }
    }

    @CRNPluginMethod("getAuthCode")
    public void getAuthCode(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16317, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Like the method above, a null param means no work and no callback. Otherwise the whole
        // map goes to CRNPThirdAuthorize.
        if (param != null) {
            new CRNPThirdAuthorize(activity).getAuthCode(func, param, callback);
        }
    }

    @CRNPluginMethod("nativeThirdAuthorize")
    public void nativeThirdAuthorize(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16318, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // A null param is skipped silently. Otherwise authorization runs through a
        // CRNPThirdAuthorize bound to this activity.
        if (param != null) {
            new CRNPThirdAuthorize(activity).nativeThirdAuthorize(func, param, callback);
        }
    }

    @CRNPluginMethod("setPasswordInfo")
    public void setPasswordInfo(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16319, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // The map is turned into JSON. If the conversion gives null, callSetPassword receives an
        // empty string instead of JSON text.
        JSONObject parms = ReactNativeJson.convertMapToJson(param);
        PayBusinessUtil.Companion.callSetPassword(activity, parms != null ? parms.toString() : "", new ICtripPayVerifyResultCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onVerifyResult(JSONObject data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16359, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                // This callback gets only the result JSON string, with no leading success map,
                // unlike verifyPasswordInfo.
                if (callback != null) {
                    callback.invoke(data.toString());
                }
            }
        });
    }

    @CRNPluginMethod("verifyPasswordInfo")
    public void verifyPasswordInfo(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16320, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        JSONObject parms = ReactNativeJson.convertMapToJson(param);
        // Unlike setPasswordInfo, the JSONObject is passed as is, without turning it into a
        // string.
        PayBusinessUtil.Companion.callVerify(activity, parms, new ICtripPayVerifyResultCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onVerifyResult(JSONObject data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16360, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                // Answers with a success map followed by the verify result as a JSON string.
                callback.invoke(CRNPluginManager.buildSuccessMap(func), data.toString());
            }
        });
    }

    @CRNPluginMethod("canLeadToBiometryPay")
    public void canLeadToBiometryPay(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16321, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16361, new Class[0]).isSupported) {
                    return;
                }
                // skipTime is read from the ctrip_payment_setting store and is 0 when unset.
                int skipTime = PayKVStorageUtil.INSTANCE.getInt("ctrip_payment_setting", "CTRIP_PAY_FINGER_GUIDE_SKIP_TIME", 0);
                boolean isSupport = FingerPassUtil.INSTANCE.isDeviceSupportFinger(activity);
                int result = 1;
                // The guide is offered (1) only while skipTime is 0 or 1 and the device supports
                // fingerprints. For example, skipTime 1 on a supported device gives 1, while
                // skipTime 2, or any skipTime on an unsupported device, gives 2.
                if (skipTime > 1 || !isSupport) {
                    result = 2;
                }

                HashMap<String, Object> logMap = new HashMap<>();
                logMap.put("canLead", result);
                logMap.put("skipTime", skipTime);
                logMap.put("isDeviceSupportFinger", isSupport);
                // The decision and both inputs are logged before JS is answered, so the trace
                // shows why a given code was chosen.
                PayLogUtil.logDevTrace("c_pay_should_guide_finger", logMap);

                JSONObject casherInfo = new JSONObject();
                try {
                    // put on an int key-value pair is not expected to throw here. If it did, JS
                    // would still get "{}" below.
                    casherInfo.put("resultCode", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.invoke(CRNPluginManager.buildSuccessMap(func), casherInfo.toString());
            }
        });
    }

    @CRNPluginMethod("getAllSupportedStates")
    public void getAllSupportedStates(final Activity activity, final String func, final ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, params, callback}, this, changeQuickRedirect, false, 16323, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Without a callback nothing is computed or logged.
        if (callback != null) {
            JSONObject resultJSON = new JSONObject();
            try {
                // Face ID is always reported as unsupported on this side. The remaining keys come
                // from PayHttpServerHelper and EventConstant.
                resultJSON.put("supportFaceId", false);
                resultJSON.put("fpToken", PayHttpServerHelper.INSTANCE.getKeyGUID());
                resultJSON.put("supportTouchId", PayHttpServerHelper.INSTANCE.isDeviceSupportFinger());
                resultJSON.put("thirdPayInstallState", EventConstant.INSTANCE.getThirdPayInstall());
            } catch (Exception e) {
                PayLogUtil.payLogDevTrace("o_pay_crn_getFingerprint_error", e.getMessage());
            }
            PayLogUtil.payLogDevTrace("o_pay_crn_getFingerprint", resultJSON.toString());
            // The first callback argument is an empty string, and the second is the JSON text.
            callback.invoke("", resultJSON.toString());
        }
    }

    @CRNPluginMethod("getPhonePayState")
    public void getPhonePayState(final Activity activity, final String func, final ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, params, callback}, this, changeQuickRedirect, false, 16326, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16364, new Class[0]).isSupported) {
                    return;
                }
                // isSupport starts false, so a device matching none of the three brand checks
                // reports false.
                boolean isSupport = false;
                FingerPassUtil fingerPassUtil = FingerPassUtil.INSTANCE;
                PayThirdAPI payAPI = PayThirdAPI.INSTANCE;
                if (fingerPassUtil.isHuaWeiDevice()) {
                    isSupport = payAPI.isSupportPay("HuaweiPay", FoundationContextHolder.getContext());
                }

                if (fingerPassUtil.isXiaoMiDevice()) {
                    // Each brand check ORs into the result, so a later check can't turn an earlier
                    // true back to false. For example, a device passing the first brand check but
                    // failing this one stays true.
                    isSupport = payAPI.isSupportPay("MiPay", FoundationContextHolder.getContext()) || isSupport;
                }

                if (fingerPassUtil.isSamSungDevice()) {
                    isSupport = payAPI.isSupportPay("SamsungPay", FoundationContextHolder.getContext()) || isSupport;
                }

                WritableNativeMap resultMap = new WritableNativeMap();
                resultMap.putBoolean("isSupportPhonePay", isSupport);
                // Answers with a single map argument, unlike the string pairs used elsewhere in
                // this class.
                callback.invoke(resultMap);
            }
        });
    }

    @CRNPluginMethod("checkBiometricsAuthChange")
    public void checkBiometricsAuthChange(final Activity activity, final String func, final ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, params, callback}, this, changeQuickRedirect, false, 16322, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        JSONObject resultJSON = new JSONObject();
        try {
            // The fingerprint change check comes from the password implementation held by
            // CtripPayInit.
            boolean isFingerChange = CtripPayInit.INSTANCE.getPasswordImpl().isSystemFingerprintChanged();
            resultJSON.put("change", isFingerChange);
        } catch (Exception e) {
            PayLogUtil.payLogDevTrace("o_pay_crn_getsystemFingerprintChanged_error", e.getMessage());
        }
        PayLogUtil.payLogDevTrace("o_pay_crn_getsystemFingerprintChanged", resultJSON.toString());
        callback.invoke("", resultJSON.toString());
    }

    @CRNPluginMethod("fastPay")
    public void fastPay(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16313, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Fast pay is traced under a numeric event id and delegated to CRNFastPayPlugin.
        PayLogUtil.payLogDevTrace("133488");
        new CRNFastPayPlugin().fastPay(activity, func, param, callback);
    }
    // 获取applicationInfo
    @CRNPluginMethod("getApplicationInfo")
    public HashMap<String, String> getApplicationInfo(final Activity activity, final String func, final ReadableMap params, final Callback callback) {
        // This method returns a value instead of using the callback, so a supported proxy result
        // is cast and returned as the map.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, func, params, callback}, this, changeQuickRedirect, false, 16324, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class});
        if (proxyResult.isSupported) {
            return (HashMap) proxyResult.result;
        }

        // The callback is unused, and the map itself is the answer. deviceId carries the OAID, and
        // deviceType labels it as such.
        HashMap<String, String> appInfo = new HashMap<>();
        try {
            appInfo.put("appId", CtripPayInit.INSTANCE.getAppId());
            appInfo.put("version", CtripPayInit.INSTANCE.getINNER_VERSION());
            appInfo.put("bundleId", AppInfoConfig.getPackageName());
            appInfo.put("systemCode", AppInfoConfig.getSystemCode());
            appInfo.put("clientID", ClientID.getClientID());
            appInfo.put("sourceId", AppInfoConfig.getSourceId());
            appInfo.put("deviceId", PayHttpServerHelper.INSTANCE.getOAID());
            appInfo.put("deviceType", "OAID");
        } catch (Exception e) {
            PayLogUtil.payLogDevTrace("o_pay_crn_getApplicationInfo_error", e.getMessage());
        }
        PayLogUtil.payLogDevTrace("o_pay_crn_getApplicationInfo", appInfo.toString());
        return appInfo;
    }

    @CRNPluginMethod("getRnVersion")
    public void getRnVersion(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16330, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Builds a success map for func and adds the JS bundle version under rnversion. No JSON
        // payload is passed.
        WritableNativeMap writableMap = CRNPluginManager.buildSuccessMap(func);
        writableMap.putString("rnversion", PayCommonUtil.INSTANCE.getRNVersion());
        CRNPayCommonUtil.INSTANCE.invokeCallback(callback, writableMap, null);
    }

    // 延迟检测CRN页面是否正常关闭
    @CRNPluginMethod("delayCheckCRNPageClose")
    public void delayCheckCRNPageClose(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16331, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        try {
            JSONObject paramJson = ReactNativeJson.convertMapToJson(param);
            // A missing pageName becomes an empty string, and a missing duration defaults to 500
            // ms.
            String pageName = paramJson.optString("pageName");
            long duration = paramJson.optLong("duration", 500L);

            new DelayCheckPageClose().invoke("CRN", pageName, duration, "", "");
        } catch (Exception e) {
            PayLogUtil.logExceptionDevWarn("o_pay_delay_catch_error", "延迟检测CRN页面是否正常关闭异常", "P2", e);
        }
    }

    @CRNPluginMethod("registerCaptureNotification")
    public void registerCaptureNotification(final Activity activity, final String func, final ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, params, callback}, this, changeQuickRedirect, false, 16328, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Window flags must be changed on the UI thread, so the change is posted there.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16366, new Class[0]).isSupported) {
                    return;
                }
                try {
                    // FLAG_SECURE keeps the window content out of screenshots and off non-secure
                    // displays. Exceptions are dropped, and JS gets no answer.
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                } catch (Exception ex) {
                }
            }
        });
    }

    @CRNPluginMethod("unregisterCaptureNotification")
    public void unregisterCaptureNotification(final Activity activity, final String func, final ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, params, callback}, this, changeQuickRedirect, false, 16329, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16367, new Class[0]).isSupported) {
                    return;
                }
                try {
                    // Clears the flag set by registerCaptureNotification. As there, failures are
                    // ignored and no callback is made.
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } catch (Exception e) {
                }
            }
        });
    }

    @CRNPluginMethod("startThreeDSIdentify")
    public void startThreeDSIdentify(final Activity activity, final String func, final ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, params, callback}, this, changeQuickRedirect, false, 16325, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        // Without an activity or params the call returns before anything is posted, and the
        // callback is not invoked.
        if (activity == null || params == null) {
            return;
        }

        Runnable runnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16362, new Class[0]).isSupported) {
                    return;
                }
                try {
                    JSONObject paramsJson = CRNPayCommonUtil.INSTANCE.parseMapToJson(params);
                    // parseMapToJson can give null here. That case is logged and ends the run
                    // without answering JS.
                    if (paramsJson == null) {
                        PayLogUtil.payLogDevTrace("o_pay_3ds_from_crn_error", "params is null");
                        return;
                    }
                    String dataStr = paramsJson.toString();
                    PayLogUtil.payLogDevTrace("o_pay_3ds_from_crn_start", dataStr);
                    // The flow gets the activity, the params as a JSON string, a false flag and a
                    // callback. Only onResult reports back to JS.
                    ThreeDSVerify threeDSVerify = new ThreeDSVerify(activity, dataStr, false, new ThreeDSVerify.ThreeDSCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onResult(@Nullable String result) {
                            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 16363, new Class[]{String.class}).isSupported) {
                                return;
                            }
                            try {
                                // A result that is not JSON, or that fails to convert, still
                                // answers JS, with an empty map, so this path always calls back
                                // once.
                                JSONObject resultJSON = new JSONObject(result);
                                callback.invoke(ReactNativeJson.convertJsonToMap(resultJSON));
                            } catch (Exception e) {
                                PayLogUtil.payLogDevTrace("o_pay_3ds_from_crn_error", e.toString());
                                callback.invoke(new WritableNativeMap());
                            }
                        }

                        // The success and failure notices are left empty, so JS learns the outcome
                        // only through onResult.
                        @Override
                        public void onSuccess(boolean success) {

                        }

                        @Override
                        public void onFailed(int errCode, @Nullable String errMsg, @Nullable Integer errorCodeHere, @Nullable Integer errorTypeHere, @Nullable String errorMsgHere, @Nullable String extraData) {

                        }
                    });
                    // verify is started with a block that returns null.
                    threeDSVerify.verify(() -> null);
                } catch (Exception e) {
                    PayLogUtil.payLogDevTrace("o_pay_3ds_from_crn_error", e.toString());
                }
            }
        };

        // Everything, including the JSON conversion and the building of ThreeDSVerify, runs on the
        // UI thread.
        ThreadUtils.runOnUiThread(runnable);
    }

    public class PayParamVerifyCode {
        /**
         * Error code passed to showErrorInfo when the token is missing or payment/buildPayBundle
         * returns no bundle.
         */
        public static final int ERR_EMPTY_TOKEN = 10;
    }

    /**
     * 获取已选支付方式
     */
    private int buildSelectPayTypeList(Bundle returnBundle) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{returnBundle}, this, changeQuickRedirect, false, 16340, new Class[]{Bundle.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        int payType = 0;
        if (returnBundle == null) return payType;
        int payTypeInt = returnBundle.getInt("select_pay_type");

        // Bits 2, 4 and 0x10 are copied as they are. Bit 1 is kept only when amount_giftcard is
        // positive.
        if ((payTypeInt & 2) == 2) {
            payType = payType | 2;
        }
        if ((payTypeInt & 4) == 4) {
            payType = payType | 4;
        }
        if ((payTypeInt & 1) == 1) {
            if (returnBundle.getInt("amount_giftcard") > 0) {
                payType = payType | 1;
            }
        }
        if ((payTypeInt & 0x10) == 0x10) {
            payType = payType | 0x10;
        }
        // 钱包的选中位0x20在结果中记为8
        if ((payTypeInt & 0x20) == 0x20) {
            if (returnBundle.getInt("amount_wallet") > 0) {
                payType = payType | 8;

            }
        }
        return payType;
    }

    /**
     * Carries the parsed JSON from the IO thread to the UI thread. run builds the bundle and
     * commits the pay in that order.
     */
    public class PayRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        JSONObject extend, orderSummary, token;
        String function;
        Callback callback;

        PayRunnable(JSONObject extend, JSONObject token, JSONObject orderSummary, String function, Callback callback) {
            this.extend = extend;
            this.token = token;
            this.orderSummary = orderSummary;
            this.function = function;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16368, new Class[0]).isSupported) {
                return;
            }
            Bundle reqData = processTheParam(extend, token, orderSummary);
            // A null bundle means validation failed and an error has already been shown. No pay
            // starts, and the JS callback is never invoked.
            if (reqData != null) {
                ICtripPayCallBack payCallBack = createPayCallback(function, callback);
                excutePayTransaction(reqData, payCallBack);
            }
        }
    }

    /**
     * Entry for regularPay: parses on an IO thread, then always posts a PayRunnable to the UI
     * handler, even when nothing was parsed.
     */
    private void executePay(String function, ReadableMap params, Callback callback) {
        if (PatchProxy.proxy(new Object[]{function, params, callback}, this, changeQuickRedirect, false, 16332, new Class[]{String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        ThreadUtils.runOnIOThread(() -> {
            if (PatchProxy.proxy(new Object[]{params, function, callback}, this, changeQuickRedirect, false, 16342, new Class[]{ReadableMap.class, String.class, Callback.class}).isSupported) {
                return;
            }
            JSONObject extend = null, token = null, orderSummary = null;
            if (params != null) {
                ReadableMap extendMap = null, tokenMap = null, orderSummaryMap = null;
                if (params.hasKey(PARAM_TYPE_TOKEN)) tokenMap = params.getMap(PARAM_TYPE_TOKEN);
                if (params.hasKey(PARAM_TYPE_EXTEND)) extendMap = params.getMap(PARAM_TYPE_EXTEND);
                if (params.hasKey(PARAM_TYPE_ORDER_SUMMARY)) orderSummaryMap = params.getMap(PARAM_TYPE_ORDER_SUMMARY);
                // The sub-maps are parsed only when a token map is present. Without one, all three
                // stay null, and processTheParam shows ERR_EMPTY_TOKEN.
                if (tokenMap != null) {
                    extend = CRNPayCommonUtil.INSTANCE.parseMapToJson(extendMap);
                    token = CRNPayCommonUtil.INSTANCE.parseMapToJson(tokenMap);
                    orderSummary = CRNPayCommonUtil.INSTANCE.parseMapToJson(orderSummaryMap);
                }
            }
            // Posting to the UI handler puts bundle building, the callback set-up and the commit
            // on the main thread.
            UiHandler.post(new PayRunnable(extend, token, orderSummary, function, callback));
        });
    }

    /**
     * 检查Extend、Token、OrderSummary参数信息，构建支付的Bundle
     *
     * @return 支付Bundle；参数校验不通过时为null
     */
    private Bundle processTheParam(JSONObject extend, JSONObject token, JSONObject orderSummary) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{extend, token, orderSummary}, this, changeQuickRedirect, false, 16334, new Class[]{JSONObject.class, JSONObject.class, JSONObject.class});
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }

        if (token != null) {
            // The Bus route payment/verifyPayParam returns an error code. A null or empty code
            // means the extend and token data passed the check.
            String errCode = (String) Bus.callData(FoundationContextHolder.getCurrentActivity(), "payment/verifyPayParam", extend, token, "");
            if (StringUtil.emptyOrNull(errCode)) {
                if (orderSummary != null) {
                    try {
                        // The token's requestid, or "" if absent, is written into orderSummary
                        // before the bundle is built from it.
                        orderSummary.put("requestid", token.optString("requestid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The bundle is built by another module through the Bus from the three JSON
                // objects, and orderSummary may be null here.
                Bundle reqData = (Bundle) Bus.callData(FoundationContextHolder.getCurrentActivity(), "payment/buildPayBundle", extend, token, orderSummary);
                if (reqData != null) {
                    // 储存rBack字段，判断是否第三方回调
                    rBack = reqData.getString("r_back");
                    return reqData;
                } else {
                    CRNPayCommonUtil.INSTANCE.showErrorInfo(PayParamVerifyCode.ERR_EMPTY_TOKEN);
                }
            } else {
                CRNPayCommonUtil.INSTANCE.showErrorInfo(errCode);
            }
        } else {
            CRNPayCommonUtil.INSTANCE.showErrorInfo(PayParamVerifyCode.ERR_EMPTY_TOKEN);
        }
        return null;
    }

    private ICtripPayCallBack createPayCallback(String function, Callback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{function, callback}, this, changeQuickRedirect, false, 16335, new Class[]{String.class, Callback.class});
        if (proxyResult.isSupported) {
            return (ICtripPayCallBack) proxyResult.result;
        }

        // Turns each pay outcome into one callback map. Most branches first finish the pay
        // activity with the closing animation.
        ICtripPayCallBack payCallBack = new ICtripPayCallBack() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean ctripPayFailed(Activity activity, Bundle returnBundle, int payCode, String errMsg) {
                PatchProxyResult failedResult = PatchProxy.proxy(new Object[]{activity, returnBundle, new Integer(payCode), errMsg}, this, changeQuickRedirect, false, 16354, new Class[]{Activity.class, Bundle.class, Integer.TYPE, String.class});
                if (failedResult.isSupported) {
                    return (Boolean) failedResult.result;
                }

                // A null bundle gives false and no callback.
                if (returnBundle == null) return false;
                // Codes of 100 and above are failures reported with code 1, and code 4 is reported
                // as success and returns true. Any other code, such as 2, returns false without
                // answering JS.
                if (payCode >= 100) {
                    // pay failed
                    goFinishPayActivity(activity);
                    JSONObject result = buildFailResultJson(returnBundle, payCode, errMsg);
                    WritableNativeMap writableMap = CRNPluginManager.buildFailedMap(1, function, "pay failed");
                    CRNPayCommonUtil.INSTANCE.invokeCallback(callback, writableMap, result);
                } else if (payCode == 4) {
                    // 结果码4按支付成功回调
                    goFinishPayActivity(activity);
                    JSONObject result = buildSuccessResultJson(returnBundle);
                    WritableNativeMap writableMap = CRNPluginManager.buildSuccessMap(function);
                    CRNPayCommonUtil.INSTANCE.invokeCallback(callback, writableMap, result);
                    return true;
                }
                return false;
            }

            @Override
            public void ctripPaySuccess(Activity activity, Bundle bundle) {
                if (PatchProxy.proxy(new Object[]{activity, bundle}, this, changeQuickRedirect, false, 16353, new Class[]{Activity.class, Bundle.class}).isSupported) {
                    return;
                }
                if (bundle == null) return;
                goFinishPayActivity(activity);
                JSONObject result = buildSuccessResultJson(bundle);
                WritableNativeMap writableMap = CRNPluginManager.buildSuccessMap(function);
                // Only this success path adds status 0 to the map.
                writableMap.putInt("status", 0);
                CRNPayCommonUtil.INSTANCE.invokeCallback(callback, writableMap, result);
            }

            @Override
            public void ctripPayCancel(Activity activity, int payType) {
                if (PatchProxy.proxy(new Object[]{activity, new Integer(payType)}, this, changeQuickRedirect, false, 16355, new Class[]{Activity.class, Integer.TYPE}).isSupported) {
                    return;
                }
                // Cancel neither finishes the activity nor sends a JSON payload, only failure code
                // 2.
                WritableNativeMap writableMap = CRNPluginManager.buildFailedMap(2, function, "pay cancel");
                CRNPayCommonUtil.INSTANCE.invokeCallback(callback, writableMap, null);
            }

            @Override
            public void thirdPaySuccess(Activity activity, Bundle bundle) {
                if (PatchProxy.proxy(new Object[]{activity, bundle}, this, changeQuickRedirect, false, 16356, new Class[]{Activity.class, Bundle.class}).isSupported) {
                    return;
                }
                if (bundle == null) return;
                goFinishPayActivity(activity);
                JSONObject result = buildSuccessResultJson(bundle);
                WritableNativeMap writableMap = CRNPluginManager.buildSuccessMap(function);
                CRNPayCommonUtil.INSTANCE.invokeCallback(callback, writableMap, result);
            }

            @Override
            public void thirdPayFail(Activity activity, Bundle bundle) {
                if (PatchProxy.proxy(new Object[]{activity, bundle}, this, changeQuickRedirect, false, 16357, new Class[]{Activity.class, Bundle.class}).isSupported) {
                    return;
                }
                if (bundle == null) return;
                // When the last built bundle had no r_back, the failure is not reported to JS at
                // all.
                if (TextUtils.isEmpty(rBack)) return;
                goFinishPayActivity(activity);
                JSONObject result = buildCancelResultJson(bundle);
                WritableNativeMap writableMap = CRNPluginManager.buildFailedMap(THIRD_CANCEL, function, "third pay cancel");
                CRNPayCommonUtil.INSTANCE.invokeCallback(callback, writableMap, result);
            }

            @Override
            public void thirdPayCancel(Activity activity, Bundle bundle) {
                if (PatchProxy.proxy(new Object[]{activity, bundle}, this, changeQuickRedirect, false, 16358, new Class[]{Activity.class, Bundle.class}).isSupported) {
                    return;
                }
                if (bundle == null) return;
                // Same guard as thirdPayFail. Both report THIRD_CANCEL with the cancel-shaped
                // JSON.
                if (TextUtils.isEmpty(rBack)) return;
                goFinishPayActivity(activity);
                JSONObject result = buildCancelResultJson(bundle);
                WritableNativeMap writableMap = CRNPluginManager.buildFailedMap(THIRD_CANCEL, function, "third pay cancel");
                CRNPayCommonUtil.INSTANCE.invokeCallback(callback, writableMap, result);
            }
        };
        return payCallBack;
    }

    private void excutePayTransaction(Bundle reqData, ICtripPayCallBack payCallBack) {
        if (PatchProxy.proxy(new Object[]{reqData, payCallBack}, this, changeQuickRedirect, false, 16333, new Class[]{Bundle.class, ICtripPayCallBack.class}).isSupported) {
            return;
        }
        // The request is tagged with caller 3 before CtripPayProxy.initPay takes the bundle and
        // callback.
        reqData.putInt("caller", 3);
        CtripPayProxy payTransaction = CtripPayProxy.initPay(reqData, payCallBack);
        try {
            Activity curActivity = FoundationContextHolder.getCurrentActivity();
            // The commit runs against the current foreground activity. A CtripPayException only
            // prints a stack trace, so JS gets no answer from here.
            payTransaction.commit(curActivity);
        } catch (CtripPayException e) {
            e.printStackTrace();
        }
    }

    private JSONObject buildSuccessResultJson(Bundle returnBundle) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{returnBundle}, this, changeQuickRedirect, false, 16336, new Class[]{Bundle.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        // If building throws, result is null, or the base JSON without payType, and that is what
        // the callback receives.
        JSONObject result = null;
        try {
            result = buildBaseResultJson(returnBundle);
            int payTypeInt = buildSelectPayTypeList(returnBundle);
            result.put("payType", payTypeInt);
        } catch (Exception e) {

        }
        return result;
    }

    private JSONObject buildCancelResultJson(Bundle returnBundle) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{returnBundle}, this, changeQuickRedirect, false, 16338, new Class[]{Bundle.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject result = null;
        try {
            // Cancel results carry only the base order fields, with no payType or error details.
            result = buildBaseResultJson(returnBundle);
        } catch (Exception e) {

        }
        return result;
    }

    private JSONObject buildFailResultJson(Bundle returnBundle, int payCode, String errMsg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{returnBundle, new Integer(payCode), errMsg}, this, changeQuickRedirect, false, 16337, new Class[]{Bundle.class, Integer.TYPE, String.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject result = null;
        try {
            result = buildBaseResultJson(returnBundle);
            // The pay code and message are added under ErrorCode and ErrorMessage on top of the
            // base order fields.
            result.put("ErrorCode", payCode);
            result.put("ErrorMessage", errMsg);
        } catch (Exception e) {
        }
        return result;
    }

    private JSONObject buildBaseResultJson(Bundle returnBundle) throws JSONException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{returnBundle}, this, changeQuickRedirect, false, 16339, new Class[]{Bundle.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject result = new JSONObject();

        // orderID and outTradeNo both come from order_id. Missing string keys default to "", and
        // missing numeric keys read as 0.
        result.put("orderID", returnBundle.getLong("order_id"));
        result.put("outTradeNo", returnBundle.getLong("order_id"));
        result.put("externalNo", returnBundle.getString("order_external_no", ""));
        result.put("billNo", returnBundle.getString("order_bill_no", ""));
        result.put("tradeNo", returnBundle.getString("trade_No", ""));
        result.put("busType", returnBundle.getInt("order_businesstype"));
        // The price is the display form of the order_main_amount long, produced by PriceType.
        result.put("price", new PriceType(returnBundle.getLong("order_main_amount")).getPriceValueForDisplay());
        return result;
    }

    private void goFinishPayActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 16341, new Class[]{Activity.class}).isSupported) {
            return;
        }
        // The activity is finished and then overridePendingTransition applies the window close
        // animation. A null activity does nothing.
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(R.anim.common_anim_window_in, R.anim.common_anim_window_close_out);
        }
    }

    /**
     * 支付Bundle中的r_back，为空时不回调第三方支付的失败与取消
     */
    private String rBack;

    /**
     * 通过TripPayTask发起中间页支付，并按resultStatus回调结果
     */
    @CRNPluginMethod("middlePay")
    public void middlePay(final Activity activity, final String func, final ReadableMap param, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, func, param, callback}, this, changeQuickRedirect, false, 16314, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_middlepay_rn");
        // The map is turned into JSON, and TripPayTask is started on the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16350, new Class[0]).isSupported) {
                    return;
                }
                JSONObject paramsJson = ReactNativeJson.convertMapToJson(param);
                // A missing url becomes "". appId stays null unless appSource is present, and then
                // it falls back to 0 if it is not an int.
                String url = paramsJson.optString("url", "");
                Integer appId = null;
                try {
                    if (paramsJson.has("appSource")) {
                        appId = paramsJson.optInt("appSource", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new TripPayTask().middlePay(activity, url, appId, new IPayCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onCallback(@NonNull String result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 16351, new Class[]{String.class}).isSupported) {
                            return;
                        }
                        JSONObject finalJsonObject;
                        try {
                            finalJsonObject = new JSONObject(result);
                        } catch (JSONException e) {
                            // A result that is not JSON is logged and dropped, so JS gets no
                            // callback.
                            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_crn_result_jsonError");
                            return;
                        }
                        // A missing resultStatus counts as -1 and is reported as pay failed.
                        int resultStatus = finalJsonObject.optInt("resultStatus", -1);
                        PayLogUtil.payLogDevTrace("o_pay_crn_result_Status", resultStatus + "");
                        WritableNativeMap writableMap = null;
                        // 0 and 1 are success, -1 and -2 are failure, -3 is cancel, -4 is
                        // third-party cancel and -6 is rapid pay cancel. The status itself is the
                        // failure code. Any other value, such as -5 or 2, leaves the map null and
                        // JS unanswered.
                        switch (resultStatus) {
                            case 0:
                            case 1:
                                writableMap = CRNPluginManager.buildSuccessMap(func);
                                break;
                            case -1:
                            case -2:
                                writableMap = CRNPluginManager.buildFailedMap(resultStatus, func, "pay failed");
                                break;
                            case -3:
                                writableMap = CRNPluginManager.buildFailedMap(resultStatus, func, "pay cancel");
                                break;
                            case -4:
                                writableMap = CRNPluginManager.buildFailedMap(resultStatus, func, "third pay cancel");
                                break;
                            case -6:
                                writableMap = CRNPluginManager.buildFailedMap(resultStatus, func, "rapid pay cancel");
                                break;
                            default:
                                break;
                        }

                        if (writableMap != null) {
                            WritableNativeMap finalMap = writableMap;
                            // The callback fires 300 ms later with the chosen map and the full
                            // result JSON.
                            ThreadUtils.postDelayed(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16352, new Class[0]).isSupported) {
                                        return;
                                    }
                                    CRNPayCommonUtil.INSTANCE.invokeCallback(callback, finalMap, finalJsonObject);
                                }
                            }, 300L);
                        }
                    }
                });
            }
        });
    }
}
