/*
 * Routes string-keyed bus requests to user-center services. doDataJob checks dataJobUrl against a
 * fixed series of "userCenter/..." keys in order. A match either returns a value (cached user
 * fields, a map of app and device constants, the ticket, an Intent or a new plugin instance) or
 * performs an action (switching tabs, starting the home screen, logging, injecting JS, uploading
 * the app list) and returns null. doAsyncDataJob handles only the mobile-token key and reports
 * through the listener, while URL jobs do nothing. Each overridden method first asks PatchProxy
 * and, when the result isSupported, returns that result instead of running its own body.
 */
package com.elvalio.atom.home.bus;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.home.manager.TabViewManager;
import com.elvalio.atom.loginV2.crn.plugin.CRNQuickLoginPlugin;
import com.elvalio.atom.loginV2.crn.plugin.CRNUserPluginV2;
import com.elvalio.atom.loginV2.crn.view.CRNSpwdViewManager;
import com.elvalio.atom.uc.UCInitApp;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.hytive.page.CFHyWebActivityV2;
import com.elvalio.atom.uc.manager.JumpUrlManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.QuickLoginManager;
import com.elvalio.atom.uc.manager.UCCookieManager;
import com.elvalio.atom.uc.manager.protocol.QuickLoginCallback;
import com.elvalio.atom.uc.manager.userinfo.SyncInfoManager;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.scheme.SchemeConstants;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.base.env.EnvConfig;
import com.elvalio.base.util.CFDeviceUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.BusObject;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.IInjectJSListener;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import jsinjector.GlobalJsInjector;

public class UCBusObject extends BusObject {

    private static final String CTHY = "cthy?";
    private static final String HY = "hy?";
    private static final String CFHY = "cfhy?";
    private static final String CRN = "crn?";

    private static final String TYPE_SHOW_NAV_BAR = "navibar-normal";
    private static final String KEY_NAV_BAR = "showNaviBar";

    private static final int  LOG_PARAM_LENGTH = 1;
    private static final int INJECT_JS_PARAM_LENGTH = 1;
    private static final int  LOCATION_TIP_PARAM_LENGTH = 2;
    private static final String RN_START_CONTAINER = "reactnative/START_CRN_CONTAINER";

    /**
     * Static and shared by every PatchProxy.proxy call in this class, including those inside the
     * anonymous QuickLoginCallback.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public UCBusObject(String busTag) {
        super(busTag);
    }

    /**
     * Ignores its arguments and returns null for every URL.
     */
    @Override
    public Object doURLJob(Context context, String jobUrl) {
        return null;
    }

    @Override
    public Object doDataJob(Context context, String dataJobUrl, Object... params) {
        // The argument array and the Class array must mirror the parameter list exactly, with the
        // varargs passed as Object[].
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, dataJobUrl, params}, this, changeQuickRedirect, false, 692,
                new Class[]{Context.class, String.class, Object[].class});
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result;
        }
        // 获取userInfo接口
        if ("userCenter/GET_USER_INFO".equals(dataJobUrl)) {
            UserInfo userInfo = UCDataCache.getUserInfo();
            // Only a validated user is serialized, and any other state yields null. The fastjson
            // tree gets the ticket nested as {"data":{"Auth":ticket}}. Any exception, such as a
            // failed cast, is swallowed and falls through to the null return.
            if (userInfo.ifValidate()) {
                try {
                    JSONObject userInfoJson = (JSONObject) JSON.toJSON(userInfo);
                    JSONObject jongJson = new JSONObject();
                    jongJson.put("Auth", UCCookieManager.getInstance().getCticket(null));
                    userInfoJson.put("data", jongJson);
                    return userInfoJson;
                } catch (Exception e) {
                    //skip
                }
            }
            return null;
        }
        // 获取是否登录
        if ("userCenter/IS_MEMBER_LOGIN".equals(dataJobUrl)) {
            // The boolean is autoboxed, so callers receive a Boolean object.
            return UCDataCache.getUserInfo().ifValidate();
        }
        // 获取payUserId,
        if ("userCenter/GET_USER_ID".equals(dataJobUrl)) {
            return UCDataCache.getUserInfo().payUserId;
        }

        // 获取platOpenId,
        if ("userCenter/UC_GET_USER_PLAT_OPENID".equals(dataJobUrl)) {
            return UCDataCache.getUserInfo().platOpenId;
        }

        // 获取loginPhone,
        if ("userCenter/GET_LOGIN_PHONE_NUMBER".equals(dataJobUrl)) {
            return UCDataCache.getUserInfo().loginPhoneNo;
        }
        // 根据ID跳转到对应Tab
        if ("userCenter/SET_SELECTED_TAB_BY_ID".equals(dataJobUrl)) {
            if (params != null && params.length > 0) {
                // params[0] is cast directly, so a non-String first argument throws
                // ClassCastException back to the caller.
                String tabIndex = (String) params[0];
                TabViewManager.getInstance().setSelectedTabByTabId(tabIndex);
            }
            return null;
        }
        // 获取常量
        if ("userCenter/GET_CONSTANTS".equals(dataJobUrl)) {
            // A new map is built on every call, so one caller's edits never reach another. Values
            // are read live at call time, and osType is always the literal "0".
            Map<String, String> params2 = new HashMap<>();//新建了一个HashMap并将其赋值给params2
            params2.put("fid", RCInfo.getInstance().getFid());
            params2.put("sourceId", AppInfoConfig.getSourceId());
            params2.put("appVersion", ConfigConstantsHolder.VERSION_NAME);
            params2.put("appId", AppInfoConfig.getAppId());
            params2.put("osType", "0");
            params2.put("clientID", ClientID.getClientID());
            params2.put("pid", RCInfo.getInstance().getPid());
            params2.put("vid", RCInfo.getInstance().getVid());
            params2.put("uid", RCInfo.getInstance().getUid());
            params2.put("gid", RCInfo.getInstance().getGid());
            params2.put("version", DeviceUtil.getAppVersion());
            params2.put("userAgent", CFDeviceUtil.getUserAgent());
            params2.put("scheme", SchemeConstants.SCHEME);
            params2.put("riskInfo", RCInfo.getInstance().getRcInfo());
            params2.put("serverURL", EnvConfig.getBaseServerUrl());
            return params2;
        }

        // 获取cticket
        if ("userCenter/GET_CTICKET".equals(dataJobUrl)) {
            return UCCookieManager.getInstance().getCticket(null);
        }
        // 更新cticket
        if ("userCenter/UPDATE_CTICKET".equals(dataJobUrl)) {
            // Missing arguments fall back to an empty ticket and a null list, and updateCticket is
            // still called. For example, calling with no params runs updateCticket("", null).
            String cticket = "";
            List<String> qidDepth = null;
            if (params != null) {
                if (params.length > 0) {
                    cticket = (String) params[0];
                }
                if (params.length > 1) {
                    qidDepth = (List<String>) params[1];
                }
            }
            UCCookieManager.getInstance().updateCticket(cticket, qidDepth);
            return null;
        }

        // 跳转首页并选中指定Tab
        if ("userCenter/UC_GO_HOME".equals(dataJobUrl)) {
            // Nothing starts without a tab id. FLAG_ACTIVITY_NEW_TASK is required because the
            // supplied Context may not be an Activity.
            if (params != null && params.length > 0) {
                Intent intent = new Intent();
                intent.setClass(context, UCHomeActivity.class);
                String tabId = (String) params[0];
                intent.putExtra("tabId", tabId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return null;
        }

        if ("userCenter/UC_GET_SIMPLE_RISK_CONTROL_INFO".equals(dataJobUrl)) {
            try {
                // If getSimpleRcInfo() is not valid JSON, the stack trace is printed and null is
                // returned.
                return new org.json.JSONObject(RCInfo.getInstance().getSimpleRcInfo());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        // 设置跳转页面
        if ("userCenter/UC_SET_JUMP_URL".equals(dataJobUrl)) {
            if (params != null && params.length > 0) {
                String jumpUrl = (String) params[0];
                JumpUrlManager.getInstance().setJumpPage(jumpUrl);
            }
            return null;
        }

        // 获取iconfont字体
        if ("userCenter/GET_TYPEFACE".equals(dataJobUrl)) {
            return UCInitApp.getIconFont();
        }

        // 发送埋点事件
        if ("userCenter/SEND_EVENT_LOG".equals(dataJobUrl)) {
            // Both a trace name and a payload are required, so a single argument logs nothing.
            if (params != null && params.length > 1) {
                String traceName = (String) params[0];
                LogEngine.getInstance().logAction(traceName, params[1], "finapp_common");
            }
            return null;
        }

        // 上报自定义埋点
        if ("userCenter/SEND_CUSTOM_LOG".equals(dataJobUrl)) {
            if (params != null) {
                // Two or more arguments log params[1] as the payload, and exactly one argument
                // logs with a null payload.
                if (params.length > 1) {
                    String traceName = (String) params[0];
                    LogEngine.getInstance().logCustom(traceName, params[1], "finapp_common");
                } else {
                    String traceName = (String) params[0];
                    LogEngine.getInstance().logCustom(traceName, null, "finapp_common");
                }
            }
            return null;
        }

        // 获取cfhyIntent
        if ("userCenter/GET_CF_HY_INTENT_V2".equals(dataJobUrl)) {
            // Returns the Intent without starting it, so the caller can add extras and launch it.
            Intent intent = new Intent();
            intent.setClass(context, CFHyWebActivityV2.class);
            return intent;
        }

        if ("userCenter/INJECT_GLOBAL_JS".equals(dataJobUrl)) {
            // Both the script and the listener must be present, and a null listener skips
            // injection entirely.
            if (params != null && params.length > 1) {
                String js = (String) params[0];
                IInjectJSListener injectJSListener = (IInjectJSListener) params[1];
                if (injectJSListener != null) {
                    GlobalJsInjector.inject(js, injectJSListener);
                }
            }
            return null;
        }

        if ("userCenter/GET_LOGIN_PLUGIN".equals(dataJobUrl)) {
            // Each call returns a fresh instance, and none are cached here.
            return new CRNUserPluginV2();
        }
        if ("userCenter/GET_QUICK_LOGIN_PLUGIN".equals(dataJobUrl)) {
            return new CRNQuickLoginPlugin();
        }
        if ("userCenter/GET_SPWD_VIEW".equals(dataJobUrl)) {
            return new CRNSpwdViewManager();
        }
        if ("userCenter/UPLOAD_APP_LIST".equals(dataJobUrl)) {
            SyncInfoManager.getInstance().uploadAppList();
            return null;
        }
        // Unrecognized keys return null, the same as the action-only keys.
        return null;
    }

    @Override
    public void doAsyncDataJob(Context activity, String dataJobUrl, AsyncCallResultListener asyncCallResultListener, Object... params) {
        if (PatchProxy.proxy(new Object[]{activity, dataJobUrl, asyncCallResultListener, params}, this, changeQuickRedirect, false, 693,
                new Class[]{Context.class, String.class, AsyncCallResultListener.class, Object[].class}).isSupported) {
            return;
        }
        // 获取一键登录token
        if ("userCenter/GET_MOBILE_TOKEN".equals(dataJobUrl)) {
            // Copied to a final local so the anonymous callback can capture it.
            final AsyncCallResultListener callback = asyncCallResultListener;
            QuickLoginManager.getInstance().doGetMobileToken(new QuickLoginCallback() {
                @Override
                public void onQuickLoginToken(String token) {
                    if (PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, 694,
                            new Class[]{String.class}).isSupported) {
                        return;
                    }
                    // On success the callback receives "0", the token and the operator type code
                    // as a string. An empty token triggers no callback at all, so the listener
                    // hears nothing in that case.
                    if (TextComUtil.isStringNotEmpty(token)) {//获取成功
                        callback.asyncCallResult("0", token, String.valueOf(QuickLoginManager.getInstance().getOperatorTypeCode()));
                    }
                }

                @Override
                public void onQuickLoginPhone(String phone) {
                }

                @Override
                public void onQuickLoginFailed(String failedMsg) {
                    if (PatchProxy.proxy(new Object[]{failedMsg}, this, changeQuickRedirect, false, 695,
                            new Class[]{String.class}).isSupported) {
                        return;
                    }
                    // Failure reports the single code "-1", with no message passed along.
                    callback.asyncCallResult("-1");
                }
            });
        }
    }

    /**
     * Does nothing, so listeners passed here are never called.
     */
    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {

    }
}
