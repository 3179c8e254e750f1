/*
 * Abstract source of app and user information that the host app subclasses. User id, auth, sauth
 * and client id must be supplied. Locale, region, currency, units, language and the many feature
 * flags fall back to fixed defaults such as zh-CN, CN, CNY, METRIC and 01.
 * FoundationLibConfig.init stores one instance for the rest of the foundation library to read.
 * Only isAutoTestPackage and openThirdApp carry logic; the other methods return constants, empty
 * strings or null, or do nothing, until overridden.
 */
package ctrip.foundation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

import org.json.JSONObject;

/**
 * 与业务相关的Provider
 **/
public abstract class BaseInfoProvider {

    /**
     * Robust patch hook for the instance methods; a loaded patch can replace isAutoTestPackage or
     * openThirdApp at run time.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 当前语言环境 eg：zh-CN、en等
     */
    public String getLocale() {
        return "zh-CN";
    }

    /**
     * 渠道来源
     */
    public String getGroup() {
        return "ctrip";
    }

    /**
     * 当前区域
     */
    public String getRegion() {
        return "CN";
    }

    /**
     * 币种
     */
    public String getCurrency() {
        return "CNY";
    }

    /**
     * 是否是海外App
     */
    public boolean isOverSeaApp() {
        return false;
    }

    /**
     * 当前登陆用户id
     */
    public abstract String getUserId();

    /**
     * 当前登陆用户auth
     */
    public abstract String getUserAuth();

    /**
     * 设备号
     */
    public String getDeviceId() {
        // When not overridden this returns an empty string rather than null. getDUID,
        // getUserVipGrade, getUDL, getAbiType, getReplayMockId and both push-token getters behave
        // the same way.
        return "";
    }

    /**
     * 用户sauth
     */
    public abstract String getUserSAuth();

    /**
     * 客户端ID
     */
    public abstract String getClientID();

    /**
     * 设备id
     */
    public String getDUID() {
        return "";
    }

    /**
     * 单位 公制英制
     */
    public String getUnit() {
        return "METRIC";
    }

    /**
     * 语言代码，默认01
     */
    public String getLanguage() {
        return "01";
    }

    public boolean isFoldDevice() {
        return false;
    }

    /**
     * 是否是自动化测试包
     */
    public boolean isAutoTestPackage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42402, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Without a patch, the answer comes from the package-environment check in the base
        // business module.
        return ctrip.android.basebusiness.env.Package.isAutomationPackageOld();
    }

    /**
     * 是否是MCD包
     */
    public boolean isMCDPackage() {
        return false;
    }

    /**
     * 获取VIP等级
     */
    public String getUserVipGrade() {
        return "";
    }

    public String getUDL() {
        return "";
    }

    /**
     * 获取MobileConfig
     */
    public JSONObject getMobileConfigModelByCategory(String category) {
        // The default is null, not an empty object, so callers must cope with a missing config
        // category.
        return null;
    }

    /**
     * 是否处于回放模式
     */
    public boolean isReplay() {
        return false;
    }

    /**
     * 获取回放Mock ID
     */
    public String getReplayMockId(String serviceCode, String opCode) {
        return "";
    }


    /**
     * 是否在采集回放数据
     */
    public boolean replayCollecting() {
        return false;
    }

    public String getFcmPushToken () {
        return "";
    }

    public String getPushToken() {
        return "";
    }

    /**
     * 视障优化
     */
    public boolean getVoiceOverEnabled() {
        return false;
    }

    public boolean getPersonRecommendConfig() {
        // Unlike the other flags, personal recommendations default to enabled.
        return true;
    }

    public boolean getPrivacyRestrictedMode() {
        return false;
    }

    public boolean getAgingAccessibleMode() {
        return false;
    }

    public String getUserAgentTag() {
        return "_Ctrip";
    }

    public String getAbiType() {
        return "";
    }

    /**
     * 合规弹窗
     */
    public void showPrivacyDialog(Activity activity, FoundationLibConfig.PrivacyDialogCallback callback) {
    }

    /**
     * 合规弹窗
     */
    public void showPrivacyDialog(FoundationLibConfig.PrivacyDialogCallback callback) {
    }

    public boolean showOneShareThirdAppDialog(Context context, String title, String content, String scheme, FoundationLibConfig.DialogCallback callback) {
        return false;
    }

    public void openThirdApp(Context context, Intent info, Map<String, String> attributes, FoundationLibConfig.DialogCallback callback) {
        // The default never launches the Intent. It only reports a positive click to a non-null
        // callback, so flows waiting on that callback carry on, and a null callback is ignored.
        if (PatchProxy.proxy(new Object[]{context, info, attributes, callback}, this, changeQuickRedirect, false, 42401, new Class[]{Context.class, Intent.class, Map.class, FoundationLibConfig.DialogCallback.class}).isSupported) {
            return;
        }
        if (callback != null) {
            callback.onPositiveClick();
        }
    }
}
