/*
 * Handles fingerprint-payment requests from the H5 page. doJob reads businessType and the optional
 * reason and fallback title from the request JSON. It builds one response object, finalJson,
 * seeded with platform and businessType, and dispatches to a single branch. The status check and
 * GUID branches run inside DeviceInfos callbacks, the security-save and token branches run on the
 * IO thread, and identification answers through FingerPass listener callbacks. Each branch adds
 * its fields to the shared finalJson and then passes it with the caller's listener to
 * callBackToH5.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.R;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.common.util.DeviceInfos;
import ctrip.android.pay.business.utils.PayDeviceUtil;
import ctrip.android.pay.business.verify.fingeridentify.FingerPass;
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil;
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 调用的指纹相关任务，按 businessType 分发：
 * 检查指纹状态、发起指纹验证、保存安全信息、加密 token、获取 GUID、存储权限回调
 */
public class StartFingerIdentifyJob extends AbstractJob {

    /**
     * Robust hook read by every method's PatchProxy.proxy guard; when the guard reports the call
     * as supported, the method returns before running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The host fragment or activity goes to AbstractJob; the inherited h5Container and h5Fragment
     * are used later in doJob.
     */
    public StartFingerIdentifyJob(Fragment sourceFragment) {
        super(sourceFragment);
    }

    public StartFingerIdentifyJob(Activity sourceActivity) {
        super(sourceActivity);
    }

    /**
     * Optional request keys; the reason text and the presence of a fallback title are forwarded to
     * FingerPass.identifyFinger.
     */
    private final String REASON_KEY = "reason";
    private final String FALLBACK_TITLE_KEY = "fallbacktitle";

    /**
     * Values of the request's businessType, each selecting one case of the switch in doJob.
     */
    public static final int BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS = 1000;
    public static final int BUSINESS_TYPE_START_FINGER_IDENTIFY = 1001;
    public static final int BUSINESS_TYPE_SAVE_SECURITY_ITEMS = 1002;
    public static final int BUSINESS_TYPE_GET_ENCODED_TOKEN = 1003;
    public static final int BUSINESS_TYPE_GET_GUID = 1004;
    public static final int BUSINESS_TYPE_CHECK_SDCARD_PERMISSION = 1005;
    /**
     * Result codes used by the token and security-save branches.
     */
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    public static final int VERIFY_TYPE_FINGER = 1;
    /**
     * Status-check results; when the fingerprint switch is on but native support is missing,
     * checkFingerIdentifyStatus instead reports FINGER_IDENTIFY_FAIL (1).
     */
    public static final int FINGER_IDENTIFY_ENABLE = 0;
    public static final int FINGER_IDENTIFY_DISABLE = 2;
    public static final int SDCARD_PERMISSION_ENABLE = 0;
    public static final int SDCARD_PERMISSION_DISENABLE = 1;
    /**
     * Identification results; choosing the password option from the fingerprint dialog is also
     * reported as FINGER_IDENTIFY_CANCEL (2).
     */
    public static final int FINGER_IDENTIFY_SUCCESS = 0;
    public static final int FINGER_IDENTIFY_FAIL = 1;
    public static final int FINGER_IDENTIFY_CANCEL = 2;
    public static final int FINGER_NOT_REGISTERED = 1;
    /**
     * Keys read from the request (token, privateKey, GUIDs) or written to the response (RSAToken,
     * vendorid, deviceInfo, wifi_mac, imei).
     */
    public static final String RSA_TOKEN_KEY = "RSAToken";
    public static final String TOKEN_KEY = "token";
    public static final String PRIVATE_KEY_KEY = "privateKey";
    public static final String DEVICE_GUID_KEY = "deviceGUID";
    public static final String SECRETKEY_GUID_KEY = "secretKeyGUID";
    public static final String VENDER_ID = "vendorid";
    public static final String DEVICE_INFO_KEY = "deviceInfo";
    public static final String WIFI_MAC_KEY = "wifi_mac";
    public static final String IMEI_KEY = "imei";

    @Override
    public void doJob(final JSONObject dataJson, PayBusinessResultListener listener) {
        // Robust guard; a supported redirect replaces the whole dispatch.
        if (PatchProxy.proxy(new Object[]{dataJson, listener}, this, changeQuickRedirect, false, 22989,
                new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported) {
            return;
        }

        final PayBusinessResultListener finalResultListener = listener;
        final String LOG_TITLE_CALL_CONTENT_TEMPLATE = "businessType %s";
        final String currentTime = "currenttime " + System.currentTimeMillis();
        PayLogUtil.payLogDevTrace("o_pay_hybrid_finger_doJob",currentTime);
        // Single response object shared by every callback below, so whatever a branch has put into
        // it by the time callBackToH5 runs is what the page receives.
        final JSONObject finalJson = new JSONObject();
        int businessType = 0;
        String reason = null;
        String fallbackTitle = null;
        // The keys are read in order, and a missing key makes getInt or getString throw, which
        // skips the reads after it. For example, {"businessType":1001,"fallbacktitle":"x"} leaves
        // reason null and fallbackTitle null, because the missing reason aborts the block. A
        // missing businessType stays 0.
        try{
            businessType = dataJson.getInt("businessType");
            reason = dataJson.getString(REASON_KEY);
            fallbackTitle = dataJson.getString(FALLBACK_TITLE_KEY);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Only the presence of the key matters, so an empty fallbacktitle string still counts as
        // having one.
        final boolean hasFallbackTitle = fallbackTitle != null;
        // An empty or absent reason falls back to the localized finger_verify_hint text, but only
        // when the container is available.
        if (StringUtil.emptyOrNull(reason) && h5Container != null) {
            reason = h5Container.getString(R.string.finger_verify_hint);
        }
        try {
            // platform 2 and the echoed businessType are included in every response, including the
            // ones sent after a failure.
            finalJson.put("platform", 2);
            finalJson.put("businessType", businessType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PayLogUtil.payLogDevTrace("o_pay_hybrid_finger_call", String.format(LOG_TITLE_CALL_CONTENT_TEMPLATE,businessType)+" currenttime "+System.currentTimeMillis());
        // A businessType with no matching case, such as the 0 left by a missing key, leaves the
        // switch without any callback.
        switch(businessType) {
            case BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS:
                // The status check needs the device-info model, so it waits for the asynchronous
                // DeviceInfos result before doing anything.
                DeviceInfos.Companion.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
                    @Override
                    public void onGetDeviceInfos(CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel,
                            boolean hasReadPhoneStatePermission) {
                        if (PatchProxy.proxy(new Object[]{ctripPaymentDeviceInfosModel,
                                new Byte(hasReadPhoneStatePermission ? (byte) 1 : (byte) 0)}, this,
                                changeQuickRedirect, false, 23001,
                                new Class[]{CtripPaymentDeviceInfosModel.class, boolean.class}).isSupported) {
                            return;
                        }

                        // If the check throws, the partly filled finalJson is still sent, so the
                        // page always gets an answer on this path.
                        try{
                            checkFingerIdentifyStatus(finalJson,ctripPaymentDeviceInfosModel, finalResultListener);
                        }catch (Exception e){
                            CtripPayInit.INSTANCE.getUriManager().callBackToH5(finalJson, finalResultListener);
                            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_check_finger_status");
                        }
                    }
                });
                break;
            case BUSINESS_TYPE_START_FINGER_IDENTIFY:
                callFingerIdentify(finalJson,hasFallbackTitle,reason, finalResultListener);
                break;
            case BUSINESS_TYPE_SAVE_SECURITY_ITEMS:
                // Saving writes key material to storage, so it runs off the UI thread. The finally
                // block guarantees the callback, but resultCode may be missing if
                // saveSecurityItems threw before setting it.
                ThreadUtils.runOnIOThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23002,
                                new Class[0]).isSupported) {
                            return;
                        }

                        try {
                            saveSecurityItems(finalJson, dataJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_hybrid_save_security");
                        }finally {
                            PayLogUtil.payLogDevTrace("o_pay_hybrid_save_security_callback_pre","security_callback_pre");
                            CtripPayInit.INSTANCE.getUriManager().callBackToH5(finalJson, finalResultListener);
                            PayLogUtil.payLogDevTrace("o_pay_hybrid_save_security_callback","security_callback");
                        }
                    }
                });
                break;
            case BUSINESS_TYPE_GET_ENCODED_TOKEN:
                // Same pattern as the security save: the encoding work runs on the IO thread, and
                // the callback in finally always fires.
                ThreadUtils.runOnIOThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23003,
                                new Class[0]).isSupported) {
                            return;
                        }

                        try {
                            getEncodedToken(finalJson, dataJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_hybrid_get_token");
                        }finally {
                            final String currentTme = "currenttime " + System.currentTimeMillis();
                            PayLogUtil.payLogDevTrace("o_pay_hybrid_get_token_callback_pre",currentTme);
                            CtripPayInit.INSTANCE.getUriManager().callBackToH5(finalJson, finalResultListener);
                            PayLogUtil.payLogDevTrace("o_pay_hybrid_get_token_callback","currenttime " + System.currentTimeMillis());
                        }
                    }
                });
                break;
            case BUSINESS_TYPE_GET_GUID:
                DeviceInfos.Companion.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
                    @Override
                    public void onGetDeviceInfos(CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel,
                            boolean hasReadPhoneStatePermission) {
                        if (PatchProxy.proxy(new Object[]{ctripPaymentDeviceInfosModel,
                                new Byte(hasReadPhoneStatePermission ? (byte) 1 : (byte) 0)}, this,
                                changeQuickRedirect, false, 23004,
                                new Class[]{CtripPaymentDeviceInfosModel.class, boolean.class}).isSupported) {
                            return;
                        }

                        String currentTme = "currenttime " + System.currentTimeMillis();
                        PayLogUtil.payLogDevTrace("o_pay_hybrid_finger_getGUID",currentTme);
                        // PayDeviceUtil fills finalJson from the device model and the phone-state
                        // permission flag before it is sent back.
                        PayDeviceUtil.INSTANCE.getGuid(finalJson, ctripPaymentDeviceInfosModel, hasReadPhoneStatePermission);
                        CtripPayInit.INSTANCE.getUriManager().callBackToH5(finalJson, finalResultListener);
                    }
                });
                break;
            case BUSINESS_TYPE_CHECK_SDCARD_PERMISSION:
                // Answers with SDCARD_PERMISSION_ENABLE (0) immediately; no permission query
                // happens on this path.
                handleSaveFingerPermission(h5Fragment,finalJson,finalResultListener);
                break;
        }
    }
    private void handleSaveFingerPermission(Fragment h5Fragment,
        JSONObject finalJson, PayBusinessResultListener callback) {
        if (PatchProxy.proxy(new Object[]{h5Fragment,finalJson,callback}, this, changeQuickRedirect, false, 22990,
                new Class[]{Fragment.class,JSONObject.class,PayBusinessResultListener.class}).isSupported) {
            return;
        }

        sdcardPermissionCallBack(finalJson, SDCARD_PERMISSION_ENABLE,callback);

    }

    /**
     * Writes resultCode and calls back in one try block, so if the put throws, the page is not
     * called back.
     */
    private void sdcardPermissionCallBack(JSONObject finalJson, int resultCode, PayBusinessResultListener callback) {
        if (PatchProxy.proxy(new Object[]{finalJson,new Integer(resultCode),callback}, this, changeQuickRedirect, false, 22991,
                new Class[]{JSONObject.class,int.class,PayBusinessResultListener.class}).isSupported) {
            return;
        }

        try {
            finalJson.put("resultCode", resultCode);
            CtripPayInit.INSTANCE.getUriManager().callBackToH5(finalJson,callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only when there is a current activity; without one it returns and the page is never
     * called back.
     */
    private void checkFingerIdentifyStatus(final JSONObject finalJson, final CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel,
            final PayBusinessResultListener callback) {
        if (PatchProxy.proxy(new Object[]{finalJson,ctripPaymentDeviceInfosModel,callback}, this, changeQuickRedirect, false, 22992,
                new Class[]{JSONObject.class,CtripPaymentDeviceInfosModel.class,PayBusinessResultListener.class}).isSupported) {
            return;
        }

        Activity activity = FoundationContextHolder.getCurrentActivity();
        if (activity != null) {
            // Device fingerprint support is initialized first; the result is evaluated in the
            // dialog callback. The DeviceInfos flags are read only inside that callback.
            FingerPassUtil.INSTANCE.initDeviceSupportFinger(activity,
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23005,
                                    new Class[0]).isSupported) {
                                return;
                            }

                            int resultCode;
                            String vendorid = null;
                            String deviceInfo = null;
                            String wifi_mac = null;
                            String imeiStr = null;
                            // Decision table: a null or false switch gives FINGER_IDENTIFY_DISABLE
                            // (2). A true switch with native support gives FINGER_IDENTIFY_ENABLE
                            // (0) plus device fields. A true switch without native support gives
                            // FINGER_IDENTIFY_FAIL (1).
                            if (DeviceInfos.Companion.getInstance()
                                    .isFingerPassEnabled() == null) {
                                resultCode = FINGER_IDENTIFY_DISABLE;
                            } else {
                                // The Boolean is unboxed only after the null check above, so a
                                // null value cannot reach the primitive.
                                boolean isFingerPassEnabled = DeviceInfos.Companion.getInstance()
                                        .isFingerPassEnabled();
                                if (isFingerPassEnabled) {
                                    boolean isNativeSupportFinger = DeviceInfos.Companion.getInstance()
                                            .isNativeSupportFinger();
                                    if (isNativeSupportFinger) {

                                        // Device model, Wi-Fi MAC and IMEI are gathered only in
                                        // the enabled case and only when a device model was
                                        // supplied.
                                        if (ctripPaymentDeviceInfosModel != null) {
                                            deviceInfo = ctripPaymentDeviceInfosModel.getMPayDeviceInformationModel().deviceModel;
                                            wifi_mac = ctripPaymentDeviceInfosModel.getMPayDeviceInformationModel().wiFiMac;
                                            imeiStr = ctripPaymentDeviceInfosModel.getMPayDeviceInformationModel().iMEI;
                                        }
                                        vendorid = "";
                                        resultCode = FINGER_IDENTIFY_ENABLE;
                                    } else {
                                        resultCode = FINGER_IDENTIFY_FAIL;
                                    }
                                } else {
                                    resultCode = FINGER_IDENTIFY_DISABLE;
                                }
                            }
                            try {
                                // Collects entries for fingerStatusErrorReport, which logs only
                                // when the map is non-empty.
                                HashMap errorMap = new HashMap<>();
                                finalJson.put("resultCode", resultCode);
                                if (resultCode < 0) {
                                    errorMap.put("resultCode", resultCode);
                                }
                                // Each optional field is written only when non-empty, so absent
                                // values leave no key in the response.
                                if (!StringUtil.emptyOrNull(vendorid)) {
                                    finalJson.put(VENDER_ID, vendorid);
                                }
                                if (!StringUtil.emptyOrNull(deviceInfo)) {
                                    finalJson.put(DEVICE_INFO_KEY, deviceInfo);
                                }
                                if (!StringUtil.emptyOrNull(wifi_mac)) {
                                    finalJson.put(WIFI_MAC_KEY, wifi_mac);
                                }
                                if (!StringUtil.emptyOrNull(imeiStr)) {
                                    finalJson.put(IMEI_KEY, imeiStr);
                                }
                                fingerStatusErrorReport(errorMap);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                PayLogUtil.payLogDevTrace("o_pay_check_finger_json_fail");
                            } finally {
                                // Placed in finally so the page is answered even when building the
                                // JSON fails.
                                CtripPayInit.INSTANCE.getUriManager().callBackToH5(finalJson, callback);
                            }
                        }
                    });
        }
    }

    /**
     * Sends a P1 warning trace with the collected entries; an empty map produces no log.
     */
    private void fingerStatusErrorReport(HashMap map) {
        if (PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 22993, new Class[]{HashMap.class}).isSupported) {
            return;
        }

        if (!map.isEmpty()) {
            PayLogUtil.logDevTraceWithWarn("o_pay_native_call_h5_params_error",
                    "native回调H5参数异常", "P1", map);
        }
    }

    /**
     * FingerPass is obtained for the current foreground activity, and identifyFinger runs against
     * that same activity.
     */
    private void callFingerIdentify(final JSONObject finalJson, final boolean hasFallbackTitle, String reason, final PayBusinessResultListener callback) {
        if (PatchProxy.proxy(new Object[]{finalJson,new Byte(hasFallbackTitle ? (byte) 1 : (byte) 0),reason,callback}, this, changeQuickRedirect, false, 22994,
                new Class[]{JSONObject.class,boolean.class,String.class,PayBusinessResultListener.class}).isSupported) {
            return;
        }

        final Activity currentActivity = FoundationContextHolder.getCurrentActivity();
        final FingerPass mfp = FingerPass.Companion.getInstance(currentActivity);
        //hybrid加入verifyType=1: 指纹
        try {
            finalJson.put("verifyType",VERIFY_TYPE_FINGER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passed as identifyFinger's first argument; here it is always false.
        boolean nativeCall = false;
        // The listener answers the page once for whichever outcome FingerPass reports. The int
        // argument each callback receives is not used.
        boolean ret = mfp.identifyFinger(nativeCall, currentActivity, hasFallbackTitle, reason, new FingerPass.FingerIdentifyListener() {
            @Override
            public void onIdentifySuccess(int i) {
                if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 23006,
                        new Class[]{int.class}).isSupported) {
                    return;
                }

                try {
                    // Success is reported as 0 together with the verifyType added above.
                    finalJson.put("resultCode", FINGER_IDENTIFY_SUCCESS);
                    CtripPayInit.INSTANCE.getUriManager().callBackToH5(finalJson, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCallPasswordFromFingerDialog() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23009,
                        new Class[0]).isSupported) {
                    return;
                }

                try {
                    // Switching to password is reported with the same code as a plain cancel, so
                    // the page sees 2 for both.
                    finalJson.put("resultCode", FINGER_IDENTIFY_CANCEL);
                    CtripPayInit.INSTANCE.getUriManager().callBackToH5(finalJson, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIdentifyFail(int i) {
                if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 23007,
                        new Class[]{int.class}).isSupported) {
                    return;
                }

                try {
                    // A failed match is reported as FINGER_IDENTIFY_FAIL (1).
                    finalJson.put("resultCode", FINGER_IDENTIFY_FAIL);
                    CtripPayInit.INSTANCE.getUriManager().callBackToH5(finalJson, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIdentifyCancel(int i) {
                if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 23008,
                        new Class[]{int.class}).isSupported) {
                    return;
                }

                try {
                    finalJson.put("resultCode", FINGER_IDENTIFY_CANCEL);
                    CtripPayInit.INSTANCE.getUriManager().callBackToH5(finalJson, callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // A false return from identifyFinger is reported to the page at once as
        // FINGER_IDENTIFY_FAIL (1).
        if (!ret) {
            try {
                finalJson.put("resultCode", FINGER_IDENTIFY_FAIL);
                CtripPayInit.INSTANCE.getUriManager().callBackToH5(finalJson, callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the IO thread; the caller sends finalJson afterwards. There are three gates: the
     * token key must exist, the token must be non-empty, and the RSA result must be non-empty. For
     * example, a request with token "" logs o_pay_encodetoken_tokenNull and returns resultCode 1
     * with no RSAToken.
     */
    private void getEncodedToken(JSONObject finalJson, JSONObject dataJson) {
        if (PatchProxy.proxy(new Object[]{finalJson,dataJson}, this, changeQuickRedirect, false, 22996,
                new Class[]{JSONObject.class,JSONObject.class}).isSupported) {
            return;
        }

        String rsaToken = "";
        String token = "";
        boolean hasToken = true;
        // Starts as FAIL and turns into SUCCESS only when an encoded token is actually written.
        int resultCode = FAIL;
        try {
            token = dataJson.getString(TOKEN_KEY);

        } catch (JSONException e) {
            PayLogUtil.logExceptionWithDevTrace(e,"o_pay_encodetoken_jsonerror");
            hasToken = false;
        }

        if(StringUtil.emptyOrNull(token)) {
            PayLogUtil.payLogDevTrace("o_pay_encodetoken_tokenNull");
            hasToken = false;
        }

        if(hasToken){
            rsaToken = FingerSecurityUtil.getEncodedToken(token);

            if (StringUtil.emptyOrNull(rsaToken)) {
                PayLogUtil.payLogDevTrace("o_pay_encodetoken_rsaTokenNull");
                hasToken = false;
            }
        }

        // resultCode is always written here; RSAToken is added only when every gate passed.
        try {
            if(hasToken){
                finalJson.put(RSA_TOKEN_KEY, rsaToken);
                resultCode = SUCCESS;
            }
            finalJson.put("resultCode", resultCode);
        } catch (JSONException e) {
            PayLogUtil.logExceptionWithDevTrace(e,"o_pay_encodetoken_result_jsonerror");
        }
    }

    /**
     * Runs on the IO thread; the caller sends finalJson afterwards. All three values must be
     * present and non-empty, and the key string must pass RSAUtil.isPublicKeyValid. Only then is
     * the data written to storage and the fingerprint IDs refreshed. For example, a missing
     * deviceGUID yields resultCode 1 with nothing written.
     */
    private void saveSecurityItems(JSONObject finalJson, JSONObject dataJson) {
        if (PatchProxy.proxy(new Object[]{finalJson,dataJson}, this, changeQuickRedirect, false, 22995,
                new Class[]{JSONObject.class,JSONObject.class}).isSupported) {
            return;
        }

        String secretKeyGUID = "";
        String deviceGUID = "";
        String privateKey = "";
        boolean hasKeys = true;
        try {
            secretKeyGUID = dataJson.getString(SECRETKEY_GUID_KEY);
            deviceGUID = dataJson.getString(DEVICE_GUID_KEY);
            privateKey = dataJson.getString(PRIVATE_KEY_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
            hasKeys = false;
        }
        if(StringUtil.emptyOrNull(secretKeyGUID) || StringUtil.emptyOrNull(deviceGUID) || StringUtil.emptyOrNull(privateKey)) {
            hasKeys = false;
        }
        try {
            // The validation runs even when hasKeys is already false. Any exception it throws also
            // counts as invalid input rather than escaping.
            if(!RSAUtil.isPublicKeyValid(privateKey)) {
                hasKeys = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasKeys = false;
        }
        boolean isSuccess = true;
        if(hasKeys){
            try {
                FingerSecurityUtil.writeFinegerSecurityInfoToSdcard(privateKey,secretKeyGUID,deviceGUID);
                // The refresh happens only after a successful write; an IOException from the write
                // skips it and reports FAIL.
                FingerprintFacade.INSTANCE.updateFingerprintIds();
            } catch (IOException e) {
                isSuccess = false;
                PayLogUtil.logExceptionWithDevTrace(e,"o_pay_save_security_fail");
            }
        }else{
            isSuccess = false;
        }
        try {
            // isSuccess maps to SUCCESS (0) or FAIL (1); the other response fields come from
            // doJob's seed.
            finalJson.put("resultCode", isSuccess ? SUCCESS : FAIL);
            PayLogUtil.payLogDevTrace("o_pay_save_security_callback_has_result");
        } catch (JSONException e) {
            e.printStackTrace();
            PayLogUtil.logExceptionWithDevTrace(e,"o_pay_save_security_result_putfailed");
        }
    }

}
