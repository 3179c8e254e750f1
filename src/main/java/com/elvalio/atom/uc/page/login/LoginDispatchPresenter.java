/*
 * Decides how a login starts. When QuickLoginManager's switch is on, it asks the manager for a
 * masked mobile number and passes this presenter as the callback; otherwise it opens LoginActivity
 * for code login right away. A loading indicator is scheduled 300 ms after the lookup begins and
 * is cancelled on every path that leaves the page, so a fast lookup shows none. Callback results
 * are posted through UCThreadUtil. They then either fill the quick-login fields of the
 * LoginDispatchDao and open LoginActivity, or fall back to code login. Both paths pass the data
 * holder under key_bundle_data_holder with request code 22.
 */
package com.elvalio.atom.uc.page.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.QuickLoginManager;
import com.elvalio.atom.uc.manager.protocol.QuickLoginCallback;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.LoginDispatchDao;
import com.elvalio.atom.uc.scheme.model.RegisterOrLoginSchemeParam;
import com.elvalio.atom.uc.utils.UCThreadUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import java.io.Serializable;

import session.TemporaryUserActivityBase;

public class LoginDispatchPresenter extends TemporaryUserActivityBase<LoginDispatchActivity, LoginDispatchDao> implements QuickLoginCallback {
    /**
     * Robust hot-fix hook. When a patch is installed here, each method's PatchProxy.proxy check
     * reports isSupported, and the method returns (or returns the patched result) without running
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the last scheduled loading task so cancelLoading can remove it before it fires. It is
     * reassigned on each showLoadingDelayed call, so only the latest task can be removed.
     */
    private Runnable loadingRunnable;

    @Override
    public void createData(Bundle arguments) {
        if (PatchProxy.proxy(new Object[]{arguments}, this, changeQuickRedirect, false, 2454, new Class[]{Bundle.class}).isSupported) {
            return;
        }

        // Reads the same key that buildLoginBundle writes. A BaseDao contributes only its
        // operationProcess here, while a scheme parameter supplies the phone and area and marks
        // the source as come_from_scheme.
        Serializable serializable = arguments.getSerializable("key_bundle_data_holder");
        LoginDispatchDao dao = new LoginDispatchDao();
        if (serializable != null && serializable instanceof BaseDao) {
            BaseDao baseDao = (BaseDao) serializable;
            dao.operationProcess = baseDao.operationProcess;
        }

        if (serializable != null && serializable instanceof RegisterOrLoginSchemeParam) {
            RegisterOrLoginSchemeParam loginSchemeParam = (RegisterOrLoginSchemeParam) serializable;
            dao.phone = loginSchemeParam.mobile;
            dao.country = loginSchemeParam.mobileArea;
            dao.comeFrom = "come_from_scheme";
        }
        setDataHolder(dao);
    }

    public void login() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2453, new Class[0]).isSupported) {
            return;
        }

        // Quick login starts an asynchronous lookup whose outcome arrives in onQuickLoginPhone or
        // onQuickLoginFailed; otherwise the code login page opens at once.
        if (QuickLoginManager.getInstance().quickLoginSwitch()) {
            startQuickLogin();
        } else {
            loginByCode();
        }
    }

    public void loginByCode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2464, new Class[0]).isSupported) {
            return;
        }

        if (isViewAttached()) {
            LogUtil.d("loginByCode");
            // Cancelling first removes any loading task still pending from startQuickLogin and
            // hides one already shown, so it cannot linger over or appear on top of the next page.
            cancelLoading();
            // Uses request code 22, the same as doQuickLogin, so results from both paths come back
            // under one code.
            startActivityForResult(LoginActivity.class, buildLoginBundle(), 22);
        }
    }

    @Override
    public void onQuickLoginPhone(String prefixPhone) {
        if (PatchProxy.proxy(new Object[]{prefixPhone}, this, changeQuickRedirect, false, 2455, new Class[]{String.class}).isSupported) {
            return;
        }

        handleQuickLoginPhone(prefixPhone);
    }

    @Override
    public void onQuickLoginToken(String token) {
        // nothing to do
    }

    @Override
    public void onQuickLoginFailed(String errorMessage) {
        if (PatchProxy.proxy(new Object[]{errorMessage}, this, changeQuickRedirect, false, 2456, new Class[]{String.class}).isSupported) {
            return;
        }

        handleQuickLoginError(errorMessage);
    }

    private void startQuickLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2457, new Class[0]).isSupported) {
            return;
        }

        // Scheduled before the lookup so the delay timer runs while the manager works; this
        // presenter receives the outcome through QuickLoginCallback.
        showLoadingDelayed();
        QuickLoginManager.getInstance().getMaskMobile(this);
    }

    private void showLoadingDelayed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2458, new Class[0]).isSupported) {
            return;
        }

        loadingRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2466, new Class[0]).isSupported) {
                    return;
                }

                // The view can be detached by the time the delay ends, so attachment is checked
                // again here.
                if (isViewAttached()) {
                    getView().showLoading("", "LOGIN_TAG");
                }
            }
        };
        // Loading is shown only if the lookup takes longer than 300 ms
        UCThreadUtil.runOnUiThread(loadingRunnable, 300);
    }

    private void cancelLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2459, new Class[0]).isSupported) {
            return;
        }

        // Null until the first quick login starts, for example when login goes straight to
        // loginByCode.
        if (loadingRunnable != null) {
            UCThreadUtil.removeCallback(loadingRunnable);
        }
        if (isViewAttached()) {
            getView().hideLoading("LOGIN_TAG");
        }
    }

    @Override
    public void detachView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2460, new Class[0]).isSupported) {
            return;
        }

        super.detachView();
        // Removes a pending loading task so it does not run after the page is gone.
        cancelLoading();
    }

    private void handleQuickLoginPhone(final String phone) {
        if (PatchProxy.proxy(new Object[]{phone}, this, changeQuickRedirect, false, 2461, new Class[]{String.class}).isSupported) {
            return;
        }

        UCThreadUtil.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2467, new Class[0]).isSupported) {
                    return;
                }

                // Falls back to code login only when the network type is unsupported and no phone
                // came back. If either condition fails, doQuickLogin runs with the value given,
                // which may be empty.
                if (!QuickLoginManager.getInstance().supportCurrentNetworkType() && TextUtils.isEmpty(phone)) {
                    loginByCode();
                } else {
                    doQuickLogin(phone);
                }
            }
        });
    }

    private void handleQuickLoginError(String errorMessage) {
        if (PatchProxy.proxy(new Object[]{errorMessage}, this, changeQuickRedirect, false, 2462, new Class[]{String.class}).isSupported) {
            return;
        }

        // The SDK error text is logged before the posted fallback, so it is recorded even if
        // loginByCode later finds the view detached and does nothing.
        JSONObject metaData = new JSONObject();
        metaData.put("errorMessage", errorMessage);
        LogEngine.getInstance().logCustom("Operator_Login_SDK_Error", metaData, "finapp_login");

        UCThreadUtil.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2468, new Class[0]).isSupported) {
                    return;
                }

                loginByCode();
            }
        });
    }

    private void doQuickLogin(String prePhoneScrip) {
        if (PatchProxy.proxy(new Object[]{prePhoneScrip}, this, changeQuickRedirect, false, 2463, new Class[]{String.class}).isSupported) {
            return;
        }

        if (isViewAttached()) {
            LogUtil.d("quickLogin");
            cancelLoading();
            // These fields must be set before buildLoginBundle serializes dataHolder;
            // LoginPresenter.createData copies them from the LoginDispatchDao it receives.
            dataHolder.prePhoneScrip = prePhoneScrip;
            dataHolder.operator = QuickLoginManager.getInstance().getOperatorTypeCode();
            dataHolder.isQuickLogin = true;
            startActivityForResult(LoginActivity.class, buildLoginBundle(), 22);
        }
    }

    private Bundle buildLoginBundle() {
        // Both callers check isViewAttached first, because getView() supplies the animation type
        // below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2465, new Class[0]);
        if (result.isSupported) {
            return (Bundle) result.result;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("key_bundle_data_holder", dataHolder);
        bundle.putSerializable("curActivityAnimationType", getView().getCurActivityAnimationType());
        return bundle;
    }
}
