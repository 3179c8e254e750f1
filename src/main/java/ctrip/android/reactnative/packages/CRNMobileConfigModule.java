/*
 * Exposes to JavaScript, under the name MobileConfigModule, a synchronous lookup of mobile
 * configuration content by category string. The lookup reads the category from the JavaScript
 * argument map and asks CtripMobileConfigManager for the matching model. Every case that finds
 * nothing returns an empty string instead of failing.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

public class CRNMobileConfigModule extends ReactContextBaseJavaModule {

    private static final String NAME = "MobileConfigModule";
    public static ChangeQuickRedirect changeQuickRedirect;


    public CRNMobileConfigModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Blocking synchronous, so the JavaScript caller receives the string as a direct return value
     * and waits while the lookup runs.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getMobileConfig(ReadableMap params) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 26149, new Class[]{ReadableMap.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // The key must be present and hold a string; a missing key, a number or a null value skips
        // the lookup, so getString is never called on the wrong type.
        if (params.hasKey("category") && params.getType("category") == ReadableType.String) {
            String category = params.getString("category");
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory(category);
            if (model != null) {
                return model.configContent;
            }
        }
        // Reached when the category is absent or not a string, or when no model exists for it; for
        // example, {category: 5} returns "".
        return "";
    }
}
