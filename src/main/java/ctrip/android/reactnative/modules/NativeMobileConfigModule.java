/*
 * Gives JavaScript the content of a mobile config category under the module name MobileConfig,
 * through a callback form and a synchronous form. The callback form calls the synchronous one and
 * hands its string, with a success map, to CRNPluginManager.gotoCallback, so both forms yield the
 * same content.
 */
package ctrip.android.reactnative.modules;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeMobileConfigSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

@ReactModule(name = NativeMobileConfigModule.NAME)
public class NativeMobileConfigModule extends NativeMobileConfigSpec {
    public static final String NAME = "MobileConfig";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    public NativeMobileConfigModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void getMobileConfig(String category, Callback callback) {
        // When the proxy reports isSupported, the callback is never invoked.
        if (PatchProxy.proxy(new Object[]{category, callback}, this, changeQuickRedirect, false, 26031, new Class[]{String.class, Callback.class}).isSupported) {
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), getMobileConfigSync(category));
    }

    @Override
    public String getMobileConfigSync(String category) {
        // When the proxy reports isSupported, its result is returned in place of the lookup below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{category}, this, changeQuickRedirect, false, 26032, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // An empty or null category, or a category with no config model, yields an empty string
        // rather than null. Otherwise the model's configContent is returned as is.
        if (TextUtils.isEmpty(category)) {
            return "";
        }
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory(category);
        if (null != mobileConfigModel) {
            return mobileConfigModel.configContent;
        }
        return "";
    }
}
