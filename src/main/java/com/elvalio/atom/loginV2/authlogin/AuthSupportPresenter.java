/*
 * Runs a third-party authorization login screen. It launches an external authorization, turns the
 * returned auth code into an AuthLoginRequest through AuthSupportModel, and branches on the
 * errorCode of the account-info reply. Depending on that code it logs in with the stored check
 * token, runs a risk check, opens set-password or bind-phone screens, or finishes with a status
 * bundle. authPending and authResultReceived are shared between the start methods,
 * handleAuthResult and the window-focus timeout. The LoginDao holder carries isRegistered and
 * checkToken from the risk step to doUserLogin.
 */
package com.elvalio.atom.loginV2.authlogin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.logic.RiskLogic;
import com.elvalio.atom.uc.logic.risk.OnRiskListener;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.cell.resp.CheckItemsInfo;
import com.elvalio.atom.uc.model.net.dataholder.LoginDao;
import com.elvalio.atom.uc.page.auth.AuthRes;
import com.elvalio.atom.uc.page.login.base.UserLoginLogic;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.login.request.AuthLoginRequest;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;
import com.elvalio.atom.uc.page.spwd.ensure.SetPasswordActivity;
import com.elvalio.atom.uc.page.support.bindphone.BindPhoneActivity;
import com.elvalio.atom.uc.utils.ToastMaker;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import app.auth.CtripAuthHelper;
import session.TemporaryUserActivityBase;
import user.login.LoginModel;

public class AuthSupportPresenter extends TemporaryUserActivityBase<AuthSupportActivity, LoginDao> implements UserLoginLogic.UserLoginController {
    private BroadcastReceiver authResultReceiver;
    /**
     * The start methods set this to false and authPending to true, and handleAuthResult reverses
     * both, so the timeout only acts between a launch and its result.
     */
    private boolean authResultReceived = false;
    private boolean authPending = false;
    private RiskLogic riskLogic = new RiskLogic();
    private UserLoginLogic userLoginLogic = new UserLoginLogic(this, this);
    /**
     * handleWindowFocus posts this task. It rechecks the flag when it runs, so a result that
     * arrives during the one-second delay stops the failure finish.
     */
    private Runnable authTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!authResultReceived) {
                LogUtil.d("AuthSupportPresenter", "run: 授权结果未获取到，返回失败");
                finishWithCode(2);
            }
        }
    };

    /**
     * Uses the saved devToken together with the checkToken that handleRiskCheckPassed or
     * onRiskSuccess left in LoginDao.
     */
    private void doUserLogin() {
        UserLoginRequest request = new UserLoginRequest();
        request.devToken = getDevToken();
        request.checkToken = ((LoginDao) dataHolder).checkToken;
        userLoginLogic.requestLogin(request);
    }

    /**
     * Registered accounts log in at once; otherwise SetPasswordActivity opens with request code 5.
     */
    private void handleRegistrationState(boolean isRegistered) {
        if (isRegistered) {
            doUserLogin();
        } else {
            startActivityForResult(SetPasswordActivity.class,
                    buildDataBundle(view.getCurActivityAnimationType()), 5);
        }
    }

    /**
     * Returns result code -1 with status 0 plus the serialized user info; onLoginActionEnd calls
     * this when login does not succeed.
     */
    private void finishWithUserInfo() {
        Bundle bundle = buildStatusBundle(0);
        bundle.putString("userInfo", JsonUtils.toJsonString(getUserInfo()));
        backForResult(-1, bundle);
    }

    /**
     * Saves the same tokens as handleRiskCheckPassed but leaves checkToken alone; onRiskSuccess
     * sets it once verification completes.
     */
    private void handleEnhancedRiskCheck(AccountInfoResponseData accountData) {
        ToastMaker.showDebugToast("需要增强校验");
        LogEngine.getInstance().logCustom("RiskCheck_NeedEnhance",
                null, "finapp_login");
        saveUserInfoAndDevToken(accountData.userInfo, accountData.devToken);
        saveRsaTokenAndRsaPK(accountData.rsaToken, accountData.rsaPK);
    }

    private void handleRiskCheckPassed(AccountInfoResponseData accountData) {
        LogEngine.getInstance().logCustom("RiskCheck_Pass",
                null, "finapp_login");
        saveUserInfoAndDevToken(accountData.userInfo, accountData.devToken);
        saveRsaTokenAndRsaPK(accountData.rsaToken, accountData.rsaPK);
        // A missing checkItemInfo resets any earlier checkToken to null.
        CheckItemsInfo checkItemInfo = accountData.checkItemInfo;
        ((LoginDao) dataHolder).checkToken = (checkItemInfo == null) ? null : checkItemInfo.checkToken;
    }

    private void loginWithAuthCode(String authChannel, String authCode) {
        JSONObject logData = new JSONObject();
        logData.put("authType", authChannel);
        LogEngine.getInstance().logCustom("toAuthLogin", logData,
                "finapp_login");
        AuthLoginRequest request = new AuthLoginRequest();
        request.authChannel = authChannel;
        request.authCode = authCode;
        getAuthModel().requestAuthLogin(request);
    }

    /**
     * Always returns the errorCode of the reply. When data is null, it stores neither isRegistered
     * nor any tokens, and only codes 311 and 312 save tokens.
     */
    private int processAccountInfo(AccountInfoResponse response) {
        AccountInfoResponseData data = response.data;
        if (data == null) {
            return response.errorCode;
        }

        ((LoginDao) dataHolder).isRegistered = data.ifRegistered();
        int errorCode = response.errorCode;
        if (errorCode == 311) {
            handleRiskCheckPassed(data);
        } else if (errorCode == 312) {
            handleEnhancedRiskCheck(data);
        }

        return response.errorCode;
    }

    private void finishWithCode(int errorCode) {
        backForResult(-1, buildStatusBundle(errorCode));
    }

    /**
     * On cancel, the screen finishes as cancelled. On success, the new checkToken is stored and
     * the flow resumes with the saved registration state. On failure, it finishes with status 2.
     */
    public void handleRiskResult(int requestCode, Intent data) {
        riskLogic.dealWithResult(requestCode, data, new OnRiskListener() {
            @Override
            public void onRiskCancel() {
                super.onRiskCancel();
                AuthSupportPresenter.this.callCancel2();
            }

            @Override
            public void onRiskSuccess(String checkToken) {
                ((LoginDao) dataHolder).checkToken = checkToken;
                handleRegistrationState(((LoginDao) dataHolder).isRegistered);
            }

            @Override
            public void onRiskFail(String errMsg) {
                super.onRiskFail(errMsg);
                finishWithCode(2);
            }
        });
    }

    /**
     * Creates the model on first use and casts the shared model field on every call.
     */
    public AuthSupportModel getAuthModel() {
        if (model == null) {
            this.model = new AuthSupportModel(this);
        }
        return (AuthSupportModel) this.model;
    }

    public String getAuthType() {
        return ((LoginDao) getDataHolder()).authType;
    }

    public AuthSupportModel getBaseModel() {
        return getAuthModel();
    }

    // 账号信息
    public void handleAccountInfo(AccountInfoResponse response) {
        AccountInfoResponseData accountData = response.data;
        // processAccountInfo runs first, so tokens and isRegistered are already saved before the
        // branch below.
        int errorCode = processAccountInfo(response);
        if (accountData != null) {
            // 记录匹配到的授权渠道
            LogEngine.getInstance().logCustom("MatchAuth_Channel_" + accountData.accChannel,
                    null, "finapp_login");
        }
        // Example routes: 117 shows the refuse dialog and leaves the screen open. 411 saves the
        // tokens and the verify mobile and area, then opens phone binding with request code 1024.
        // 311 logs in or asks for a password. 312 starts the risk check. 313 is logged, then, like
        // any other code, shows errorMsg and finishes with that code.
        if (errorCode != 117) {
            if (errorCode != 411) {
                switch (errorCode) {
                    case 311:
                        handleRegistrationState(((LoginDao) this.dataHolder).isRegistered);
                        return;
                    case 312:
                        // Uses the check items from the reply and request code 51; the outcome is
                        // routed through handleRiskResult.
                        riskLogic.doAction(getView(), accountData.checkItemInfo, isTemporaryMode(), 51);
                        return;
                    case 313:
                        LogEngine.getInstance().logCustom("RiskCheck_Reject",
                                null, "finapp_login");
                        break;
                }
                ToastMaker.showCenterToast(response.errorMsg);
                finishWithCode(errorCode);
            } else {
                saveUserInfoAndDevToken(accountData.userInfo, accountData.devToken);
                saveRsaTokenAndRsaPK(accountData.rsaToken, accountData.rsaPK);
                ((LoginDao) this.dataHolder).phone = accountData.verifyMobile;
                ((LoginDao) this.dataHolder).country = accountData.mobileArea;
                startActivityForResult(BindPhoneActivity.class, buildDataBundle(view.getCurActivityAnimationType()), 1024);
            }
        } else {
            getView().showQAuthRefuseDialog(response.errorMsg);
        }
    }

    // 授权中回到前台仍未收到结果时，延时按失败返回
    public void handleWindowFocus(boolean hasFocus) {
        if (authPending) {
            if (hasFocus) {
                if (!authResultReceived) {
                    LogUtil.d("AuthSupportPresenter", "onWindowHasFocus: 窗口获取焦点，授权结果未获取到，开始计时返回失败");
                    // Removing before reposting keeps only one timer pending when focus returns
                    // several times, and losing focus cancels it.
                    getView().getHandler().removeCallbacks(authTimeoutTask);
                    getView().getHandler().postDelayed(authTimeoutTask, 1000L);
                }
            } else {
                getView().getHandler().removeCallbacks(authTimeoutTask);
            }
        }
    }

    public void registerAuthReceiver() {
        BroadcastReceiver broadcastReceiver = authResultReceiver;
        // An existing receiver is unregistered and reused, so the same instance is not registered
        // twice.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(FoundationContextHolder.getContext()).unregisterReceiver(broadcastReceiver);
        } else {
            authResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleAuthResult(intent);
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_atom_qunar_auth_result");
        LocalBroadcastManager.getInstance(FoundationContextHolder.getContext()).registerReceiver(authResultReceiver, intentFilter);
        // The result arrives as a local broadcast with the action filtered above, which calls
        // handleAuthResult.
        CtripAuthHelper.startQunarAuth((Activity) getContext2(), "loginV2");
        authResultReceived = false;
        authPending = true;
    }

    @Override
    public void callCancel2() {
        // Result code 0 with status 1 marks a cancel, unlike failures, which use -1 with an error
        // status.
        backForResult(0, buildStatusBundle(1));
    }

    @Override
    public void createData(Bundle bundle) {
        LoginDao loginDao = new LoginDao();
        // Without a launch bundle, authType keeps its default value.
        if (bundle != null) {
            loginDao.authType = bundle.getString("LoginAuthType");
        }
        setDataHolder(loginDao);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregistering and clearing the field stops later broadcasts from reaching a detached
        // presenter, and registerAuthReceiver will then build a new receiver.
        BroadcastReceiver broadcastReceiver = this.authResultReceiver;
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(FoundationContextHolder.getContext()).unregisterReceiver(broadcastReceiver);
            authResultReceiver = null;
        }
    }

    @Override
    public LoginModel getLoginBaseModel() {
        return getBaseModel();
    }

    @Override
    public void onHttpResponse(UCBaseHttpResponse response) {
        // Account info drives the auth-code flow. A login response is first passed to
        // UserLoginLogic, and any code other than 200 then also finishes the screen with that
        // code.
        if (response instanceof AccountInfoResponse) {
            handleAccountInfo((AccountInfoResponse) response);
        } else if (response instanceof UserLoginResponse) {
            userLoginLogic.processLoginResponse((UserLoginResponse) response, false);
            int errorCode = response.errorCode;
            if (errorCode != 200) {
                finishWithCode(errorCode);
            }
        }
    }

    @Override
    public void onLoginActionEnd(boolean isSuccess) {
        // Success goes back to home; any other outcome still returns status 0 with the user info.
        if (isSuccess) {
            getView().qBackToHome();
        } else {
            finishWithUserInfo();
        }
    }

    @Override
    public void onLoginError(int errCode) {
    }

    /**
     * Unlike registerAuthReceiver, this path registers no receiver; it only sets the flags used by
     * the focus timeout.
     */
    public void startAuthorization() {
        CtripAuthHelper.startCtripAuth(getContext2(), "loginV2");
        authResultReceived = false;
        authPending = true;
    }

    public void handleAuthResult(Intent intent) {
        // Clearing authPending stops handleWindowFocus from posting new timeouts, and setting
        // authResultReceived makes an already queued timeout do nothing.
        authPending = false;
        authResultReceived = true;
        AuthRes authRes = CtripAuthHelper.getAuthResFromIntent(intent);
        if (authRes == null) {
            finishWithCode(2);
            return;
        }
        LogUtil.d("AuthSupportPresenter", "dealAuthRes: authRes = " + authRes.toString());
        int errCode = authRes.errCode;
        // errCode 1 goes on to the server login with the channel and code. 2 is treated as a user
        // cancel. Any other value, like an intent without a result, finishes with status 2.
        if (errCode == 1) {
            loginWithAuthCode(authRes.channel, authRes.authCode);
        } else if (errCode == 2) {
            ToastMaker.showToast("授权取消");
            callCancel2();
        } else {
            ToastMaker.showToast("授权跳转失败");
            finishWithCode(2);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result, whatever its request or result code, only tells UserLoginLogic to
        // finish the login.
        this.userLoginLogic.finishLogin();
    }
}
