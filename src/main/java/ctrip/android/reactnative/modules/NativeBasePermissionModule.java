/*
 * Answers the JavaScript Permission spec's check, request and settings calls with failure code -1
 * and the message "This method is not implemented." through each call's callback. Each method
 * first offers the call to PatchProxy.proxy and skips its own reply when the result is marked
 * isSupported.
 */
package ctrip.android.reactnative.modules;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativePermissionSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.manager.CRNPluginManager;

@ReactModule(name = NativeBasePermissionModule.NAME)
public class NativeBasePermissionModule extends NativePermissionSpec {
    public static final String NAME = "Permission";
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeBasePermissionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void requestPermissions(ReadableMap options, Callback callback) {
        // A supported proxy result ends the call here, and then this method sends nothing through
        // the callback itself.
        if (PatchProxy.proxy(new Object[]{options, callback}, this, changeQuickRedirect, false, 25884, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // The options are not read, so every request that reaches this line gets the same failure
        // map.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "This method is not implemented."));
    }

    @Override
    public void gotoSystemSetting(Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 25883, new Class[]{Callback.class}).isSupported) {
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "This method is not implemented."));
    }

    @Override
    public void checkPermissions(ReadableMap options, Callback callback) {
        if (PatchProxy.proxy(new Object[]{options, callback}, this, changeQuickRedirect, false, 25882, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "This method is not implemented."));
    }
}
