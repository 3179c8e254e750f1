/*
 * Completes a user login once the login response arrives. onLoginResponse checks the error code,
 * handleLoginData saves the token, user info and cookie through the presenter and notifies
 * LoginHelper, and afterLoginSuccess decides the final result and any follow-up page. That result
 * is kept in loginResult, which afterLoginSuccess and finishLogin share. When a phone-binding page
 * or the fingerprint guide is opened, the controller is not told yet, and a later finishLogin call
 * reports the stored value. While the binding page is open, this object listens for hybrid
 * messages and writes the bound number back into the user info.
 */
package com.elvalio.atom.uc.page.support.sms;

import android.content.Intent;
import android.text.TextUtils;

import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.base.temporary.BaseActivityTemporaryPresenter;
import com.elvalio.atom.uc.logic.BaseLogic;
import com.elvalio.atom.uc.logic.fingerprint.FingerprintUtils;
import com.elvalio.atom.uc.manager.AppLaunchManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.model.net.cell.resp.UserSettingsConfigInfo;
import com.elvalio.atom.uc.page.support.account.SettingChangeAccountActivity;
import com.elvalio.atom.uc.page.fingerprint.guide.FingerprintVerifyGuideFragment;
import com.elvalio.atom.uc.page.support.sms.model.UserLoginResponse;
import com.elvalio.atom.uc.page.support.sms.model.UserLoginResponseData;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.hy.HyListener;
import com.elvalio.base.hy.plugin.h5v2.H5PCenterPluginV2;
import com.elvalio.base.hybrid.plugin.H5PCenterPlugin;
import com.elvalio.base.router.CFURLUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.foundation.FoundationContextHolder;

import org.json.JSONObject;

public class UserLoginLogic extends BaseLogic implements HyListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Receives the final login outcome, either from afterLoginSuccess when no follow-up page opens
     * or from finishLogin.
     */
    public interface UserLoginController {
        void onLoginActionEnd(boolean result);
    }

    private UserLoginController controller;

    private BaseActivityTemporaryPresenter presenter;

    private boolean loginResult;// 实际登录结果

    public UserLoginLogic(BaseActivityTemporaryPresenter presenter, UserLoginController controller) {
        this.presenter = presenter;
        this.controller = controller;
    }

    /**
     * 统一处理登录成功存储数据
     */
    private void handleLoginData(UserLoginResponseData data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 3114, new Class[]{UserLoginResponseData.class}, Void.TYPE).isSupported) {
            return;
        }

        AppMethodBeat.i(31241);
        // With null data nothing is saved and afterLoginSuccess is never reached, so loginResult
        // keeps its previous value and the controller is not called.
        if (null != data) {
            new LogEngine.Builder()
                    .put("scene", "login")
                    .aid("11")
                    .log("LoginSucc");

            // An empty pwdToken is not saved, so no empty token is written through the presenter.
            if (TextComUtil.isStringNotEmpty(data.pwdToken)) {
                presenter.savePwdToken(data.pwdToken);
            }
            UserInfo userInfo = data.userInfo;

            presenter.saveUserInfo(userInfo);
            // 保存 uCookie, 并更新 ucookie
            presenter.saveUCookieAndUpdateCookie(data.uCookie);
            // 覆盖本地数据
            presenter.overwriteLocalData();

            // 通知登录成功，并取得登录校验结果
            boolean checkRs = LoginHelper.getInstance().notifyLoginSuccess(userInfo, false);
            afterLoginSuccess(checkRs, data);
        }
        AppMethodBeat.o(31241);
    }

    /**
     * do someThing after login success
     *
     * @param checkRs 登录逻辑的检测结果：true-登录成功 false-登录不成功
     * @param data    登录返回中的数据
     */
    private void afterLoginSuccess(boolean checkRs, UserLoginResponseData data) {
        if (PatchProxy.proxy(new Object[]{new Byte(checkRs ? (byte) 1 : (byte) 0), data}, this, changeQuickRedirect, false, 3116, new Class[]{boolean.class, UserLoginResponseData.class}, Void.TYPE).isSupported) {
            return;
        }

        // Example: if LoginHelper's check returned false but the switch-account page is already
        // showing, hasNext is true and loginResult becomes true.
        AppMethodBeat.i(31285);
        // 切换账号页面是否已展示
        boolean hasNext = AppLaunchManager.getInstance().isActivityShowed(SettingChangeAccountActivity.class);

        // 检测成功或切换账号页面已展示，则视为登录成功
        loginResult = checkRs || hasNext;

        UserSettingsConfigInfo userSettingsConfigInfo = data.userSettingsConfig;
        // 存储指纹设置相关信息
        FingerprintUtils.saveUserSettingsConfigData(presenter.getPlatOpenId(), userSettingsConfigInfo);

        // 登录成功后，先检查是否已绑定手机号码，仅当未绑定时才进行绑定
        if (TextComUtil.isStringEmpty(presenter.getUserInfo().bindMobile) && TextComUtil.isStringNotEmpty(userSettingsConfigInfo.bindPhoneUrl)) {//绑定手机号码
            // The listener is registered with both hybrid plugin versions, so a finish message
            // from either one reaches onReceiveHyMsg; the controller is not called in this branch,
            // so the result waits for finishLogin.
            H5PCenterPlugin.addHyListener(this);
            H5PCenterPluginV2.addHyListener(this);
            CFURLUtil.openUrlForResult(FoundationContextHolder.getCurrentActivity(), userSettingsConfigInfo.bindPhoneUrl, 26);
        } else if (FingerprintUtils.needTouchIDAlertOpen(presenter.getPlatOpenId()) && FingerprintUtils.isSupportFingerprint(presenter.getContext())) {
            //需要引导开启指纹时弹出引导页
            Intent intent = new Intent();
            // The bundle carries the current activity's animation type, and the fragment's class
            // name is put under _fragmentName_key for the transparent host activity.
            intent.putExtras(presenter.createBundleData(((UCBaseActivity) presenter.getView()).getCurActivityAnimationType()));
            intent.putExtra("_fragmentName_key", FingerprintVerifyGuideFragment.class.getName());
            intent.setClass(presenter.getContext(), TransparentFragmentActivity.class);
            ((UCBaseActivity) presenter.getView()).startActivityForResult(intent, 19, null);
        } else {
            // Only this branch tells the controller directly; the other two open a page for a
            // result instead.
            controller.onLoginActionEnd(loginResult);
        }

        AppMethodBeat.o(31285);
    }

    /**
     * Casts the presenter's view, so it requires that view to be a UCBaseActivity.
     */
    public UCBaseActivity getActivity() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3112, new Class[]{}, UCBaseActivity.class);
        if (proxyResult.isSupported) {
            return (UCBaseActivity) proxyResult.result;
        }

        AppMethodBeat.i(31205);
        UCBaseActivity activity = (UCBaseActivity) presenter.getView();
        AppMethodBeat.o(31205);
        return activity;
    }

    /**
     * 处理登录接口返回
     */
    public void onLoginResponse(UserLoginResponse loginResponse) {
        if (PatchProxy.proxy(new Object[]{loginResponse}, this, changeQuickRedirect, false, 3113, new Class[]{UserLoginResponse.class}, Void.TYPE).isSupported) {
            return;
        }

        AppMethodBeat.i(31212);
        UserLoginResponseData data = loginResponse.data;
        // Only errorCode 200 counts as success; any other code shows errorMsg as a centered toast
        // and returns without calling the controller.
        if (loginResponse.errorCode == 200) {

            //刷新本地数据
            handleLoginData(data);

        } else {
            ToastMaker.showCenterToast(loginResponse.errorMsg);
        }
        AppMethodBeat.o(31212);
    }

    /**
     * 登录流程结束的后续动作
     */
    public void finishLogin() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 3115, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        AppMethodBeat.i(31248);
        // Reports the loginResult set in afterLoginSuccess, which is still false if
        // afterLoginSuccess never ran, then suppresses the activity transition animation with (0,
        // 0).
        controller.onLoginActionEnd(loginResult);
        getActivity().overridePendingTransition(0, 0);
        AppMethodBeat.o(31248);
    }

    @Override
    public void onReceiveHyMsg(String function, String json) {
        if (PatchProxy.proxy(new Object[]{function, json}, this, changeQuickRedirect, false, 3117, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // 绑定手机号完成的回调，json 中含 statusCode 与 data.bindMobile
        AppMethodBeat.i(31306);
        // Messages with other function names are ignored and leave this listener registered.
        if (function.equals("pcenter.bindPhoneFinishHandler")) {
            // Both listeners are removed on the first finish message whatever it contains, so a
            // failed bind or malformed json also ends listening.
            H5PCenterPlugin.rmHyListener(this);
            H5PCenterPluginV2.rmHyListener(this);

            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject bindPhoneResObj = new JSONObject(json);

                    // Example: {"statusCode":0,"data":{"bindMobile":"X"}} updates the number; a
                    // missing statusCode or a nonzero one skips the update, and so does a missing
                    // data or bindMobile field, through the JSONException caught below.
                    if (bindPhoneResObj.has("statusCode") && bindPhoneResObj.getInt("statusCode") == 0) {
                        JSONObject bodyObj = bindPhoneResObj.getJSONObject("data");
                        String bindMobile = bodyObj.getString("bindMobile");

                        //更新本地手机号码
                        if (TextComUtil.isStringNotEmpty(bindMobile)) {
                            UserInfo userInfo = presenter.getUserInfo();
                            userInfo.bindMobile = bindMobile;
                            presenter.saveUserInfo(userInfo);
                            // The new number is written both through the presenter and into
                            // UCDataCache.
                            UCDataCache.saveUserInfo(userInfo);
                        }
                    }

                } catch (Exception ignored) {
                }
            }
        }
        AppMethodBeat.o(31306);
    }
}
