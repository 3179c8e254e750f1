/*
 * Drives the login page. createData rebuilds a LoginDao from whatever data holder or scheme
 * parameter launched it. Network work goes through one lazily created LoginRequestPresenter kept
 * in the inherited model field, which also serves as the LoginModel. In onResponse2, account info
 * is mapped by status code to bind-phone, continue-login, risk-check, refusal-dialog or generic
 * error handling, and user login responses go to userLoginLogic. Third-party auth results arrive
 * as an Intent and, on success, become an auth-login request that carries the device token.
 */
package com.elvalio.atom.uc.page.login;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.LoginDao;
import com.elvalio.atom.uc.model.net.dataholder.LoginDispatchDao;
import com.elvalio.atom.uc.page.auth.AuthRes;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.atom.uc.page.login.model.FetchMobileMatchRequest;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.login.request.AuthLoginRequest;
import com.elvalio.atom.uc.page.support.bindphone.BindPhoneActivity;
import com.elvalio.atom.uc.page.support.sms.SMSVCodeVerifyActivity;
import com.elvalio.atom.uc.scheme.model.RegisterOrLoginSchemeParam;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

import app.auth.AuthResultHelper;
import app.login.presenter.LoginRequestPresenter;
import com.elvalio.atom.uc.page.login.base.AbstractLoginPresenter;
import user.login.LoginModel;

public class LoginPresenter extends AbstractLoginPresenter<LoginActivity, LoginDao> {
    /**
     * Robust hot-fix hook, as in the other presenters: a patch installed here makes each
     * PatchProxy.proxy check take over its method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void createData(Bundle arguments) {
        if (PatchProxy.proxy(new Object[]{arguments}, this, changeQuickRedirect, false, 2475, new Class[]{Bundle.class}).isSupported) {
            return;
        }

        // Fields shared by all BaseDao types are copied first. The quick-login fields exist only
        // on LoginDispatchDao, which LoginDispatchPresenter.doQuickLogin fills before it opens
        // this page.
        Serializable serializable = arguments.getSerializable("key_bundle_data_holder");
        LoginDao dao = new LoginDao();
        if (serializable instanceof BaseDao) {
            BaseDao baseDao = (BaseDao) serializable;
            dao.phone = baseDao.phone;
            dao.country = baseDao.country;
            dao.operationProcess = baseDao.operationProcess;
            if (serializable instanceof LoginDispatchDao) {
                LoginDispatchDao loginDispatchDao = (LoginDispatchDao) serializable;
                dao.prePhoneScrip = loginDispatchDao.prePhoneScrip;
                dao.operator = loginDispatchDao.operator;
                dao.isQuickLogin = loginDispatchDao.isQuickLogin;
            }
        }

        // Checked after the BaseDao branch, so on a scheme launch the phone and country come from
        // mobile and mobileArea, and comeFrom marks the scheme.
        if (serializable instanceof RegisterOrLoginSchemeParam) {
            RegisterOrLoginSchemeParam loginSchemeParam = (RegisterOrLoginSchemeParam) serializable;
            dao.phone = loginSchemeParam.mobile;
            dao.country = loginSchemeParam.mobileArea;
            dao.comeFrom = "come_from_scheme";
        }
        setDataHolder(dao);
    }

    private LoginRequestPresenter getOrCreatePresenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2469, new Class[]{});
        if (result.isSupported) {
            return (LoginRequestPresenter) result.result;
        }

        // Created once and cached in the inherited model field. fetchMobileMatch, requestAuthLogin
        // and getAuthPresenter all share this instance, and the cast assumes model holds a
        // LoginRequestPresenter or is null.
        if (model == null) {
            model = new LoginRequestPresenter(this);
        }
        return (LoginRequestPresenter) model;
    }

    public void fetchMobileMatch(String mobileToken, String mobileType) {
        if (PatchProxy.proxy(new Object[]{mobileToken, mobileType}, this, changeQuickRedirect, false, 2470, new Class[]{String.class, String.class}).isSupported) {
            return;
        }

        FetchMobileMatchRequest request = new FetchMobileMatchRequest();
        request.mobileToken = mobileToken;
        request.mobileType = mobileType;
        getOrCreatePresenter().fetchMobileMatch(request);
    }

    public void handleAuthResult(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 2472, new Class[]{Intent.class}).isSupported) {
            return;
        }

        // A null result is ignored, with no toast.
        AuthRes response = AuthResultHelper.getAuthResFromIntent(intent);
        if (response != null) {
            // errCode 1 continues with the channel and auth code, 2 shows the cancelled toast, and
            // any other value shows the failure toast.
            switch (response.errCode) {
                case 1:
                    requestAuthLogin(response.channel, response.authCode);
                    break;
                case 2:
                    ToastMaker.showToast(getView().getString(R.string.atom_uc_account_auth_cancel));
                    break;
                default:
                    ToastMaker.showToast(getView().getString(R.string.atom_uc_account_auth_fail));
                    break;
            }
        }
    }

    public LoginRequestPresenter getAuthPresenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2479, new Class[]{});
        if (result.isSupported) {
            return (LoginRequestPresenter) result.result;
        }

        return getOrCreatePresenter();
    }


    private void requestAuthLogin(String channel, String authCode) {
        if (PatchProxy.proxy(new Object[]{channel, authCode}, this, changeQuickRedirect, false, 2473, new Class[]{String.class, String.class}).isSupported) {
            return;
        }

        AuthLoginRequest request = new AuthLoginRequest();
        // getDevToken supplies the device token, which is sent alongside the auth channel and
        // code.
        request.devToken = getDevToken();
        request.authChannel = channel;
        request.authCode = authCode;

        getOrCreatePresenter().authLogin(request);
    }

    public void handleLoginAccountInfo(AccountInfoResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2477, new Class[]{AccountInfoResponse.class}).isSupported) {
            return;
        }

        AccountInfoResponseData data = response.data;
        // The status comes from parseAccountInfo, whereas handleSimAccountInfo uses
        // handleAccountInfoResponse.
        int responseCode = parseAccountInfo(response);
        if (data != null) {
            // Logs one event per channel; for example, accChannel "abc" gives the event
            // MatchAuth_Channel_abc. The log is skipped when data is null, but the status switch
            // still runs.
            LogEngine.getInstance().logCustom("MatchAuth_Channel_" + data.accChannel, null, "finapp_login");
        }
        switch (responseCode) {
            case 411:
                // Session and RSA values are saved, and the verified mobile and area are written
                // to dataHolder, before buildDataBundle runs, so the bind-phone page (request
                // 1024) starts with them.
                saveUserInfoAndDevToken(data.userInfo, data.devToken);
                saveRsaTokenAndRsaPK(data.rsaToken, data.rsaPK);
                dataHolder.phone = data.verifyMobile;
                dataHolder.country = data.mobileArea;
                startActivityForResult(BindPhoneActivity.class, buildDataBundle(getView().getCurActivityAnimationType()), 1024);
                break;
            case 311:
                continueLogin(dataHolder.isRegistered);
                break;
            case 312:
                // Passes the server's check items to riskLogic with request code 51 and the
                // current temporary-mode flag.
                riskLogic.doAction(getView(), data.checkItemInfo, isTemporaryMode(), 51);
                break;
            case 117:
                getView().showQAuthRefuseDialog(response.errorMsg);
                break;
            // Any status not matched above goes to the shared handleLoginError with the data and
            // the server message.
            default:
                handleLoginError(data, responseCode, response.errorMsg);
                break;
        }
    }

    public void handleSimAccountInfo(AccountInfoResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2478, new Class[]{AccountInfoResponse.class}).isSupported) {
            return;
        }

        AccountInfoResponseData data = response.data;
        int responseCode = handleAccountInfoResponse(response);
        JSONObject metaData = new JSONObject();
        // The status code is logged under VerifySIMNetResult before branching, so every outcome is
        // recorded.
        metaData.put("statusCode", responseCode);
        LogEngine.getInstance().logCustom("VerifySIMNetResult", metaData, "finapp_login");

        switch (responseCode) {
            case 311:
                continueLogin(dataHolder.isRegistered);
                break;
            case 312:
                riskLogic.doAction(getView(), data.checkItemInfo, isTemporaryMode(), 51);
                break;
            // Status 112 shows the SIM error toast and switches the view to entering the phone
            // number by hand.
            case 112:
                ToastMaker.showErrorToast(getView().getString(R.string.atom_uc_login_sim_error_tips));
                getView().inputPhoneLogin();
                break;
            default:
                handleLoginError(data, responseCode, response.errorMsg);
                break;
        }
    }

    public void cacheUserInfo() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2474, new Class[]{}).isSupported) {
            return;
        }

        // Only in temporary mode: the current user info is captured into dataHolder.beforeUserInfo
        // before TemporaryCache is cleared, so the earlier user is still known afterwards.
        if (isTemporaryMode()) {
            dataHolder.beforeUserInfo = getUserInfo();
            TemporaryCache.getInstance().clear();
        }
    }

    public void openSmsVerify() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2471, new Class[]{}).isSupported) {
            return;
        }

        // Opens SMS code verification for a result with request code 3, passing the page's current
        // animation type.
        startActivityForResult(SMSVCodeVerifyActivity.class, buildDataBundle(getView().getCurActivityAnimationType()), 3);
    }

    @Override
    public void onResponse2(UCBaseHttpResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2476, new Class[]{UCBaseHttpResponse.class}).isSupported) {
            return;
        }

        // Only AccountInfoResponse and UserLoginResponse are handled. super.onResponse2 is not
        // called, so other response types do nothing here.
        if (response instanceof AccountInfoResponse) {
            AccountInfoResponse accountInfoResponse = (AccountInfoResponse) response;
            handleLoginAccountInfo(accountInfoResponse);
        } else if (response instanceof UserLoginResponse) {
            userLoginLogic.onLoginResponse((UserLoginResponse) response);
        }
    }

    @Override
    public LoginModel getLoginBaseModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2480, new Class[]{});
        if (result.isSupported) {
            return (LoginModel) result.result;
        }

        // Returns the same cached LoginRequestPresenter used for requests, so the base class and
        // this page share one model.
        return getAuthPresenter();
    }
}
