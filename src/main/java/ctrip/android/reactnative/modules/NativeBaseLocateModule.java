/*
 * Answers the JavaScript Location spec's calls with a fixed refusal. Each callback-based method
 * reports failure code -1 with the message "This method is not implemented.", and the synchronous
 * cached-location getter returns an empty map. Every method first offers the call to
 * PatchProxy.proxy with changeQuickRedirect and its own numeric id, and runs its own body only
 * when that result is not marked isSupported. The module keeps no state of its own.
 */
package ctrip.android.reactnative.modules;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeLocationSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.manager.CRNPluginManager;

@ReactModule(name = NativeBaseLocateModule.NAME)
public class NativeBaseLocateModule extends NativeLocationSpec {
    public static final String NAME = "Location";
    /**
     * Every method passes this field to its PatchProxy.proxy call, and none of the shown methods
     * assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeBaseLocateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void locate(ReadableMap param, Callback callback) {
        // When PatchProxy.proxy returns a result marked isSupported, the call counts as handled
        // and the refusal below is skipped, so this method does not invoke the callback itself.
        if (PatchProxy.proxy(new Object[]{param, callback}, this, changeQuickRedirect, false, 25875, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // The callback still gets an answer, a failure map with code -1, so a JavaScript caller
        // waiting on it gets a reply.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "This method is not implemented."));
    }

    @Override
    public void showMapNavigation(ReadableMap param, Callback callback) {
        if (PatchProxy.proxy(new Object[]{param, callback}, this, changeQuickRedirect, false, 25876, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "This method is not implemented."));
    }

    @Override
    public void showMapPoi(ReadableMap param, Callback callback) {
        if (PatchProxy.proxy(new Object[]{param, callback}, this, changeQuickRedirect, false, 25877, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "This method is not implemented."));
    }

    @Override
    public void getCachedLocationData(Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 25878, new Class[]{Callback.class}).isSupported) {
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "This method is not implemented."));
    }

    @Override
    public WritableMap getCachedLocationDataSync() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25879, new Class[0]);
        // Unlike the callback methods, the synchronous getter returns the proxied result itself,
        // cast to WritableMap.
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        // When no proxied result is offered, the answer is an empty map rather than null.
        return new WritableNativeMap();
    }

    @Override // com.facebook.fbreact.specs.NativeLocationSpec
    public void bdlocate(Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 25880, new Class[]{Callback.class}).isSupported) {
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "This method is not implemented."));
    }

    @Override // com.facebook.fbreact.specs.NativeLocationSpec
    public void hasLocationPermission(Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 25881, new Class[]{Callback.class}).isSupported) {
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "This method is not implemented."));
    }
}
