/*
 * Backs the quick-login screen: it builds the screen's data holder from the launch bundle, then
 * handles close clicks, fingerprint verification and the results of the password-login and
 * account-change screens. Every later handler reads the holder set in createData, so createData
 * must run before them. Fingerprint work goes to one FingerVerifyLoginLogic created with the
 * presenter. startFingerVerify launches it, and handleFingerprintResult passes its result back to
 * that same instance. A confirmed login ends the page through backForResult with the extras it
 * received, while closing either logs out to home or returns RESULT_CANCELED.
 */
package com.elvalio.atom.uc.page.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvalio.atom.uc.logic.fingerprint.FingerVerifyLoginLogic;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.logic.fingerprint.OnFingerVerifyLoginListener;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.dataholder.FastLoginDao;
import com.elvalio.atom.uc.model.net.dataholder.SettingChangeAccountDao;
import com.elvalio.atom.uc.scheme.model.RegisterOrLoginSchemeParam;

import session.TemporaryUserActivityBase;

import java.io.Serializable;

/**
 * 快速登录（验证指纹、更换登录方式）
 */
public class FastLoginPresenter extends TemporaryUserActivityBase<FastLoginActivity, FastLoginDao> {

    /**
     * Created once per presenter, so the object that starts verification is also the one that
     * interprets its result.
     */
    private FingerVerifyLoginLogic fingerVerifyLogic;

    public FastLoginPresenter() {
        fingerVerifyLogic = new FingerVerifyLoginLogic();
    }

    @Override
    public void createData(Bundle savedInstanceState) {
        // savedInstanceState is read directly, so this needs a non-null bundle; getBoolean gives
        // false when the key is absent.
        FastLoginDao dataHolder = new FastLoginDao();
        dataHolder.isFastLoginFromSys = savedInstanceState.getBoolean("key_fastLogin_from_sys");
        dataHolder.operationProcess = "Process_FastLogin";
        Serializable serializable = savedInstanceState.getSerializable("key_bundle_data_holder");
        // An account-switch holder only signals that a user to show sits under "showUserInfo";
        // that value is cast to UserInfo, so it must be a UserInfo or absent.
        if (serializable != null && serializable instanceof SettingChangeAccountDao) {
            dataHolder.userInfo = (UserInfo) savedInstanceState.getSerializable("showUserInfo");
        }
        // A scheme launch prefills phone and area code and marks the source as come_from_scheme.
        if (serializable != null && serializable instanceof RegisterOrLoginSchemeParam) {
            RegisterOrLoginSchemeParam param = (RegisterOrLoginSchemeParam) serializable;
            dataHolder.phone = param.mobile;
            dataHolder.country = param.mobileArea;
            dataHolder.comeFrom = "come_from_scheme";
        }
        setDataHolder(dataHolder);
    }

    public void refreshPwdLoginState() {
        // Password login is chosen exactly when fingerprint verification is not enabled for the
        // current platform open id.
        dataHolder.isPwdLogin = !FingerprintUtils.isOpenedFingerVerify(getView(), getPlatOpenId());
    }

    public boolean isFastLoginFromSys() {
        return dataHolder.isFastLoginFromSys;
    }

    public boolean isPwdLogin() {
        return dataHolder.isPwdLogin;
    }

    /**
     * 关闭页面
     */
    public void handleCloseClick() {
        // The close view's clickable flag is a one-shot guard: it is switched off below, so a
        // second tap before the page leaves returns here without logging or acting again.
        if (!getView().close.isClickable()) {
            return;
        }
        LogEngine.getInstance().logAction("QuickLogin_Page_ClickClose", null, "finapp_login");
        getView().close.setClickable(false);
        // A page opened by the system logs out and goes home on close; otherwise the caller gets
        // RESULT_CANCELED with the status bundle built for 1.
        if (isFastLoginFromSys()) {
            logoutAndBackToHome();
        } else {
            backForResult(Activity.RESULT_CANCELED, buildStatusBundle(1));
        }
    }

    public void startFingerVerify() {
        // 18 is the request code passed to the verification logic; its result comes back through
        // dealWithResult in handleFingerprintResult.
        fingerVerifyLogic.doAction(getView(), buildDataBundle(getView().getCurActivityAnimationType()), 18);
    }

    public void logoutAndBackToHome() {
        LoginHelper.getInstance().toLogout(true);
        // Logout always runs; only the navigation home is skipped once the view has detached.
        if (isViewAttached()) {
            getView().qBackToHome();
        }
    }

    public void handleFingerprintResult(final int resultCode, final Intent data) {
        fingerVerifyLogic.dealWithResult(resultCode, data, new OnFingerVerifyLoginListener() {

            @Override
            public void onFingerVerifyLoginSuccess() {
                // The verification screen's own result code and extras are passed through to this
                // page's caller; data is dereferenced, so this path needs a non-null Intent.
                backForResult(resultCode, data.getExtras());
            }

            @Override
            public void onClickPwdLogin() {
                // Switching to password login fakes a tap on the login button so its normal click
                // handling runs.
                getView().btnLogin.performClick();
            }
        });

    }

    public void handleLoginResult(int resultCode, Intent data) {
        Bundle resultBundle = data != null ? data.getExtras() : null;
        // Only RESULT_OK with statusCode 0 finishes the page; any other outcome, including missing
        // extras, leaves the user here.
        if (resultCode == Activity.RESULT_OK && null != resultBundle && resultBundle.containsKey("statusCode") && resultBundle.getInt("statusCode") == 0) {
            backForResult(resultCode, data.getExtras());
        }
    }

    public void handleChangeAccountResult(int resultCode, Intent data) {
        Bundle resultBundle = data != null ? data.getExtras() : null;
        if (resultCode == Activity.RESULT_OK && null != resultBundle && resultBundle.containsKey("statusCode") && resultBundle.getInt("statusCode") == 0) {
            // changeAccount true means another account was picked, so the shown user is refreshed;
            // a plain success sends the user home instead.
            if (resultBundle.getBoolean("changeAccount", false)) {
                dataHolder.userInfo = getUserInfo();
            } else {
                if (isViewAttached()) {
                    getView().qBackToHome();
                }
            }
        }
    }
}
