/*
 * Coordinates push handling through a lazily created singleton. initCTPush configures and starts
 * the push SDK once and registers for login events; after that, token arrivals, login and logout
 * all call sendPushMsgSubscribe to register the current account and token. Received messages are
 * validated, logged and shown as notifications with an optional downloaded image, followed by a
 * local broadcast asking web views to refresh message state. A clicked notification carries its
 * PushMsgModel back as a serialized intent extra, which goes to JumpUrlManager, while handPushJump
 * opens a push deep link or the notice list page.
 */
package com.elvalio.atom.uc.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.manager.JumpUrlManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.protocol.LoginEventListener;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.push.notification.QNotification;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.env.EnvConfig;
import com.elvalio.base.router.CFURLUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pushsdk.PushSDK;
import ctrip.android.pushsdk.PushSDKConfig;
import ctrip.android.pushsdkv2.CtripPushMessage;
import ctrip.android.pushsdkv2.utils.PushUtil;
import ctrip.android.pushsdkv2.utils.StorageUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.push.PushRegisterManager;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Map;

import app.login.push.LoginPushManager;
import app2.AppFlavor;

/**
 * push消息管理
 */
public class PushMsgManager implements LoginEventListener {
    /**
     * Extra key under which showNotification stores the model and onNotificationMessageClicked
     * reads it back.
     */
    public static final String KEY_NOTIFY_MESSAGE = "key_notify_message";
    /**
     * Action set on the notification intent, prefixed with the app flavor's package name.
     */
    public static final String ACTION_NOTIFY_MESSAGE = AppFlavor.getPackageName2() + ".notify.ACTION_NOTIFY_MESSAGE_RECEIVED";
    public static ChangeQuickRedirect changeQuickRedirect;
    private static PushMsgManager instance;
    /**
     * Set once initPush has run, so the SDK is configured and the login listener added at most
     * once per process.
     */
    private boolean pushInitialized = false;

    private PushMsgManager() {
    }

    public static PushMsgManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3183, new Class[0]);
        if (proxy.isSupported) {
            return (PushMsgManager) proxy.result;
        }
        // Double-checked creation: the lock is only taken while no instance exists, and the second
        // check stops two threads that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (PushMsgManager.class) {
                if (instance == null) {
                    instance = new PushMsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通知列表地址
     */
    public static String getNoticeListUrl() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3184, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String baseServerUrl = EnvConfig.getBaseServerUrl();
        if (Env.isProductEnv()) {
            return baseServerUrl + "/m/finweb/ssr/finapp/noticeList";
        } else {
            return baseServerUrl.toLowerCase().replaceFirst("http:", "https:") + "/m/finweb/ssr/finapp/noticeList";
        }
    }

    /**
     * 收到消息
     */
    public void onReceiveMsg(Context context, PushMsgModel model) {
        if (PatchProxy.proxy(new Object[]{context, model}, this, changeQuickRedirect, false, 3185, new Class[]{Context.class, PushMsgModel.class}).isSupported) {
            return;
        }
        // Invalid messages, meaning null or without a title, are neither logged nor shown, but
        // they still reach the state refresh below.
        if (isValidMessage(model)) {
            ToastMaker.showDebugToast("===>receive msg: " + model.getPushType());
            LogEngine.getInstance().logCustom("ReceivePushMsg", JSON.toJSONString(model), "finapp_system");
            // Only ctpush messages are posted as notifications here; other push types are logged
            // only.
            if (model.isCTpush()) {
                showNotification(context, model);
            }
        }
        // Runs for every received message, valid or not.
        refreshMessageState();
    }

    /**
     * 收到消息
     * 展示通知回调
     */
    public void onNotificationMessageArrived(Context context, PushMsgModel model) {
        if (PatchProxy.proxy(new Object[]{context, model}, this, changeQuickRedirect, false, 3186, new Class[]{Context.class, PushMsgModel.class}).isSupported) {
            return;
        }
        // A null model is logged with a null payload rather than rejected.
        LogEngine.getInstance().logCustom("ShowNotification", model != null ? model.getFinMessageIdJsonString() : null, "finapp_system");
    }

    /**
     * 通知栏消息点击
     */
    public void onNotificationMessageClicked(Context context, Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 3187, new Class[]{Context.class, Intent.class}).isSupported) {
            return;
        }
        PushMsgModel model = null;
        // Any failure reading the extra, including a value of another type, leaves model null, and
        // the overload then drops it through isValidMessage.
        if (intent != null) {
            try {
                model = (PushMsgModel) intent.getSerializableExtra(KEY_NOTIFY_MESSAGE);
            } catch (Exception e) {

            }
        }
        onNotificationMessageClicked(context, model);
    }

    /**
     * 通知栏消息点击
     */
    public void onNotificationMessageClicked(Context context, PushMsgModel model) {
        if (PatchProxy.proxy(new Object[]{context, model}, this, changeQuickRedirect, false, 3188, new Class[]{Context.class, PushMsgModel.class}).isSupported) {
            return;
        }
        if (isValidMessage(model)) {
            LogEngine.getInstance().logAction("ClickNotification", model.getFinMessageIdJsonString(), "finapp_system");
            // Only ctpush and mzpush clicks queue jump data; other valid types are just logged.
            if (model.isCTpush() || model.isMZpush()) {
                JumpUrlManager.getInstance().addNotifyData(model);
            }
        }
    }

    /**
     * 判断是有效消息
     */
    private boolean isValidMessage(PushMsgModel model) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 3193, new Class[]{PushMsgModel.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Valid means a non-null model whose title is non-empty.
        return model != null && model.isValidate();
    }

    /**
     * 消息事件内容是合法的
     */
    private boolean isValidEvent(String name) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 3192, new Class[]{String.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // matches needs the whole name to fit, so "a-b-c" and "net_1-x-y" pass while "a-b" and
        // "a.b.c" fail; "networkChange" is the one fixed name accepted besides the pattern.
        return name != null && ("networkChange".equals(name) || name.matches("\\w+-\\w+-\\w+"));
    }

    /**
     * 刷新消息状态
     */
    private void refreshMessageState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3190, new Class[0]).isSupported) {
            return;
        }
        // No refresh broadcast at all is sent in the test environment.
        if (Env.isTestEnv()) {
            return;
        }
        // 发送事件保证数据刷新
        Intent intent = new Intent();
        // The action goes out here with an integer statusCode extra, and a second copy wrapped as
        // JSON is handed to broadcastEvent, which applies its own name check first.
        intent.setAction("webview.refreshmsgstate");
        intent.putExtra("statusCode", 0);
        // LocalBroadcastManager delivers only to receivers registered inside this process.
        LocalBroadcastManager.getInstance(FoundationContextHolder.getContext()).sendBroadcast(intent);
        JSONObject data = new JSONObject();
        data.put("statusCode", 0);
        broadcastEvent("webview.refreshmsgstate", data);
    }

    /**
     * 展示通知
     */
    private void showNotification(final Context context, final PushMsgModel model) {
        if (PatchProxy.proxy(new Object[]{context, model}, this, changeQuickRedirect, false, 3189, new Class[]{Context.class, PushMsgModel.class}).isSupported) {
            return;
        }
        try {
            final Intent intent = new Intent();
            intent.setAction(ACTION_NOTIFY_MESSAGE);
            // The model is serialized into the intent, which is how the click path gets it back
            // under KEY_NOTIFY_MESSAGE.
            intent.putExtra(KEY_NOTIFY_MESSAGE, model);
            // With no image the notification is posted at once; otherwise posting waits for the
            // asynchronous bitmap load.
            if (!model.hasImg()) {
                // 无图片
                new QNotification(context).postNotification(QNotification.NotifyType.GPush, model.getTitle(), model.getContentText(), intent, false);
            } else {
                // 有图片
                CtripImageLoader.getInstance().loadBitmap(model.getImg(), new ImageLoadListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onLoadingStarted(String uri, ImageView view) {

                    }

                    @Override
                    public void onLoadingComplete(String uri, ImageView view, Bitmap loadedImage) {
                        if (PatchProxy.proxy(new Object[]{uri, view, loadedImage}, this, changeQuickRedirect, false, 3202, new Class[]{String.class, ImageView.class, Bitmap.class}).isSupported) {
                            return;
                        }
                        // The callbacks post through the application context from
                        // FoundationContextHolder, not the captured caller context.
                        new QNotification(FoundationContextHolder.getContext()).postNotificationWithIcon(QNotification.NotifyType.GPush, model.getTitle(), model.getContentText(), loadedImage, intent, false);
                    }

                    @Override
                    public void onLoadingFailed(String uri, ImageView view, Throwable failure) {
                        if (PatchProxy.proxy(new Object[]{uri, view, failure}, this, changeQuickRedirect, false, 3201, new Class[]{String.class, ImageView.class, Throwable.class}).isSupported) {
                            return;
                        }
                        // If the image fails to load, the same notification is posted without an
                        // icon, so the message is still shown.
                        new QNotification(FoundationContextHolder.getContext()).postNotification(QNotification.NotifyType.GPush, model.getTitle(), model.getContentText(), intent, false);
                    }
                });
            }
            // Logged right after posting or starting the image load, so for image messages the log
            // comes before the notification appears.
            onNotificationMessageArrived(context, model);
        } catch (Exception e) {

        }
    }

    /**
     * 广播事件
     *
     * @param name 名称
     * @param data json格式
     */
    private void broadcastEvent(String name, JSONObject data) {
        if (PatchProxy.proxy(new Object[]{name, data}, this, changeQuickRedirect, false, 3191, new Class[]{String.class, JSONObject.class}).isSupported) {
            return;
        }
        // Nothing is sent when the name fails isValidEvent or data is null.
        if (isValidEvent(name) && data != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(FoundationContextHolder.getContext());
            // Receivers match on the action, which equals the event name; the payload travels as a
            // JSON string extra such as {"statusCode":0}.
            Intent intent = new Intent(name); // broadcast by name
            intent.putExtra("name", name);
            intent.putExtra("data", data.toJSONString());
            manager.sendBroadcast(intent);
        }
    }

    /**
     * Passed to the SDK config as the notification channel name.
     */
    public String getChannelName() {
        return "消息通知";
    }

    public void handPushJump(Uri uri, Map<String, String> params, Intent intent) {
        if (PatchProxy.proxy(new Object[]{uri, params, intent}, this, changeQuickRedirect, false, 3200, new Class[]{Uri.class, Map.class, Intent.class}).isSupported) {
            return;
        }
        LogUtil.d("处理push 跳转, " + uri);
        // The notice list page is the fallback target when the intent carries no push message or
        // its deep link is empty.
        String defUrl = CFURLUtil.obtainJumpUrl(PushMsgManager.getNoticeListUrl());
        // 解析 push
        CtripPushMessage pushMessage = PushUtil.getPushMessage(intent);
        if (pushMessage != null && !TextUtils.isEmpty(pushMessage.getDeepLink())) {
            defUrl = pushMessage.getDeepLink();
        }
        LogUtil.e("执行push 跳转:  " + defUrl);
        ToastMaker.showDebugToast("PUSH 跳转: " + defUrl);
        CTRouter.openUri(FoundationContextHolder.getContext(), defUrl);
    }

    /**
     * 初始化push能力
     */
    public void initCTPush() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3194, new Class[0]).isSupported) {
            return;
        }
        // While ClientID returns this exact value, neither the SDK nor LoginPushManager is
        // started; sendPushMsgSubscribe applies the same check.
        if ("00000000000000000000".equals(ClientID.getClientID())) {
            return;
        }
        // initPush runs its setup only once, but LoginPushManager.startPush is called again on
        // every initCTPush call that passes the check.
        initPush();
        LoginPushManager.getInstance().startPush();
    }

    private void initPush() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3195, new Class[0]).isSupported) {
            return;
        }
        if (pushInitialized) {
            return;
        }
        // Set before the SDK calls, so a later call returns early even if this one throws part
        // way.
        pushInitialized = true;
        // Debug output is on only in the test environment, Meizu push is turned off, and the push
        // environment comes from getPushEnv.
        PushSDKConfig pushSDKConfig = PushSDKConfig.builder()
                .setAppId(AppInfoConfig.getAppId())
                .setClientId(ClientID.getClientID())
                .setContext(FoundationContextHolder.getContext())
                .setDebugable(Env.isTestEnv())
                .setChannelName(getChannelName())
                .setPushEnv(getPushEnv())
                .setMEIZUEnable(false)
                .build();
        PushSDK.getInstance().init(pushSDKConfig);
        PushSDK.getInstance().startPush();
        // Registering here, after the SDK starts, means login and logout only trigger
        // re-subscription once push has been initialised.
        LoginHelper.getInstance().addLoginEventListener(this);
    }

    private PushSDKConfig.PushEnv getPushEnv() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3199, new Class[0]);
        if (proxy.isSupported) {
            return (PushSDKConfig.PushEnv) proxy.result;
        }
        // FAT and UAT map to their own SDK environments; production and any other environment fall
        // through to PRO.
        if (Env.isFAT()) {
            return PushSDKConfig.PushEnv.FAT;
        } else if (Env.isUAT()) {
            return PushSDKConfig.PushEnv.UAT;
        } else {
            return PushSDKConfig.PushEnv.PRO;
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo, boolean isManual) {
        if (PatchProxy.proxy(new Object[]{userInfo, new Byte(isManual ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3196, new Class[]{UserInfo.class, boolean.class}).isSupported) {
            return;
        }
        // Re-registers so the subscription reflects the newly logged-in account.
        sendPushMsgSubscribe();
    }

    @Override
    public void onLogout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3197, new Class[0]).isSupported) {
            return;
        }
        // Also re-registers on logout, using whatever account data UCDataCache holds afterwards.
        sendPushMsgSubscribe();
    }

    /**
     * 推送注册
     */
    public void sendPushMsgSubscribe() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3198, new Class[0]).isSupported) {
            return;
        }
        // Skipped entirely in privacy-restricted mode and, as in initCTPush, for the fixed client
        // ID checked below.
        if (FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
            return;
        }
        String clientId = ClientID.getClientID();
        if ("00000000000000000000".equals(clientId)) {
            return;
        }
        // The stored push token is preferred; when it is null or empty, the client ID is
        // registered in its place.
        String cid = StorageUtil.getPushToken(FoundationContextHolder.getContext());
        // Passes the app ID, the current open ID, the token or client ID, an empty string, the
        // validity of the cached user info, and null.
        PushRegisterManager.registerPush(FoundationContextHolder.getContext(),
                AppInfoConfig.getAppId(),
                UCDataCache.getCurPlatOpenId(),
                StringUtil.emptyOrNull(cid) ? clientId : cid,
                "",
                UCDataCache.getUserInfo().ifValidate(),
                null);
    }
}
