/*
 * Supplies React Native with this app's native modules and view managers by handing both requests
 * to CRNProvider with the current ReactApplicationContext. Each method first asks PatchProxy
 * whether a replacement is registered on changeQuickRedirect, and only falls back to the provider
 * when none is.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.CRNProvider;

import java.util.List;

public class CRNBaseReactPackage implements ReactPackage {
    /**
     * Stays null unless a replacement is installed; while it is null, PatchProxy reports the call
     * as unsupported and the normal code runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // When isSupported is true, the replacement's result is cast to a List unchecked and
        // returned, and CRNProvider is never called.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 26147, new Class[]{ReactApplicationContext.class});
        return patchProxyResult.isSupported ? (List) patchProxyResult.result
                : CRNProvider.provideNativeModules(reactContext);
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 26148, new Class[]{ReactApplicationContext.class});
        return patchProxyResult.isSupported ? (List) patchProxyResult.result
                : CRNProvider.provideViewManagers(reactContext);
    }

}
