/*
 * Drives one login attempt for a host screen. requestLogin logs an event and hands the request to
 * the controller's LoginModel, and the answer comes back through onLoginResponse. A success stores
 * the token, user info and cookie on the host, then takes one follow-up: an H5 page to bind a
 * phone, a fingerprint guide screen, or an immediate end. The phone page reports back through
 * onReceiveHyMsg. finishLogin ends the flow with the loginCompleted flag recorded on success.
 */
package com.elvalio.atom.uc.page.login.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.logic.BaseLogic;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.manager.AppLaunchManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserSettingsConfigInfo;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.atom.uc.page.login.model.UserLoginResponse;
import com.elvalio.atom.uc.page.login.model.UserLoginResponseData;
import com.elvalio.atom.uc.page.login.request.UserLoginRequest;
import com.elvalio.atom.uc.page.support.account.SettingChangeAccountActivity;
import com.elvalio.atom.uc.page.support.fingerprint.guide.FingerprintVerifyGuideFragment;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.hy.HyListener;
import com.elvalio.base.hy.plugin.h5v2.H5PCenterPluginV2;
import com.elvalio.base.hybrid.plugin.H5PCenterPlugin;
import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.widget.UCAlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import session.TemporaryUserActivityBase;
import user.login.LoginModel;

/**
 * @description: 登录Logic基类
 */
public class UserLoginLogic extends BaseLogic implements HyListener {

    /**
     * Set by the Robust library; each method first asks PatchProxy whether a patch replaces it,
     * and if so returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Callbacks the owning screen implements: the end of the flow with the completed flag, the
     * error code of a failed response, and the LoginModel that sends the request.
     */
    public interface UserLoginController {
        void onLoginActionEnd(boolean isBackAction);

        void onLoginError(int errorCode);

        LoginModel getLoginBaseModel();
    }

    private TemporaryUserActivityBase host;
    private UserLoginController controller;
    /**
     * Set only in handleLoginData and reported by finishLogin, so it stays false if finishLogin
     * runs before a successful response.
     */
    private boolean loginCompleted;

    public UserLoginLogic(TemporaryUserActivityBase host, UserLoginController controller) {
        this.host = host;
        this.controller = controller;
    }

    public UCBaseActivity getCurrentActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2535, new Class[]{});
        if (result.isSupported) {
            return (UCBaseActivity) result.result;
        }
        return (UCBaseActivity) host.getView();
    }

    public void onLoginResponse(UserLoginResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2536, new Class[]{UserLoginResponse.class}).isSupported) {
            return;
        }
        // Responses arriving here always take the path with isSetCookie true; callers that need
        // false call processLoginResponse directly.
        processLoginResponse(response, true);
    }

    public void processLoginResponse(UserLoginResponse response, boolean isSetCookie) {
        if (PatchProxy.proxy(new Object[]{response, new Byte(isSetCookie ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2537, new Class[]{UserLoginResponse.class, boolean.class}).isSupported) {
            return;
        }

        // Only the 200 case uses data, and saveLoginData ignores a null value.
        UserLoginResponseData data = response.data;
        switch (response.errorCode) {
            case 200:
                saveLoginData(data, isSetCookie);
                break;
            // Codes 313 and 306 share a dialog whose confirm button returns to LoginActivity with
            // a status bundle, unless the current screen already is LoginActivity.
            case 313:
            case 306:
                new UCAlertDialog.Builder()
                        .setTitle("登录失败提示")
                        .setContent(response.errorMsg)
                        .setConfirmListener("使用其他账号登录", new UCAlertDialog.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick() {
                                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2542, new Class[]{}).isSupported) {
                                    return;
                                }
                                if (!(getCurrentActivity() instanceof LoginActivity)) {
                                    Bundle bundle = host.buildStatusBundle(1);
                                    getCurrentActivity().qBackToActivity(LoginActivity.class, bundle);
                                }
                            }
                        })
                        .show(getCurrentActivity());
                break;
            // Any other code, such as 500, goes to the controller and is shown as an error toast
            // with the server message.
            default:
                this.controller.onLoginError(response.errorCode);
                ToastMaker.showErrorToast(response.errorMsg);
                break;
        }
    }

    private void saveLoginData(UserLoginResponseData data, boolean isSetCookie) {
        if (PatchProxy.proxy(new Object[]{data, new Byte(isSetCookie ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2538, new Class[]{UserLoginResponseData.class, boolean.class}).isSupported) {
            return;
        }
        // With null data nothing is saved and no controller callback fires.
        if (data != null) {
            if (TextComUtil.isStringNotEmpty(data.pwdToken))
                host.savePwdToken(data.pwdToken);
            UserInfo userInfo = data.userInfo;
            host.saveUserInfo(userInfo);
            // The cookie is stored whatever isSetCookie says; the flag only gates the LoginSucc
            // log below and is passed on to notifyLoginSuccess.
            host.saveUCookieAndUpdateCookie(data.uCookie);
            host.overwriteLocalData();
            if (isSetCookie) {
                JSONObject body = new JSONObject();
                body.put("scene", "login");
                LogEngine.getInstance().logCustom("LoginSucc", body, "finapp_login");
            }
            // The boolean returned by notifyLoginSuccess becomes the success input of
            // handleLoginData.
            handleLoginData(LoginHelper.getInstance().notifyLoginSuccess(userInfo, false, isSetCookie), data);
        }
    }

    private void handleLoginData(boolean isLoginSuccess, UserLoginResponseData responseData) {
        if (PatchProxy.proxy(new Object[]{new Byte(isLoginSuccess ? (byte) 1 : (byte) 0), responseData}, this, changeQuickRedirect, false, 2540, new Class[]{boolean.class, UserLoginResponseData.class}).isSupported) {
            return;
        }

        // When the change-account settings screen is showing, the flow counts as completed even if
        // notifyLoginSuccess returned false: false || true gives true.
        boolean isReverse = AppLaunchManager.getInstance().isActivityShowed(SettingChangeAccountActivity.class);

        loginCompleted = isLoginSuccess || isReverse;

        // Saved before the branches below, which read configInfo and query FingerprintUtils with
        // the same open id.
        UserSettingsConfigInfo configInfo = responseData.userSettingsConfig;
        //存储用户设置配置信息，如新绑定手机号地址，是否开启指纹验证流程等
        FingerprintUtils.saveUserSettingsConfigData(host.getPlatOpenId(), configInfo);

        // Phone binding comes first: an empty bindMobile with a non-empty bindPhoneUrl opens the
        // H5 page even when fingerprint is available.
        if (TextComUtil.isStringEmpty(host.getUserInfo().bindMobile) && TextComUtil.isStringNotEmpty(configInfo.bindPhoneUrl)) {
            //需要绑定新手机号的情况下，打开H5绑定手机号页面
            H5PCenterPlugin.addHyListener(this);
            // Both plugin versions get the listener so the finish message is caught from either
            // one; onReceiveHyMsg removes both.
            H5PCenterPluginV2.addHyListener(this);
            // The page opens with request code 26, and onLoginActionEnd is not called on this
            // path.
            CFURLUtil.openUrlForResult(FoundationContextHolder.getCurrentActivity(), configInfo.bindPhoneUrl, 26);
        } else if (FingerprintUtils.needTouchIDAlertOpen(host.getPlatOpenId())
                && FingerprintUtils.isSupportFingerprint(host.getContext2())) {
            //说明可以走指纹验证流程，跳转直接指纹验证页面
            Intent intent = new Intent();
            Bundle bundle = host.buildDataBundle(((UCBaseActivity) host.getView()).getCurActivityAnimationType());
            intent.putExtras(bundle);
            // The fragment class name goes under _fragmentName_key for
            // TransparentFragmentActivity, and the activity starts with request code 19.
            intent.putExtra("_fragmentName_key", FingerprintVerifyGuideFragment.class
                    .getName());
            intent.setClass(host.getContext2(), TransparentFragmentActivity.class);
            ((UCBaseActivity) host.getView()).startActivityForResult(intent, 19, null);
        } else {
            // Only this branch ends the flow at once; the other two leave it to later callbacks
            // such as finishLogin.
            controller.onLoginActionEnd(loginCompleted);
        }
    }

    public void finishLogin() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2539, new Class[]{}).isSupported) {
            return;
        }
        controller.onLoginActionEnd(loginCompleted);
        // Passing zero for both animations turns off the transition animation.
        getCurrentActivity().overridePendingTransition(0, 0);
    }

    public void requestLogin(UserLoginRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 2534, new Class[]{UserLoginRequest.class}).isSupported) {
            return;
        }
        JSONObject body = new JSONObject();
        // Logged before the send, so the event counts each request whatever its outcome.
        body.put("scene", "userLoginV2");
        LogEngine.getInstance().logCustom("Login_RequestInterface", body, "finapp_login");
        controller.getLoginBaseModel().login(request);
    }

    /**
     * 处理H5绑定手机号完成后的回调
     */
    @Override
    public void onReceiveHyMsg(String resource, String msg) {
        if (PatchProxy.proxy(new Object[]{resource, msg}, this, changeQuickRedirect, false, 2541, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Messages from any other resource are ignored, and the listener stays registered.
        if (resource.equals("pcenter.bindPhoneFinishHandler")) {
            // 绑定手机号流程结束，移除hy监听
            H5PCenterPlugin.rmHyListener(this);
            H5PCenterPluginV2.rmHyListener(this);
            // Parse errors, including a missing data object, are swallowed and leave the stored
            // user info as it was.
            try {
                //如果绑定成功需要更新本地存储的用户信息
                if (!TextUtils.isEmpty(msg)) {
                    JSONObject object = JSON.parseObject(msg);
                    // Only statusCode 0 updates anything; a message with statusCode 1, or with no
                    // statusCode key, leaves the user info unchanged.
                    if (object.containsKey("statusCode") && object.getIntValue("statusCode") == 0) {
                        //statusCode为0时取出新绑定的手机号
                        String bindMobile = object.getJSONObject("data").getString("bindMobile");
                        if (TextComUtil.isStringNotEmpty(bindMobile)) {
                            //刷新本地缓存的用户信息
                            UserInfo userInfo = host.getUserInfo();
                            userInfo.bindMobile = bindMobile;
                            host.saveUserInfo(userInfo);
                            UCDataCache.saveUserInfo(userInfo);
                        }

                    }
                }
            } catch (Exception e) {

            }
        }

    }
}
