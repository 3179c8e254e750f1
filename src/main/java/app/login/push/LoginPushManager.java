/*
 * Connects the app to the server push client and logs the user out when a login push names the
 * current account. A lazily created singleton picks one business code by app flavor. startPush
 * configures and starts PushServerClient once, then registers this object as the listener for that
 * code, and onReceiveMessage routes login codes to handleLoginPush. The started flag is the shared
 * state: registerListeners does nothing until startPush has set it, while unregisterListeners
 * ignores it. Two remote config switches under "serverPushConfig" choose the websocket scheme and
 * background logging, and they are consulted only on arm64-v8a devices.
 */
package app.login.push;

import com.alibaba.fastjson.JSON;
import com.elvalio.atom.uc.manager.userinfo.SyncInfoManager;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.push.LoginPushModel;
import com.elvalio.atom.uc.utils.TextComUtil;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app2.AppFlavor;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.serverpush.PushServerClient;
import ctrip.android.serverpush.PushServerConfig;
import ctrip.android.serverpush.ServerPushLogger;
import ctrip.android.serverpush.ServerPushMessage;
import ctrip.android.serverpush.ServerPushMessageListener;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginPushManager implements ServerPushMessageListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled once in the constructor with exactly one code. Both listener registration and removal
     * iterate over it.
     */
    private final List<String> bizCodes = new ArrayList();
    /**
     * Never reset in the shown code, so once true, later startPush calls return immediately.
     */
    private boolean started = false;

    /**
     * The nested holder is initialized on the first getInstance call, so the single instance is
     * created lazily, once, under JVM class-initialization locking.
     */
    public static class Holder {
        private static final LoginPushManager INSTANCE = new LoginPushManager();

        static LoginPushManager get() {
            return INSTANCE;
        }
    }

    private LoginPushManager() {
        // The flavor picks exactly one code to register, but onReceiveMessage accepts either code.
        if (AppFlavor.isJrApp()) {
            this.bizCodes.add("10000047");
        } else {
            this.bizCodes.add("10000048");
        }
    }

    public static LoginPushManager getInstance() {
        return Holder.get();
    }

    private void handleLoginPush(String extraData) {
        if (PatchProxy.proxy(new Object[]{extraData}, this, changeQuickRedirect, false, 3177, new Class[]{String.class}).isSupported) {
            return;
        }
        // Malformed JSON is caught and printed, leaving model null, so a bad payload is ignored
        // instead of failing the push callback.
        LoginPushModel model = null;
        try {
            model = (LoginPushModel) JSON.parseObject(extraData, LoginPushModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing happens unless a user is logged in, meaning the current open ID is non-empty.
        // The device token for the pushed open ID is cleared whenever someone is logged in, but
        // logout and the risk dialog follow only on a match. Example: current ID A with a push for
        // B clears B's token and keeps A logged in.
        if (model != null && model.platOpenId != null && TextComUtil.isStringNotEmpty(UCDataCache.getCurPlatOpenId())) {
            UCDataCache.clearDevTokenByUserId(model.platOpenId);
            if (model.platOpenId.equals(UCDataCache.getCurPlatOpenId())) {
                LoginHelper.getInstance().toLogout(false);
                SyncInfoManager.getInstance().showLoginRiskDialog(model);
            }
        }
    }

    private PushServerConfig.PushEnv getPushEnv() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3173, new Class[0]);
        if (result.isSupported) {
            return (PushServerConfig.PushEnv) result.result;
        }
        // FAT is checked before UAT, and anything that is neither maps to production.
        if (Env.isFAT()) {
            return PushServerConfig.PushEnv.FAT;
        }
        if (Env.isUAT()) {
            return PushServerConfig.PushEnv.UAT;
        }
        return PushServerConfig.PushEnv.PRO;
    }

    public boolean isBackgroundLogDisabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3171, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // A missing config category, missing JSON or absent key all leave the switch off.
        // isWebsocketPushEnabled follows the same pattern with its own key.
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("serverPushConfig");
        if (configModel == null) {
            return false;
        }
        JSONObject configJson = configModel.configJSON();
        return configJson == null ? false : configJson.optBoolean("disable_background_log", false);
    }

    public void startPush() {
        // Skip while the client ID is still the all-zero placeholder, or when already started
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3172, new Class[0]).isSupported || "00000000000000000000".equals(ClientID.getClientID()) || this.started) {
            return;
        }
        // The flag is set before any client setup, so a repeated call made while setup is running
        // also returns early.
        this.started = true;
        String abiType = FoundationLibConfig.getBaseInfoProvider().getAbiType();
        // Only arm64-v8a honors the two remote switches; every other ABI forces both off.
        if (abiType.equals("arm64-v8a")) {
            LogUtil.d("SVRPH", "current abiType : " + abiType);
            PushServerClient.setScheme(isWebsocketPushEnabled(), isBackgroundLogDisabled());
        } else {
            LogUtil.d("SVRPH", "current abiType : not arm64-v8a");
            PushServerClient.setScheme(false, false);
        }
        // The configuration takes its environment from getPushEnv, and Env.isTestEnv turns on
        // debug mode.
        PushServerClient.getInstance().init(PushServerConfig.builder().setAppId(AppInfoConfig.getAppId()).setDebugable(Env.isTestEnv()).setContext(FoundationContextHolder.getContext()).setPushEnv(getPushEnv()).setClientId(ClientID.getClientID()).build());
        // Routes the client's own logging: logcat messages go to LogUtil, traces to
        // UBTLogUtil.logDevTrace and metrics to UBTLogUtil.logMetric.
        PushServerClient.getInstance().setServerPushLogger(new ServerPushLogger() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void logCat(String tag, String message) {
                if (!PatchProxy.proxy(new Object[]{tag, message}, this, changeQuickRedirect, false, 3178, new Class[]{String.class, String.class}).isSupported) {
                    LogUtil.d(tag, message);
                }
            }

            @Override
            public void logTrace(String key, Map map) {
                if (!PatchProxy.proxy(new Object[]{key, map}, this, changeQuickRedirect, false, 3179, new Class[]{String.class, Map.class}).isSupported) {
                    UBTLogUtil.logDevTrace(key, map);
                }
            }

            @Override
            public void logMonitor(String key, Double value, Map<String, String> map) {
                if (!PatchProxy.proxy(new Object[]{key, value, map}, this, changeQuickRedirect, false, 3180, new Class[]{String.class, Double.class, Map.class}).isSupported) {
                    UBTLogUtil.logMetric(key, value, map);
                }
            }
        });
        PushServerClient.getInstance().startServerPush(FoundationContextHolder.getContext());
        // Listeners are attached only after the client is initialized and started; started is
        // already true by this point, so registration proceeds.
        registerListeners();
    }

    /**
     * Can be called again after unregisterListeners to re-attach this listener for each business
     * code. It does nothing until startPush has set started.
     */
    public void registerListeners() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3174, new Class[0]).isSupported && this.started) {
            for (String bizCode : this.bizCodes) {
                LogUtil.d("serverpush, registerPushServer: " + bizCode);
                PushServerClient.getInstance().registerPushServerListener(bizCode, this);
            }
        }
    }

    /**
     * Unlike registration, this does not check started, and it removes listeners by business code
     * only.
     */
    public void unregisterListeners() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3175, new Class[0]).isSupported) {
            for (String bizCode : this.bizCodes) {
                PushServerClient.getInstance().removePushServerListener(bizCode);
            }
        }
    }

    public boolean isWebsocketPushEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3170, new Class[0]);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("serverPushConfig");
        if (configModel == null) {
            return false;
        }
        JSONObject configJson = configModel.configJSON();
        return configJson == null ? false : configJson.optBoolean("enable_websocket_server_push", false);
    }

    @Override
    public void onReceiveMessage(ServerPushMessage serverPushMessage) {
        if (!PatchProxy.proxy(new Object[]{serverPushMessage}, this, changeQuickRedirect, false, 3176, new Class[]{ServerPushMessage.class}).isSupported) {
            // Every message is logged and passed to showDebugToast before its code is checked,
            // whatever its code.
            LogUtil.d("serverpush", "InnerPushManager,onReceiveMessage: " + serverPushMessage.bizCode + "-----" + serverPushMessage.messageData);
            ToastMaker.showDebugToast(serverPushMessage.messageData);
            String bizCode = serverPushMessage.bizCode;
            // Codes for both flavors are accepted here, even though the constructor registers only
            // one of them.
            if (TextComUtil.compareString(bizCode, "10000048") || TextComUtil.compareString(bizCode, "10000047")) {
                handleLoginPush(serverPushMessage.messageData);
            }
        }
    }
}
