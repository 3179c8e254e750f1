/*
 * Decides whether a user coming back from the background must log in again, and runs that second
 * login. isNeedShowFastLogin compares the time spent in the background with an
 * environment-dependent limit. doOpenFastLoginPage asks a server-side risk check, and the result
 * goes through onRiskCheckResponse to either gotoFastLogin or onFastLoginActionEnd. gotoFastLogin
 * opens either a routed page or FastLoginActivity, depending on isRNFastLogin. A single
 * FastLoginActionListener slot, set by addFastLoginListener, is notified when the flow finishes
 * along the paths that call onFastLoginActionEnd.
 */
package com.elvalio.atom.uc.manager.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.manager.AppLaunchManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.cache.UserListManager;
import com.elvalio.atom.uc.page.login.FastLoginActivity;
import com.elvalio.atom.uc.utils.ArrayUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.env.EnvConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.storage.CTKVStorage;

import org.json.JSONObject;

public class FastLoginManager {
    private static final String TAG = "FastLoginManager";

    private static FastLoginManager instance = null;

    private static final int DEFAULT_APP_SLEEP_TIME = 10;

    /**
     * Holds one listener at a time: addFastLoginListener replaces any earlier one, and
     * removeFastloginListener clears it.
     */
    private FastLoginActionListener mLoginActionListener;
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface FastLoginActionListener {
        void onActionEnd();
    }

    private FastLoginManager() {
    }

    public static FastLoginManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 2186, new Class[]{});
        if (proxyResult.isSupported) {
            return (FastLoginManager) proxyResult.result;
        }
        // The instance is created lazily, and the null check is repeated under the class lock so
        // that concurrent first calls build only one.
        if (instance == null) {
            synchronized (FastLoginManager.class) {
                if (instance == null) {
                    instance = new FastLoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * 获取后台休眠时长(分钟)
     */
    private double getSleepTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2187, new Class[]{});
        if (proxyResult.isSupported) {
            return (double) proxyResult.result;
        }

        // Returns minutes. Outside production the dev setting is divided by 60, so a setting of 30
        // gives 0.5 minutes. A setting of zero or less falls back to 10, which gives about 0.167
        // minutes. Production always uses 10 minutes.
        if (!Env.isProductEnv()) {
            double devSleepTime = EnvConfig.getDevEnvSetting().getDevSleepTime();
            if (devSleepTime <= 0) {
                devSleepTime = DEFAULT_APP_SLEEP_TIME;
            }
            return devSleepTime / 60;
        }
        return DEFAULT_APP_SLEEP_TIME;
    }

    public boolean isNeedShowFastLogin(long lastBakgoundMills) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lastBakgoundMills}, this, changeQuickRedirect, false, 2188, new Class[]{long.class});
        if (proxyResult.isSupported)
            return (Boolean) proxyResult.result;

        // The result stays true only for a user who has logged in successfully before and whose
        // user info is still valid.
        boolean isFastLogin = true;

        //没有成功登录过的用户
        if (ArrayUtils.isEmpty(UserListManager.getLoginSuccUserList()) || (!UCDataCache.getUserInfo().ifValidate())) {
            isFastLogin = false;
        }

        // The argument is treated as elapsed milliseconds. With the production limit of 10
        // minutes, 900000 ms (15.0 minutes) keeps true, while 600000 ms (exactly 10.0) gives
        // false. A value of zero or less skips the time check, so the user state alone decides.
        if (lastBakgoundMills > 0) {
            double deadTime = lastBakgoundMills / 1000.0 / 60.0;
            if (deadTime <= getSleepTime() || !isFastLogin) {
                isFastLogin = false;
            }
        }
        return isFastLogin;
    }

    /***
     * 开启二次登录页面
     */
    public void doOpenFastLoginPage() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2189, new Class[]{}).isSupported)
            return;

        //已打开二次登录，不做处理
        if (AppLaunchManager.getInstance().isActivityShowed(FastLoginActivity.class)) {
            return;
        }

        boolean isOpenedFingerVerify = FingerprintUtils.isOpenedFingerVerify(FoundationContextHolder.getContext(), UCDataCache.getCurPlatOpenId());
        // 已开启指纹验证上报verifyType = 2 ，否则上报1
        String verifyType = isOpenedFingerVerify ? "2" : "1";
        LoginRiskRequest request = new LoginRiskRequest();
        request.devToken = UCDataCache.getCurUserDevToken();
        request.verifyType = verifyType;

        CTHTTPRequest httpRequest = CFHTTPRequestUtil.buildHTTPRequest(request.getUrl(), request, LoginRiskResponse.class);

        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<LoginRiskResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<LoginRiskResponse> ctHTTPResponse) {
                if (PatchProxy.proxy(new Object[]{ctHTTPResponse}, this, changeQuickRedirect, false, 2195, new Class[]{CTHTTPResponse.class}).isSupported)
                    return;

                // A null response or body ends the flow without calling gotoFastLogin or the
                // listener.
                if (ctHTTPResponse == null || ctHTTPResponse.responseBean == null) {
                    return;
                }

                LoginRiskResponse response = ctHTTPResponse.responseBean;
                onRiskCheckResponse(response);

            }

            @Override
            public void onError(CTHTTPError ctHTTPError) {
                if (PatchProxy.proxy(new Object[]{ctHTTPError}, this, changeQuickRedirect, false, 2196, new Class[]{CTHTTPError.class}).isSupported)
                    return;

                // A network error goes straight to the second login, so a failed risk check never
                // skips it.
                gotoFastLogin(FoundationContextHolder.getContext());
            }
        });
    }

    private void onRiskCheckResponse(LoginRiskResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2193, new Class[]{LoginRiskResponse.class}).isSupported)
            return;

        // Error code 400 finishes the flow without asking the user to log in; any other code is
        // decided by needFastLogin.
        if (response.errorCode == 400) {
            onFastLoginActionEnd();
            return;
        }
        if (response.needFastLogin()) {
            //需要二次登录
            gotoFastLogin(FoundationContextHolder.getContext());
        } else {
            //不需要二次登录
            onFastLoginActionEnd();
        }
    }

    public void gotoFastLogin(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 2190, new Class[]{Context.class}).isSupported)
            return;

        ToastMaker.showDebugToast("风控要求二次登录");
        LogEngine.getInstance().logCustom("Risk_Need_QuickLogin", null, "finapp_login");
        // The routed page reports back only through the two events registered below. Whichever
        // event fires first unregisters both, so the other one cannot fire the listener later.
        if (isRNFastLogin()) {
            //跳转到RN页面
            CTRouter.openUri(context, LoginHelper.getInstance().getLoginUrl());
            CtripEventCenter.getInstance().register(TAG, "finance_login_success", new CtripEventCenter.OnInvokeResponseCallback() {
                @Override
                public void invokeResponseCallback(String s, JSONObject jsonObject) {
                    if (PatchProxy.proxy(new Object[]{s, jsonObject}, this, changeQuickRedirect, false, 2197, new Class[]{String.class, JSONObject.class}).isSupported)
                        return;

                    CtripEventCenter.getInstance().unregister(TAG, "finance_login_success");
                    CtripEventCenter.getInstance().unregister(TAG, "finance_login_cancel");
                    onFastLoginActionEnd();
                }
            });
            CtripEventCenter.getInstance().register(TAG, "finance_login_cancel", new CtripEventCenter.OnInvokeResponseCallback() {
                @Override
                public void invokeResponseCallback(String s, JSONObject jsonObject) {
                    if (PatchProxy.proxy(new Object[]{s, jsonObject}, this, changeQuickRedirect, false, 2198, new Class[]{String.class, JSONObject.class}).isSupported)
                        return;

                    CtripEventCenter.getInstance().unregister(TAG, "finance_login_success");
                    CtripEventCenter.getInstance().unregister(TAG, "finance_login_cancel");
                    // A cancelled login logs the user out, returns to the home screen, and then
                    // notifies the listener.
                    LoginHelper.getInstance().toLogout(true);
                    backToHome(context);
                    onFastLoginActionEnd();
                }
            });
        } else {
            Intent intent = new Intent(context, FastLoginActivity.class);
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            // SINGLE_TOP reuses the login page if it is already on top. This branch does not call
            // onFastLoginActionEnd here.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("key_fastLogin_from_sys", true);
            context.startActivity(intent);
        }
    }

    public boolean isRNFastLogin() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2191, new Class[]{});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        // The remote "RiskLoginConfig" flag loginV2Enable defaults to false when the model, its
        // JSON or the key is missing.
        CtripMobileConfigManager.CtripMobileConfigModel modelByCategory = CtripMobileConfigManager.getMobileConfigModelByCategory("RiskLoginConfig");
        boolean configValue = false;
        if (modelByCategory != null) {
            JSONObject jsonObject = modelByCategory.configJSON();
            if (jsonObject != null) {
                configValue = jsonObject.optBoolean("loginV2Enable", false);
            }
        }
        // Outside production, a locally stored debug value replaces the remote flag and defaults
        // to true.
        if(!Env.isProductEnv()){
            configValue = CTKVStorage.getInstance().getBoolean("atom_ctripjr_debug","rnLogin",true);
        }
        return configValue;
    }

    public void onFastLoginActionEnd() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2192, new Class[]{}).isSupported)
            return;

        // With no listener registered, finishing the flow has no effect.
        if (mLoginActionListener != null) {
            mLoginActionListener.onActionEnd();
        }
    }

    public void addFastLoginListener(FastLoginActionListener listener) {
        mLoginActionListener = listener;
    }

    public void removeFastloginListener() {
        mLoginActionListener = null;
    }

    public void backToHome(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 2194, new Class[]{Context.class}).isSupported)
            return;

        Intent intent = new Intent();
        intent.setClass(context, UCHomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing home activity to the front and closes the
        // activities above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
