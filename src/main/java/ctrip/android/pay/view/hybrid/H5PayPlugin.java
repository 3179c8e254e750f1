/*
 * Bridges payment and fingerprint requests from an embedded H5 page to native code: each
 * @JavascriptInterface entry wraps its JSON string in H5CallCommand to read arguments and the
 * callback name that callBackToH5 answers. The pay entries post their work onto mHandler and
 * reject an empty outer string or inner "param" with a toast and a monitor log. They then hand the
 * inner param to an H5BasePay subclass. openPayAppByURL launches a third-party pay app and stores
 * success and detail URLs in fields that its result callbacks later read to navigate the fragment.
 * startFingerIdentify dispatches on businessType to handlers that fill one shared result object
 * before replying.
 */
package ctrip.android.pay.view.hybrid;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lantalio.spider.pay.env.H5UrlEnv;
import com.lantalio.spider.pay.model.PayThirdInformationModel;

import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.constant.FingerIdentifyConstants;
import ctrip.android.pay.business.initpay.H5PayEntryParser;
import ctrip.android.pay.business.openapi.IPayCallback;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.utils.DeviceInfoJsonUtil;
import ctrip.android.pay.business.verify.fingeridentify.FingerPass;
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade;
import ctrip.android.pay.business.viewmodel.PayMonitorError;
import ctrip.android.pay.business.viewmodel.PayMonitorErrorModelKt;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PackageUtils;
import ctrip.android.pay.foundation.util.PayCommonUtilKt;
import ctrip.android.pay.foundation.util.PayFileLogUtilKt;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.ThirdPayUtilsKt;
import ctrip.android.pay.sender.enumclass.CtripPayThirdType;
import ctrip.android.pay.view.InstallWechatDialogUtil;
import ctrip.android.pay.view.component.H5BasePay;
import ctrip.android.pay.view.component.H5FastPay;
import ctrip.android.pay.view.component.H5NewOrdinaryPay;
import ctrip.android.pay.view.component.H5OrdinaryPay;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.sdk.ThirdPayLauncher;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.plugin.H5CallCommand;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class H5PayPlugin extends H5Plugin {
    /**
     * businessType codes read by startFingerIdentify. Each case of its switch matches one of
     * these. Any other value, including the 0 left when the key is missing, gets no reply.
     */
    public static final int BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS = 1000;
    public static final int BUSINESS_TYPE_GET_ENCODED_TOKEN = 1003;
    /**
     * 前端h5指纹环境采集
     */
    public static final int BUSINESS_TYPE_GET_GUID = 1004;
    public static final int BUSINESS_TYPE_SAVE_SECURITY_ITEMS = 1002;
    public static final int BUSINESS_TYPE_START_FINGER_IDENTIFY = 1001;
    /**
     * Result codes share values across meanings, e.g. SUCCESS and FINGER_IDENTIFY_SUCCESS are both
     * 0 and FINGER_IDENTIFY_CANCEL and FINGER_IDENTIFY_DISABLE are both 2. A code is only
     * meaningful together with the businessType that produced it.
     */
    public static final int FAIL = 1;
    public static final int FINGER_IDENTIFY_CANCEL = 2;
    public static final int FINGER_IDENTIFY_DISABLE = 2;
    public static final int FINGER_IDENTIFY_ENABLE = 0;
    public static final int FINGER_IDENTIFY_FAIL = 1;
    public static final int FINGER_IDENTIFY_SUCCESS = 0;
    public static final int FINGER_NOT_REGISTERED = 1;
    public static final int SUCCESS = 0;
    public String TAG = "Pay_a";
    //业务类型定义
    private final String BUSINESS_TYPE_KEY = "businessType";

    /**
     * Keys for the device fields checkFingerIdentifyStatus adds. Each is written only when its
     * value is non-empty.
     */
    private final String DEVICE_INFO_KEY = "deviceInfo";
    private final String WIFI_MAC_KEY = "wifi_mac";
    private final String IMEI_KEY = "imei";
    private final String VENDER_ID = "vendorid";

    private final String PLATFORM_KEY = "platform";
    /**
     * privateKey is read by saveSecurityItems, while getEncodedToken takes token in and returns
     * RSAToken. PLATFORM_VALUE goes under PLATFORM_KEY into every startFingerIdentify result.
     */
    private final String PRIVATE_KEY_KEY = "privateKey";
    private final String TOKEN_KEY = "token";
    private final String RSA_TOKEN_KEY = "RSAToken";
    private final int PLATFORM_VALUE = 2;
    /**
     * payAppName values that openPayAppByURL compares case-insensitively. The first two both
     * select AliQuickPay with subType 1.
     */
    @Deprecated
    private final String APP_NAME_ALI_WALLET = "aliWalet";
    @Deprecated
    private final String APP_NAME_ALI_QUICKPAY = "aliQuickPay";
    private final String APP_NAME_ALI_COUNTER = "aliCounter";
    private final String APP_NAME_ALI_WAP = "wapAliPay";
    private final String APP_NAME_WEIXIN = "weixinPay";
    /**
     * Overwritten by each openPayAppByURL call and read only when a third-party result arrives. A
     * second call made before the first app returns therefore replaces the URLs that the first
     * call's callbacks will open.
     */
    private String paySuccessURL;
    private String orderDetailURL;

    public H5PayPlugin(H5Fragment fragment) {
        super(fragment);
    }

    public String getPaySuccessURL() {
        return paySuccessURL;
    }

    public String getOrderDetailURL() {
        return orderDetailURL;
    }

    @Override
    public void callBackToH5(String callbackname, Object completeOrArgs) {
        if (completeOrArgs instanceof JSONObject) {
            LogUtil.d("H5PayPlugin return Json String:\n" + completeOrArgs.toString());
        }
        super.callBackToH5(callbackname, completeOrArgs);
    }

    /**
     * Runs after ordinaryPay has checked the outer string. It extracts the inner param, stops if
     * it is empty, then builds H5NewOrdinaryPay for callPay2 or H5OrdinaryPay for callPay. Only
     * the new variant receives a callback and the hasCallback flag; the old one gets just the
     * fragment.
     */
    private void payNative(final String paramObject, final boolean isNewPay) {
        final String param = getParam(paramObject);
        //内参为空
        if (checkPayInnerParam(param, isNewPay, "o_pay_callPay2_param_null",
                "o_pay_callPay_param_null", R.string.pay_callPay_param_nul_str))
            return;
        //解析h5传过来的地址参数
        boolean hasCallback = H5PayEntryParser.INSTANCE.parseH5CallbackParam(param);
        // Null unless the inner param asked for a callback and this is the new pay path.
        IPayCallback iPayCallback = getIPayCallback(hasCallback, paramObject, isNewPay);
        H5BasePay h5BasePay = null;
        if (isNewPay) {
            h5BasePay = new H5NewOrdinaryPay(h5Fragment, iPayCallback);
        } else {
            h5BasePay = new H5OrdinaryPay(h5Fragment);
        }
        // This test is true exactly when isNewPay is true, so hasCallback reaches only
        // H5NewOrdinaryPay.
        if (h5BasePay instanceof H5NewOrdinaryPay) {
            ((H5NewOrdinaryPay) h5BasePay).setHasCallback(hasCallback);
        }
        h5BasePay.pay(param);
    }

    private IPayCallback getIPayCallback(boolean hasCallback, String paramObject, boolean isNewPay) {
        IPayCallback iPayCallback = null;
        if (hasCallback) {
            iPayCallback = createPayCallback(paramObject, isNewPay);
        }
        return iPayCallback;
    }

    /**
     * 定义callback方法
     */
    private IPayCallback createPayCallback(String paramObject, boolean isNewPay) {
        // Returns null for the old pay path. On the new path the command is parsed here, so the
        // callback name is fixed when the payment starts.
        IPayCallback iPayCallback = null;
        if (isNewPay) {
            final H5CallCommand command = new H5CallCommand(paramObject);
            iPayCallback = new IPayCallback() {

                @Override
                public void onCallback(String paramString) {
                    JSONObject currentJsonParam = null;
                    // A result string that is not valid JSON is traced and dropped, and the page
                    // gets no reply. Otherwise resultStatus is traced, -1 when absent, and the
                    // original string rather than the parsed object is sent back.
                    try {
                        currentJsonParam = new JSONObject(paramString);
                    } catch (JSONException e) {
                        PayLogUtil.paylogTrace("o_pay_hybrid_to_pay_error",
                                "url:" + e.getMessage());
                        return;
                    }
                    PayLogUtil.payLogDevTrace("o_pay_hybrid_to_pay_result_Status", "" +
                            currentJsonParam.optInt("resultStatus", -1));
                    callBackToH5(command.getCallbackName(), paramString);
                }
            };
        }
        return iPayCallback;
    }

    /**
     * Shared empty check for both the outer request string and the inner param. It returns true
     * after tracing the new- or old-pay key, showing the tip and sending a PAY_JSON_EMPTY monitor
     * log, so callers simply return. For example, callPay2 with param "" traces
     * o_pay_callPay2_param_null and also puts that key into the monitor model.
     */
    private boolean checkPayInnerParam(String param, boolean isNewPay, String newPayTraceKey,
            String oldPayTraceKey, int tipResId) {
        //内参为空
        if (TextUtils.isEmpty(param)) {
            if (isNewPay) {
                PayLogUtil.payLogDevTrace(newPayTraceKey);
            } else {
                PayLogUtil.payLogDevTrace(oldPayTraceKey);
            }
            // Inner-param callers pass pay_callPay_param_nul_str here and outer-string callers
            // pass pay_callPay_inparam_null_str, so the user sees which level was empty.
            String currentTip = PayResourcesUtilKt.getString(tipResId);
            ToastUtil.show(currentTip);
            PayBusinessSOTPClient.INSTANCE.sendMonitorErrorLogService(
                    PayMonitorErrorModelKt.buildPayMonitorErrorModel(0, "", "", "",
                            PayMonitorError.PAY_JSON_EMPTY, isNewPay ? newPayTraceKey : oldPayTraceKey, "",
                            ClientID.getClientID(), "", 2));
            return true;
        }
        return false;
    }

    /**
     * Reads the "param" node of the arguments. optString yields an empty string when the node is
     * absent, which checkPayInnerParam then rejects.
     */
    private String getParam(String paramObject) {
        writeLog(paramObject);
        H5CallCommand command = new H5CallCommand(paramObject);
        JSONObject orderDic = command.getArguments();
        //获取param节点
        return orderDic.optString("param");
    }

    @JavascriptInterface
    public void callPay(final String paramObject) {
        PayLogUtil.payLogDevTrace("o_pay_callPay");
        // The pay work is posted through mHandler instead of running on the thread that delivered
        // the JavaScript call. false selects the old H5OrdinaryPay path.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ordinaryPay(paramObject, false);
            }
        });
    }

    @JavascriptInterface
    public void callPay2(final String paramObject) {
        PayLogUtil.payLogDevTrace("o_pay_callPay2");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // true selects H5NewOrdinaryPay, the only ordinary path that can send a result
                // back to the page.
                ordinaryPay(paramObject, true);
            }
        });
    }

    @JavascriptInterface
    public void callFastPay(final String paramObject) {
        PayLogUtil.payLogDevTrace("o_pay_callFastPay");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //外参为空
                if (checkFastPayParam(paramObject)) return;
                // Unlike the ordinary paths, fast pay always has a callback, and it forwards the
                // result string unchanged to this request's callback name.
                final H5CallCommand command = new H5CallCommand(paramObject);
                JSONObject orderDic = command.getArguments();
                String param = orderDic.optString("param");
                // Inner-param check done inline with the fast-pay trace key. The monitor log
                // carries an empty trace name here.
                if (TextUtils.isEmpty(param)) {
                    PayLogUtil.payLogDevTrace("o_pay_callFastPay_param_null");
                    ToastUtil.show(PayResourcesUtilKt.getString(R.string.pay_callPay_param_nul_str));
                    PayBusinessSOTPClient.INSTANCE.sendMonitorErrorLogService(
                            PayMonitorErrorModelKt.buildPayMonitorErrorModel(0, "", "", "",
                                    PayMonitorError.PAY_JSON_EMPTY, "", "", ClientID.getClientID(),
                                    "", 2));
                    return;
                }
                H5FastPay fastPay =
                        new H5FastPay(h5Fragment, new IPayCallback() {
                            @Override
                            public void onCallback(String paramString) {
                                callBackToH5(command.getCallbackName(), paramString);
                            }
                        });
                fastPay.pay(param);
            }
        });
    }

    /**
     * Outer-string check for fast pay only. It shows the same toast and monitor log as
     * checkPayInnerParam but uses one fixed trace key.
     */
    private boolean checkFastPayParam(String paramObject) {
        if (TextUtils.isEmpty(paramObject)) {
            PayLogUtil.payLogDevTrace("o_pay_callFastPay_inparam_null");
            String currentTip = PayResourcesUtilKt.getString(R.string.pay_callPay_inparam_null_str);
            ToastUtil.show(currentTip);
            PayBusinessSOTPClient.INSTANCE.sendMonitorErrorLogService(
                    PayMonitorErrorModelKt.buildPayMonitorErrorModel(0, "", "", "",
                            PayMonitorError.PAY_JSON_EMPTY, "", "", ClientID.getClientID(), "", 2));
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void getVersion(String paramObject) {
        // Replies with payVersion from CtripPayInit. If building the JSON throws, the exception is
        // only printed and no reply is sent.
        try {
            final H5CallCommand command = new H5CallCommand(paramObject);
            String payVersion = CtripPayInit.INSTANCE.getINNER_VERSION();
            JSONObject data = new JSONObject();
            data.put("payVersion", payVersion);
            callBackToH5(command.getCallbackName(), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Common body of callPay and callPay2 once it runs on the handler: traces the variant, logs
     * the request and rejects an empty outer string. payNative then checks the inner param.
     */
    private void ordinaryPay(final String paramObject, final boolean isNewOrdinaryPay) {
        PayLogUtil.payLogDevTrace("o_pay_callPay", "isNewOrdinaryPay:" + isNewOrdinaryPay);
        writeLog(paramObject);
        //外参判断,如果内存为空的话，会在下面报错
        if (checkPayParam(paramObject, isNewOrdinaryPay)) return;
        payNative(paramObject, isNewOrdinaryPay);
    }

    /**
     * 检查外参问题
     */
    private boolean checkPayParam(String paramObject, boolean isNewPay) {
        // Reuses the shared check with the inparam trace keys and tip, so an empty outer string is
        // reported separately from an empty inner param.
        if (checkPayInnerParam(paramObject, isNewPay, "o_pay_callPay2_inparam_null",
                "o_pay_callPay_inparam_null", R.string.pay_callPay_inparam_null_str))
            return true;
        return false;
    }

    /**
     * 客户端主动判断用户是否安装支付宝或微信
     *
     * @param paramObject
     */
    @JavascriptInterface
    public void checkPayAppInstallStatus(String paramObject) {
        writeLog(paramObject);
        H5CallCommand command = new H5CallCommand(paramObject);
        //*H5插件需要返回参数*
        JSONObject statusObj = new JSONObject();
        // Keys match the payAppName strings openPayAppByURL accepts for those apps. A
        // JSONException stops filling, but the partly filled object is still sent below.
        try {
            boolean isAliWebInstalled = InstallWechatDialogUtil.isAliWalletInstalled();
            boolean isAliQuickInstalled = PackageUtils.isAlipayPluginInstalled();
            boolean isWxInstalled = ThirdPayUtilsKt.isWXpayInstalled();
            statusObj.put("aliWalet", isAliWebInstalled);
            statusObj.put("weixinPay", isWxInstalled);
            statusObj.put("aliQuickPay", isAliQuickInstalled);
            statusObj.put("platform", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackToH5(command.getCallbackName(), statusObj);
    }

    /**
     * 参数为payMeta、payAppName、detailRelativeURL、successRelativeURL
     */
    @JavascriptInterface
    public void openPayAppByURL(String paramObject) {
        writeLog(paramObject);
        H5CallCommand command = new H5CallCommand(paramObject);
        JSONObject orderDic = command.getArguments();
        // Missing arguments default to empty strings. This method never replies through
        // callBackToH5; outcomes show up only as page loads made by the callbacks below.
        String currentPayMeta = orderDic.optString("payMeta", "");
        String currentPayAppName = orderDic.optString("payAppName", "");
        paySuccessURL = orderDic.optString("successRelativeURL", "");
        orderDetailURL = orderDic.optString("detailRelativeURL", "");
        PayThirdInformationModel currentPayThirdInformationModel = new PayThirdInformationModel();
        // Only the third-party callbacks act: success opens the stored success URL, while cancel
        // and failure open the stored detail URL. The ctripPay callbacks do nothing, and
        // ctripPayFailed returns false.
        ICtripPayCallBack ctripPayCallBack = new ICtripPayCallBack() {
            @Override
            public void ctripPayCancel(Activity activity, int payType) {
            }

            @Override
            public boolean ctripPayFailed(Activity activity, Bundle arg1, int errorCode,
                    String errorMsg) {
                return false;
            }

            @Override
            public void ctripPaySuccess(Activity activity, Bundle arg) {
            }

            @Override
            public void thirdPayCancel(Activity activity, Bundle extras) {
                loadOrderDetailPage();
            }

            @Override
            public void thirdPayFail(Activity activity, Bundle extras) {
                loadOrderDetailPage();
            }

            @Override
            public void thirdPaySuccess(Activity activity, Bundle extras) {
                // The local name aside, this holds the success URL stored by openPayAppByURL.
                String orderDetailURL = getPaySuccessURL();
                openPayFinishedURL(orderDetailURL);
            }
        };
        try {
            // Matching ignores case. The wallet and quick-pay names both map to AliQuickPay with
            // subType 1, counter maps to subType 4 and WAP to subType 0. The weixin branch sets no
            // subType.
            if (currentPayAppName.equalsIgnoreCase(APP_NAME_ALI_WALLET)) {
                //阿里客户端支付
                currentPayThirdInformationModel.thirdType = CtripPayThirdType.AliQuickPay;
                currentPayThirdInformationModel.subType = 1;
            } else if (currentPayAppName.equalsIgnoreCase(APP_NAME_ALI_QUICKPAY)) {
                currentPayThirdInformationModel.thirdType = CtripPayThirdType.AliQuickPay;
                currentPayThirdInformationModel.subType = 1;
            } else if (currentPayAppName.equalsIgnoreCase(APP_NAME_ALI_COUNTER)) {
                currentPayThirdInformationModel.thirdType = CtripPayThirdType.AliCounterPay;
                currentPayThirdInformationModel.subType = 4;
            } else if (currentPayAppName.equalsIgnoreCase(APP_NAME_WEIXIN)) {
                //微信客户端支付
                currentPayThirdInformationModel.thirdType = CtripPayThirdType.WxPay;
            } else if (currentPayAppName.equalsIgnoreCase(APP_NAME_ALI_WAP)) {
                //H5支付
                currentPayThirdInformationModel.thirdType = CtripPayThirdType.AliWapPay;
                currentPayThirdInformationModel.subType = 0;
            }
            // The launch happens only when one of the branches above set thirdType. An empty or
            // unrecognised payAppName therefore launches nothing. payMeta is passed through
            // unchanged.
            if (currentPayThirdInformationModel.thirdType != null) {
                currentPayThirdInformationModel.payMeta = currentPayMeta;
                ThirdPayLauncher.create(currentPayThirdInformationModel, ctripPayCallBack).commit(
                        h5Fragment.getActivity());
            }
        } catch (CtripPayException e) {
            // A CtripPayException from the launch goes only to the payment file log; the page is
            // not told.
            PayFileLogUtilKt.payFileWritePaymentLog(
                    "Exception--" + PayCommonUtilKt.getErrorInfoFromThrowable(e));
        }
    }

    private void loadOrderDetailPage() {
        String orderDetailURL = getOrderDetailURL();
        openPayFinishedURL(orderDetailURL);
    }

    private void openPayFinishedURL(String orderDetailURL) {
        if (StringUtil.emptyOrNull(orderDetailURL)) {
            return;
        }
        //如果是相对地址
        if (!orderDetailURL.toLowerCase().startsWith("http")) {
            orderDetailURL = H5UrlEnv.getH5BaseUrl() + orderDetailURL;
        }
        if (h5Fragment != null) {
            h5Fragment.loadUrl(orderDetailURL);
        }
    }

    /**
     * Writes the result code: 2 when FingerPass is not enabled, 1 when it is enabled but no finger
     * is registered, and 0 when one is registered. Only in the registered case are device model,
     * Wi-Fi MAC and IMEI gathered.
     */
    private void checkFingerIdentifyStatus(JSONObject resultObject) {
        FingerPass fingerPass = FingerPass.Companion.getInstance(h5Activity);
        int resultCode = 0;//0 -- 开启   1 -- 未开启   2 -- 硬件不支持
        // These stay null unless a finger is registered, and null or empty values are left out of
        // the result below.
        String venderID = null;
        String deviceInfo = null;
        String wifiMac = null;
        String imei = null;
        if (fingerPass.isFingerPassEnabled(h5Activity)) {
            if (!fingerPass.isFingerRegistered(h5Activity)) {
                resultCode = 1;//指纹未注册
            } else {
                resultCode = 0;//指纹已注册
                // Device fields come from the cached DeviceInfos model when both it and its device
                // information model exist. Otherwise they are read directly through
                // FingerSecurityUtil.
                CtripPaymentDeviceInfosModel deviceInfosModel = DeviceInfos.Companion.getInstance()
                        .getDeviceInfos();
                if (deviceInfosModel != null
                        && deviceInfosModel.getMPayDeviceInformationModel() != null) {
                    deviceInfo =
                            deviceInfosModel.getMPayDeviceInformationModel().deviceModel;// 设备型号
                    wifiMac =
                            deviceInfosModel.getMPayDeviceInformationModel().wiFiMac;// wifi mac
                    imei = deviceInfosModel.getMPayDeviceInformationModel().iMEI;
                } else {
                    deviceInfo = FingerSecurityUtil.getDeviceInfo();// 设备型号
                    wifiMac = FingerSecurityUtil.getWifiMac(h5Activity);// wifi mac
                    imei = FingerSecurityUtil.getImei(h5Activity);
                }
                venderID = "";
            }
        } else {
            resultCode = 2;//硬件不支持
        }
        try {
            // The result code is always written first. Each optional field follows only when
            // non-empty, so an absent key means the value was empty or not collected.
            resultObject.put(FingerIdentifyConstants.Companion.getResultKey(), resultCode);
            if (!StringUtil.emptyOrNull(venderID)) {
                resultObject.put(VENDER_ID, venderID);
            }
            if (!StringUtil.emptyOrNull(deviceInfo)) {
                resultObject.put(DEVICE_INFO_KEY, deviceInfo);
            }
            if (!StringUtil.emptyOrNull(wifiMac)) {
                resultObject.put(WIFI_MAC_KEY, wifiMac);
            }
            if (!StringUtil.emptyOrNull(imei)) {
                resultObject.put(IMEI_KEY, imei);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 is sent at once when FingerPass is disabled or identifyFinger returns false.
     * Otherwise the listener answers with 0 for success, 1 for failure or 2 for cancel, each time
     * putting the code into the shared result object.
     */
    private void callFingerIdentify(final JSONObject resultObject, final H5CallCommand h5Request) {
        FingerPass fingerPass = FingerPass.Companion.getInstance(h5Activity);
        if (!fingerPass.isFingerPassEnabled(h5Activity)) {
            try {
                resultObject.put(FingerIdentifyConstants.Companion.getResultKey(), 1);
                callBackToH5(h5Request.getCallbackName(), resultObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        boolean isIdentify = fingerPass.identifyFinger(h5Activity, false,
                new FingerPass.FingerIdentifyListener() {
                    @Override
                    public void onIdentifySuccess(int i) {
                        try {
                            resultObject.put(
                                    FingerIdentifyConstants.Companion.getResultKey(), 0);
                            callBackToH5(h5Request.getCallbackName(), resultObject);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onIdentifyFail(int i) {
                        try {
                            resultObject.put(
                                    FingerIdentifyConstants.Companion.getResultKey(), 1);
                            callBackToH5(h5Request.getCallbackName(), resultObject);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onIdentifyCancel(int i) {
                        try {
                            resultObject.put(
                                    FingerIdentifyConstants.Companion.getResultKey(), 2);
                            callBackToH5(h5Request.getCallbackName(), resultObject);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onCallPasswordFromFingerDialog() {
                    }
                });
        // A false return from identifyFinger is reported to the page as failure code 1.
        if (!isIdentify) {
            try {
                resultObject.put(FingerIdentifyConstants.Companion.getResultKey(), 1);
                callBackToH5(h5Request.getCallbackName(), resultObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on a worker thread started by startFingerIdentify. Every check only clears saveResult,
     * so one failure anywhere yields code 1. The file write and updateFingerprintIds happen only
     * when vendorId, token and privateKey are all non-empty and privateKey passes
     * RSAUtil.isPublicKeyValid.
     */
    private void saveSecurityItems(JSONObject resultObject, H5CallCommand h5Request) {
        String vendorId, token;
        String privateKey;
        boolean saveResult = true;
        // getString throws when a key is missing, so a single missing key blanks all three values.
        try {
            vendorId = h5Request.getArguments().getString(FingerIdentifyConstants.Companion.getVendorIdKey());
            token = h5Request.getArguments().getString(
                    FingerIdentifyConstants.Companion.getTokenKey());
            privateKey = h5Request.getArguments().getString(PRIVATE_KEY_KEY);
        } catch (JSONException e1) {
            vendorId = "";
            token = "";
            privateKey = "";
            e1.printStackTrace();
            saveResult = false;
        }
        if (StringUtil.emptyOrNull(vendorId)
                || StringUtil.emptyOrNull(token)
                || StringUtil.emptyOrNull(privateKey)) {
            saveResult = false;
        }
        try {
            // This check still runs after an earlier failure, possibly on an empty string. Any
            // exception it throws counts as failure.
            if (!RSAUtil.isPublicKeyValid(privateKey)) {
                saveResult = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            saveResult = false;
        }
        if (saveResult) {
            try {
                // If the write throws IOException, updateFingerprintIds is skipped and the code
                // becomes 1.
                FingerSecurityUtil.writeFinegerSecurityInfoToSdcard(privateKey, vendorId, token);
                FingerprintFacade.INSTANCE.updateFingerprintIds();
            } catch (IOException e) {
                e.printStackTrace();
                saveResult = false;
            }
        }
        try {
            resultObject.put(FingerIdentifyConstants.Companion.getResultKey(),
                    saveResult ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also runs on a worker thread. The result code is 0 and RSAToken is added only when the token
     * argument exists, is non-empty and FingerSecurityUtil.getEncodedToken returns a non-empty
     * string. In every other case the code is 1 and no RSAToken is written.
     */
    private void getEncodedToken(JSONObject resultObject, H5CallCommand h5Request) {
        boolean getEncodedTokenResult = true;
        String token = "";
        String encodedToken = "";
        try {
            token = h5Request.getArguments().getString(TOKEN_KEY);
        } catch (JSONException e1) {
            e1.printStackTrace();
            getEncodedTokenResult = false;
        }
        if (StringUtil.emptyOrNull(token)) {
            getEncodedTokenResult = false;
        }
        if (getEncodedTokenResult) {
            encodedToken = FingerSecurityUtil.getEncodedToken(token);
            if (StringUtil.emptyOrNull(encodedToken)) {
                getEncodedTokenResult = false;
            }
        }
        try {
            if (getEncodedTokenResult) {
                resultObject.put(RSA_TOKEN_KEY, encodedToken);
            }
            resultObject.put(
                    FingerIdentifyConstants.Companion.getResultKey(),
                    getEncodedTokenResult ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void startFingerIdentify(String paramObject) {
        // Every reply carries PLATFORM_VALUE and the echoed businessType before a handler adds its
        // own fields. A missing or non-integer businessType leaves 0, which matches no case, so
        // the page gets no reply.
        writeLog(paramObject);
        final H5CallCommand command = new H5CallCommand(paramObject);
        final JSONObject resultObject = new JSONObject();
        int businessType = 0;
        try {
            businessType = command.getArguments().getInt(BUSINESS_TYPE_KEY);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            //平台标记
            resultObject.put(PLATFORM_KEY, PLATFORM_VALUE);
            //原长传过来的业务类型
            resultObject.put(BUSINESS_TYPE_KEY, businessType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (businessType) {
            // The status check runs on the calling thread. finally sends the object even if the
            // check throws partway, in which case the page may receive only platform, businessType
            // and whatever fields were already written.
            case BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS:
                try {
                    checkFingerIdentifyStatus(resultObject);
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    callBackToH5(command.getCallbackName(), resultObject);
                }
                break;
            case BUSINESS_TYPE_START_FINGER_IDENTIFY:
                // The reply comes from the FingerPass listener or from the early-failure paths
                // inside callFingerIdentify, not from here.
                callFingerIdentify(resultObject, command);
                break;
            case BUSINESS_TYPE_SAVE_SECURITY_ITEMS:
                // The save and token handlers do their work on a new thread and reply from it in
                // finally, so a reply goes out even when a handler throws.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            saveSecurityItems(resultObject, command);
                        } catch (final Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            callBackToH5(command.getCallbackName(), resultObject);
                        }
                    }
                }).start();
                break;
            case BUSINESS_TYPE_GET_ENCODED_TOKEN:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getEncodedToken(resultObject, command);
                        } catch (final Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            callBackToH5(command.getCallbackName(), resultObject);
                        }
                    }
                }).start();
                break;
            case BUSINESS_TYPE_GET_GUID://1004
                // Replies only when DeviceInfos calls back. putDeviceInfos first merges the model
                // and its boolean flag into the shared result object.
                DeviceInfos.Companion.getInstance().handlerGetDeviceInfos(
                        new DeviceInfos.GetDeviceInfosListener() {
                            @Override
                            public void onGetDeviceInfos(
                                    CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel,
                                    boolean b) {
                                DeviceInfoJsonUtil.Companion.putDeviceInfos(resultObject, ctripPaymentDeviceInfosModel, b);
                                callBackToH5(command.getCallbackName(), resultObject);
                            }
                        });
                break;
            default:
                // Unknown business types are ignored without a reply.
                break;
        }
    }
}
