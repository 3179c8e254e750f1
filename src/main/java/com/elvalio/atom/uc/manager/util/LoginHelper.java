/*
 * Centralizes sign-in, sign-out, password and account-switch navigation. It picks either React
 * Native routes opened through CTRouter or native activities, based on remote config or a debug
 * switch. One shared instance keeps a list of LoginEventListener objects, which notifyLoginSuccess
 * and toLogout call. notifyLoginSuccess also broadcasts EVENT_LOGIN_SUCCESS, and the callbacks
 * registered in toLogin turn that event into an activity result. Logout can fire a server request,
 * clears cached session data and then tells listeners. Every method first lets PatchProxy handle
 * the call and returns early when it does.
 */
package com.elvalio.atom.uc.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.base.patch.JsonUtils;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.protocol.LoginEventListener;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.cache.UserListManager;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.FastLoginActivity;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;
import com.elvalio.atom.uc.page.spwd.FindPasswordActivity;
import com.elvalio.atom.uc.page.spwd.oldpwd.VerifyOldSpwdActivity;
import com.elvalio.atom.uc.page.support.account.SettingChangeAccountActivity;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.CommonUtils;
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
import ctrip.business.ubt.UBTLogExtraUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    /**
     * The success name is both sent by notifyLoginSuccess and subscribed to in toLogin, so the two
     * stay linked only while both use this constant; the cancel name is only subscribed to here.
     */
    public static final String EVENT_LOGIN_SUCCESS = "finance_login_success";
    public static final String EVENT_LOGIN_CANCEL = "finance_login_cancel";

    /**
     * Static hook handed to every PatchProxy.proxy call in this class; each anonymous callback
     * below declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Listeners are called in insertion order on login and logout; it is a plain ArrayList with no
     * locking, and duplicates are kept.
     */
    private final ArrayList<LoginEventListener> loginEvents = new ArrayList<>();

    public static final String USER_CANCEL = "1";//表示用户取消登录

    private LoginHelper() {
    }

    /**
     * INSTANCE is built when this holder class is initialized, which the JVM does once, on the
     * first getInstance call.
     */
    public static class SingletonInstance {
        private final static LoginHelper INSTANCE = new LoginHelper();

        private SingletonInstance() {
        }

        static LoginHelper instance() {
            return INSTANCE;
        }
    }

    public static LoginHelper getInstance() {
        return SingletonInstance.instance();
    }

    /**
     * 清空到登陆页面，返回
     */
    public void toLogin(Activity fromActivity, Serializable serializable, int requestCode) {
        // When PatchProxy reports the call supported, the patched code has handled it and the body
        // below is skipped; the same check opens every method in this class.
        if (PatchProxy.proxy(new Object[]{fromActivity, serializable, new Integer(requestCode)}, this, changeQuickRedirect, false, 2250, new Class[]{Activity.class, Serializable.class, Integer.TYPE}).isSupported) {
            return;
        }
        // On the RN path, serializable and requestCode are not used; the outcome comes back
        // through event-center callbacks registered against fromActivity instead of
        // onActivityResult.
        if (isRNLogin()) {
            CTRouter.openUri(fromActivity, getLoginUrl());
            CtripEventCenter.getInstance().register(fromActivity, EVENT_LOGIN_SUCCESS, new CtripEventCenter.OnInvokeResponseCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void invokeResponseCallback(String eventType, JSONObject eventData) {
                    if (PatchProxy.proxy(new Object[]{eventType, eventData}, this, changeQuickRedirect, false, 2268, new Class[]{String.class, JSONObject.class}).isSupported) {
                        return;
                    }
                    LogUtil.d("LoginHelper", "EVENT_LOGIN_SUCCESS--" + eventData.toString());
                    ToastMaker.showSuccessToast("登录成功");
                    boolean isUserChanged = false;
                    // Reads the flags built in notifyLoginSuccess; if isUserChanged is missing or
                    // not a boolean, the exception leaves it false, so the same-user branch runs.
                    // The isFastLogin value is read but discarded.
                    try {
                        isUserChanged = eventData.getBoolean("isUserChanged");
                        eventData.getBoolean("isFastLogin");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A different account restarts at UCHomeActivity in a fresh task, discarding
                    // the whole back stack; overridePendingTransition(0, 0) suppresses the
                    // animation.
                    if (isUserChanged) {
                        final Intent jumpIntent = new Intent(fromActivity, UCHomeActivity.class);
                        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        fromActivity.startActivity(jumpIntent);
                        fromActivity.finish();
                        fromActivity.overridePendingTransition(0, 0);
                    } else {
                        // For the same account, fromActivity is brought back to the top, which
                        // closes the login page above it. It then returns RESULT_OK, with
                        // statusCode 0 and the cached user as JSON, to whoever started
                        // fromActivity.
                        clearTopActivity(fromActivity, fromActivity.getClass());
                        Bundle bundle = new Bundle();
                        bundle.putInt("statusCode", 0);
                        bundle.putString("userInfo", JsonUtils.toJsonString(UCDataCache.getUserInfo()));
                        final Intent data = new Intent();
                        data.putExtras(bundle);
                        fromActivity.setResult(Activity.RESULT_OK, data);
                        fromActivity.finish();
                        fromActivity.overridePendingTransition(0, 0);
                    }
                }
            });
            CtripEventCenter.getInstance().register(fromActivity, EVENT_LOGIN_CANCEL, new CtripEventCenter.OnInvokeResponseCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void invokeResponseCallback(String eventType, JSONObject eventData) {
                    if (PatchProxy.proxy(new Object[]{eventType, eventData}, this, changeQuickRedirect, false, 2269, new Class[]{String.class, JSONObject.class}).isSupported) {
                        return;
                    }
                    LogUtil.d("LoginHelper", "EVENT_LOGIN_CANCEL--");
                    // Cancel closes the login page the same way but returns RESULT_CANCELED with
                    // an empty Intent.
                    clearTopActivity(fromActivity, fromActivity.getClass());
                    final Intent data = new Intent();
                    fromActivity.setResult(Activity.RESULT_CANCELED, data);
                    fromActivity.finish();
                    fromActivity.overridePendingTransition(0, 0);
                    ToastMaker.showDebugToast("取消登录");
                }
            });
        } else {
            // Native path: FastLoginActivity when the most recent successful user still has a
            // stored device token, otherwise LoginDispatchActivity; both get requestCode, so the
            // caller sees the result in onActivityResult.
            if (isFastLogin()) {
                schemeStartActivityForResult(fromActivity, FastLoginActivity.class, serializable, requestCode);
            } else {
                schemeStartActivityForResult(fromActivity, LoginDispatchActivity.class, serializable, requestCode);
            }
        }
    }

    /**
     * 找回密码
     */
    public void toFindPwd(Activity activity, String cardNo, UserInfo userInfo) {
        if (PatchProxy.proxy(new Object[]{activity, cardNo, userInfo}, this, changeQuickRedirect, false, 2251, new Class[]{Activity.class, String.class, UserInfo.class}).isSupported) {
            return;
        }
        // The RN flow is used unless FindPwdConfig turns it off. platOpenId is appended without
        // encoding; when userInfo is null it is an empty string, so the query ends in
        // "platOpenId=".
        if (isNewFindPwd()) {
            String openIdJS = ((userInfo != null) ? userInfo.platOpenId : "");
            String urlStr = "/rn_finance_app/_crn_config?CRNModuleName=finance_app&CRNType=1&initialPage=forgetPwd&platOpenId=" + openIdJS;
            CTRouter.openUri(activity, urlStr);
            return;
        }
        FindPasswordActivity.startFindPwdPage(activity, cardNo, userInfo);
    }

    /**
     * Shorthand that keeps the current user's saved device token and user-list entry.
     */
    public void toLogout(boolean executeServer) {
        if (PatchProxy.proxy(new Object[]{new Byte(executeServer ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2265, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        toLogout(executeServer, false);
    }

    /**
     * 调用logout接口
     *
     * @param executeServer  是否需要调用接口
     * @param needClearLocal 是否清除当前用户的本地数据
     */
    public void toLogout(boolean executeServer, boolean needClearLocal) {
        if (PatchProxy.proxy(new Object[]{new Byte(executeServer ? (byte) 1 : (byte) 0), new Byte(needClearLocal ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2266, new Class[]{Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Steps run in a fixed order: analytics event, optional server call, optional removal of
        // this user's saved data, clearInfoForLogout, UBT user refresh, then listener callbacks,
        // so listeners run after the cache is cleared.
        LogEngine.getInstance().logCustom("UserLogOut", null, "finapp_login");

        if (executeServer) {
            // The request needs the user's platOpenId; without one, only a login-tips toast is
            // shown. Either way the local logout below still runs, and it does not wait for any
            // server response.
            final UserInfo userInfo = UCDataCache.getUserInfo();
            if (userInfo.hasPlatOpenId()) {
                LogoutRequest request = new LogoutRequest();
                request.devToken = UCDataCache.getCurUserDevToken();
                request.platOpenId = userInfo.platOpenId;
                sendRequest(request);
            } else {
                ToastMaker.showToast(FoundationContextHolder.getContext().getString(R.string.atom_uc_login_tips));
            }
        }

        if (needClearLocal) {
            // Reads the current platOpenId ahead of clearInfoForLogout, then drops the device
            // token saved for that id and removes the id from the user list.
            String clearLocalInfo = UCDataCache.getCurPlatOpenId();
            LogUtil.d("LoginHelper", "clear clearLocalInfo :" + clearLocalInfo);
            UCDataCache.clearDevTokenByUserId(clearLocalInfo);
            UserListManager.deletePlatOpenId(clearLocalInfo);
        }

        UCDataCache.clearInfoForLogout();
        UBTLogExtraUtil.updateUBTUserInfo();

        for (LoginEventListener listener : loginEvents) {
            listener.onLogout();
        }
    }

    /**
     * 通知登录成功
     */
    public boolean notifyLoginSuccess(UserInfo userInfo, boolean isFastLogin) {
        // Defaults needUserChangedCheck to true, so the success event is broadcast.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userInfo, new Byte(isFastLogin ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2263, new Class[]{UserInfo.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return notifyLoginSuccess(userInfo, isFastLogin, true);

    }

    /**
     * 通知登录成功
     *
     * @param needUserChangedCheck true:发送登录成功事件， false:不发送事件
     * @return 用户是否切换
     */
    public boolean notifyLoginSuccess(UserInfo userInfo, boolean isFastLogin,
                                      boolean needUserChangedCheck) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userInfo, new Byte(isFastLogin ? (byte) 1 : (byte) 0), new Byte(needUserChangedCheck ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2264, new Class[]{UserInfo.class, Boolean.TYPE, Boolean.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A null userInfo skips the sync, listeners and event, refreshes UBT user info and returns
        // false.
        boolean isUserChanged = false;
        if (userInfo != null) {
            // The syncUserList result is both the return value and the isUserChanged field of the
            // event; toLogin uses that field to choose between restarting at home and returning a
            // result.
            isUserChanged = UserListManager.syncUserList(userInfo.platOpenId);

            for (LoginEventListener listener : loginEvents) {
                listener.onLoginSuccess(userInfo, isFastLogin);
            }
            // The payload is {userInfo, isFastLogin, isUserChanged}; userInfo is serialized with
            // fastjson and then reparsed into an org.json object, and a JSONException is rethrown
            // unchecked.
            String readUserInfoJsonString = JSON.toJSONString(userInfo);
            JSONObject readUserInfoJsonObject = new JSONObject();
            try {
                readUserInfoJsonObject.put("userInfo", new JSONObject(readUserInfoJsonString));
                readUserInfoJsonObject.put("isFastLogin", isFastLogin);
                readUserInfoJsonObject.put("isUserChanged", isUserChanged);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            // Listeners were already told above; this flag only controls the broadcast, so passing
            // false leaves the callbacks registered in toLogin unfired.
            if (needUserChangedCheck) {
                CtripEventCenter.getInstance().sendMessage(EVENT_LOGIN_SUCCESS, readUserInfoJsonObject);
            }
        }
        UBTLogExtraUtil.updateUBTUserInfo();
        return isUserChanged;
    }

    public void addLoginEventListener(final LoginEventListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 2261, new Class[]{LoginEventListener.class}).isSupported) {
            return;
        }
        // Null is ignored; adding the same listener twice makes it fire twice, and remove drops
        // only one copy.
        if (listener != null) {
            loginEvents.add(listener);
        }
    }

    public void removeLoginEventListener(final LoginEventListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 2262, new Class[]{LoginEventListener.class}).isSupported) {
            return;
        }
        if (listener != null) {
            loginEvents.remove(listener);
        }
    }

    /**
     * 切换账户
     *
     * @param activity 当前Activity
     */
    public void changeAccount(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 2253, new Class[]{Activity.class}).isSupported) {
            return;
        }
        // The RN path opens the account list and finishes the activity at once; the native path
        // starts the settings page for result, with request code 777 and no extra data.
        if (isRNLogin()) {
            String urlStr = "/rn_finance_app/_crn_config?CRNModuleName=finance_app&CRNType=1&&initialPage=accountList";
            CTRouter.openUri(activity, urlStr);
            activity.finish();
        } else {
            schemeStartActivityForResult(activity, SettingChangeAccountActivity.class, null, 777);
        }

    }

    public String getLoginUrl() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2254, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Returns the fast-login route when isFastLogin holds, otherwise the sign-in route;
        // toLogin opens the result through CTRouter.
        return isFastLogin()
                ? "/rn_finance_app/_crn_config?CRNModuleName=finance_cano&CRNType=1&initialPage=fastlogin&sdisableanimation=yes"
                : "/rn_finance_app/_crn_config?CRNModuleName=finance_app&CRNType=1&initialPage=signIn&disableanimation=yes";
    }

    public boolean isLocalBuild() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2255, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        Context context = FoundationContextHolder.getContext();
        String metaData = CommonUtils.getMetaData(context, "CTRIP_BUILD_TIMESTAMP");
        // True when the CTRIP_BUILD_TIMESTAMP manifest metadata contains the text LOCAL_BUILD.
        return (!TextUtils.isEmpty("LOCAL_BUILD")) && metaData.contains("LOCAL_BUILD");
    }

    public boolean isRNLogin() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2257, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // In production, the value comes from loginV2Enable in the UserLoginV2Config mobile
        // config, false if the config or key is missing. Other environments ignore the config and
        // use the debug KV flag rnLogin, default true; for example, a test build with no stored
        // flag takes the RN path.
        boolean loginEnable = false;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("UserLoginV2Config");
        if (configModel != null) {
            JSONObject configJSON = configModel.configJSON();
            if (configJSON != null) {
                loginEnable = configJSON.optBoolean("loginV2Enable", false);
            }
        }
        return Env.isProductEnv() ? loginEnable : CTKVStorage.getInstance().getBoolean("atom_ctripjr_debug", "rnLogin", true);
    }

    public boolean isNewFindPwd() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2258, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The default is true, so a missing config or key selects the RN flow; only an explicit
        // false falls back to FindPasswordActivity.
        boolean loginEnable = true;
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("FindPwdConfig");
        if (configModel != null) {
            JSONObject configJSON = configModel.configJSON();
            if (configJSON != null) {
                loginEnable = configJSON.optBoolean("newFlowEnable", true);
            }
        }
        return loginEnable;
    }

    /**
     * 修改密码
     */
    public void toModifyPwd(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 2252, new Class[]{Activity.class}).isSupported) {
            return;
        }
        // Same split as changeAccount: the RN modifyPwd route followed by finish, or
        // VerifyOldSpwdActivity started for result with code 777.
        if (isRNLogin()) {
            String urlStr = "/rn_finance_app/_crn_config?CRNModuleName=finance_app&CRNType=1&initialPage=modifyPwd";
            CTRouter.openUri(activity, urlStr);
            activity.finish();

        } else {
            schemeStartActivityForResult(activity, VerifyOldSpwdActivity.class, null, 777);
        }

    }

    private boolean isFastLogin() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2260, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Fast login needs both a platOpenId on the most recent successful user and a non-empty
        // device token cached for that id; for example, a user with an id but a cleared token gets
        // LoginDispatchActivity.
        UserInfo readUserInfo = UserListManager.getRecentLoginSuccUserInfo();
        boolean hopenid = readUserInfo.hasPlatOpenId();
        String devTokenByUserId = UCDataCache.getDevTokenByUserId(readUserInfo.platOpenId);
        if (hopenid && !TextUtils.isEmpty(devTokenByUserId)) {
            return true;
        }

        return false;
    }

    private void clearTopActivity(Activity fromActivity, Class<?> clazz) {
        if (PatchProxy.proxy(new Object[]{fromActivity, clazz}, this, changeQuickRedirect, false, 2256, new Class[]{Activity.class, Class.class}).isSupported) {
            return;
        }
        Intent intent = new Intent(fromActivity, clazz);
        // CLEAR_TOP finishes the activities above an existing clazz instance, and SINGLE_TOP hands
        // the intent to that instance instead of recreating it, so fromActivity stays alive to set
        // its result.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fromActivity.startActivity(intent);
    }

    private void schemeStartActivityForResult(Activity fromActivity, Class<?> clazz, Serializable serializable, int requestCode) {
        if (PatchProxy.proxy(new Object[]{fromActivity, clazz, serializable, new Integer(requestCode)}, this, changeQuickRedirect, false, 2259, new Class[]{Activity.class, Class.class, Serializable.class, Integer.TYPE}).isSupported) {
            return;
        }
        Intent intent = new Intent(fromActivity, clazz);

        Bundle bundle = new Bundle();
        // Data is stored under key_bundle_data_holder only when non-null; otherwise the intent
        // carries no extras.
        if (serializable != null) {
            bundle.putSerializable("key_bundle_data_holder", serializable);
            intent.putExtras(bundle);
        }

        // With CLEAR_TOP alone and the default launch mode, an existing target instance has the
        // activities above it closed and is itself recreated.
        int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.setFlags(flag);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    private void sendRequest(LogoutRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 2267, new Class[]{LogoutRequest.class}).isSupported) {
            return;
        }
        // Builds the request from the LogoutRequest fields and its URL; both callbacks are empty,
        // so the response and any error are ignored.
        CTHTTPRequest<UCBaseHttpResponse> hr = CFHTTPRequestUtil.buildHTTPRequest(request.getUrl(), request, UCBaseHttpResponse.class);
        CTHTTPClient.getInstance().sendRequest(hr, new CTHTTPCallback<UCBaseHttpResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(CTHTTPResponse<UCBaseHttpResponse> cthttpResponse) {
            }

            @Override
            public void onError(CTHTTPError cthttpError) {
            }
        });
    }

}
