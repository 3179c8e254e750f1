/*
 * Answers React Native location checks under the module name "AlertDialog". Each check method
 * reads an optional customerAlertMessage from the JS options, with an empty string when the key is
 * absent. It hands that message and the current activity to the shared
 * LocationPermissionHandlerImpl instance, together with an anonymous listener. Each listener
 * method puts a "granted" code into a result and answers the JS callback with buildSuccessMap()
 * plus that result. The codes differ from check to check, so JS must read "granted" according to
 * which method it called, and any exception while writing or delivering the result is swallowed
 * inside the listener.
 */
package com.elvalio.atom.crn.module;

import androidx.annotation.NonNull;

import com.elvalio.base.location.dialog.ILocationPermissionHandler;
import com.elvalio.base.location.dialog.LocationPermissionHandlerImpl;
import com.facebook.fbreact.specs.NativeAlertDialogSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;

import org.json.JSONObject;

@ReactModule(name = NativeAlertDialogModule.NAME)
public class NativeAlertDialogModule extends NativeAlertDialogSpec {

    /**
     * JS finds this module by this name, through both the ReactModule annotation and getName.
     */
    public static final String NAME = "AlertDialog";
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeAlertDialogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Runs the handler's low-precision flow. JS gets granted "1" from noNeedOpenWifi, "0" when the
     * user cancels and "2" from onHandled.
     */
    @Override
    public void checkLocationAccuracy(ReadableMap options, final Callback callback) {
        // When an installed hot patch takes over the method, neither the handler nor the JS
        // callback is touched here.
        if (PatchProxy.proxy(new Object[]{options, callback}, this, changeQuickRedirect, false,
                309, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        // The map is created before the handler call and captured as final, so whichever listener
        // method fires can fill it and send it.
        final WritableMap result = new WritableNativeMap();
        String customerAlertMessage = "";

        if (options != null && options.hasKey("customerAlertMessage")) {
            // If the key holds null, getString yields null and that null reaches the handler,
            // unlike checkLocationPermissionIsAccuracy, which turns it into an empty string.
            customerAlertMessage = options.getString("customerAlertMessage");
        }

        // The JS callback is answered only from the listener methods, never directly by this
        // method.
        LocationPermissionHandlerImpl.getInstance().handleLowPrecision(getCurrentActivity(), new ILocationPermissionHandler.OnHandleLowPrecisionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void noNeedOpenWifi() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 318,
                        new Class[0]).isSupported) {
                    return;
                }
                try {
                    result.putString("granted", "1");
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), result);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onCanceled() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 320,
                        new Class[0]).isSupported) {
                    return;
                }
                try {
                    result.putString("granted", "0");
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), result);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onHandled() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 319,
                        new Class[0]).isSupported) {
                    return;
                }
                try {
                    result.putString("granted", "2");
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), result);
                } catch (Exception ignored) {
                }
            }
        }, customerAlertMessage);
    }

    /**
     * Runs the handler's location-permission flow. JS gets granted "1" from onPermissionGranted,
     * "0" on cancel and "2" from onHandled.
     */
    @Override
    public void checkLocationPermission(ReadableMap options, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{options, callback}, this, changeQuickRedirect, false,
                307, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        final WritableMap result = new WritableNativeMap();

        String customerAlertMessage = "";
        if (options != null && options.hasKey("customerAlertMessage")) {
            customerAlertMessage = options.getString("customerAlertMessage");
        }

        LocationPermissionHandlerImpl.getInstance().handleLocationPermission(getCurrentActivity(), true, new ILocationPermissionHandler.OnHandleLocationPermissionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPermissionGranted() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 311,
                        new Class[0]).isSupported) {
                    return;
                }
                try {
                    result.putString("granted", "1");
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), result);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onCanceled() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 313,
                        new Class[0]).isSupported) {
                    return;
                }
                try {
                    result.putString("granted", "0");
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), result);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onHandled() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 312,
                        new Class[0]).isSupported) {
                    return;
                }
                try {
                    result.putString("granted", "2");
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), result);
                } catch (Exception ignored) {
                }
            }
        }, customerAlertMessage);
    }

    /**
     * Works like checkLocationPermission but goes through the time-restricted handler and has four
     * outcomes: "1" when granted, "2" when still within the time restriction, "3" from onHandled
     * and "0" on cancel. Code "2" therefore means something different here than in the other
     * checks, and "3" appears only here.
     */
    @Override
    public void checkLocationPermissionTimeRestrict(ReadableMap options, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{options, callback}, this, changeQuickRedirect, false,
                308, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        final WritableMap result = new WritableNativeMap();

        String customerAlertMessage = "";
        if (options != null && options.hasKey("customerAlertMessage")) {
            customerAlertMessage = options.getString("customerAlertMessage");
        }

        LocationPermissionHandlerImpl.getInstance().handleLocationPermissionWithTimeRestrict(getCurrentActivity(), true, 1, new ILocationPermissionHandler.OnHandleLocationPermissionWithTimeRestrictListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPermissionGranted() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 314,
                        new Class[0]).isSupported) {
                    return;
                }
                try {
                    result.putString("granted", "1");
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), result);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onWithinTimeRestrict() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 315,
                        new Class[0]).isSupported) {
                    return;
                }
                try {
                    result.putString("granted", "2");
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), result);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onHandled() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 316,
                        new Class[0]).isSupported) {
                    return;
                }
                try {
                    result.putString("granted", "3");
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), result);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onCanceled() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 317,
                        new Class[0]).isSupported) {
                    return;
                }
                try {
                    result.putString("granted", "0");
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), result);
                } catch (Exception ignored) {
                }
            }
        }, customerAlertMessage);
    }

    /**
     * Uses the same low-precision flow as checkLocationAccuracy, but the reply echoes every key JS
     * sent in options, with "granted" added. The code is "1" from noNeedOpenWifi and "0" from both
     * onCanceled and onHandled.
     */
    @Override
    public void checkLocationPermissionIsAccuracy(ReadableMap options, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{options, callback}, this, changeQuickRedirect, false,
                310, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        // A missing key and an explicit null both end up as an empty string before they reach the
        // handler.
        String customerAlertMessage = options != null && options.hasKey("customerAlertMessage") ? options.getString("customerAlertMessage") : null;

        if (customerAlertMessage == null) {
            customerAlertMessage = "";
        }

        // The options are converted to JSON once. Each listener method adds granted to this object
        // and converts it back into a new bridge map for the callback. For example, options {from:
        // "home"} reply as {from: "home", granted: "1"} when no Wi-Fi is needed.
        final JSONObject jsonResult = ReactNativeJson.convertMapToJson(options);

        LocationPermissionHandlerImpl.getInstance().handleLowPrecision(getCurrentActivity(), new ILocationPermissionHandler.OnHandleLowPrecisionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void noNeedOpenWifi() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 321,
                        new Class[0]).isSupported) {
                    return;
                }
                try {
                    // put overwrites any granted key that JS itself passed in options, so the
                    // reply always carries the handler's code.
                    jsonResult.put("granted", "1");
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(jsonResult));
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onCanceled() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 323,
                        new Class[0]).isSupported) {
                    return;
                }
                try {
                    jsonResult.put("granted", "0");
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(jsonResult));
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onHandled() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 322,
                        new Class[0]).isSupported) {
                    return;
                }
                try {
                    jsonResult.put("granted", "0");
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(jsonResult));
                } catch (Exception ignored) {
                }
            }
        }, customerAlertMessage);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void showSwitchCityDialogIfNeeded(ReadableMap map, final Callback callback) {
    }
}
