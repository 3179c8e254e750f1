/*
 * Runs the quick-login password step. The fragment's six-digit password is hashed with the user's
 * platform open id, RSA-encrypted with a device token and sent through the model. The server reply
 * comes back through onResponse into dealFastLogin, which branches on the error code. A 312 code
 * hands off to RiskLogic; its outcome re-enters through dealWithRiskResult and triggers a second
 * request carrying a check token. On success, user data, tokens and cookies are saved, and the
 * flow may detour to a bind-phone web page or a fingerprint guide before returning user info
 * through qBackForResult, whose createBundle codes here are 0 for success, 1 for cancel, 2 for
 * failure and 400 for a rejected device token.
 */
package com.elvalio.atom.loginV2.fastlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.base.temporary.BaseFragmentTemporaryPresenter;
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

import org.json.JSONObject;

public class FastLoginVerifyPresenter extends BaseFragmentTemporaryPresenter<FastLoginVerifyFragment, FastLoginVerifyDao> implements HyListener {
    /**
     * Created lazily by getRiskLogic and shared by the 312 branch that starts the risk check and
     * dealWithRiskResult that reads its outcome.
     */
    private RiskLogic riskLogic;

    @Override
    public boolean useTemporaryData() {
        // Temporary data is used when the base class asks for it or when RiskLogic's static flag
        // is set.
        return super.useTemporaryData() || RiskLogic.useTemporaryData;
    }

    @Override
    public void createData(Bundle bundle) {
        // Only operationProcess is copied from an incoming FastLoginDao; any other bundle content
        // leaves the new holder at its defaults.
        Serializable serializable = bundle.getSerializable("key_bundle_data_holder");
        FastLoginVerifyDao dao = new FastLoginVerifyDao();
        if (serializable instanceof FastLoginDao) {
            dao.operationProcess = ((FastLoginDao) serializable).operationProcess;
        }
        attachData(dao);
    }

    public void updateCurUserInfo() {
        // Refreshes the holder's copy of the current user from getUserInfo.
        mData.curUserInfo = getUserInfo();
    }

    @Override
    public void callCancel() {
        qBackForResult(Activity.RESULT_CANCELED, getCancelBundle());
    }

    private void callFail(String errorMsg) {
        // Failure still returns RESULT_OK, so the caller tells failure apart by the code 2 in the
        // bundle; errorMsg is added only when non-empty.
        Bundle bundle = createBundle(2);
        if (!TextUtils.isEmpty(errorMsg)) {
            bundle.putString("errorMsg", errorMsg);
        }
        qBackForResult(Activity.RESULT_OK, bundle);
    }

    private FastLoginVerifyModel getModel() {
        // The model is built once and kept in mModel, so later calls reuse the same instance.
        if (mModel == null) {
            mModel = new FastLoginVerifyModel(this);
        }
        return (FastLoginVerifyModel) mModel;
    }

    public void toFastLogin() {
        new LogEngine.Builder().put("scene", "fastlogin").put("loginType", "SixPwd")
                .aid("11").page("finapp_login")
                .log("Login_RequestInterface");
        FastLoginRequest request = new FastLoginRequest();
        request.verifyType = "1";
        request.devToken = getDevToken();

        // The hash input is the open id followed directly by the typed password, e.g. "u1" and
        // "123456" hash the string "u1123456".
        String pwdSha256Str = EncryptionUtils.getSHA256StrJava(getUserInfo().platOpenId + mData.getInputPwd());
        // The device token is prefixed to the hash before RSA encryption; if encryption returns
        // null, rsaRandom and rsaPwd stay unset and the request is still sent.
        EncryptionUtils.EncryData encryData = EncryptionUtils.rsaEncrypt(getRsaPK(), request.devToken + pwdSha256Str);
        if (encryData != null) {
            request.rsaRandom = encryData.getRandom();
            request.rsaPwd = encryData.getEncryData();
        }
        request.rsaToken = getRsaToken();
        getModel().fastLogin(request);
    }

    public void toFindPwd() {
        ToastMaker.showDebugToast("toFindPwd");
        LoginHelper.getInstance().toFindPwd(getView().getActivity(), "Process_FastLogin", getUserInfo());
    }

    /**
     * Second attempt after a passed risk check; it reads mData.checkToken, which onRiskSuccess
     * sets just before calling here.
     */
    private void toFastLoginWithCheck() {
        new LogEngine.Builder().put("loginType", "SixPwd").log("RequestFastLoginWithCheckInterface");
        FastLoginWithCheckRequest request = new FastLoginWithCheckRequest();
        request.devToken = getDevToken();
        request.checkToken = mData.checkToken;
        getModel().fastLoginWithCheck(request);
    }

    @Override
    public void onResponse(UCBaseHttpResponse response) {
        // Only UserLoginResponse replies are handled here; any other response type is dropped.
        if (response instanceof UserLoginResponse) {
            dealFastLogin((UserLoginResponse) response);
        }
    }

    public void dealWithLoginResult(int resultCode, Intent data) {
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        // The login page's extras are passed back only for RESULT_OK with statusCode 0; any other
        // outcome leaves this page open.
        if (resultCode == Activity.RESULT_OK && bundle != null && bundle.containsKey("statusCode")) {
            int statusCode = bundle.getInt("statusCode");
            if (statusCode == 0) {
                qBackForResult(resultCode, data.getExtras());
            }
        }
    }
    public void dealWithGuideResult(int resultCode, Intent data) {
        // The guide's result code is not read: after it closes, the user info is always returned,
        // without a closing animation.
        getView().setNoAnimation(true);
        qBackUserInfo();
    }

    public RiskLogic getRiskLogic() {
        if (riskLogic == null) {
            riskLogic = new RiskLogic();
        }
        return riskLogic;
    }

    public void dealWithRiskResult(int resultCode, Intent data) {
        getRiskLogic().dealWithResult(resultCode, data, new OnRiskListener() {
            @Override
            public void onRiskSuccess(String checkToken) {
                // Must be stored before toFastLoginWithCheck runs, because that request copies the
                // token from mData.
                mData.checkToken = checkToken;
                toFastLoginWithCheck();
            }

            @Override
            public void onRiskCancel() {
                callCancel();
            }

            @Override
            public void onRiskFail(String errorMsg) {
                // An empty message falls back to the generic quick-login error string; callFail
                // gets null, so the result bundle carries no errorMsg.
                ToastMaker.showToast(TextUtils.isEmpty(errorMsg) ? mView.getString(R.string.atom_uc_fast_login_error) : errorMsg);
                callFail(null);
            }
        });
    }

    public void dealFastLogin(UserLoginResponse response) {
        UserLoginResponseData data = response.data;
        // 400 means the device token was rejected: the stored token for this user is cleared and
        // the flow ends with code 400. 404 offers retry or password recovery, 312 starts a risk
        // check with request code 51, and any other code clears the input and shows the server
        // message.
        switch (response.errorCode) {
            case 400:
                LogEngine.getInstance().logCustom("DevTokenInvalid", null, "finapp_login");
                ToastMaker.showToast(response.errorMsg);
                clearDevTokenByUserId(getPlatOpenId());
                qBackForResult(Activity.RESULT_OK, createBundle(400));
                break;
            case 200:
                onUserLoginSuccess(data);
                break;
            case 404:
                showPwdErrorDialog(response.errorMsg);
                break;
            case 312:
                LogEngine.getInstance().logCustom("RiskCheck_NeedEnhance", null, "finapp_login");
                CheckItemsInfo checkItemInfo = null;
                // A 312 reply without data still starts the risk check, with a null checkItemInfo.
                if (data != null) {
                    checkItemInfo = data.checkItemInfo;
                }
                getRiskLogic().doAction(getView(), checkItemInfo, useTemporaryData(), 51);
                break;
            default:
                getView().clearPwd();
                ToastMaker.showToast(response.errorMsg);
                break;
        }
    }

    public void dealRiskFastLogin(UserLoginResponse response) {
        UserLoginResponseData data = response.data;
        new LogEngine.Builder().put("statusCode", response.errorCode).aid("11")
                .page("finapp_login").log("FastLoginWithCheckInterface_NetResult");
        // Unlike dealFastLogin, any non-200 code after a risk check ends the flow as a failure
        // carrying the server message.
        if (response.errorCode == 200) {
            ToastMaker.showDebugToast("快速登录With Check 成功");
            onUserLoginSuccess(data);
        } else {
            ToastMaker.showToast(response.errorMsg);
            callFail(response.errorMsg);
        }
    }

    public void showPwdErrorDialog(String errorMsg) {
        // The cancel button ("input again") clears the password for another try; the confirm
        // button opens password recovery. Both log with the holder's log JSON.
        new UCAlertDialog.Builder().setContent(errorMsg)
                .setCancelListener(mView.getString(R.string.atom_uc_input_again), new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        getView().clearPwd();
                        LogEngine.getInstance().logAction("SixPwd_Error_Alert_Reinput", mData.getLogJson(), "finapp_login");
                    }
                }).setConfirmListener(mView.getString(R.string.atom_uc_find_password), new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        LogEngine.getInstance().logAction("SixPwd_Error_Alert_Forget", mData.getLogJson(), "finapp_login");
                        toFindPwd();
                    }
                }).show(mView.getContext());
    }

    public void onUserLoginSuccess(UserLoginResponseData data) {
        // A null payload saves nothing and returns no result, leaving the page open.
        if (data != null) {
            UserInfo userInfo = data.userInfo;
            saveUserInfo(userInfo);
            if (TextComUtil.isStringNotEmpty(data.pwdToken)) {
                savePwdToken(data.pwdToken);
            }
            saveUCookieAndUpdateCookie(data.uCookie);
            // Local data is overwritten only after the user info, optional pwdToken and cookie are
            // saved, and before login success is announced.
            overwriteLocalData();
            boolean loginSuccessNotNeedGuide = LoginHelper.getInstance().notifyLoginSuccess(userInfo, true, false);
            dealWithLoginGuide(loginSuccessNotNeedGuide, data);
        }
    }

    private void dealWithLoginGuide(boolean loginSuccessNotNeedGuide, UserLoginResponseData data) {
        UserSettingsConfigInfo userSettingsConfigInfo = data.userSettingsConfig;
        //保存当前用户使用TouchID 情况
        FingerprintUtils.saveUserSettingsConfigData(getPlatOpenId(), userSettingsConfigInfo);

        // Phone binding takes priority: it applies when the user has no bound mobile and the
        // config supplies a URL. Listeners are added to both plugin versions so that either one
        // can deliver the finish message to onReceiveHyMsg.
        if (TextComUtil.isStringEmpty(getUserInfo().bindMobile) && TextComUtil.isStringNotEmpty(userSettingsConfigInfo.bindPhoneUrl)) {
            //绑定手机号
            H5PCenterPlugin.addHyListener(this);
            H5PCenterPluginV2.addHyListener(this);
            // Request code 26 identifies the bind-phone page's result.
            CFURLUtil.openUrlForResult(FoundationContextHolder.getCurrentActivity(), userSettingsConfigInfo.bindPhoneUrl, 26);
        } else if (FingerprintUtils.needTouchIDAlertOpen(getPlatOpenId()) && FingerprintUtils.isSupportFingerprint(mView.getContext())) {
            ((FastLoginVerifyFragment) getView()).startTransparentFragmentForResult(FingerprintVerifyGuideFragment.class,
                    createBundleData(0), 19);
        } else {
            // Reached when neither the bind-phone page nor the fingerprint guide (request code 19)
            // applies, finishing the flow at once.
            qBackUserInfo();
        }

    }

    private void qBackUserInfo() {
        Bundle resultBundle = createBundle(0);
        // The caller receives the user as a JSON string under "userInfo", alongside code 0.
        resultBundle.putString("userInfo", JsonUtils.toJsonString(getUserInfo()));
        qBackForResult(Activity.RESULT_OK, resultBundle);
    }

    public Bundle getCancelBundle(){
        // Code 1 marks a cancel; callCancel sends it with RESULT_CANCELED.
        Bundle bundle = createBundle(1);
        return bundle;
    }

    @Override
    public void onReceiveHyMsg(String methodName, String paramJson) {
        // Only the bind-phone finish message is handled; both listeners are removed on the first
        // one, whatever its payload.
        if (methodName.equals("pcenter.bindPhoneFinishHandler")) {
            H5PCenterPlugin.rmHyListener(this);
            H5PCenterPluginV2.rmHyListener(this);
            if (!TextUtils.isEmpty(paramJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(paramJson);
                    if (jsonObject.has("statusCode")) {
                        int statusCode = jsonObject.getInt("statusCode");
                        // Status 0 with a non-empty data.bindMobile updates both the saved user
                        // and UCDataCache; a JSON error ends handling without any change.
                        if (statusCode == 0) {
                            //更新 cache userInfo
                            String bindPhone = jsonObject.getJSONObject("data")
                                    .getString("bindMobile");
                            if (TextComUtil.isStringNotEmpty(bindPhone)) {
                                UserInfo userInfo = getUserInfo();
                                userInfo.bindMobile = bindPhone;
                                saveUserInfo(userInfo);
                                UCDataCache.saveUserInfo(userInfo);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }
}
