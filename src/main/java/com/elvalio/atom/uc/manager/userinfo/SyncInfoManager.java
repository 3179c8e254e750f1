/*
 * Reports the user's sync state to the server and acts on the reply. uploadAppList,
 * syncInfoRequest and onLoginSuccess build a SyncUserInfoRequest for a given scene and send it
 * through doRequest. syncRiskAppList separately reports which packages from a remote risk list are
 * installed. Every parsed reply reaches onSyncResponse, which stores it in the shared singleton
 * field and then dispatches to the jump, token, privacy and questionnaire handlers. Those handlers
 * open screens after fixed delays. onLoginSuccess only fires after registerLoginEvent has added
 * this instance as a LoginHelper listener.
 */
package com.elvalio.atom.uc.manager.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elvalio.atom.home.fragment.PrivacyUpdateFragment;
import com.elvalio.atom.home.manager.HomeConfig;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.protocol.LoginEventListener;
import com.elvalio.atom.uc.manager.userinfo.SyncUserInfoResponse.TokenInfoItem;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.LoginRiskDialogFragment;
import com.elvalio.atom.uc.push.LoginPushModel;
import com.elvalio.atom.uc.questionnaire.UCQuestionnaireActivity;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.atom.uc.utils.SysUtils;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.UCThreadUtil;
import com.facebook.react.bridge.UiThreadUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步信息请求管理类
 */
public class SyncInfoManager implements LoginEventListener {

    /**
     * Scene values written into SyncUserInfoRequest.scene and into the event log. APP_LAUNCH is
     * the only public one. Passing it to syncInfoRequest also attaches the cached device tokens,
     * and on a new install the request switches to APP_FIRST_LAUNCH.
     */
    public static final String APP_LAUNCH = "APP_LAUNCH";
    private static final String APP_UPLOAD = "APP_UPLOAD";
    private static final String APP_LOGIN = "APP_LOGIN";
    private static final String APP_FIRST_LAUNCH = "APP_FIRST_LAUNCH";
    private static final String APP_BACK_FRONTDESK = "APP_BACK_FRONT_DESK";
    private static final String APP_FAST_LOGIN = "APP_FAST_LOGIN";
    //延时弹出隐私更新弹窗
    private static final long PRIVACY_INFO_TIME = 1000;
    //延时弹出问卷弹窗
    private static final long QUESTIONNAIRE_INFO_TIME = 1500;
    //延时跳转页面
    private static final long JUMP_INFO_TIME = 250;
    //延时弹出账号风险弹窗
    private static final long LOGIN_RISK_TIME = 500;

    /**
     * Passed to every PatchProxy.proxy call in this class, including the calls made inside the
     * anonymous callbacks, which resolve to this same static field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the latest reply handed to onSyncResponse. It is assigned before the errorCode check,
     * so a null reply or a non-200 reply also replaces the previous one.
     */
    private SyncUserInfoResponse mSyncUserInfoResult;

    /**
     * Returns the instance held by InstanceHolder. The JVM initializes that holder class once, on
     * the first call here, so the instance is created lazily and only once.
     */
    public static SyncInfoManager getInstance() {
        return SyncInfoManager.InstanceHolder.instance;
    }

    private SyncInfoManager() {
    }

    // 静态内部类持有单例模式
    public static final class InstanceHolder {
        static final SyncInfoManager instance = new SyncInfoManager();

        private InstanceHolder() {
        }
    }

    /**
     * Returns null until the first reply arrives. Otherwise it returns the last reply as stored,
     * whatever its errorCode.
     */
    public SyncUserInfoResponse getSyncUserInfoResult() {
        return mSyncUserInfoResult;
    }

    /**
     * 上传应用列表信息
     */
    public void uploadAppList() {
        // When PatchProxy reports the call as supported, the method returns here and its body is
        // skipped. Every method below opens with the same guard, each with its own index.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2226, new Class[0]).isSupported) {
            return;
        }
        SyncUserInfoRequest request = new SyncUserInfoRequest();
        request.scene = APP_UPLOAD;
        // The app list goes only into encryptedAppList, after EncryptionUtils.confusionXOR. The
        // plain appList field is left unset for this scene.
        request.encryptedAppList = EncryptionUtils.confusionXOR(RCInfo.getAppList());
        doRequest(request);
        // Logged with upload=true as soon as the request is queued. The log does not depend on the
        // reply.
        sendEventLog(APP_UPLOAD, true);
    }

    /**
     * 同步用户信息
     *
     * @param scene 场景
     */
    public void syncInfoRequest(String scene) {
        if(PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 2225, new Class[]{String.class}).isSupported) {
            return;
        }
        SyncUserInfoRequest request = new SyncUserInfoRequest();
        request.scene = scene;          //场景
        // The plain app list is attached only when InitDataManager allows the upload and the
        // cached user passes ifValidate. The logged flag records the same decision.
        if (InitDataManager.getInstance().shouldUploadAppList() && UCDataCache.getUserInfo().ifValidate()) {
            request.appList = RCInfo.getAppList();
            sendEventLog(scene, true);
        } else {
            sendEventLog(scene, false);
        }
        // Only launch requests carry device tokens. The map's values are joined with commas and
        // its keys are dropped. For example, two entries with values "a" and "b" give "a,b" or
        // "b,a", because the order follows HashMap iteration. An empty map leaves devTokens unset.
        if (APP_LAUNCH.equals(scene)) {
            HashMap<String, String> devTokens = UCDataCache.getDevTokenAllUser();
            if (devTokens.size() > 0) {
                StringBuilder builderToken = new StringBuilder();
                Iterator<Map.Entry<String, String>> iterator = devTokens.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> tokenInfo = iterator.next();
                    // A comma goes before every value except the first, so the result has no
                    // leading or trailing comma.
                    if (builderToken.length() != 0) {
                        builderToken.append(",");
                    }
                    builderToken.append(tokenInfo.getValue());
                }
                request.devTokens = builderToken.toString();
            }
            // This runs after sendEventLog has already logged APP_LAUNCH, so on a first launch the
            // log says APP_LAUNCH while the request carries APP_FIRST_LAUNCH.
            if (HomeConfig.isAppNewInstall()) {
                request.scene = APP_FIRST_LAUNCH;
            }
        }
        doRequest(request);
    }

    /**
     * 风险app包名列表上报
     */
    public void syncRiskAppList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2228, new Class[0]).isSupported) {
            return;
        }
        // The callback runs once the "CFHotelAppCheckConfig" category is available. The report is
        // built and sent entirely inside it.
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CFHotelAppCheckConfig", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(@Nullable CtripMobileConfigManager.CtripMobileConfigModel model) {
                if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 2242, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class}).isSupported) {
                    return;
                }
                if (model == null) {
                    return;
                }
                JSONObject jsonObject = model.configJSON();
                if (jsonObject == null) {
                    return;
                }
                JSONArray appArray = jsonObject.optJSONArray("riskAppList");
                JSONArray jsonArray = new JSONArray();
                // A missing model, missing JSON, or absent or empty "riskAppList" means no request
                // is sent at all.
                if (appArray == null || appArray.length() <= 0) {
                    return;
                }
                // Each config entry is modified in place and copied to the output array. For
                // example, {"packageName":"x"} becomes {"packageName":"x","isAppInstalled":false}
                // when x is not installed. An entry whose put throws JSONException is left out of
                // the output.
                for (int i = 0; i < appArray.length(); i++) {
                    try {
                        JSONObject jobj = appArray.optJSONObject(i);
                        String packageName = jobj.optString("packageName");
                        boolean isInstalled = SysUtils.isAppInstalled(FoundationContextHolder.getContext(), packageName);
                        jobj.put("isAppInstalled", isInstalled);
                        jsonArray.put(jobj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 进行请求
                SyncRiskAppRequest request = new SyncRiskAppRequest();
                LogUtil.d("syncRiskAppList", jsonArray.toString());
                request.pkgList = EncryptionUtils.confusionXOR(jsonArray.toString());
                CTHTTPRequest httpRequest = CFHTTPRequestUtil.buildHTTPRequest(request.getUrl(), request, UCBaseHttpResponse.class);
                // The callback is null, so the reply to this report is never read.
                CTHTTPClient.getInstance().sendRequest(httpRequest, null);
            }
        });
    }

    /**
     * Sends the sync request and expects a SyncUserInfoResponse. onError is empty, so a failed
     * request leaves mSyncUserInfoResult unchanged and is not retried. A reply reaches
     * onSyncResponse only when both the response and its bean are non-null.
     */
    private void doRequest(SyncUserInfoRequest request) {
        if(PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 2227, new Class[]{SyncUserInfoRequest.class}).isSupported) {
            return;
        }
        CTHTTPRequest httpRequest = CFHTTPRequestUtil.buildHTTPRequest(request.getUrl(), request, SyncUserInfoResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<SyncUserInfoResponse>() {
            @Override
            public void onError(CTHTTPError error) {
            }

            @Override
            public void onResponse(CTHTTPResponse<SyncUserInfoResponse> httpResponse) {
                if(PatchProxy.proxy(new Object[]{httpResponse}, this, changeQuickRedirect, false, 2241, new Class[]{CTHTTPResponse.class}).isSupported) {
                    return;
                }
                if (httpResponse != null && httpResponse.responseBean != null) {
                    SyncInfoManager.this.onSyncResponse(httpResponse.responseBean);
                }
            }
        });
    }

    /**
     * 上传结果返回
     *
     * @param syncUserInfoResult
     */
    public void onSyncResponse(SyncUserInfoResponse syncUserInfoResult) {
        // This method is public, so a reply can also be fed in from outside doRequest. Tokens are
        // handled synchronously, including any logout. The screens are scheduled at 250 ms for the
        // jump, 500 ms for the risk dialog, 1000 ms for the privacy page and 1500 ms for the
        // questionnaire. When several apply, they open in that order.
        if(PatchProxy.proxy(new Object[]{syncUserInfoResult}, this, changeQuickRedirect, false, 2229, new Class[]{SyncUserInfoResponse.class}).isSupported) {
            return;
        }
        mSyncUserInfoResult = syncUserInfoResult;
        // Any errorCode other than 200 stops here. The reply stays stored but triggers nothing.
        if (syncUserInfoResult == null || syncUserInfoResult.errorCode != 200) {
            return;
        }
        if (mSyncUserInfoResult.jumpInfoValid()) {
            handleJumpInfo(mSyncUserInfoResult);
        }
        if (mSyncUserInfoResult.tokenDataValid()) {
            handleUserInfoResult(mSyncUserInfoResult);
        }
        if (mSyncUserInfoResult.privacyInfoValid()) {
            handlePrivacyInfo(mSyncUserInfoResult);
        }
        if (mSyncUserInfoResult.questionnaireInfoValid()) {
            handleQuestionnaire(mSyncUserInfoResult);
        }
    }

    /**
     * 处理新激活行为问卷信息
     *
     * @param syncUserInfoResult
     */
    private void handleQuestionnaire(final SyncUserInfoResponse syncUserInfoResult) {
        if(PatchProxy.proxy(new Object[]{syncUserInfoResult}, this, changeQuickRedirect, false, 2231, new Class[]{SyncUserInfoResponse.class}).isSupported) {
            return;
        }
        // The questionnaire screen starts 1500 ms later. It receives sourceStat as the
        // "QUESTIONNAIRE_INFO" extra.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2244, new Class[0]).isSupported) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("QUESTIONNAIRE_INFO", syncUserInfoResult.data.sourceStat);
                intent.setClass(FoundationContextHolder.getContext(), UCQuestionnaireActivity.class);
                intent.putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context from
                // FoundationContextHolder is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FoundationContextHolder.getContext().startActivity(intent);
            }
        }, QUESTIONNAIRE_INFO_TIME);
    }

    /**
     * 处理协议更新信息
     *
     * @param syncUserInfoResult
     */
    private void handlePrivacyInfo(SyncUserInfoResponse syncUserInfoResult) {
        if(PatchProxy.proxy(new Object[]{syncUserInfoResult}, this, changeQuickRedirect, false, 2230, new Class[]{SyncUserInfoResponse.class}).isSupported) {
            return;
        }
        Intent intent = new Intent();
        // TransparentFragmentActivity reads "_fragmentName_key" to choose which fragment to host.
        // The same key is used for the risk dialog below.
        intent.putExtra("_fragmentName_key", PrivacyUpdateFragment.class.getName());
        intent.setClass(FoundationContextHolder.getContext(), TransparentFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is built immediately but started 1000 ms later.
        UCThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2243, new Class[0]).isSupported) {
                    return;
                }
                FoundationContextHolder.getContext().startActivity(intent);
            }
        }, PRIVACY_INFO_TIME);
    }

    /**
     * 处理凭证信息
     *
     * @param syncUserInfoResult
     */
    private void handleUserInfoResult(SyncUserInfoResponse syncUserInfoResult) {
        if(PatchProxy.proxy(new Object[]{syncUserInfoResult}, this, changeQuickRedirect, false, 2233, new Class[]{SyncUserInfoResponse.class}).isSupported) {
            return;
        }
        // Only items with a non-empty platOpenId and a status other than STATUS_OK are acted on.
        // For each such item, the cached device token for that id is cleared. The logout and
        // dialog steps below apply only when the item belongs to the current user.
        List<TokenInfoItem> tokenInfoList = syncUserInfoResult.data.tokenInfo;
        for (TokenInfoItem info : tokenInfoList) {
            String platOpenId = info.platOpenId;
            if (TextUtils.isEmpty(platOpenId)) {
                continue;
            }
            if (!info.statusInvalid()) {
                continue;
            }
            // clear the invalid token
            UCDataCache.clearDevTokenByUserId(platOpenId);

            String curPlatOpenId = UCDataCache.getCurPlatOpenId();
            // For the current user, the logout happens at once and the dialog is scheduled
            // afterwards. Each matching item schedules its own dialog.
            if (platOpenId.equals(curPlatOpenId)) {
                LoginHelper.getInstance().toLogout(false);

                // Only status 0 gets default text from getContent. A kick-out (2) keeps the
                // server's title and msg, and an empty title is later replaced in
                // showLoginRiskDialog. These assignments modify the stored reply itself.
                if (info.status == SyncUserInfoResponse.STATUS_INVALID) {
                    String[] content = getContent();
                    if (TextUtils.isEmpty(info.title)) {
                        info.title = content[0];
                    }
                    if (TextUtils.isEmpty(info.msg)) {
                        info.msg = content[1];
                    }
                }
                executeLoginRiskTask(info);
            }
        }
    }

    /**
     * 处理跳转信息
     *
     * @param syncUserInfoResult
     */
    private void handleJumpInfo(SyncUserInfoResponse syncUserInfoResult) {
        if(PatchProxy.proxy(new Object[]{syncUserInfoResult}, this, changeQuickRedirect, false, 2232, new Class[]{SyncUserInfoResponse.class}).isSupported) {
            return;
        }
        final SyncUserInfoResponse.JumpInfo jumpInfo = syncUserInfoResult.data.jumpInfo;
        // A jump marked needLogin is dropped when the cached user does not pass ifValidate.
        // Otherwise jumpUrl opens through CTRouter after 250 ms.
        if (jumpInfo.needLogin && !UCDataCache.getUserInfo().ifValidate()) {
            return;
        }
        UCThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2245, new Class[0]).isSupported) {
                    return;
                }
                CTRouter.openUri(FoundationContextHolder.getContext(), jumpInfo.jumpUrl);
            }
        }, JUMP_INFO_TIME);
    }

    /**
     * 延时弹出账号风险弹窗
     *
     * @param info
     */
    public void executeLoginRiskTask(TokenInfoItem info) {
        if(PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 2235, new Class[]{TokenInfoItem.class}).isSupported) {
            return;
        }
        // Title and msg are copied before the delay, so changing info during the 500 ms wait does
        // not change the dialog.
        final LoginPushModel model = new LoginPushModel();
        model.title = info.title;
        model.content = info.msg;
        UCThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2246, new Class[0]).isSupported) {
                    return;
                }
                showLoginRiskDialog(model);
            }

        }, LOGIN_RISK_TIME);

    }

    /**
     * 弹出账号风险弹窗
     *
     * @param model
     */
    public void showLoginRiskDialog(LoginPushModel model) {
        if(PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 2236, new Class[]{LoginPushModel.class}).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        // An empty title falls back to "账号风险提示". The content is passed as it is, even when null.
        bundle.putString("title", TextComUtil.isStringEmpty(model.title) ? "账号风险提示" : model.title);
        bundle.putString("content", model.content);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.putExtra("_fragmentName_key", LoginRiskDialogFragment.class.getName());
        intent.setClass(FoundationContextHolder.getContext(), TransparentFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FoundationContextHolder.getContext().startActivity(intent);

    }

    @Override
    // 登录成功后同步info请求
    public void onLoginSuccess(UserInfo userInfo, boolean isFastLogin) {
        // The boolean reaches PatchProxy as a Byte of 1 or 0. The chosen login scene never takes
        // the launch branch, so no device tokens are sent.
        if (PatchProxy.proxy(new Object[]{userInfo, new Byte((byte) (isFastLogin ? 1 : 0))}, this, changeQuickRedirect, false, 2237, new Class[]{UserInfo.class, Boolean.TYPE}).isSupported) {
            return;
        }
        syncInfoRequest(isFastLogin ? APP_FAST_LOGIN : APP_LOGIN);
    }

    @Override
    public void onLogout() {
    }

    /**
     * onLoginSuccess is only called after this registers the singleton with LoginHelper.
     * unregisterLoginEvent removes it again.
     */
    public void registerLoginEvent() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2238, new Class[0]).isSupported) {
            return;
        }
        LoginHelper.getInstance().addLoginEventListener(this);
    }

    public void unregisterLoginEvent() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2239, new Class[0]).isSupported) {
            return;
        }
        LoginHelper.getInstance().removeLoginEventListener(this);
    }

    /**
     * 发送event采集
     *
     * @param scene
     * @param needAppList
     */
    private void sendEventLog(String scene, boolean needAppList) {
        if(PatchProxy.proxy(new Object[]{scene, new Byte(needAppList ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2240, new Class[]{String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // This runs before any reply, so the "upload" tag records whether the list was included,
        // not whether the upload succeeded.
        com.alibaba.fastjson.JSONObject logTags = new com.alibaba.fastjson.JSONObject();
        logTags.put("scene", scene);
        logTags.put("upload", needAppList);
        logTags.put("switch", InitDataManager.getInstance());
        logTags.put("platOpenId", UCDataCache.getUserInfo());
        LogEngine.getInstance().logCustom("SyncUserInfoWithAPPList", logTags, "finapp_login");
    }

    private String[] getContent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2234, new Class[0]);
        if (result.isSupported) {
            return (String[]) result.result;
        }
        // Resource strings serve as defaults. Values from the "DevTokenInvalidConfig" config
        // override them key by key, and a missing key falls back to its resource string.
        String[] contents = new String[2];
        String title = FoundationContextHolder.getContext().getString(R.string.uc_login_status_has_expired_title);
        String msg = FoundationContextHolder.getContext().getString(R.string.uc_login_status_has_expired_msg);
        CtripMobileConfigManager.CtripMobileConfigModel configModel
                = CtripMobileConfigManager.getMobileConfigModelByCategory("DevTokenInvalidConfig");
        if (configModel != null) {
            JSONObject jsonConfig = configModel.configJSON();
            if (jsonConfig != null) {
                contents[0] = jsonConfig.optString("title", title);
                contents[1] = jsonConfig.optString("msg", msg);
            }
        }
        // If either text ends up empty, both are reset so that title and msg come from the same
        // source. For example, config {"title":"X","msg":""} yields "" for msg, so both revert to
        // the resource strings. The same happens when the config or its JSON is missing.
        if (TextUtils.isEmpty(contents[0]) || TextUtils.isEmpty(contents[1])) {
            contents[0] = title;
            contents[1] = msg;
        }
        return contents;
    }

}
