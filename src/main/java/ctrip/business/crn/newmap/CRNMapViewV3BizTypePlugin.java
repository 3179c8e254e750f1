package ctrip.business.crn.newmap;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

/**
 * "MapViewV3BizType": tells a CRNMapViewV3 ("target" tag) which business uses it, the product
 * name the map reports with its requests and logs.
 */
public class CRNMapViewV3BizTypePlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "MapViewV3BizType";
    }

    /** params: {target, bizType}. */
    @CRNPluginMethod("setBizType")
    public void setBizType(Activity activity, String moduleName, ReadableMap params, Callback callback) {
        CRNMapViewFinder.withMapView(activity, moduleName, params, callback, new CRNMapViewFinder.Action() {
            @Override
            public void run(CRNMapView mapView, ReadableMap p) {
                if (p.hasKey("bizType")) {
                    mapView.setProductName(p.getString("bizType"));
                }
            }
        });
    }
}
