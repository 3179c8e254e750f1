/*
 * Bridges a hybrid web page to native payment and fingerprint features. Each @JavascriptInterface
 * method receives a JSON command string from page script, parses it with H5URLCommand, and answers
 * through callBackToH5 under the command's callback tag. The pay entry points pass the inherited
 * permission check, then post to mHandler, validate the input, and hand the inner "param" or URL
 * to a payment adapter or TripPayTask whose callback relays the result. openPayAppByURL starts a
 * third-party app payment and stores two relative URLs in fields; its callback later reads them to
 * load a page into h5Fragment. startFingerIdentify dispatches on a numeric businessType and fills
 * one shared JSONObject, already holding platform and businessType, before sending it back.
 */
package ctrip.android.pay.common.hybird;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableNativeMap;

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
import ctrip.android.pay.common.hybird.h5v2.H5FastPayAdapterV2;
import ctrip.android.pay.common.hybird.h5v2.H5OrdinaryPayAdapterV2;
import ctrip.android.pay.common.hybird.h5v2.H5PayAdapterV2;
import ctrip.android.pay.common.hybird.h5v2.H5PayBaseAdapterV2;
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
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.sdk.CtripOrdinaryPay;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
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

public class H5PayPluginV2 extends H5Plugin {
    /**
     * Passed with each method's own name to the inherited permissionIsGranted check; when that
     * check fails the bridge method returns without any callback to the page.
     */
    public String TAG = "Pay_a";

    //外投接口相关
    public static final int BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS = 1000;//查询指纹认证状态
    /**
     * With the line above, codes 1000 to 1004 are the businessType values startFingerIdentify
     * dispatches on: status check, fingerprint prompt, key storage, token encoding and GUID
     * lookup, in that order.
     */
    public static final int BUSINESS_TYPE_START_FINGER_IDENTIFY = 1001;//开始指纹认证调用
    public static final int BUSINESS_TYPE_SAVE_SECURITY_ITEMS = 1002;//保存已经认证过的指纹设备信息调用
    public static final int BUSINESS_TYPE_GET_ENCODED_TOKEN = 1003;//调Token加密接口
    public static final int BUSINESS_TYPE_GET_GUID = 1004;//调获取GUID接口
    public static final int FAIL = 1;
    public static final int SUCCESS = 0;

    // 手机上指纹状态
    public static final int FINGER_IDENTIFY_ENABLE = 0; //可用
    /**
     * Written by checkFingerIdentifyStatus when fingerprint use is not enabled; it shares the
     * value 2 with FINGER_IDENTIFY_CANCEL, so a reply's code has to be read together with its
     * businessType.
     */
    public static final int FINGER_IDENTIFY_DISABLE = 2; //完全不可用，如手机不支持该版本
    //指纹使用状态
    public static final int FINGER_NOT_REGISTERED = 1; //没有指纹
    //指纹验证状态
    public static final int FINGER_IDENTIFY_SUCCESS = 0;//指纹识别成功
    /**
     * With the success line above, these match the literal codes 0, 1 and 2 that
     * callFingerIdentify writes under the result-code key for success, failure and cancel.
     */
    public static final int FINGER_IDENTIFY_FAIL = 1;//指纹识别失败
    public static final int FINGER_IDENTIFY_CANCEL = 2;//取消指纹识别
    /**
     * businessType is both read from the fingerprint request and echoed into the reply object
     * built by startFingerIdentify.
     */
    private final String BUSINESS_TYPE_KEY = "businessType";
    private final String DEVICE_INFO_KEY = "deviceInfo";
    private final String WIFI_MAC_KEY = "wifi_mac";
    private final String IMEI_KEY = "imei";
    private final String VENDER_ID = "vendorid";
    private final String PLATFORM_KEY = "platform";
    private final String PRIVATE_KEY_KEY = "privateKey";
    private final String TOKEN_KEY = "token";
    private final String RSA_TOKEN_KEY = "RSAToken";
    /**
     * Sent as the platform value in each fingerprint reply; checkPayAppInstallStatus sends the
     * string "Android" under the same key instead.
     */
    private final int PLATFORM_VALUE = 2;
    /**
     * Set by each openPayAppByURL call and read back through the getters only when a third-party
     * result arrives, so a second call before the first result replaces the pages the first one
     * will open.
     */
    private String paySuccessURL;
    private String orderDetailURL;


    /**
     * Still used as the key for the wallet-installed flag in checkPayAppInstallStatus and matched
     * case-insensitively by openPayAppByURL; the key is sent spelled exactly as written.
     */
    @Deprecated
    private final String APP_NAME_ALI_WALLET = "aliWalet"; // 支付宝app
    @Deprecated
    private final String APP_NAME_ALI_QUICKPAY = "aliQuickPay"; // 无线快捷支付
    /**
     * The counter and wap names are only matched in openPayAppByURL; checkPayAppInstallStatus
     * reports no flag under them.
     */
    private final String APP_NAME_ALI_COUNTER = "aliCounter"; // 支付宝钱包支付
    private final String APP_NAME_ALI_WAP = "wapAliPay"; // 支付宝wap支付
    private final String APP_NAME_WEIXIN = "weixinPay"; // 微信支付

    // 支付入口
    @JavascriptInterface
    public void callPay(final String paramString) {
        // Runs on the JavaScript bridge thread, so after the permission check the pay flow is
        // posted to mHandler; the false flag selects the older H5PayAdapterV2 path in payNative.
        if (!permissionIsGranted(TAG, "callPay")) return;
        PayLogUtil.payLogDevTrace("o_pay_callPay");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ordinaryPay(paramString, false);
            }
        });
    }

    // 支付入口2
    @JavascriptInterface
    public void callPay2(final String paramString) {
        // Same as callPay except for the true flag, which picks H5OrdinaryPayAdapterV2, different
        // trace and monitor codes on empty input, and a result callback when the inner param asks
        // for one.
        if (!permissionIsGranted(TAG, "callPay2")) return;
        PayLogUtil.payLogDevTrace("o_pay_callPay2");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ordinaryPay(paramString, true);
            }
        });
    }

    // 快速支付，入口  -- H5调Native进行支付
    @JavascriptInterface
    public void callFastPay(final String paramString) {
        if (!permissionIsGranted(TAG, "callFastPay")) return;
        PayLogUtil.payLogDevTrace("o_pay_callFastPay");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty command string is rejected with a toast and a monitor record; nothing
                // is sent back to the page in that case.
                if (checkFastPayParam(paramString)) return;

                final H5URLCommand command = new H5URLCommand(paramString);
                // Only the inner "param" string goes to the adapter; a missing key yields "",
                // which is handled just below with the same toast and monitor report.
                String param = command.getArgumentsDict().optString("param");
                if (TextUtils.isEmpty(param)) {
                    PayLogUtil.payLogDevTrace("o_pay_callFastPay_param_null");
                    CommonUtil.showToast(PayResourcesUtil.INSTANCE.getString(R.string.payV2_callPay_param_nul_str));
                    PayFoundationSOTPClient.INSTANCE.sendMonitorErrorLogService(PayErrorMonitorUtil.INSTANCE.buildPayMonitorErrorModel(0, "", "", "", PayMonitorError.PAY_JSON_EMPTY, "", "", ClientID.getClientID(), "", 2));
                    return;
                }

                // The adapter reports its result as a string, relayed unchanged under the callback
                // tag parsed from the outer command.
                IPayCallback callback = new IPayCallback() {
                    @Override
                    public void onCallback(@NotNull String result) {
                        callBackToH5(command.getCallbackTagName(), result);
                    }
                };

                // The adapter receives the hosting fragment and the relay callback; excute starts
                // the flow with the raw param text.
                H5FastPayAdapterV2 fastPay = new H5FastPayAdapterV2(h5Fragment, callback);
                fastPay.excute(param);
            }
        });
    }

    /**
     * 第三方快捷支付入口
     */
    @JavascriptInterface
    public void callMiddlePay(final String paramString) {
        if (!permissionIsGranted(TAG, "callMiddlePay")) return;
        // Unlike the other pay entries, the full command string is included in the trace.
        PayLogUtil.payLogDevTrace("o_pay_callMiddlePay", paramString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkMiddlePayParam(paramString)) return;

                // The command is parsed twice: H5URLCommand supplies the callback tag, while url
                // and appSource are read from the top level of the same string below.
                H5URLCommand command = new H5URLCommand(paramString);
                JSONObject json;
                String url = "";
                Integer appSource = null;
                // Parse failures are swallowed, leaving url as "" and appSource as null; appSource
                // stays null when the key is absent and becomes 0 when present but not a number,
                // so those two cases reach middlePay as different values.
                try {
                    json = new JSONObject(paramString);
                    url = json.optString("url", "");
                    if (json.has("appSource"))
                        appSource = json.optInt("appSource", 0);
                } catch (Exception e) {
                }

                TripPayTask task = new TripPayTask();
                // parentActivity, not h5Fragment, is the context here; the result string is
                // relayed unchanged to the page.
                task.middlePay(parentActivity, url, appSource, new IPayCallback() {
                    @Override
                    public void onCallback(@NotNull String result) {
                        callBackToH5(command.getCallbackTagName(), result);
                    }
                });
            }
        });
    }

    // 检测支付宝,微信是否安装
    @JavascriptInterface
    public void checkPayAppInstallStatus(String paramString) {
        if (!permissionIsGranted(TAG, "checkPayAppInstallStatus")) return;
        // Runs synchronously on the calling thread and always replies, even if a put fails, with
        // whatever keys were added before the failure.
        writeLog(paramString);
        H5URLCommand command = new H5URLCommand(paramString);
        JSONObject jsonObject = new JSONObject();
        try {
            // Three flags go under keys that differ from their sources: the wallet check under
            // "aliWalet", the plugin check under "aliQuickPay", and the isWXpayInstalled check
            // under "weixinPay".
            boolean isAliPayInstalled = PayUtil.isAlipayWalletInstalled();
            boolean isAliWebInstalled = PackageUtils.isAlipayPluginInstalled();
            boolean isWeiXinInstally = ThirdPayUtils.INSTANCE.isWXpayInstalled();
            jsonObject.put(APP_NAME_ALI_WALLET, isAliPayInstalled);
            jsonObject.put(APP_NAME_WEIXIN, isWeiXinInstally);
            jsonObject.put(APP_NAME_ALI_QUICKPAY, isAliWebInstalled);
            // A string here, whereas the fingerprint replies use the number 2 under the same key.
            jsonObject.put(PLATFORM_KEY, "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackToH5(command.getCallbackTagName(), jsonObject);
    }

    // 返回支付版本号
    @JavascriptInterface
    public void getVersion(String jsonStr) {
        if (!permissionIsGranted(TAG, "getVersion")) return;
        try {
            H5URLCommand command = new H5URLCommand(jsonStr);
            JSONObject returnObject = new JSONObject();
            // Replies with the inner payment version; since the callback is inside the try, a
            // JSONException from the put skips the reply entirely.
            returnObject.put("payVersion", CtripPayInit.INSTANCE.getINNER_VERSION());
            callBackToH5(command.getCallbackTagName(), returnObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用native方式调用第三方支付
     */
    @JavascriptInterface
    public void nativeThirdPay(final String jsonStr) {
        if (!permissionIsGranted(TAG, "nativeThirdPay")) return;
        PayLogUtil.payLogDevTrace("o_pay_nativeThirdPay");
        writeLog(jsonStr);
        final H5URLCommand command = new H5URLCommand(jsonStr);
        WritableNativeMap paramsMap = new WritableNativeMap();
        // Any value other than exactly "wechatPay" or "aliPay" is forwarded as an empty type; the
        // signature is forwarded as given, or "" when missing.
        String paramType = command.getArgumentsDict().optString("thirdPayType");
        if (!"wechatPay".equals(paramType) && !"aliPay".equals(paramType)) {
            paramType = "";
        }
        paramsMap.putString("thirdPayType", paramType);
        paramsMap.putString("signature", command.getArgumentsDict().optString("signature"));
        CRNPayHelper cRNPayHelper = new CRNPayHelper();
        // The helper answers through a React Native Callback: its first argument, when a native
        // map, becomes "dictionary" and its second becomes "result" in the JSON sent back. With
        // only one map argument the reply is {"dictionary":{...}}; with none, an empty map is
        // serialized.
        cRNPayHelper.nativeThirdPay(parentActivity, "nativeThirdPay", paramsMap, new Callback() {
            @Override
            public void invoke(Object... args) {
                try {
                    HashMap<String, Object> returnMap = new HashMap<>();
                    if (args != null && args.length > 0) {
                        if (args[0] instanceof WritableNativeMap) {
                            WritableNativeMap dictionary = (WritableNativeMap) args[0];
                            returnMap.put("dictionary", dictionary.toHashMap());
                        }
                    }
                    if (args != null && args.length > 1) {
                        if (args[1] instanceof WritableNativeMap) {
                            WritableNativeMap result = (WritableNativeMap) args[1];
                            returnMap.put("result", result.toHashMap());
                        }
                    }
                    callBackToH5(command.getCallbackTagName(), JsonUtils.toJson(returnMap));
                } catch (Exception e) {
                    // A failure while converting or serializing is only traced; the page then gets
                    // no reply.
                    PayLogUtil.logExceptionWithDevTrace(e, "o_pay_nativeThirdPay_error");
                }
            }

            // Events from the helper are ignored; only invoke produces a reply.
            @Override
            public void invokeEvent(String event, WritableNativeMap params) {
            }
        });
    }

    @Override
    public void callBackToH5(String taskId, Object object) {
        // Only JSONObject payloads are logged; strings and null pass through unlogged to the
        // inherited delivery.
        if (object instanceof JSONObject) {
            LogUtil.d("H5PayPlugin return Json String:\n" + object.toString());
        }
        super.callBackToH5(taskId, object);
    }

    // 根据payAppName拉起对应的第三方支付
    @JavascriptInterface
    public void openPayAppByURL(String jsonStr) {
        if (!permissionIsGranted(TAG, "openPayAppByURL")) return;
        if (!TextUtils.isEmpty(jsonStr))
            PayLogUtil.payLogDevTrace("o_pay_H5PluginV2_openPayAppByURL", jsonStr);

        writeLog(jsonStr);
        // Fields come from the arguments dictionary, not the top level; missing keys become "",
        // and an empty relative URL later means no page is loaded.
        JSONObject jsonData = new H5URLCommand(jsonStr).getArgumentsDict();
        String payMeta = jsonData.optString("payMeta", "");
        String payAppName = jsonData.optString("payAppName", "");
        paySuccessURL = jsonData.optString("successRelativeURL", "");
        orderDetailURL = jsonData.optString("detailRelativeURL", "");

        ThirdPayCacheBean murl = new ThirdPayCacheBean();
        // Only the third-party outcomes act: success loads paySuccessURL, cancel and failure both
        // load orderDetailURL; the in-app success, failure and cancel methods do nothing, and
        // ctripPayFailed returns false.
        ICtripPayCallBack callback = new ICtripPayCallBack() {
            @Override
            public void ctripPaySuccess(final Activity topActivity, Bundle payInfo) {
                // 这里是内投的支付成功
            }

            @Override
            public boolean ctripPayFailed(final Activity topActivity, Bundle payInfo, int status, String desc) {
                return false;
            }

            @Override
            public void ctripPayCancel(final Activity topActivity, int resultCode) {
            }

            @Override
            public void thirdPaySuccess(final Activity topActivity, Bundle payInfo) {
                String relativeURL = getPaySuccessURL();
                openPayFinishedURL(relativeURL);
            }

            @Override
            public void thirdPayCancel(Activity topActivity, Bundle payInfo) {
                loadOrderDetailPage();
            }

            @Override
            public void thirdPayFail(Activity topActivity, Bundle payInfo) {
                loadOrderDetailPage();
            }
        };

        try {
            // Names are compared ignoring case, so "WEIXINPAY" matches weixinPay. Both deprecated
            // names select AliQuickPay with alipayType 1, the counter name selects type 4, wap
            // selects 0, and the weixin case leaves alipayType untouched.
            if (payAppName.equalsIgnoreCase(APP_NAME_ALI_WALLET)) {
                murl.thridPartyType = CtripPayThirdType.AliQuickPay;
                murl.alipayType = 1;//支付宝支付
            } else if (payAppName.equalsIgnoreCase(APP_NAME_ALI_QUICKPAY)) {
                murl.thridPartyType = CtripPayThirdType.AliQuickPay;
                murl.alipayType = 1;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_ALI_COUNTER)) {
                murl.thridPartyType = CtripPayThirdType.AliCounterPay;
                murl.alipayType = 4;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_WEIXIN)) {
                murl.thridPartyType = CtripPayThirdType.WxPay;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_ALI_WAP)) {
                murl.thridPartyType = CtripPayThirdType.AliWapPay;
                murl.alipayType = 0;
            }
            // payMeta becomes the bean's url, and the payment is committed against the fragment's
            // activity only when a third-party type is set.
            if (murl.thridPartyType != null) {
                murl.url = payMeta;
                CtripOrdinaryPay.initThirdPay(murl, callback).commit(h5Fragment.getActivity());
            }
        } catch (CtripPayException e1) {
            // Only CtripPayException is caught, and it goes to the payment file log; this method
            // sends no direct reply to the page on any path.
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("Exception--" + PayCommonUtil.INSTANCE.getErrorInfoFromThrowable(e1));
        }
    }

    private void openPayFinishedURL(String relativeURL) {
        // Null or empty, for example when openPayAppByURL got no such key, loads nothing.
        if (StringUtil.emptyOrNull(relativeURL)) return;
        String url = relativeURL;
        if (!relativeURL.toLowerCase().startsWith("http"))
            url = H5URL.getHybridModleFolderPath() + relativeURL;
        // A null fragment silently drops the navigation.
        if (h5Fragment != null)
            h5Fragment.loadURLWithCustomHeaderIfCan(url);

    }

    private void loadOrderDetailPage() {
        openPayFinishedURL(getOrderDetailURL());
    }

    @JavascriptInterface
    public void startFingerIdentify(String jsonStr) {
        if (!permissionIsGranted(TAG, "startFingerIdentify")) return;
        writeLog(jsonStr);
        final H5URLCommand command = new H5URLCommand(jsonStr);
        // businessType stays 0 when the key is missing or not an int; 0 matches no case below, so
        // such a request gets no reply.
        int businessType = 0;
        final JSONObject jsonObject = new JSONObject();
        try {
            businessType = command.getArgumentsDict().getInt(BUSINESS_TYPE_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Every reply starts with platform 2 and the echoed businessType, and the chosen
            // branch adds its result code and data to this same object.
            jsonObject.put(PLATFORM_KEY, PLATFORM_VALUE);
            jsonObject.put(BUSINESS_TYPE_KEY, businessType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (businessType) {
            // The status check runs on the calling thread; the finally clause sends the object
            // even if the check throws, possibly holding only platform and businessType.
            case BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS: {
                try {
                    checkFingerIdentifyStatus(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callBackToH5(command.getCallbackTagName(), jsonObject);
                }
            }
            break;
            case BUSINESS_TYPE_START_FINGER_IDENTIFY: {
                // callFingerIdentify sends its own reply, either from the listener or on early
                // failure.
                callFingerIdentify(jsonObject, command);
                break;
            }
            case BUSINESS_TYPE_SAVE_SECURITY_ITEMS: {
                // Key storage runs on an IO thread, so the bridge call returns at once; the reply
                // is sent from finally on that thread whatever happens.
                ThreadUtils.runOnIOThread(() -> {
                    try {
                        saveSecurityItems(jsonObject, command);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        callBackToH5(command.getCallbackTagName(), jsonObject);
                    }
                });
                break;
            }
            case BUSINESS_TYPE_GET_ENCODED_TOKEN: {
                // Same pattern as key storage: IO thread, and the reply always sent from finally.
                ThreadUtils.runOnIOThread(() -> {
                    try {
                        getEncodedToken(jsonObject, command);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        callBackToH5(command.getCallbackTagName(), jsonObject);
                    }
                });
                break;
            }
            case BUSINESS_TYPE_GET_GUID: {
                // 获取最新GUID
                DeviceInfos.Companion.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
                    @Override
                    public void onGetDeviceInfos(CtripPaymentDeviceInfosModel deviceInfos, boolean isInitSuccess) {
                        // The listener fills the GUID into the shared object through
                        // PayDeviceUtil, passing isInitSuccess along, and only then replies.
                        PayDeviceUtil.INSTANCE.getGuid(jsonObject, deviceInfos, isInitSuccess);
                        callBackToH5(command.getCallbackTagName(), jsonObject);
                    }
                });
                break;
            }
        }
    }

    /**
     * Writes one of three result codes: 2 when fingerprint use is not enabled, 1 when enabled but
     * nothing is enrolled, 0 when enrolled. Only the 0 path collects device model, Wi-Fi MAC and
     * IMEI, preferring the cached device model and falling back to FingerSecurityUtil when the
     * cache or its inner model is null.
     */
    private void checkFingerIdentifyStatus(JSONObject tempObject) {
        FingerPass fingerPass;
        fingerPass = FingerPass.Companion.getInstance(parentActivity);
        // This starting value is replaced on every path below.
        int fingerResultCode = FINGER_IDENTIFY_CANCEL;
        String fingerIdentifyString = null;
        String deviceInfo = null;
        String wifiMacString = null;
        String imeiString = null;
        if (fingerPass.isFingerPassEnabled(parentActivity)) {
            if (fingerPass.isFingerRegistered(parentActivity)) {
                fingerResultCode = FINGER_IDENTIFY_SUCCESS;
                fingerIdentifyString = "";
                CtripPaymentDeviceInfosModel deviceInfos = DeviceInfos.Companion.getInstance().getDeviceInfos();
                if (deviceInfos != null && deviceInfos.getMPayDeviceInformationModel() != null) {
                    deviceInfo = deviceInfos.getMPayDeviceInformationModel().deviceModel;
                    wifiMacString = deviceInfos.getMPayDeviceInformationModel().wiFiMac;
                    imeiString = deviceInfos.getMPayDeviceInformationModel().iMEI;
                } else {
                    deviceInfo = FingerSecurityUtil.getDeviceInfo();
                    wifiMacString = FingerSecurityUtil.getWifiMac(parentActivity);
                    imeiString = FingerSecurityUtil.getImei(parentActivity);
                }
            } else {
                fingerResultCode = FINGER_NOT_REGISTERED;
            }
        } else {
            fingerResultCode = FINGER_IDENTIFY_DISABLE;
        }
        try {
            DeviceInfoConstant.Companion companion = DeviceInfoConstant.Companion;
            tempObject.put(companion.getRESULT_CODE_KEY(), fingerResultCode);
            // Each optional field is written only when non-empty, so a disabled or unenrolled
            // device yields just the result code besides platform and businessType.
            if (!StringUtil.emptyOrNull(fingerIdentifyString)) {
                tempObject.put(VENDER_ID, fingerIdentifyString);
            }
            if (!StringUtil.emptyOrNull(deviceInfo)) {
                tempObject.put(DEVICE_INFO_KEY, deviceInfo);
            }
            if (!StringUtil.emptyOrNull(wifiMacString)) {
                tempObject.put(WIFI_MAC_KEY, wifiMacString);
            }
            if (!StringUtil.emptyOrNull(imeiString)) {
                tempObject.put(IMEI_KEY, imeiString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports 1 straight away when fingerprint use is not enabled; otherwise shows the prompt and
     * replies per listener outcome with 0 for success, 1 for failure or 2 for cancel. If
     * identifyFinger returns false the reply is 1, and choosing the password option from the
     * dialog sends nothing back.
     */
    private void callFingerIdentify(final JSONObject tempObject, final H5URLCommand command) {
        FingerPass fingerPass;
        fingerPass = FingerPass.Companion.getInstance(parentActivity);
        if (!fingerPass.isFingerPassEnabled(parentActivity)) {
            try {
                DeviceInfoConstant.Companion companion = DeviceInfoConstant.Companion;
                tempObject.put(companion.getRESULT_CODE_KEY(), 1);
                callBackToH5(command.getCallbackTagName(), tempObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        boolean success = fingerPass.identifyFinger(parentActivity, false, new FingerPass.FingerIdentifyListener() {
            @Override
            public void onIdentifySuccess(int type) {
                try {
                    DeviceInfoConstant.Companion companion = DeviceInfoConstant.Companion;
                    tempObject.put(companion.getRESULT_CODE_KEY(), 0);
                    callBackToH5(command.getCallbackTagName(), tempObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCallPasswordFromFingerDialog() {
            }

            @Override
            public void onIdentifyFail(int type) {
                try {
                    DeviceInfoConstant.Companion companion = DeviceInfoConstant.Companion;
                    tempObject.put(companion.getRESULT_CODE_KEY(), 1);
                    callBackToH5(command.getCallbackTagName(), tempObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIdentifyCancel(int type) {
                try {
                    DeviceInfoConstant.Companion companion = DeviceInfoConstant.Companion;
                    tempObject.put(companion.getRESULT_CODE_KEY(), 2);
                    callBackToH5(command.getCallbackTagName(), tempObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        if (!success) {
            try {
                DeviceInfoConstant.Companion companion = DeviceInfoConstant.Companion;
                tempObject.put(companion.getRESULT_CODE_KEY(), 1);
                callBackToH5(command.getCallbackTagName(), tempObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Result is 1 if either GUID or the key is missing or empty, if RSAUtil rejects or cannot
     * parse the key, or if the write fails; otherwise FingerSecurityUtil writes the three values,
     * the fingerprint IDs are refreshed, and 0 is stored.
     */
    private void saveSecurityItems(JSONObject tempObject, H5URLCommand command) {
        boolean result = true;
        String guid = "";
        String keyGuid = "";
        String privateKey = "";

        try {
            DeviceInfoConstant.Companion companion = DeviceInfoConstant.Companion;
            // getString throws when a key is absent, so the first missing value stops the reads
            // and leaves the later ones as "".
            keyGuid = command.getArgumentsDict().getString(companion.getSECRETKEY_GUID_KEY());
            guid = command.getArgumentsDict().getString(companion.getDEVICE_GUID_KEY());
            privateKey = command.getArgumentsDict().getString(PRIVATE_KEY_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        if (StringUtil.emptyOrNull(keyGuid) || StringUtil.emptyOrNull(guid) || StringUtil.emptyOrNull(privateKey)) {
            result = false;
        }
        // The key check runs even when a value was already found missing; an exception here only
        // marks failure.
        try {
            if (!RSAUtil.isPublicKeyValid(privateKey)) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        if (result) {
            try {
                // Only IOException from the write or refresh is caught here; any other exception
                // reaches the catch in startFingerIdentify, which still replies from finally, but
                // without a result code.
                FingerSecurityUtil.writeFinegerSecurityInfoToSdcard(privateKey, keyGuid, guid);
                FingerprintFacade.INSTANCE.updateFingerprintIds();
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            }
        }
        try {
            DeviceInfoConstant.Companion companion = DeviceInfoConstant.Companion;
            tempObject.put(companion.getRESULT_CODE_KEY(), (result) ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads token, encodes it with FingerSecurityUtil, and on success adds RSAToken and result 0;
     * a missing, empty or unencodable token gives result 1 with no RSAToken key.
     */
    private void getEncodedToken(JSONObject tempObject, H5URLCommand command) {
        boolean result = true;
        String token = "";
        String encodedToken = "";

        try {
            token = command.getArgumentsDict().getString(TOKEN_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        if (StringUtil.emptyOrNull(token)) {
            result = false;
        }
        if (result) {
            // A null or empty encoding counts as failure, so the page never receives an empty
            // RSAToken.
            encodedToken = FingerSecurityUtil.getEncodedToken(token);
            if (StringUtil.emptyOrNull(encodedToken)) {
                result = false;
            }
        }
        try {
            if (result) {
                tempObject.put(RSA_TOKEN_KEY, encodedToken);
            }
            DeviceInfoConstant.Companion companion = DeviceInfoConstant.Companion;
            tempObject.put(companion.getRESULT_CODE_KEY(), (result) ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 快速支付入口参数校验
    private boolean checkFastPayParam(String paramString) {
        // Returns true when the caller must stop: an empty string shows a toast and files a
        // PAY_JSON_EMPTY monitor record with an empty policy code.
        if (TextUtils.isEmpty(paramString)) {
            PayLogUtil.payLogDevTrace("o_pay_callFastPay_inparam_null");
            CommonUtil.showToast(PayResourcesUtil.INSTANCE.getString(R.string.payV2_callPay_inparam_null_str));
            PayFoundationSOTPClient.INSTANCE.sendMonitorErrorLogService(PayErrorMonitorUtil.INSTANCE.buildPayMonitorErrorModel(0, "", "", "", PayMonitorError.PAY_JSON_EMPTY, "", "", ClientID.getClientID(), "", 2));
            return true;
        }
        return false;
    }

    // 第三方快捷支付方式入口参数校验
    private boolean checkMiddlePayParam(String paramString) {
        // Same as the fast-pay check apart from its trace name.
        if (TextUtils.isEmpty(paramString)) {
            PayLogUtil.payLogDevTrace("o_pay_callMiddlePay_inparam_null");
            CommonUtil.showToast(PayResourcesUtil.INSTANCE.getString(R.string.payV2_callPay_inparam_null_str));
            PayFoundationSOTPClient.INSTANCE.sendMonitorErrorLogService(PayErrorMonitorUtil.INSTANCE.buildPayMonitorErrorModel(0, "", "", "", PayMonitorError.PAY_JSON_EMPTY, "", "", ClientID.getClientID(), "", 2));
            return true;
        }
        return false;
    }

    // 普通支付参数校验
    private boolean checkPayParam(String paramString, boolean isNewOrdinaryPay) {
        // Validates the whole command string; payNative repeats the check on the extracted param
        // with different codes and message.
        if (checkPayInnerParam(paramString, isNewOrdinaryPay, "o_pay_callPay2_inparam_null", "o_pay_callPay_inparam_null", R.string.payV2_callPay_inparam_null_str) != false) {
            return true;
        }
        return false;
    }

    // param参数校验
    private boolean checkPayInnerParam(String paramString, boolean isNewOrdinaryPay, String policyCodeCallPay2, String policyCodeCallPay, int toastStr) {
        // Shared by both pay checks: the flag picks which code is traced, and that code also goes
        // into the monitor record. Example: callPay2 with "" traces "o_pay_callPay2_inparam_null",
        // shows the toast, reports that code and returns true; a non-empty string returns false
        // with no side effects.
        String policyCode = null;
        if (TextUtils.isEmpty(paramString)) {
            if (isNewOrdinaryPay) {
                policyCode = policyCodeCallPay2;
                PayLogUtil.payLogDevTrace(policyCode);
            } else {
                policyCode = policyCodeCallPay;
                PayLogUtil.payLogDevTrace(policyCode);
            }
            CommonUtil.showToast(PayResourcesUtil.INSTANCE.getString(toastStr));
            PayFoundationSOTPClient.INSTANCE.sendMonitorErrorLogService(PayErrorMonitorUtil.INSTANCE.buildPayMonitorErrorModel(0, "", "", "", PayMonitorError.PAY_JSON_EMPTY, policyCode, "", ClientID.getClientID(), "", 2));
            return true;
        }
        return false;
    }

    // 普通支付
    private void ordinaryPay(String paramString, boolean isNewOrdinaryPay) {
        // Both callPay and callPay2 arrive here after being posted through mHandler; the whole
        // string is logged before validation.
        PayLogUtil.payLogDevTrace("o_pay_callPay", "isNewOrdinaryPay:" + isNewOrdinaryPay);
        writeLog(paramString);
        if (checkPayParam(paramString, isNewOrdinaryPay)) {
            return;
        }
        payNative(paramString, isNewOrdinaryPay);
    }

    // 普通支付，原生流程
    private void payNative(String paramString, boolean isNewOrdinaryPay) {
        // Works on the inner "param" text; the full command string is still passed on for the
        // callback so the reply can use its tag.
        final String absoluteParam = getParam(paramString);

        if (checkPayInnerParam(absoluteParam, isNewOrdinaryPay, "o_pay_callPay2_param_null", "o_pay_callPay_param_null", R.string.payV2_callPay_param_nul_str)) {
            return;
        }

        // Whether the result goes back to the page is decided by H5PayEntryParser from the inner
        // param.
        boolean isUseH5Callback = H5PayEntryParser.INSTANCE.parseH5CallbackParam(absoluteParam);

        // A non-null callback exists only when both this flag and isNewOrdinaryPay are true.
        // Example: callPay with an inner param asking for a callback still gets null, because
        // createPayCallback builds nothing on the old path.
        IPayCallback iPayCallback = getIPayCallback(isUseH5Callback, paramString, isNewOrdinaryPay);

        // 新版普通支付与旧版使用不同的适配器
        H5PayBaseAdapterV2 h5PayAdapter;
        if (isNewOrdinaryPay) {
            h5PayAdapter = new H5OrdinaryPayAdapterV2(h5Fragment, iPayCallback);
        } else {
            h5PayAdapter = new H5PayAdapterV2(h5Fragment);
        }

        // H5PayAdapterV2不需要是否使用H5回调
        if (h5PayAdapter instanceof H5OrdinaryPayAdapterV2) {
            ((H5OrdinaryPayAdapterV2) h5PayAdapter).setIsUseH5Callback(isUseH5Callback);
        }
        // excute receives the inner param, not the outer command.
        h5PayAdapter.excute(absoluteParam);
    }

    /**
     * Returns null unless the param asked for a page callback.
     */
    @Nullable
    private IPayCallback getIPayCallback(boolean isUseH5Callback, String paramString, boolean isNewOrdinaryPay) {
        IPayCallback iPayCallback = null;
        if (isUseH5Callback) {
            // 如果是使用h5 回调，要支持创建callback
            iPayCallback = createPayCallback(paramString, isNewOrdinaryPay);
        }
        return iPayCallback;
    }

    // 新版普通支付时创建把支付结果回传给H5的callback
    private IPayCallback createPayCallback(String paramString, boolean isNewOrdinaryPay) {
        // Builds a callback only for callPay2. The result must parse as JSON: the parse is used
        // only to trace resultStatus (-1 when absent), and the original string, not the parsed
        // object, is relayed. A non-JSON result is traced and dropped, so the page gets no reply.
        IPayCallback payCallback = null;
        if (isNewOrdinaryPay) {
            final H5URLCommand command = new H5URLCommand(paramString);
            payCallback = new IPayCallback() {
                @Override
                public void onCallback(String result) {
                    JSONObject resultJson;
                    try {
                        resultJson = new JSONObject(result);
                    } catch (JSONException e) {
                        PayLogUtil.paylogTrace("o_pay_hybrid_to_pay_error", "url:" + e.getMessage());
                        return;
                    }
                    PayLogUtil.payLogDevTrace("o_pay_hybrid_to_pay_result_Status", "" + resultJson.optInt("resultStatus", -1));
                    callBackToH5(command.getCallbackTagName(), result);
                }
            };
        }
        return payCallback;
    }

    // 获取param参数
    private String getParam(String paramString) {
        // Logs the string again and returns the inner "param" value, or "" when the key is
        // missing, which payNative then treats as empty input.
        writeLog(paramString);
        H5URLCommand command = new H5URLCommand(paramString);
        return command.getArgumentsDict().optString("param");
    }

    // 设置支付密码
    @JavascriptInterface
    public void setPasswordInfo(String jsonStr) {
        if (!permissionIsGranted(TAG, "setPasswordInfo")) return;
        // The whole command string, not its arguments, goes to callSetPassword; a null result is
        // sent as an empty string once the callback fires.
        final H5URLCommand command = new H5URLCommand(jsonStr);

        PayBusinessUtil.Companion.callSetPassword(h5Fragment.getActivity(), jsonStr, new ICtripPayVerifyResultCallback() {
            @Override
            public void onVerifyResult(final JSONObject result) {
                String returnParam = result == null ? "" : result.toString();
                callBackToH5(command.getCallbackTagName(), returnParam);
            }
        });
    }

    // 校验支付密码
    @JavascriptInterface
    public void verifyPasswordInfo(String jsonStr) {
        if (!permissionIsGranted(TAG, "verifyPasswordInfo")) return;
        // Unlike setPasswordInfo, only the arguments dictionary is passed, and the result object
        // is forwarded as is, null included; a null result skips the log in callBackToH5.
        final H5URLCommand command = new H5URLCommand(jsonStr);

        PayBusinessUtil.Companion.callVerify(h5Fragment.getActivity(), command.getArgumentsDict(), new ICtripPayVerifyResultCallback() {
            @Override
            public void onVerifyResult(final JSONObject result) {
                callBackToH5(command.getCallbackTagName(), result);
            }
        });

    }

    /**
     * Read by the openPayAppByURL callback when a third-party payment fails or is cancelled; null
     * until that method has run once.
     */
    public String getOrderDetailURL() {
        return orderDetailURL;
    }

    /**
     * Read by the same callback on third-party success; holds the successRelativeURL of the latest
     * openPayAppByURL call.
     */
    public String getPaySuccessURL() {
        return paySuccessURL;
    }

}
