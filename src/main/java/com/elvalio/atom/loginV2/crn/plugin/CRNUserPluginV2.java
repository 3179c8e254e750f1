/*
 * Exposes account, login, risk-check and biometric operations to React Native pages as plugin
 * methods under the name "UserV2". Each method reads its arguments from the ReadableMap and
 * answers through the JS Callback, either with a result map or with a failure map built from
 * callbackId. Methods that open a screen launch it with startActivityForResult and register a
 * CtripActivityResultManager callback for the same request code. That callback unregisters itself
 * on its first matching result and turns the returned extras into the reply. Login data is staged
 * in the shared TemporaryCache singleton, then written to local data with overwriteLocalData or
 * cleared when a flow ends, while UCDataCache supplies stored users and their RSA and device
 * tokens.
 */
package com.elvalio.atom.loginV2.crn.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.loginV2.authlogin.AuthSupportActivity;
import com.elvalio.atom.loginV2.crn.plugin.model.FastLoginParamsData;
import com.elvalio.atom.loginV2.crn.plugin.model.SignParamsData;
import com.elvalio.atom.loginV2.crn.plugin.model.UserLoginParamsData;
import com.elvalio.atom.loginV2.fastlogin.FastLoginVerifyFragment;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.logic.fingerprint.FingerVerifyLoginLogic;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.cache.UserListManager;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.dataholder.FastLoginDao;
import com.elvalio.atom.uc.page.spwd.retrieve.CalteRelSupportActivity;
import com.elvalio.atom.uc.page.support.fingerprint.switchverify.SwitchFingerprintVerifyActivity;
import com.elvalio.atom.uc.scheme.model.FindPasswordSchemeParam;
import com.elvalio.atom.uc.scheme.model.SwitchFingerVerifySchemeParam;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.basebusiness.login.LoginThirdCallback;
import ctrip.android.basebusiness.login.LoginThirdResponse;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.base.component.CtripActivityResultManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.List;

import app.auth2.ThirdAuthManager;

/**
 * Holds no per-call state of its own; every value a flow needs later is captured by an anonymous
 * callback or passed into the small result-callback classes in this package.
 */
public class CRNUserPluginV2 implements CRNPlugin {

    private static final String TAG = "CRNUserPlugin";

    @Override
    public String getPluginName() {
        // The name by which the JS side addresses the methods annotated below.
        return "UserV2";
    }

    /**
     * Opens AuthSupportActivity with authType under "LoginAuthType" and replies once it returns. A
     * RESULT_OK result with data sends its statusCode extra, or -1 if absent, together with the
     * user that UCDataCache holds at that moment, as a JSON object. A cancelled result or null
     * data sends a failure map.
     */
    @CRNPluginMethod("authLogin")
    public void authLogin(final Activity activity, final String callbackId, final ReadableMap readableMap,
            final Callback callback) {
        String authType = readableMap.getString("authType");

        Bundle bundle = new Bundle();
        bundle.putString("LoginAuthType", authType);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, AuthSupportActivity.class);
        activity.startActivityForResult(intent, 27);

        // Registered right after the launch. Because the result arrives through the manager later,
        // the callback is in place before it can fire.
        CtripActivityResultManager.getInstance().addCtripOnActivityResultCallbacks(

                new CtripActivityResultManager.CtripOnActivityResultCallback() {
                    @Override
                    public boolean onResult(Activity activity, int requestCode, int resultCode,
                            Intent data) {
                        // Request code 27 ties this callback to the launch above. Results for
                        // other request codes are ignored and keep the callback registered.
                        if (requestCode != 27) {
                            return false;
                        }
                        // Unregistering before the reply means a later result with the same code
                        // cannot answer the same callback a second time.
                        CtripActivityResultManager.getInstance().removeCtripOnActivityResultCallbacks(this);
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            int statusCode = data.getExtras().getInt("statusCode", -1);
                            // The user is read when the result arrives, not when the screen was
                            // opened, so the reply reflects whatever the auth screen stored.
                            CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(
                                    new JSONObject().fluentPut("statusCode", statusCode)
                                            .fluentPut("userInfo", JSON.toJSON(UCDataCache.getUserInfo()))),
                                    null);
                        } else {
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "操作取消"), null);
                        }
                        return true;
                    }
                }
        );

    }

    /**
     * Rejects an empty or missing authType, then picks a provider flow by case-insensitive match.
     * For example, "alipay" and "ALIPAY" both take the first branch, and any other value gets a
     * failure map straight away.
     */
    @CRNPluginMethod("authThirdLogin")
    public void authThirdLogin(final Activity activity, final String callbackId, final ReadableMap readableMap,
            final Callback callback) {
        String authType = readableMap.getString("authType");
        if (TextUtils.isEmpty(authType)) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "authType不能为空"), null);
            return;
        }
        if (authType.equalsIgnoreCase("ALIPAY")) {
            ThirdAuthManager.getInstance().loginWithAlipay(new LoginThirdCallback() {
                @Override
                public void onResponse(LoginThirdResponse res) {
                    // A response counts as success only when accessStr is non-empty, and its value
                    // goes back as authCode with statusCode 0. A null response fails with the
                    // fixed cancel text, while a non-null one with an empty accessStr fails with
                    // the provider's own message.
                    if (res != null && !TextUtils.isEmpty(res.accessStr)) {
                        CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(
                                new JSONObject().fluentPut("statusCode", 0)
                                        .fluentPut("authCode", res.accessStr)), null);
                    } else {
                        String message = (res != null) ? res.message : "操作取消";
                        CRNPluginManager.gotoCallback(callback,
                                CRNPluginManager.buildFailedMap(callbackId, message), null);
                    }
                }
            });
        } else if (authType.equalsIgnoreCase("WECHAT")) {
            // Same contract as the branch above, except that the success reply is also written to
            // the debug log.
            ThirdAuthManager.getInstance().loginWithWeChat(new LoginThirdCallback() {
                @Override
                public void onResponse(LoginThirdResponse res) {
                    if (res != null && !TextUtils.isEmpty(res.accessStr)) {
                        JSONObject jsonObject = new JSONObject().fluentPut("statusCode", 0)
                                .fluentPut("authCode", res.accessStr);
                        LogUtil.d("authThirdLogin res:" + jsonObject);
                        CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(
                                jsonObject), null);
                    } else {
                        String message = (res != null) ? res.message : "操作取消";
                        CRNPluginManager.gotoCallback(callback,
                                CRNPluginManager.buildFailedMap(callbackId, message), null);
                    }
                }
            });
        } else {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "不支持的authType"), null);
        }
    }

    /**
     * Finds the stored user for platOpenId and fails at once if there is none or it has no
     * platOpenId. Otherwise it copies that user's local data into TemporaryCache so
     * CalteRelSupportActivity can work on it, then launches that screen with request code 28.
     */
    @CRNPluginMethod("calteRel")
    public void calteRel(final Activity activity, final String callbackId, final ReadableMap readableMap,
            final Callback callback) {
        String authType = readableMap.getString("authType");
        String platOpenId = readableMap.getString("platOpenId");
        UserInfo userInfo = UCDataCache.getUserInfoByPlatOpenId(platOpenId);
        if (userInfo == null || !userInfo.hasPlatOpenId()) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "用户不存在"), null);
            return;
        }

        TemporaryCache.getInstance().copyLocalDataToTemporary(userInfo);

        FindPasswordSchemeParam findPasswordSchemeParam = new FindPasswordSchemeParam();
        // The comparison is exact and case-sensitive. The one matching value gives type 2, and
        // every other spelling, including a lowercase one, gives type 3.
        findPasswordSchemeParam.type = authType.equals("QUNAR") ? 2 : 3;
        findPasswordSchemeParam.scene = "findPwdRNPage";
        Intent intent = new Intent();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("key_bundle_data_holder", findPasswordSchemeParam);
        intent.putExtras(bundle);
        intent.setClass(activity, CalteRelSupportActivity.class);
        activity.startActivityForResult(intent, 28);

        CtripActivityResultManager.getInstance().addCtripOnActivityResultCallbacks(
                new CtripActivityResultManager.CtripOnActivityResultCallback() {
                    @Override
                    public boolean onResult(Activity activity, int requestCode, int resultCode,
                            Intent data) {
                        if (requestCode != 28) {
                            return false;
                        }
                        CtripActivityResultManager.getInstance().removeCtripOnActivityResultCallbacks(this);
                        // Cleared on every matching result, success or cancel, which undoes the
                        // copy made before the launch.
                        TemporaryCache.getInstance().clear();
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            Bundle extras = data.getExtras();
                            int statusCode = extras.getInt("statusCode", -1);
                            // checkToken falls back to an empty string when the screen returned
                            // none, so the reply always carries both keys.
                            String checkToken = extras.getString("checkToken", "");
                            CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(
                                    new JSONObject().fluentPut("statusCode", statusCode)
                                            .fluentPut("checkToken", checkToken)), null);
                        } else {
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "操作取消"), null);
                        }
                        return true;
                    }
                }
        );
    }

    /**
     * Serialises the list of users with a successful login under "userList". An empty list is
     * reported as a failure map rather than as an empty array, so the JS side never receives a
     * zero-length list.
     */
    @CRNPluginMethod("getUserList")
    public void getUserList(final Activity activity, final String callbackId, final ReadableMap readableMap,
            final Callback callback) {
        List<UserInfo> loginSuccUserList = UserListManager.getLoginSuccUserList();
        JSONArray jsonArray = (JSONArray) JSON.toJSON(loginSuccUserList);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userList", jsonArray);
        if (loginSuccUserList.size() > 0) {
            CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(jsonObject), null);
        } else {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "json parse error"), null);
        }
    }


    /**
     * Uses the current user when platOpenId is empty or missing, and otherwise the stored user
     * with that id. The reply adds that user's RSA key and RSA token, both looked up with an empty
     * default, plus the device token and the user object. A missing user, or one without
     * platOpenId, yields a failure map.
     */
    @CRNPluginMethod("getUserInfoV2")
    public void getUserInfoV2(final Activity activity, final String callbackId, final ReadableMap readableMap,
            final Callback callback) {
        String platOpenId = readableMap.getString("platOpenId");
        UserInfo userInfo = TextUtils.isEmpty(platOpenId) ? UCDataCache.getUserInfo() : UCDataCache.getUserInfoByPlatOpenId(platOpenId);

        JSONObject jsonObject = new JSONObject();
        if (userInfo != null && userInfo.hasPlatOpenId()) {
            jsonObject.put("rsaPK", UCDataCache.getRsaPKByPlatOpenId(userInfo.platOpenId, ""));
            jsonObject.put("rsaToken", UCDataCache.getRsaTokenByPlatOpenId(userInfo.platOpenId, ""));
            jsonObject.put("devToken", UCDataCache.getDevTokenByUserId(userInfo.platOpenId));
            jsonObject.put("userInfo", JSON.toJSON(userInfo));
            CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(jsonObject), null);
        } else {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "json parse error"), null);
        }
    }


    /**
     * Picks the user in this order: the stored user for the given platOpenId, then the user staged
     * in TemporaryCache if it has a platOpenId, then the current UCDataCache user. This lets a
     * page reach the account a flow is working on before it has been written to local data.
     */
    @CRNPluginMethod("getCurrentOpenrationUserV2")
    public void getCurrentOpenrationUserV2(final Activity activity, final String callbackId, final ReadableMap readableMap,
                             final Callback callback) {
        String platOpenId = readableMap.getString("platOpenId");
        UserInfo userInfo = null;

        if (!TextUtils.isEmpty(platOpenId)) {
            userInfo = UCDataCache.getUserInfoByPlatOpenId(platOpenId);
        }

        // Stays false whenever the lookup by platOpenId found a usable user, so the staged user is
        // consulted only as a fallback.
        boolean isTemporary = false;
        if (userInfo == null || !userInfo.hasPlatOpenId()) {
            isTemporary = TemporaryCache.getInstance().getUserInfo().hasPlatOpenId();
            if (isTemporary) {
                userInfo = TemporaryCache.getInstance().getUserInfo();
            } else {
                userInfo = UCDataCache.getUserInfo();
            }
        }

        // All three token values come from the same source as the chosen user. For example, with
        // no platOpenId argument and a staged user that has a platOpenId, isTemporary is true and
        // rsaPK, rsaToken and devToken all come from TemporaryCache. Otherwise they come from
        // UCDataCache, keyed by the user's platOpenId.
        String rsaPK = isTemporary ? TemporaryCache.getInstance().getRsaPK() : UCDataCache.getRsaPKByPlatOpenId(userInfo.platOpenId, "");
        String rsaToken = isTemporary ? TemporaryCache.getInstance().getRsaToken() : UCDataCache.getRsaTokenByPlatOpenId(userInfo.platOpenId, "");
        String devToken = isTemporary ? TemporaryCache.getInstance().getDevToken() : UCDataCache.getDevTokenByUserId(userInfo.platOpenId);

        JSONObject jsonObject = new JSONObject();
        if (userInfo != null && userInfo.hasPlatOpenId()) {
            jsonObject.put("rsaPK", rsaPK);
            jsonObject.put("rsaToken", rsaToken);
            jsonObject.put("devToken", devToken);
            jsonObject.put("userInfo", JSON.toJSON(userInfo));
            CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(jsonObject), null);
        } else {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "json parse error"), null);
        }
    }

    /**
     * Converts the arguments into SignParamsData and signs originParam with the shared HTTP
     * signing routine, replying with "sign". A failed conversion or a missing originParam yields a
     * failure map.
     */
    @CRNPluginMethod("getSign")
    public void getSign(final Activity activity, final String callbackId, final ReadableMap readableMap,
            final Callback callback) {
        SignParamsData signParamsData = ReactNativeJson.convertToPOJO(readableMap,
                SignParamsData.class);
        if (signParamsData != null && signParamsData.originParam != null) {
            String sign = CFHTTPRequestUtil.getParamsSign(signParamsData.originParam);
            CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(
                    new JSONObject().fluentPut("sign", sign)), null);
        } else {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "加密失败"), null);
        }
    }

    /**
     * Requires a user with platOpenId and a non-null uCookie, and otherwise replies with a failure
     * map and changes nothing. pwdToken is stored only when non-empty, so an empty value leaves
     * any earlier one untouched. The user, tokens and cookie are staged in TemporaryCache, written
     * out with overwriteLocalData, and the user list is synced for this platOpenId. The reply is
     * an empty map.
     */
    @CRNPluginMethod("saveUserInfo")
    public void saveUserInfo(final Activity activity, final String callbackId, final ReadableMap readableMap,
            final Callback callback) {
        UserLoginParamsData loginResponseData = ReactNativeJson
                .convertToPOJO(readableMap, UserLoginParamsData.class);
        LogUtil.d(TAG, "saveUserInfo: loginResponseData = " + loginResponseData.toString());
        UserInfo userInfo = loginResponseData.userInfo;
        if (userInfo == null || !userInfo.hasPlatOpenId()
                || loginResponseData.uCookie == null) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "用户数据不完整"), null);
            return;
        }
        if (!TextUtils.isEmpty(loginResponseData.pwdToken)) {
            TemporaryCache.getInstance().setPwdToken(loginResponseData.pwdToken);
        }
        TemporaryCache.getInstance()
                .saveRsaTokenAndRsaPK(loginResponseData.rsaToken, loginResponseData.rsaPK);
        TemporaryCache.getInstance()
                .saveUserInfoAndDevToken(userInfo, loginResponseData.devToken);
        TemporaryCache.getInstance().saveCookie(loginResponseData.uCookie);
        // Comes after every save call above, so the write includes each value staged in this call.
        TemporaryCache.getInstance().overwriteLocalData();
        // Runs only after the local data holds this user, which the list sync is keyed on.
        UserListManager.syncUserList(userInfo.platOpenId);
        CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(new JSONObject()), null);
    }

    /**
     * Validates and stages exactly as saveUserInfo does. Instead of syncing the user list, it
     * reports the login through LoginHelper and returns that call's boolean as isSwitch.
     */
    @CRNPluginMethod("loginSuccess")
    public void loginSuccess(final Activity activity, final String callbackId, final ReadableMap readableMap,
            final Callback callback) {
        UserLoginParamsData loginResponseData = ReactNativeJson
                .convertToPOJO(readableMap, UserLoginParamsData.class);
        LogUtil.d(TAG, "loginSuccess: loginResponseData = " + loginResponseData.toString());
        UserInfo userInfo = loginResponseData.userInfo;
        if (userInfo == null || !userInfo.hasPlatOpenId()
                || loginResponseData.uCookie == null) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "用户数据不完整"), null);
            return;
        }
        if (!TextUtils.isEmpty(loginResponseData.pwdToken)) {
            TemporaryCache.getInstance().setPwdToken(loginResponseData.pwdToken);
        }
        TemporaryCache.getInstance()
                .saveRsaTokenAndRsaPK(loginResponseData.rsaToken, loginResponseData.rsaPK);
        TemporaryCache.getInstance()
                .saveUserInfoAndDevToken(userInfo, loginResponseData.devToken);
        TemporaryCache.getInstance().saveCookie(loginResponseData.uCookie);
        TemporaryCache.getInstance().overwriteLocalData();
        // The false argument is passed as is; the returned flag is the only thing sent back.
        boolean isSwitch = LoginHelper.getInstance().notifyLoginSuccess(userInfo, false);
        CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(
                new JSONObject().fluentPut("isSwitch", isSwitch)), null);
    }

    /**
     * Stages the RSA values, the user and the device token in TemporaryCache, then starts the risk
     * check described by checkItemInfo with request code 51. RiskCheckResultCallback receives the
     * result, and its listener clears TemporaryCache on cancel or failure.
     */
    @CRNPluginMethod("loginRiskCheck")
    public void loginRiskCheck(final Activity activity, final String callbackId, final ReadableMap readableMap,
            final Callback callback) {
        UserLoginParamsData loginResponseData = ReactNativeJson
                .convertToPOJO(readableMap, UserLoginParamsData.class);
        LogUtil.d(TAG, "loginRiskCheck: loginResponseData = " + loginResponseData.toString());
        UserInfo userInfo = loginResponseData.userInfo;
        TemporaryCache.getInstance()
                .saveRsaTokenAndRsaPK(loginResponseData.rsaToken, loginResponseData.rsaPK);
        TemporaryCache.getInstance()
                .saveUserInfoAndDevToken(userInfo, loginResponseData.devToken);

        // A new RiskLogic per call; the same instance goes to the result callback so the result is
        // interpreted by the logic that started the check.
        final RiskLogic riskLogic = new RiskLogic();
        riskLogic.doAction(activity, loginResponseData.checkItemInfo, true, 51);

        CtripActivityResultManager.getInstance().addCtripOnActivityResultCallbacks(
                new RiskCheckResultCallback(CRNUserPluginV2.this, riskLogic, callback, callbackId)
        );
    }

    /**
     * Same staging as loginRiskCheck, but it uses request code 52 and PwdRiskResultCallback, whose
     * listener leaves TemporaryCache in place on cancel or failure.
     */
    @CRNPluginMethod("pwdRiskCheck")
    public void pwdRiskCheck(final Activity activity, final String callbackId, final ReadableMap readableMap,
            final Callback callback) {
        UserLoginParamsData loginResponseData = ReactNativeJson
                .convertToPOJO(readableMap, UserLoginParamsData.class);
        LogUtil.d(TAG, "pwdRiskCheck: loginResponseData = " + loginResponseData.toString());
        UserInfo userInfo = loginResponseData.userInfo;
        TemporaryCache.getInstance()
                .saveRsaTokenAndRsaPK(loginResponseData.rsaToken, loginResponseData.rsaPK);
        TemporaryCache.getInstance()
                .saveUserInfoAndDevToken(userInfo, loginResponseData.devToken);
        final RiskLogic riskLogic = new RiskLogic();
        riskLogic.doAction(activity, loginResponseData.checkItemInfo, true, 52);
        CtripActivityResultManager.getInstance().addCtripOnActivityResultCallbacks(new PwdRiskResultCallback(CRNUserPluginV2.this, riskLogic, callback, callbackId));
    }

    /**
     * Reports whether fingerprint verification is switched on for the given platOpenId, as the
     * boolean isBiometricOpen. This call never fails.
     */
    @CRNPluginMethod("checkBiometricVerify")
    public void checkBiometricVerify(Activity activity, String callbackId,
            ReadableMap readableMap,
            final Callback callback) {
        String platOpenId = readableMap.getString("platOpenId");
        boolean status = FingerprintUtils.isOpenedFingerVerify(activity, platOpenId);
        CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(
                new JSONObject().fluentPut("isBiometricOpen", status)), null);
    }

    /**
     * Both biomertryType and switchStatus must be non-empty. They go unchanged, inside a
     * SwitchFingerVerifySchemeParam, to SwitchFingerprintVerifyActivity, which is launched with
     * request code 17.
     */
    @CRNPluginMethod("openBiometricId")
    public void openBiometricId(Activity activity, final String callbackId,
            ReadableMap readableMap, final Callback callback) {
        String biomertryType = readableMap.getString("biomertryType");
        String switchStatus = readableMap.getString("switchStatus");
        if (TextUtils.isEmpty(biomertryType) || TextUtils.isEmpty(switchStatus)) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "biomertryType和switchStatus不能为空"), null);
            return;
        }
        SwitchFingerVerifySchemeParam switchFingerVerifySchemeParam = new SwitchFingerVerifySchemeParam();
        switchFingerVerifySchemeParam.biomertryType = biomertryType;
        switchFingerVerifySchemeParam.switchStatus = switchStatus;
        Intent intent = new Intent(activity, SwitchFingerprintVerifyActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("key_bundle_data_holder", switchFingerVerifySchemeParam);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 17);
        CtripActivityResultManager.getInstance().addCtripOnActivityResultCallbacks(new CtripActivityResultManager.CtripOnActivityResultCallback() {
            @Override
            public boolean onResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
                if (requestCode != 17) {
                    return false;
                } else {
                    CtripActivityResultManager.getInstance().removeCtripOnActivityResultCallbacks(this);
                    // Unlike the other flows, resultCode is ignored here. Any returned extras are
                    // forwarded with statusCode, which defaults to 2, and errorMsg is added only
                    // when it is non-empty. Null data or null extras are reported as a cancel.
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            int statusCode = extras.getInt("statusCode", 2);
                            String errorMsg = extras.getString("errorMsg", "");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("statusCode", statusCode);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                jsonObject.put("errorMsg", errorMsg);
                            }

                            CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(jsonObject), null);
                            return true;
                        }
                    }

                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "操作取消"), null);
                    return true;
                }
            }
        });
    }

    @CRNPluginMethod("checkDeviceBiometricIdState")
    public void checkDeviceBiometricIdState(Activity activity, String callbackId, ReadableMap readableMap,
            final Callback callback) {
        // platOpenId is optional. When the key is absent or the value is empty, the current user's
        // id from UCDataCache is used instead.
        String platOpenId = readableMap.hasKey("platOpenId") ? readableMap.getString("platOpenId") : null;
        Bundle deviceFingerStatus = FingerprintUtils.getDeviceFingerStatus(activity, TextUtils.isEmpty(platOpenId) ? UCDataCache.getCurPlatOpenId() : platOpenId);
        JSONObject jsonObject = new JSONObject();
        // statusCode is always present in the reply and falls back to 0 when the status Bundle
        // lacks it. biomertryType is added only when the Bundle contains that key.
        int statusCodeInt = deviceFingerStatus.getInt("statusCode", 0);
        jsonObject.put("statusCode", statusCodeInt);
        if (deviceFingerStatus.containsKey("biomertryType")) {
            String biometryType = deviceFingerStatus.getString("biomertryType");
            jsonObject.put("biomertryType", biometryType);
        }

        CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(jsonObject), null);
    }

    /**
     * Stages the stored user for platOpenId in TemporaryCache, then chooses the verification path.
     * Fingerprint verification is used when it is switched on for that user and isForcePwd is
     * false, and password verification otherwise. For example, fingerprint on with isForcePwd true
     * still opens the password screen.
     */
    @CRNPluginMethod("fastLoginPwdCheck")
    public void fastLoginPwdCheck(final Activity activity, final String callbackId, final ReadableMap readableMap,
            final Callback callback) {
        FastLoginParamsData loginParamsData = ReactNativeJson.convertToPOJO(readableMap,
                FastLoginParamsData.class);
        LogUtil.d("CRNUserPlugin", "fastLoginPwdCheck: loginParamsData = " + loginParamsData.toString());
        UserInfo userInfo = UCDataCache.getUserInfoByPlatOpenId(loginParamsData.platOpenId);
        TemporaryCache.getInstance().copyLocalDataToTemporary(userInfo);

        if (FingerprintUtils.isOpenedFingerVerify(activity, loginParamsData.platOpenId)
                && !loginParamsData.isForcePwd) {
            openFastLoginBioVerify(activity, userInfo, callback, callbackId);
        } else {
            openFastLoginPwdVerify(activity, userInfo, callback, callbackId);
        }
    }

    /**
     * RSA-encrypts code with the caller-supplied public key rsaPK. The reply holds the random
     * value as rsaRandom and the ciphertext as rsaPwd, or a failure map when rsaEncrypt returns
     * null.
     */
    @CRNPluginMethod("encodePwdWithRsa")
    public void encodeLoginPwd(Activity activity, String callbackId, ReadableMap readableMap, Callback callback) {
        SignParamsData signParamsData = ReactNativeJson.convertToPOJO(readableMap, SignParamsData.class);
        String code = signParamsData.code;
        String rsaPK = signParamsData.rsaPK;
        EncryptionUtils.EncryData encryData = EncryptionUtils.rsaEncrypt(rsaPK, code);

        JSONObject jsonObject = new JSONObject();
        if (encryData != null) {
            jsonObject.put("rsaRandom", encryData.getRandom());
            jsonObject.put("rsaPwd", encryData.getEncryData());
            CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(jsonObject), null);
        } else {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "加密失败"), null);
        }
    }

    /**
     * pwd arrives as Base64 text without line wrapping. Its decoded bytes pass through
     * EncodeUtil.Decode to give the plain value, which is never sent back.
     */
    @CRNPluginMethod("signSixPwd")
    public void signSixPwd(final Activity activity, final String callbackId, final ReadableMap readableMap,
            final Callback callback) {
        SignParamsData signParamsData = ReactNativeJson.convertToPOJO(readableMap, SignParamsData.class);

        String devToken = signParamsData.devToken;
        String platOpenId = signParamsData.platOpenId;
        String rsaPK = signParamsData.rsaPK;
        String pwd = signParamsData.pwd;
        String origin = new String(EncodeUtil.Decode(Base64.decode(pwd, Base64.NO_WRAP)));
        LogUtil.d(TAG, "signSixPwd: origin decoded");
        // The encrypted payload is devToken followed by the SHA-256 string of platOpenId
        // concatenated with the plain value. For example, devToken "d", platOpenId "u" and plain
        // "123456" encrypt "d" + SHA256("u123456"). The reply keys match encodePwdWithRsa.
        EncryptionUtils.EncryData signData = EncryptionUtils.rsaEncrypt(rsaPK, devToken + EncryptionUtils.getSHA256StrJava(platOpenId + origin));

        JSONObject jsonObject = new JSONObject();
        if (signData != null) {
            jsonObject.put("rsaRandom", signData.getRandom());
            jsonObject.put("rsaPwd", signData.getEncryData());
            CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(jsonObject), null);
        } else {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "加密失败"), null);
        }
    }

    /**
     * Package-level entry point through which FingerVerifyListener reaches the private password
     * path when the user switches away from fingerprint login.
     */
    static void forwardToPwdVerify(CRNUserPluginV2 v2, Activity activity, UserInfo userInfo, Callback callback, String callbackId) {
        v2.openFastLoginPwdVerify(activity, userInfo, callback, callbackId);
    }

    /**
     * The result callback is registered before doAction starts the fingerprint flow with request
     * code 18, so it is already listening whatever doAction launches. The FastLoginDao here
     * carries no userInfo; the user travels in the callback instead, for a possible switch to
     * password entry.
     */
    private void openFastLoginBioVerify(final Activity activity, final UserInfo userInfo, final Callback callback, final String callbackId) {
        FingerVerifyLoginLogic fingerVerifyLoginLogic = new FingerVerifyLoginLogic();
        CtripActivityResultManager.getInstance().addCtripOnActivityResultCallbacks(new FingerLoginResultCallback(CRNUserPluginV2.this, fingerVerifyLoginLogic, callback, callbackId, userInfo));
        FastLoginDao fastLoginDao = new FastLoginDao();
        fastLoginDao.operationProcess = "Process_FastLogin";
        fastLoginDao.isSendEvent = false;
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_bundle_data_holder", fastLoginDao);
        fingerVerifyLoginLogic.doAction(activity, bundle, 18);
    }

    /**
     * Shows FastLoginVerifyFragment inside TransparentFragmentActivity, passing the user in
     * FastLoginDao, and launches it with request code 6. It is reached both directly from
     * fastLoginPwdCheck and from the fingerprint listener.
     */
    private void openFastLoginPwdVerify(final Activity activity, final UserInfo userInfo, final Callback callback, final String callbackId) {
        LogUtil.d(TAG, "openFastLoginPwdVerify userInfo = " + userInfo);
        FastLoginDao fastLoginDao = new FastLoginDao();
        fastLoginDao.userInfo = userInfo;
        fastLoginDao.operationProcess = "Process_FastLogin";
        Intent intent = new Intent();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("key_bundle_data_holder", fastLoginDao);
        intent.putExtras(bundle);
        intent.putExtra("_fragmentName_key", FastLoginVerifyFragment.class.getName());
        intent.setClass(activity, TransparentFragmentActivity.class);
        activity.startActivityForResult(intent, 6);

        //结果回调
        CtripActivityResultManager.getInstance().addCtripOnActivityResultCallbacks(
                new CtripActivityResultManager.CtripOnActivityResultCallback() {
                    @Override
                    public boolean onResult(Activity activity, int requestCode, int resultCode, Intent data) {
                        // Ignores results for other request codes, including the fingerprint
                        // flow's 18, which FingerLoginResultCallback handles.
                        if (requestCode != 6) {
                            return false;
                        }
                        CtripActivityResultManager.getInstance().removeCtripOnActivityResultCallbacks(this);
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            // On success, statusCode defaults to -1 and the current user is sent
                            // as a JSON string through JsonUtils, whereas authLogin sends it as a
                            // JSON object.
                            int statusCode = data.getExtras().getInt("statusCode", -1);
                            CRNPluginManager.gotoCallback(callback, ReactNativeJson.convertJsonToMap(
                                    new JSONObject().fluentPut("statusCode", statusCode)
                                            .fluentPut("userInfo", JsonUtils.toJsonString(UCDataCache.getUserInfo()))),
                                    null);

                        } else {
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(callbackId, "操作取消"), null);
                        }
                        return true;
                    }
                }
        );
    }


    /**
     * Forwards actionType, actionId, actionExtra and pageName from the arguments to LogEngine.
     * actionExtra may be any type, but the other three casts require a string or an absent key,
     * and any other type throws ClassCastException.
     */
    @CRNPluginMethod("traceUserLog")
    public void traceUserLog(Activity activity, String callbackId, ReadableMap readableMap, Callback callback) {
        HashMap<String, Object> param = readableMap.toHashMap();

        String actionType = (String) param.get("actionType");
        String actionId = (String) param.get("actionId");
        Object actionExtra = param.get("actionExtra");
        String pageName = (String) param.get("pageName");

        LogEngine.getInstance().log(actionType, actionExtra, actionId, pageName);
    }
}
