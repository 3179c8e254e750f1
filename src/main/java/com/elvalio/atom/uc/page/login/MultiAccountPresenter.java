/*
 * Backs the account-selection page. createData builds a MultiAccountDao from the launching data
 * holder plus a separate accountList entry. fetchAccount sends the chosen account's identifiers
 * through a lazily created AccountFetchPresenter kept in the inherited model field. Responses go
 * to the base class first; then account info is mapped by status code to risk-reject dialogs or
 * the shared error handler, and user login responses go to userLoginLogic. Login errors, failures
 * and risk failures end in callCancel2, and HTTP errors either close the page or show a toast,
 * depending on dataHolder.isSingleAccount.
 */
package com.elvalio.atom.uc.page.login;

import android.os.Bundle;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.MultiAccountDao;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponse;
import com.elvalio.atom.uc.page.login.model.AccountInfoResponseData;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.login.request.FetchAccountRequest;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPError;

import java.io.Serializable;
import java.util.ArrayList;

import app.login.presenter.AccountFetchPresenter;
import com.elvalio.atom.uc.page.login.base.AbstractLoginPresenter;
import user.login.LoginModel;

public class MultiAccountPresenter extends AbstractLoginPresenter<MultiAccountActivity, MultiAccountDao> {
    /**
     * Robust hot-fix hook: a patch installed here takes over any method whose PatchProxy.proxy
     * check reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void createData(Bundle arguments) {
        if (PatchProxy.proxy(new Object[]{arguments}, this, changeQuickRedirect, false, 2491, new Class[]{Bundle.class}).isSupported) {
            return;
        }

        Serializable serializable = arguments.getSerializable("key_bundle_data_holder");
        MultiAccountDao dao = new MultiAccountDao();
        if (serializable instanceof BaseDao) {
            BaseDao baseDao = (BaseDao) serializable;
            dao.phone = baseDao.phone;
            dao.country = baseDao.country;
            dao.operationProcess = baseDao.operationProcess;
        }
        // Read from its own bundle key with an unchecked cast; if the key is absent, the list is
        // null.
        dao.accountList = (ArrayList<UserInfo>) arguments.getSerializable("accountList");
        setDataHolder(dao);
    }

    private AccountFetchPresenter getOrCreatePresenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2492, new Class[]{});
        if (result.isSupported) {
            return (AccountFetchPresenter) result.result;
        }

        // Cached in the inherited model field and shared by fetchAccount and getLoginBaseModel;
        // the cast assumes model holds an AccountFetchPresenter or is null.
        if (model == null) {
            model = new AccountFetchPresenter(this);
        }
        return (AccountFetchPresenter) model;
    }

    public void fetchAccount(UserInfo user) {
        if (PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 2493, new Class[]{UserInfo.class}).isSupported) {
            return;
        }

        FetchAccountRequest request = new FetchAccountRequest();
        // Only the chosen UserInfo's platOpenId and mobileToken are sent.
        request.platOpenId = user.platOpenId;
        request.mobileToken = user.mobileToken;
        getOrCreatePresenter().fetchAccount(request);
    }

    @Override
    public void onResponse2(UCBaseHttpResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2494, new Class[]{UCBaseHttpResponse.class}).isSupported) {
            return;
        }

        // The base class sees every response before the type-specific handling below, unlike
        // LoginPresenter, which does not call super.
        super.onResponse2(response);
        if (response instanceof AccountInfoResponse) {
            handleAccountInfo((AccountInfoResponse) response);
        } else if (response instanceof UserLoginResponse) {
            userLoginLogic.onLoginResponse((UserLoginResponse) response);
        }
    }

    private void handleAccountInfo(AccountInfoResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2495, new Class[]{AccountInfoResponse.class}).isSupported) {
            return;
        }

        int responseCode = handleAccountInfoResponse(response);
        AccountInfoResponseData data = response.data;
        // Stored in its String.valueOf form; for example, true becomes "true".
        dataHolder.needBindNewUserKey = String.valueOf(data.needBindNewUser);
        switch (responseCode) {
            // Statuses 305 and 353 show a risk-reject dialog with a fixed title and button label
            // alongside the server message; everything else goes to handleLoginError.
            case 305:
                showRiskRejectDialog(responseCode, response.errorMsg, "手机号异常", "使用其他账号");
                break;

            case 353:
                showRiskRejectDialog(responseCode, response.errorMsg, "注册次数已达上限", "知道了");
                break;

            default:
                handleLoginError(data, responseCode, response.errorMsg);
                break;
        }
    }

    @Override
    public void onLoginError(int errorCode) {
        if (PatchProxy.proxy(new Object[]{errorCode}, this, changeQuickRedirect, false, 2499, new Class[]{int.class}).isSupported) {
            return;
        }

        // Unlike onLoginFailed and onRiskFailed, this does not call the base handling; only
        // callCancel2 runs.
        callCancel2();
    }

    @Override
    public void onLoginFailed() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2497, new Class[]{}).isSupported) {
            return;
        }

        super.onLoginFailed();
        callCancel2();
    }

    @Override
    public void onRiskFailed() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2498, new Class[]{}).isSupported) {
            return;
        }

        super.onRiskFailed();
        callCancel2();
    }

    @Override
    public void callCancel2() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2500, new Class[]{}).isSupported) {
            return;
        }

        super.callCancel2();
        // When dataHolder.isSingleAccount is set, cancelling also leaves the page through
        // onBackPressed; otherwise the page stays open.
        if (dataHolder.isSingleAccount) {
            getView().onBackPressed();
        }
    }

    @Override
    public void onHttpError(CTHTTPError httpError) {
        if (PatchProxy.proxy(new Object[]{httpError}, this, changeQuickRedirect, false, 2501, new Class[]{CTHTTPError.class}).isSupported) {
            return;
        }

        super.onHttpError(httpError);
        // In single-account mode the page is closed; otherwise a centered toast is shown and the
        // page stays open.
        if (dataHolder.isSingleAccount) {
            getView().onBackPressed();
        } else {
            ToastMaker.showCenterToast("账号信息获取失败, 请稍后再试");
        }
    }

    public AccountFetchPresenter getAuthPresenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2496, new Class[]{});
        if (result.isSupported) {
            return (AccountFetchPresenter) result.result;
        }

        return getOrCreatePresenter();
    }

    @Override
    public LoginModel getLoginBaseModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2502, new Class[]{});
        if (result.isSupported) {
            return (LoginModel) result.result;
        }

        // Returns the cached AccountFetchPresenter, so the base class uses the same model as
        // fetchAccount.
        return getAuthPresenter();
    }
}
