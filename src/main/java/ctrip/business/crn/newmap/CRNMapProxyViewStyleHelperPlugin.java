package ctrip.business.crn.newmap;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

/**
 * "MapProxyViewStyleHelper": sets the custom style of a proxy map view ("target" tag) from JS:
 * a style id of the map provider, or the custom style switched on or off.
 */
public class CRNMapProxyViewStyleHelperPlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "MapProxyViewStyleHelper";
    }

    /** params: {target, styleId}. */
    @CRNPluginMethod("setCustomMapStyleID")
    public void setCustomMapStyleID(Activity activity, String moduleName, ReadableMap params, Callback callback) {
        CRNMapViewFinder.withMapView(activity, moduleName, params, callback, new CRNMapViewFinder.Action() {
            @Override
            public void run(CRNMapView mapView, ReadableMap p) {
                if (p.hasKey("styleId")) {
                    mapView.setCustomMapStyleID(p.getString("styleId"));
                }
            }
        });
    }

    /** params: {target, enable}. */
    @CRNPluginMethod("enableCustomMapStyle")
    public void enableCustomMapStyle(Activity activity, String moduleName, ReadableMap params, Callback callback) {
        CRNMapViewFinder.withMapView(activity, moduleName, params, callback, new CRNMapViewFinder.Action() {
            @Override
            public void run(CRNMapView mapView, ReadableMap p) {
                boolean enable = !p.hasKey("enable") || p.getBoolean("enable");
                mapView.enableCustomMapStyle(enable);
            }
        });
    }
}
