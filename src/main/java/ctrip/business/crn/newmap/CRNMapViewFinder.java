package ctrip.business.crn.newmap;

import android.app.Activity;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.utils.CRNContainerUtil;

/**
 * Finds the CRN map view a map plugin call names ("target", its React view tag) on the UI
 * thread of the activity's React instance and runs an action on it; the callback gets a success
 * map, or a failed map when there is no React context or no map view with that tag.
 */
final class CRNMapViewFinder {

    /** Something to do with the found map view. */
    interface Action {
        void run(CRNMapView mapView, ReadableMap params);
    }

    private CRNMapViewFinder() {
    }

    static void withMapView(Activity activity, final String method, final ReadableMap params, final Callback callback, final Action action) {
        ReactInstanceManager manager = CRNContainerUtil.getReactInstanceManager(activity);
        ReactContext context = manager == null ? null : manager.getCurrentReactContext();
        if (context == null || params == null || !params.hasKey("target")) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, method, "map view not found"));
            return;
        }
        final int target = params.getInt("target");
        context.getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                View view;
                try {
                    view = nativeViewHierarchyManager.resolveView(target);
                } catch (IllegalViewOperationException e) {
                    view = null;
                }
                if (!(view instanceof CRNMapView) || ((CRNMapView) view).getMapView() == null) {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, method, "map view not found"));
                    return;
                }
                action.run((CRNMapView) view, params);
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(method));
            }
        });
    }
}
