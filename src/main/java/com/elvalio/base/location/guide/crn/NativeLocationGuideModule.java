/*
 * Exposes a location guide to React Native JavaScript under the module name LocationGuide, with
 * open and close calls. openLocationGuide converts the options map into LocationGuideParams. It
 * builds a CTLocationGuideConfig whose callback reports the permission result to the JavaScript
 * callback, then shows the guide for the current activity on the UI thread. closeLocationGuide
 * closes the guide for the current activity on the UI thread. Both report failure with code -1
 * when no current activity exists, and open also does so when the options cannot be converted.
 */
package com.elvalio.base.location.guide.crn;

import android.app.Activity;

import com.elvalio.base.location.guide.CTLocationGuide;
import com.elvalio.base.location.guide.bean.CTLocationGuideConfig;
import com.facebook.fbreact.specs.NativeLocationGuideSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.threadUtils.ThreadUtils;

@ReactModule(name = NativeLocationGuideModule.NAME)
public class NativeLocationGuideModule extends NativeLocationGuideSpec {

    public static final String NAME = "LocationGuide";
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeLocationGuideModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * closeLocationGuide
     * 关闭定位授权气泡
     */
    @Override
    public void closeLocationGuide(ReadableMap options, Callback callback) {
        // Each entry point and inner method first asks PatchProxy; when it reports the call as
        // supported, the body is skipped.
        if (PatchProxy.proxy(new Object[]{options, callback}, this, changeQuickRedirect,
                false, 4354, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // The activity is looked up inside the UI-thread task, so it is the one current when the
        // task runs, not when the call arrived.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                        4360, new Class[0]).isSupported) {
                    return;
                }
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    // On success the callback is not invoked here; only a missing activity
                    // produces a reply.
                    CTLocationGuide.close(activity);
                } else {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "Callback Error"));
                }
            }
        });
    }

    /**
     * @return the name of this module. This will be the name used to {@code require()} this module
     * from javascript.
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * openLocationGuide
     * 打开定位授权气泡
     */
    @Override
    public void openLocationGuide(ReadableMap options, Callback callback) {
        if (PatchProxy.proxy(new Object[]{options, callback}, this, changeQuickRedirect
                , false, 4353, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // A null result means the options could not be converted, which leads to the "Parameters
        // is illegal!" failure in the else branch.
        LocationGuideParams locationGuideParams = ReactNativeJson.convertToPOJO(options, LocationGuideParams.class);
        if (locationGuideParams != null) {
            // The config is built on the calling thread and captured by the UI-thread task below;
            // only showing the guide needs the UI thread.
            CTLocationGuideConfig config = CTLocationGuideConfig.newBuilder()
                    .bizType(locationGuideParams.biztype)
                    .pageId(locationGuideParams.pageid)
                    .text(locationGuideParams.text)
                    .marginBottom(locationGuideParams.marginBottom)
                    .callback(new CTLocationGuideConfig.CTLocationGuideCallback() {

                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onLocationPermissionDenied() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                    false, 4358, new Class[0]).isSupported) {
                                return;
                            }
                            WritableNativeMap map = new WritableNativeMap();
                            map.putBoolean("isPermissionGranted", false);
                            // Denial and grant both answer with a success map, and the outcome is
                            // carried only in isPermissionGranted (false here, true in the granted
                            // case). JavaScript must read that flag rather than the status.
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(),
                                    map);
                        }

                        @Override
                        public void onLocationPermissionGranted() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                                    false, 4357, new Class[0]).isSupported) {
                                return;
                            }
                            WritableNativeMap map = new WritableNativeMap();
                            map.putBoolean("isPermissionGranted", true);
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(),
                                    map);
                        }
                    })
                    .build();
            ThreadUtils.runOnUiThread(new Runnable() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                            false, 4359, new Class[0]).isSupported) {
                        return;
                    }
                    // If no activity is current when the task runs, the guide is never shown. The
                    // permission callbacks above then cannot fire, and the -1 failure is the only
                    // reply.
                    Activity activity = getCurrentActivity();
                    if (activity != null) {
                        CTLocationGuide.show(activity, config);
                    } else {
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "Callback Error"));
                    }
                }
            });
        } else {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "Parameters is illegal!"));
        }
    }


    /**
     * marginBottom is a primitive float, so it reaches the builder as 0 when the options leave it
     * unfilled.
     */
    @ProguardKeep
    public static class LocationGuideParams {
        public String biztype;
        public String pageid;
        public String text;
        public float marginBottom;
    }
}
