/*
 * Holds process-wide business settings in one lazily created instance. config hands the permission
 * interface to PermissionConfig and the user-info provider to CTUserInfoProvider.
 * getMultiLanguageText looks up localized text through a pluggable lookup set with setSharkConfig.
 * Each method that opens with a PatchProxy.proxy call returns the patch's result instead of
 * running its own body whenever the hook reports the call as supported.
 */
package ctrip.android.basebusiness;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.login.CTUserInfoProvider;
import ctrip.android.basebusiness.permission.PermissionConfig;

public class BaseBusinessConfig {
    private static BaseBusinessConfig instance;

    public static ChangeQuickRedirect changeQuickRedirect;

    public static BaseBusinessConfig instance() {

        // Static method, so no target object is passed; when a patch claims the call, its result
        // is returned and no instance is created.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 6501, new Class[]{});
        if (proxyResult.isSupported) {
            return (BaseBusinessConfig) proxyResult.result;
        }

        // Created on the first call and returned unchanged on every later call.
        if (instance == null) {
            instance = new BaseBusinessConfig();
        }
        return instance;
    }

    private IBaseBusinessSharkConfig sharkConfig;
    private static CTUserInfoProvider userInfoProvider;
    public void config(CTUserInfoProvider.ICTUserInfoProvider infoProvider, PermissionConfig.PermissionConfigInterface permissionConfigInterface) {
        if (PatchProxy.proxy(new Object[]{infoProvider, permissionConfigInterface}, this, changeQuickRedirect, false, 6502, new Class[]{CTUserInfoProvider.ICTUserInfoProvider.class, PermissionConfig.PermissionConfigInterface.class}).isSupported) {
            return;
        }

        // The short form always passes false for changeManuCheckMode.
        config(infoProvider, permissionConfigInterface, false);
    }

    public void config(CTUserInfoProvider.ICTUserInfoProvider infoProvider, PermissionConfig.PermissionConfigInterface permissionConfigInterface, boolean changeManuCheckMode) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, so it fits the hook's Object
        // array.
        if (PatchProxy.proxy(new Object[]{infoProvider, permissionConfigInterface, new Byte(changeManuCheckMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6503, new Class[]{CTUserInfoProvider.ICTUserInfoProvider.class, PermissionConfig.PermissionConfigInterface.class, boolean.class}).isSupported) {
            return;
        }

        // Permission setup runs before the user-info provider is installed.
        PermissionConfig.instance().config(permissionConfigInterface, changeManuCheckMode);

        CTUserInfoProvider.setIctUserInfoProvider(infoProvider);
    }

    public String getMultiLanguageText(MultiLanguageModel multiLanguageModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{multiLanguageModel}, this, changeQuickRedirect, false, 6504, new Class[]{MultiLanguageModel.class});

        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // A null model yields an empty string, never null.
        if (multiLanguageModel == null)
            return "";
        if (sharkConfig == null)
            return multiLanguageModel.getDefaultValue();
        else {
            // No extra models are passed. If the lookup returns null or "", the model's default is
            // used. If it returns "Hello", that value is returned.
            String value = sharkConfig.getSharkStringWithAppId(multiLanguageModel.getAppid(), multiLanguageModel.getSharkKey());
            return TextUtils.isEmpty(value) ? multiLanguageModel.getDefaultValue() : value;
        }
    }

    public IBaseBusinessSharkConfig getSharkConfig() {
        return sharkConfig;
    }

    public void setSharkConfig(IBaseBusinessSharkConfig sharkConfig) {
        this.sharkConfig = sharkConfig;
    }

    /**
     * Resolves a key within an app id. getMultiLanguageText passes the model's app id as pubId.
     */
    public interface IBaseBusinessSharkConfig {
        String getSharkStringWithAppId(String pubId, String key, Object... models);
    }

}
