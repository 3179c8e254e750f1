/*
 * Answers React Native permission queries under the module name Permission. Scripts name features
 * in a functions array, and each name is translated through PermissionUtils.permissionMap into a
 * permission string, which may be one of the special values photov2 or checkGps; names without an
 * entry are silently dropped. checkPermissions reports a status string for each name at once.
 * requestPermissions asks the system for the collected permissions and reports the grants when the
 * helper calls back. gotoSystemSetting opens the app's settings page, and every result goes
 * through CRNPluginManager.gotoCallback with a success map or a -1 failure map.
 */
package com.elvalio.atom.crn.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.permission.CTPermissionHelper.CTPermissionCallback;
import ctrip.android.basebusiness.permission.CTPermissionHelper.PermissionResult;
import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.modules.NativeBasePermissionModule;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ReactModule(name = "Permission")
public class NativePermissionModule extends NativeBasePermissionModule {

    public static ChangeQuickRedirect changeQuickRedirect;

    public NativePermissionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "Permission";
    }

    @Override
    public void checkPermissions(ReadableMap cbparams, Callback callback) {
        if (PatchProxy.proxy(new Object[]{cbparams, callback}, this, changeQuickRedirect, false, 385, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Created before the try so the catch can still return the statuses written before the
        // failing name.
        WritableMap wm = new WritableNativeMap();
        try {
            ReadableArray ra = cbparams.getArray("functions");
            if (ra == null) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "cant find functions"));
                return;
            }
            ArrayList arrayList = ReactNativeJson.toArrayList(ra);
            if (arrayList == null) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "functions toArrayList error "));
                return;
            }
            // Only a null permissionMap reaches the failure branch, since size() is never
            // negative.
            if (PermissionUtils.permissionMap != null && PermissionUtils.permissionMap.size() >= 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    // Names missing from permissionMap are skipped, so the result lacks their
                    // keys; e.g. functions [a, b] with only a mapped returns just a.
                    String permission = PermissionUtils.permissionMap.get(arrayList.get(i));
                    if (permission != null) {
                        // photov2 is keyed by the mapped value rather than the requested name, and
                        // its value is whatever checkPhotoPermissions returns, turned into a
                        // string.
                        if (permission.equals("photov2")) {
                            wm.putString(permission, String.valueOf(PermissionUtils.checkPhotoPermissions()));
                        } else if (permission.equals("checkGps") ? CTLocationUtil.isLocationServiceAvailable() : PermissionUtils.hasSelfPermissions(FoundationContextHolder.getCurrentActivity(), permission)) {
                            // Statuses are "1" when granted (for checkGps, when location services
                            // are on), "2" when the system says a rationale should be shown, and
                            // "0" otherwise; checkGps can only give "1" or "0".
                            wm.putString((String) arrayList.get(i), "1");
                        } else if (!permission.equals("checkGps") && PermissionUtils.shouldShowRequestPermissionRationale(FoundationContextHolder.getCurrentActivity(), permission)) {
                            wm.putString((String) arrayList.get(i), "2");
                        } else {
                            wm.putString((String) arrayList.get(i), "0");
                        }
                    }
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), wm);
            } else {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "permissionMap null"));
            }
        } catch (Exception e) {
            // Any exception reports failure with its message, followed by the statuses already
            // written.
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, e.getMessage()), wm);
        }
    }

    @Override
    public void gotoSystemSetting(Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 386, new Class[]{Callback.class}).isSupported) {
            return;
        }
        // Falls back to the foundation's current activity; with neither available, the method
        // returns and the callback is never invoked.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            activity = FoundationContextHolder.getCurrentActivity();
        }

        if (activity == null) {
            return;
        }

        // Targets the system's application details screen for this app's own package.
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        activity.startActivity(intent);
        // Success is reported as soon as the settings screen is started, not when the user comes
        // back.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap());
    }

    @Override
    public void requestPermissions(ReadableMap cbparams, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{cbparams, callback}, this, changeQuickRedirect, false, 387, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Declared final so the permission callback can fill it after this method has returned.
        final WritableMap wm = new WritableNativeMap();
        try {
            ReadableArray ra = cbparams.getArray("functions");
            if (ra == null) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "cant find functions"));
                return;
            }

            ArrayList arrayList = ReactNativeJson.toArrayList(ra);
            if (arrayList == null) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "functions toArrayList error "));
                return;
            }
            if (PermissionUtils.permissionMap != null && PermissionUtils.permissionMap.size() >= 0) {
                List<String> permissions = new ArrayList<String>();
                // Maps each permission back to the script's name for it; if two names map to the
                // same permission, the later name wins and the permission is listed twice.
                final Map<String, String> map = new HashMap();
                for (int i = 0; i < arrayList.size(); i++) {
                    String permission = PermissionUtils.permissionMap.get(arrayList.get(i));
                    if (permission != null) {
                        // checkGps is checked as a location service rather than a permission, so
                        // it is never requested and gets no result key here.
                        if (!permission.equals("checkGps")) {
                            permissions.add(permission);
                            map.put(permission, (String) arrayList.get(i));
                        }
                    }
                }

                // When nothing is left to ask for, e.g. only unknown names or checkGps, the call
                // fails instead of returning an empty map.
                if (permissions.size() > 0) {
                    CTPermissionHelper.requestPermissions(FoundationContextHolder.getCurrentActivity(), permissions.toArray(new String[permissions.size()]), new CTPermissionCallback() {

                        @Override
                        public void onPermissionCallback(String[] permissionsArr, PermissionResult[] permissionResultArr) {
                            if (PatchProxy.proxy(new Object[]{permissionsArr, permissionResultArr}, this, changeQuickRedirect, false, 388, new Class[]{String[].class, PermissionResult[].class}).isSupported) {
                                return;
                            }
                            try {
                                // Results are paired by index with permissionsArr; a grantResult
                                // of 0 equals PackageManager.PERMISSION_GRANTED and becomes "1",
                                // anything else "0". Empty arrays still report success with an
                                // empty map.
                                if (permissionsArr != null && permissionsArr.length > 0 && permissionResultArr != null && permissionResultArr.length > 0) {
                                    for (int i = 0; i < permissionsArr.length; i++) {
                                        wm.putString((String) map.get(permissionsArr[i]), permissionResultArr[i].grantResult == 0 ? "1" : "0");
                                    }
                                }
                                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), wm);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "Handle Request Permissions Error:" + e.getMessage()));
                            }
                        }

                        @Override
                        public void onPermissionsError(String s, String[] permissionsArr, PermissionResult[] pre) {
                            if (PatchProxy.proxy(new Object[]{s, permissionsArr, pre}, this, changeQuickRedirect, false, 389, new Class[]{String.class, String[].class, PermissionResult[].class}).isSupported) {
                                return;
                            }
                            // The helper's error text is appended to the failure message, and no
                            // partial statuses are returned.
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "Request Permissions Error:" + s));
                        }
                    });
                } else {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "Request Permissions is null"));
                }
            } else {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "permissionMap null"));
            }
        } catch (Exception e) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, e.getMessage()), wm);
        }
    }
}
