/*
 * Reports app build, environment and user-setting values to JS under the module name
 * "Application". getConstantsV2 gathers version and app identifiers, storage paths, the client ID,
 * the environment name and the channel source ID. getApplicationInfoSync builds currency, locale
 * and unit values that are fixed in code, plus channel IDs, the user agent and mode flags from the
 * base info provider. getApplicationInfo passes that same map to a callback. Each call builds a
 * fresh map.
 */
package ctrip.android.reactnative.modules;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeApplicationSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.TimeZone;

@ReactModule(name = "Application")
public class NativeApplicationModule extends NativeApplicationSpec {
    public static final String NAME = "Application";
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeApplicationModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    /**
     * The checks run in order FAT, UAT, Baolei, and the first match wins. For example, FAT and UAT
     * both true yields "fat". No match, or any exception from Env, yields "prd".
     */
    private static String getEnv() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25874, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            if (Env.isFAT()) {
                return "fat";
            }
            if (Env.isUAT()) {
                return "uat";
            }
            return Env.isBaolei() ? "battle" : "prd";
        } catch (Exception e) {
            LogUtil.e("error when convertJsonToMap", e);
            return "prd";
        }
    }

    @Override
    public void getApplicationInfo(Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 25872, new Class[]{Callback.class}).isSupported) {
            return;
        }
        // The callback is invoked directly, with neither the null check nor the exception handling
        // that CRNPluginManager.gotoCallback applies.
        callback.invoke(getApplicationInfoSync());
    }

    @Override
    public WritableMap getApplicationInfoSync() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25873, new Class[0]);
        if (proxy.isSupported) {
            return (WritableMap) proxy.result;
        }
        NativeChannelModule.ChannelInfo channelInfo = CRNConfig.getContextConfig().getChannelInfo();
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        // These five values are fixed in code and do not follow the device locale or region.
        writableNativeMap.putString("currency", "CNY");
        writableNativeMap.putString("locale", "zh_CN");
        writableNativeMap.putString("localeHyphen", "zh-CN");
        writableNativeMap.putString("unitType", "metric");
        writableNativeMap.putString("temperatureType", "celsius");
        // Both channel IDs become "" when no channel info is configured.
        writableNativeMap.putString("aid", channelInfo == null ? "" : channelInfo.alianceId);
        writableNativeMap.putString("sid", channelInfo != null ? channelInfo.sId : "");
        String userAgent = DeviceUtil.getUserAgent();
        // An empty user agent leaves the key out entirely, so JS reads it as absent rather than
        // "".
        if (!TextUtils.isEmpty(userAgent)) {
            writableNativeMap.putString("userAgent", userAgent);
        }
        // These provider flags are sent as the strings "1" and "0", while isAutoTestConfig just
        // below is a real boolean.
        writableNativeMap.putString("agingAccessibleMode", FoundationLibConfig.getBaseInfoProvider().getAgingAccessibleMode() ? "1" : "0");
        writableNativeMap.putString("privacyRestrictedMode", FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode() ? "1" : "0");
        writableNativeMap.putBoolean("isAutoTestConfig", CRNConfig.getContextConfig().isAutoTestConfig());
        // The default zone's ID string, for example "Asia/Shanghai".
        writableNativeMap.putString("timezone", TimeZone.getDefault().getID());
        writableNativeMap.putString("x-ctx-personal-recommend", FoundationLibConfig.getBaseInfoProvider().getPersonRecommendConfig() ? "1" : "0");
        return writableNativeMap;
    }

    @Override
    public WritableMap getConstantsV2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25871, new Class[0]);
        if (proxy.isSupported) {
            return (WritableMap) proxy.result;
        }
        NativeChannelModule.ChannelInfo channelInfo = CRNConfig.getContextConfig().getChannelInfo();
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        writableNativeMap.putString("version", AppInfoConfig.getAppVersionName());
        writableNativeMap.putString("internalVersion", AppInfoConfig.getAppInnerVersionCode());
        writableNativeMap.putString("appId", AppInfoConfig.getAppId());
        writableNativeMap.putString("bundleId", AppInfoConfig.getPackageName());
        writableNativeMap.putString("systemCode", AppInfoConfig.getSystemCode());
        // Both paths are absolute, taken from the application's files directory and the webapp
        // work directory.
        writableNativeMap.putString("sandboxPath", CRNConfig.getContextConfig().getApplication().getFilesDir().getAbsolutePath());
        writableNativeMap.putString("webappPath", PackageUtil.getNewWebappWorkDir().getAbsolutePath());
        writableNativeMap.putString("clientID", ClientID.getClientID());
        writableNativeMap.putString("env", getEnv());
        writableNativeMap.putString("subEnv", CRNConfig.getContextConfig().getSubEnv());
        // sourceID falls back to "" when no channel info is configured, like aid and sid.
        writableNativeMap.putString("sourceID", channelInfo == null ? "" : channelInfo.sourceId);
        // The inverse of isMCDReleasePackage, so any package not recognized as that release build
        // reports true.
        writableNativeMap.putBoolean("isTestPackage", !ctrip.android.basebusiness.env.Package.isMCDReleasePackage());
        return writableNativeMap;
    }

    @Override
    @NonNull
    public String getName() {
        return "Application";
    }
}
