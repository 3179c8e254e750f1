/*
 * Drives the fast-login password check. It builds an RSA-encrypted login request, reads the
 * server's error code, and then either finishes with the user info, opens a bind-phone web page,
 * shows a fingerprint guide, or starts a risk check. When the risk check succeeds, its checkToken
 * is stored in the data holder and fastLoginWithCheck is sent, and a 200 reply runs the same
 * login-success path. Results go back through backForResult in a status bundle: 0 for success, 1
 * for cancel, 2 for error and 400 for a rejected device token.
 */
package fastlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.loginV2.fastlogin.FastLoginVerifyDao;
import com.elvalio.atom.loginV2.fastlogin.FastLoginVerifyFragment;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.logic.risk.OnRiskListener;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserSettingsConfigInfo;
import com.elvalio.atom.uc.model.net.dataholder.FastLoginDao;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.login.model.UserLoginResponseData;
import com.elvalio.atom.uc.page.support.fingerprint.guide.FingerprintVerifyGuideFragment;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginRequest;
import com.elvalio.atom.uc.page.support.fingerprint.login.model.FastLoginWithCheckRequest;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.hy.HyListener;
import com.elvalio.base.hy.plugin.h5v2.H5PCenterPluginV2;
import com.elvalio.base.hybrid.plugin.H5PCenterPlugin;
import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.widget.UCAlertDialog;

import ctrip.foundation.FoundationContextHolder;

import java.io.Serializable;

import session.TemporaryUserFragmentBase;

public class FastLoginVerifyPresenter extends TemporaryUserFragmentBase<FastLoginVerifyFragment, FastLoginVerifyDao> implements HyListener {
    /**
     * Created lazily by getRiskLogic, so the instance that starts the check on code 312 is also
     * the one that reads its result in onRiskResult.
     */
    private RiskLogic riskLogic;

    /**
     * Stores the server's settings config under the current platOpenId, then picks exactly one
     * next step in priority order: bind-phone page, fingerprint guide, or finish.
     * loginResponseData is always dereferenced, and userSettingsConfig is read whenever the user
     * has no bound mobile, so both must be non-null in those cases.
     */
    private void navigateAfterLogin(boolean loginSuccess, UserLoginResponseData loginResponseData) {
        UserSettingsConfigInfo userSettingsConfig = loginResponseData.userSettingsConfig;

        FingerprintUtils.saveUserSettingsConfigData(getPlatOpenId(), userSettingsConfig);

        if (TextComUtil.isStringEmpty(getUserInfo().bindMobile) && TextComUtil.isStringNotEmpty(userSettingsConfig.bindPhoneUrl)) {
            // 当用户没有绑定手机号，且后端下发了绑定手机号的H5的url时，跳转绑定手机号的H5
            H5PCenterPlugin.addHyListener(this);
            H5PCenterPluginV2.addHyListener(this);
            // Request code 26 identifies the bind-phone page result.
            CFURLUtil.openUrlForResult(FoundationContextHolder.getCurrentActivity(), userSettingsConfig.bindPhoneUrl, 26);
        } else if (FingerprintUtils.needTouchIDAlertOpen(getPlatOpenId()) && FingerprintUtils.isSupportFingerprint(view.getContext())) {
            // 需要指纹开通提示且设备支持指纹时，跳转指纹开通弹框的转场页
            getView().startTransparentFragmentForResult(FingerprintVerifyGuideFragment.class, buildDataBundle(0), 19);
        } else {
            // 以上都不满足，则直接返回登录结果
            finishWithUserInfo();
        }
    }

    /**
     * Builds the model on first use with this presenter as its callback target, so both login
     * requests go through one FastLoginModel.
     */
    private FastLoginModel getFastLoginModel() {
        if (model == null) {
            model = new FastLoginModel(this);
        }
        return (FastLoginModel) this.model;
    }

    /**
     * Success result: status 0 plus the current user info serialized as JSON under "userInfo",
     * returned with RESULT_OK.
     */
    private void finishWithUserInfo() {
        Bundle result = buildStatusBundle(0);
        result.putString("userInfo", JsonUtils.toJsonString(getUserInfo()));
        backForResult(Activity.RESULT_OK, result);
    }

    @Override
    public boolean isTemporaryMode() {
        // The static RiskLogic.useTemporaryData flag can switch temporary mode on even when the
        // base class reports it off; the value is passed to the risk check on code 312.
        return super.isTemporaryMode() || RiskLogic.useTemporaryData;
    }

    @Override
    public void createData(Bundle bundle) {
        // Only operationProcess is copied from a parent FastLoginDao. When the entry is missing or
        // of another type, the new holder keeps its defaults. The bundle itself must be non-null.
        Serializable serializable = bundle.getSerializable("key_bundle_data_holder");
        FastLoginVerifyDao fastLoginVerifyDao = new FastLoginVerifyDao();
        if (serializable instanceof FastLoginDao) {
            FastLoginDao parentData = (FastLoginDao)serializable;
            fastLoginVerifyDao.operationProcess = parentData.operationProcess;
        }
        setDataHolder(fastLoginVerifyDao);
    }

    @Override
    public void onResponse2(UCBaseHttpResponse responseData) {
        // Replies to the plain fastLogin request arrive here; responses of any other type are
        // ignored.
        if (responseData instanceof UserLoginResponse) {
            handleLoginResponse((UserLoginResponse) responseData);
        }
    }

    @Override
    public void onReceiveHyMsg(String key, String message) {
        // key must be non-null. Both listeners are removed before parsing, so a single finish
        // message ends the subscription even if its content is unusable.
        if (key.equals("pcenter.bindPhoneFinishHandler")) {
            H5PCenterPlugin.rmHyListener(this);
            H5PCenterPluginV2.rmHyListener(this);
            // 消息格式: {"statusCode":0,"data":{"bindMobile":...}}
            if (!TextUtils.isEmpty(message)) {
                // A malformed message, or a missing "data" object, throws here and is caught,
                // leaving the stored user info as it was.
                try {
                    JSONObject jsonObject = JSON.parseObject(message);
                    // Only statusCode 0 counts as a successful binding. Any other code leaves the
                    // stored user info unchanged.
                    if (jsonObject.containsKey("statusCode") && jsonObject.getIntValue("statusCode") == 0) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        String bindPhone = jsonData.getString("bindMobile");
                        if (TextComUtil.isStringNotEmpty(bindPhone)) {
                            UserInfo saveUserInfo = getUserInfo();
                            saveUserInfo.bindMobile = bindPhone;
                            // 绑定成功后保存绑定的手机号，避免不必要的H5打开提示
                            saveUserInfo(saveUserInfo);
                            // The number is written both to the presenter's user info and to
                            // UCDataCache, so later checks of bindMobile see it.
                            UCDataCache.saveUserInfo(saveUserInfo);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Dispatches on errorCode. 200 logs in, 400 drops the device token and returns status 400, 404
     * offers re-entry or password recovery, 312 starts a risk check, and any other code clears the
     * input and shows the server message while staying on the page.
     */
    public void handleLoginResponse(UserLoginResponse response) {
        UserLoginResponseData loginResponseData = response.data;
        switch (response.errorCode) {
            case 200: // 登录成功
                handleLoginSuccess(loginResponseData);
                break;
            case 400: // 设备码失效
                LogEngine.getInstance().logCustom("DevTokenInvalid", null, "finapp_login");
                ToastMaker.showToast(response.errorMsg);
                // Removes the stored device token for this platOpenId before returning, so it is
                // not sent again.
                clearDevTokenByUserId(getPlatOpenId());
                backForResult(Activity.RESULT_OK, buildStatusBundle(400));
                break;
            case 404: // 密码错误，提示重新输入或找回密码
                showInputAgainDialog(response.errorMsg);
                break;
            case 312: // 需要增强校验，走风控流程
                LogEngine.getInstance().logCustom("RiskCheck_NeedEnhance", null, "finapp_login");
                // A null data block sends a null checkItemInfo to the risk check; request code 51
                // tags its result.
                CheckItemsInfo checkItemInfo = null;
                if (loginResponseData != null) {
                    checkItemInfo = loginResponseData.checkItemInfo;
                }
                getRiskLogic().doAction(getView(), checkItemInfo, isTemporaryMode(), 51);
                break;
            default:
                getView().clearPwd();
                ToastMaker.showToast(response.errorMsg);
                break;
        }
    }

    /**
     * Persists the login in order: user info, pwdToken (only when non-empty, otherwise the
     * existing one is not replaced), uCookie, local data overwrite, login notification, then
     * navigation. A null data block does nothing, and the page stays open with no result.
     */
    public void handleLoginSuccess(UserLoginResponseData loginResponseData) {
        if (loginResponseData != null) {
            UserInfo saveUserInfo = loginResponseData.userInfo;
            saveUserInfo(saveUserInfo);
            if (TextComUtil.isStringNotEmpty(loginResponseData.pwdToken)) {
                savePwdToken(loginResponseData.pwdToken);
            }
            saveUCookieAndUpdateCookie(loginResponseData.uCookie);
            overwriteLocalData();
            boolean isFirstUseAccount = LoginHelper.getInstance().notifyLoginSuccess(saveUserInfo, true, false);
            navigateAfterLogin(isFirstUseAccount, loginResponseData);
        }
    }

    /**
     * The cancel-side button ("input again") clears the password field; the confirm-side button
     * opens password recovery. Both log with the holder's log JSON.
     */
    public void showInputAgainDialog(String errMsg) {
        new UCAlertDialog.Builder().setContent(errMsg)
                .setCancelListener(view.getString(R.string.atom_uc_input_again), new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        getView().clearPwd();
                        LogEngine.getInstance().logAction("SixPwd_Error_Alert_Reinput", dataHolder.getLogJson(), "finapp_login");
                    }
                })
                .setConfirmListener(view.getString(R.string.atom_uc_find_password), new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        LogEngine.getInstance().logAction("SixPwd_Error_Alert_Forget", dataHolder.getLogJson(), "finapp_login");
                        toFindPwd2();
                    }
                })
                .show(view.getContext());
    }

    /**
     * Worked example: for platOpenId "u1" and input "123456", pwdValue is the SHA-256 of
     * "u1123456". The RSA plaintext is the devToken followed by that hash.
     */
    public void requestFastLogin() {
        JSONObject logContent = new JSONObject();
        logContent.put("scene", "fastlogin");
        logContent.put("loginType", "SixPwd");
        LogEngine.getInstance().logCustom("Login_RequestInterface", logContent, "finapp_login");

        FastLoginRequest request = new FastLoginRequest();
        request.verifyType = "1";
        request.devToken = getDevToken();
        // The device token doubles as the random prefix of the encrypted text.
        String random = request.devToken;
        String pwdValue = EncryptionUtils.getSHA256StrJava(getUserInfo().platOpenId + dataHolder.getInputPwd());
        EncryptionUtils.EncryData encryData = EncryptionUtils.rsaEncrypt(getRsaPK(), random + pwdValue);
        // When rsaEncrypt returns null, rsaRandom and rsaPwd stay unset, but the request is still
        // sent.
        if (encryData != null) {
            request.rsaRandom = encryData.getRandom();
            request.rsaPwd = encryData.getEncryData();
        }
        request.rsaToken = getRsaToken();
        getFastLoginModel().fastLogin(request);
    }

    /**
     * Sends no password; the checkToken stored by onRiskResult stands in for the risk check that
     * was just passed.
     */
    private void requestFastLoginWithCheck() {
        JSONObject logContent = new JSONObject();
        logContent.put("loginType", "SixPwd");
        LogEngine.getInstance().logCustom("RequestFastLoginWithCheckInterface", logContent, "finapp_login");
        FastLoginWithCheckRequest request = new FastLoginWithCheckRequest();
        request.devToken = getDevToken();
        request.checkToken = dataHolder.checkToken;
        getFastLoginModel().fastLoginWithCheck(request);
    }

    /**
     * Logs the raw status code. Only 200 continues to the login-success path; every other code,
     * 312 and 400 included, shows the message and ends with status 2.
     */
    public void handleFastLoginWithCheckResponse(UserLoginResponse response) {
        UserLoginResponseData loginResponseData = response.data;
        JSONObject ext = new JSONObject();
        ext.put("statusCode", response.errorCode);
        LogEngine.getInstance().logCustom("FastLoginWithCheckInterface_NetResult", ext, "finapp_login");

        if (response.errorCode == 200) {
            ToastMaker.showDebugToast("快速登录With Check 成功");
            handleLoginSuccess(loginResponseData);
        } else {
            ToastMaker.showToast(response.errorMsg);
            setErrorResult(response.errorMsg);
        }
    }

    /**
     * Opens password recovery with the scene tag "Process_FastLogin" and the current user info.
     */
    public void toFindPwd2(){
        ToastMaker.showDebugToast("toFindPwd");
        LoginHelper.getInstance().toFindPwd(getView().getHostActivity(), "Process_FastLogin", getUserInfo());
    }

    /**
     * Copies the current user info into the data holder's curUserInfo field.
     */
    public void syncCurUserInfo() {
        dataHolder.curUserInfo = getUserInfo();
    }

    @Override
    public void callCancel2() {
        // Cancel result: RESULT_CANCELED with the status-1 bundle built by createResultBundle.
        backForResult(Activity.RESULT_CANCELED, createResultBundle());
    }

    /**
     * Error result with status 2. errorMsg is added only when non-empty, and the code is still
     * RESULT_OK.
     */
    private void setErrorResult(String errMsg) {
        Bundle result = buildStatusBundle(2);
        if (!TextUtils.isEmpty(errMsg)) {
            result.putString("errorMsg", errMsg);
        }
        backForResult(Activity.RESULT_OK, result);
    }

    public RiskLogic getRiskLogic() {
        if (riskLogic == null) {
            riskLogic = new RiskLogic();
        }

        return riskLogic;
    }

    /**
     * requestCode and intent are not read; whatever the guide's outcome, the page closes without
     * animation and returns the user info.
     */
    public void onFingerprintGuideResult(int requestCode, Intent intent) {
        getView().setNoAnimation(true);
        finishWithUserInfo();
    }

    /**
     * The RiskLogic instance that started the check decodes its result. On success the token is
     * saved before requestFastLoginWithCheck reads it; on failure a fallback string is shown when
     * errMsg is empty and an error result without a message is returned; on cancel the cancel
     * result is returned.
     */
    public void onRiskResult(int requestCode, Intent intent) {
        getRiskLogic().dealWithResult(requestCode, intent, new OnRiskListener() {
            @Override
            public void onRiskSuccess(String checkToken) {
                dataHolder.checkToken = checkToken;
                requestFastLoginWithCheck();
            }

            @Override
            public void onRiskFail(String errMsg) {
                ToastMaker.showToast(TextUtils.isEmpty(errMsg) ? view.getString(R.string.atom_uc_fast_login_error) : errMsg);
                setErrorResult(null);
            }

            @Override
            public void onRiskCancel() {
                callCancel2();
            }
        });
    }

    /**
     * Status 1 marks a cancelled flow; callCancel2 uses this bundle.
     */
    public Bundle createResultBundle() {
        return buildStatusBundle(1);
    }
}
