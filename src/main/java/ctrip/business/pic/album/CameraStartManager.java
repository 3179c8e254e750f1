/*
 * Opens a camera for the caller after requesting camera permissions, choosing between the system
 * camera and CameraFilterActivity. The two start overloads differ only in whether the permission
 * request and the launch go through an Activity or a Fragment; both reach startAction once
 * permissions are held. startAction drops calls made within 500 ms of the last accepted one. It
 * then either hands the callback straight to SystemCameraHoldCall, or stores it in a static map
 * under a millisecond-based intent id that it passes to CameraFilterActivity. Each launch is
 * logged with a type of "system" or "custom".
 */
package ctrip.business.pic.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.commoncomponent.util.CTComponentPermissionsUtil;
import ctrip.business.pic.album.camera.SystemCameraHoldCall;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.ui.CameraFilterActivity;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

import app.bridge.AppBridgeUtil;

public class CameraStartManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Entries put here are removed by removeCallbackByIntentId.
     */
    private static final HashMap<String, CameraFilterCallback> cameraCallbacksMap = new HashMap<>();
    /**
     * Holds the time of the last accepted start in milliseconds. It is 0 until the first one, so
     * the first call is never treated as a duplicate.
     */
    private static long lastClickTime = 0;

    public static void start(@NonNull Activity activity, AlbumFilterConfig albumFilterConfig, CameraFilterCallback cameraFilterCallback) {
        if (PatchProxy.proxy(new Object[]{activity, albumFilterConfig, cameraFilterCallback}, null, changeQuickRedirect, true, 39454,
                new Class[]{Activity.class, AlbumFilterConfig.class, CameraFilterCallback.class}).isSupported) {
            return;
        }
        // A null activity or a null config makes the call a silent no-op; a null callback is
        // allowed.
        if (activity != null && albumFilterConfig != null) {
            final String[] permissions = CTComponentPermissionsUtil.getCameraPermissions();
            CTPermissionHelper.CTPermissionCallback permissionCallback = new CTPermissionHelper.CTPermissionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // Permission errors are ignored, so in that case the camera simply does not open.
                @Override
                public void onPermissionsError(String error, String[] permissionList, CTPermissionHelper.PermissionResult[] results) {
                }

                @Override
                public void onPermissionCallback(String[] permissionList, CTPermissionHelper.PermissionResult[] results) {
                    if (PatchProxy.proxy(new Object[]{permissionList, results}, this, changeQuickRedirect, false, 39461,
                            new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                        return;
                    }
                    // Checks the current permission state rather than the results array; if
                    // hasPermissions reports the permissions as not held, nothing is launched.
                    if (CTComponentPermissionsUtil.hasPermissions(permissions)) {
                        // The activity serves both as the launch host and as the context for the
                        // Intent.
                        CameraStartManager.startAction(activity, activity, albumFilterConfig, cameraFilterCallback);
                    }
                }
            };
            CTPermissionHelper.requestPermissions(activity, permissions, permissionCallback);
        }
    }

    public static void start(@NonNull Fragment fragment, AlbumFilterConfig albumFilterConfig, CameraFilterCallback cameraFilterCallback) {
        if (PatchProxy.proxy(new Object[]{fragment, albumFilterConfig, cameraFilterCallback}, null, changeQuickRedirect, true, 39455,
                new Class[]{Fragment.class, AlbumFilterConfig.class, CameraFilterCallback.class}).isSupported) {
            return;
        }
        if (fragment != null && albumFilterConfig != null) {
            final String[] permissions = CTComponentPermissionsUtil.getCameraPermissions();
            CTPermissionHelper.CTPermissionCallback permissionCallback = new CTPermissionHelper.CTPermissionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onPermissionsError(String error, String[] permissionList, CTPermissionHelper.PermissionResult[] results) {
                }

                @Override
                public void onPermissionCallback(String[] permissionList, CTPermissionHelper.PermissionResult[] results) {
                    if (PatchProxy.proxy(new Object[]{permissionList, results}, this, changeQuickRedirect, false, 39462,
                            new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                        return;
                    }
                    if (CTComponentPermissionsUtil.hasPermissions(permissions)) {
                        // The fragment is the launch host, and its current context is used to
                        // build the Intent.
                        CameraStartManager.startAction(fragment, fragment.getContext(), albumFilterConfig, cameraFilterCallback);
                    }
                }
            };
            CTPermissionHelper.requestPermissionsByFragment(fragment, permissions, permissionCallback);
        }
    }

    private static void callLog(String type, Map map) {
        if (PatchProxy.proxy(new Object[]{type, map}, null, changeQuickRedirect, true, 39457,
                new Class[]{String.class, Map.class}).isSupported) {
            return;
        }
        // Copies into a fresh map so the caller's log map is left unchanged. The "type" key set
        // next overrides any "type" entry the caller's map had.
        HashMap hashMap = new HashMap();
        if (map != null) {
            hashMap.putAll(map);
        }
        hashMap.put("type", type);
        UBTLogUtil.logAction("o_camera_call", hashMap);
    }

    public static CameraFilterCallback getCallbackByIntentId(String intentId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intentId}, null, changeQuickRedirect, true, 39458,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (CameraFilterCallback) proxyResult.result;
        } else if (intentId != null) {
            // Returns null when no callback was registered, which includes launches with a null
            // callback and launches through the system camera path.
            return cameraCallbacksMap.get(intentId);
        } else {
            return null;
        }
    }

    /**
     * Treats a call less than 500 ms after the last accepted one as a duplicate click.
     */
    private static boolean isFastDoubleClick() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 39459, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Only a positive gap under 500 ms counts as a repeat. For example, after a start accepted
        // at 1000, a call at 1300 (gap 300) is rejected and leaves lastClickTime at 1000, while a
        // call at 1600 (gap 600) is accepted and stored. A gap of 0 (same millisecond) or a
        // negative gap after a clock change is accepted.
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - lastClickTime;
        if (0 < elapsed && elapsed < 500) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }

    public static void removeCallbackByIntentId(String intentId) {
        cameraCallbacksMap.remove(intentId);
    }

    /**
     * host must be an Activity or a Fragment for the filter screen to launch; context is only used
     * to build the Intent.
     */
    private static void startAction(Object host, Context context, AlbumFilterConfig albumFilterConfig, CameraFilterCallback cameraFilterCallback) {
        if (PatchProxy.proxy(new Object[]{host, context, albumFilterConfig, cameraFilterCallback}, null, changeQuickRedirect, true, 39456,
                new Class[]{Object.class, Context.class, AlbumFilterConfig.class, CameraFilterCallback.class}).isSupported) {
            return;
        }
        // A repeated call is dropped without any callback or log.
        if (!isFastDoubleClick()) {
            boolean useSystemCamera = false;
            boolean filterAvailable = AppBridgeUtil.hasFilterFeature() || AppBridgeUtil.isFilterSoLoaded();
            // The system camera is used when the config asks for it, or when neither filter check
            // in AppBridgeUtil reports support.
            if (albumFilterConfig.isSystemCamera() || !filterAvailable) {
                useSystemCamera = true;
            }
            if (useSystemCamera) {
                // Stays null if host is neither an Activity nor a Fragment, or if the fragment is
                // not attached to an activity.
                Activity activity = null;
                if (host instanceof Activity) {
                    activity = (Activity) host;
                } else if (host instanceof Fragment) {
                    activity = ((Fragment) host).getActivity();
                }
                callLog("system", albumFilterConfig.getLogMap());
                // The callback goes straight to SystemCameraHoldCall and is not put into
                // cameraCallbacksMap.
                SystemCameraHoldCall.startSystemCamera(activity, cameraFilterCallback);
                return;
            }
            // Uses the same millisecond-based id scheme as AlbumCore: two launches in one
            // millisecond share a key, and the later callback replaces the earlier one.
            String intentId = "" + System.currentTimeMillis();
            if (cameraFilterCallback != null) {
                cameraCallbacksMap.put(intentId, cameraFilterCallback);
            }
            // A null request code launches with startActivity; otherwise startActivityForResult
            // returns the result to the host under that code.
            Integer startRequestCode = albumFilterConfig.getStartRequestCode();
            Intent intent = new Intent(context, CameraFilterActivity.class);
            intent.putExtra("mFlterConfig", albumFilterConfig);
            intent.putExtra("intent_id_key", intentId);
            // If host is neither type, no activity starts; the callback stays registered and the
            // "custom" log below is still written.
            if (host instanceof Activity) {
                if (startRequestCode == null) {
                    ((Activity) host).startActivity(intent);
                } else {
                    ((Activity) host).startActivityForResult(intent, startRequestCode.intValue());
                }
            } else if (host instanceof Fragment) {
                if (startRequestCode == null) {
                    ((Fragment) host).startActivity(intent);
                } else {
                    ((Fragment) host).startActivityForResult(intent, startRequestCode.intValue());
                }
            }
            callLog("custom", albumFilterConfig.getLogMap());
        }
    }
}
