package ctrip.business.crn.newmap;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

/**
 * "MapV3StyleHelper": sets the custom style of a CRNMapViewV3 ("target" tag) from JS: a style id
 * of the map provider, or a style file of the app's assets.
 */
public class CRNMapV3StyleHelperPlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "MapV3StyleHelper";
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

    /** params: {target, fileName}. */
    @CRNPluginMethod("setCustomMapStyleFile")
    public void setCustomMapStyleFile(Activity activity, String moduleName, ReadableMap params, Callback callback) {
        CRNMapViewFinder.withMapView(activity, moduleName, params, callback, new CRNMapViewFinder.Action() {
            @Override
            public void run(CRNMapView mapView, ReadableMap p) {
                if (p.hasKey("fileName")) {
                    mapView.setCustomMapStyleFile(p.getString("fileName"));
                }
            }
        });
    }
}
