/*
 * Gates location requests behind permission and location-service checks, and shows a guide dialog
 * asking the user to enable them. initPreLocationHandler installs a hook on CTLocationManager.
 * When fine location is granted and the service is on, a request proceeds at once; otherwise a
 * manual high-accuracy request opens the guide dialog through the singleton's showGuideDialog, and
 * confirming it runs doLocationPermissionCheck (system prompt or settings screen) before the
 * request continues. A static flag allows one such dialog at a time and queues other requests
 * until it closes. showGuideDialog consults privacy-restricted mode, then innerShowDialog builds
 * the dialog on the UI thread, replacing any earlier one. The public handle* methods call their
 * listeners whenever the activity is non-null, without reading any permission state.
 */
package com.elvalio.base.location.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.elvalio.base.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationType;
import ctrip.android.location.CTLocationUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拉起定位相关处理
 */
public class LocationPermissionHandlerImpl implements ILocationPermissionHandler {
    /**
     * Values for the hasTimeRestrict flag of showGuideDialog: 1 makes the dialog cancel outright
     * in privacy-restricted mode, while any other value asks through the privacy dialog first.
     */
    private static final int NO_TIME_RESTRICT = 0;
    private static final int HAS_TIME_RESTRICT = 1;
    /**
     * Compared with NetworkStateUtil.getNetworkTypeInfo() in checkWifiState; only an exact match
     * counts as Wi-Fi.
     */
    private static final String WIFI = "WIFI";
    /**
     * Worked value: 2 × 24 × 60 × 60 × 1000 = 172,800,000 milliseconds.
     */
    private static final long RESTRICT_TIME = 2 * 24 * 60 * 60 * 1000L;///有效期时间,2天
    private static final String LOCATION_COARSE_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * Passed as the redirect argument to every PatchProxy.proxy guard; nothing in this class
     * assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lazily created by getInstance; volatile so the double-checked locking there publishes a
     * fully built object to other threads.
     */
    private static volatile LocationPermissionHandlerImpl handler;
    /**
     * Lock shared by every request passing through the pre-location handler: true while its guide
     * dialog is up, so later requests are queued rather than opening another one; cleared by that
     * dialog's onHandled or onCanceled.
     */
    static boolean isLocationGuideDialogShowing;
    /**
     * The last dialog shown by innerShowDialog; read and written only inside its UI-thread
     * runnable, so each new show can dismiss the previous one first.
     */
    private LocationPermissionGuideDialog mCurrentLocationPermissionGuideDialog;

    /***
     * 拉起定位相关处理，直接回调授权结果
     * @param activity  activity实例
     * @param isHighAccuracy 是否高精度
     * @param handleLocationPermissionListener 结果处理回调
     */
    public void handleLocationPermission(Activity activity, boolean isHighAccuracy,
            OnHandleLocationPermissionListener handleLocationPermissionListener) {
        // When PatchProxy reports the call as supported, the method returns at once and skips its
        // own body; the same guard opens most methods in this class.
        if (PatchProxy.proxy(new Object[]{activity, new Byte(isHighAccuracy ? (byte) 1 : (byte) 0), handleLocationPermissionListener}, this, changeQuickRedirect, false, 4306, new Class[]{Activity.class, Boolean.TYPE, OnHandleLocationPermissionListener.class}).isSupported) {
            return;
        }
        handleLocationPermission(activity, isHighAccuracy, handleLocationPermissionListener, "");
    }

    /***
     * 拉起定位相关处理（带有效期参数），直接回调授权结果
     * @param activity  activity实例
     * @param isHighAccuracy 是否高精度
     * @param handleLocationPermissionListener 结果处理回调
     */
    public void handleLocationPermissionWithTimeRestrict(Activity activity, boolean isHighAccuracy,
            int lastValidTime, OnHandleLocationPermissionWithTimeRestrictListener handleLocationPermissionListener) {
        if (PatchProxy.proxy(new Object[]{activity, new Byte(isHighAccuracy ? (byte) 1 : (byte) 0), new Integer(lastValidTime), handleLocationPermissionListener}, this, changeQuickRedirect, false, 4308, new Class[]{Activity.class, Boolean.TYPE, Integer.TYPE, OnHandleLocationPermissionWithTimeRestrictListener.class}).isSupported) {
            return;
        }
        handleLocationPermissionWithTimeRestrict(activity, isHighAccuracy, lastValidTime, handleLocationPermissionListener, "");
    }

    /***
     * 低精度处理，直接回调无需打开WiFi
     * @param activity activity实例
     * @param handleLowPrecisionListener 结果处理回调
     */
    public void handleLowPrecision(Activity activity, OnHandleLowPrecisionListener handleLowPrecisionListener) {
        if (PatchProxy.proxy(new Object[]{activity, handleLowPrecisionListener}, this, changeQuickRedirect, false, 4316, new Class[]{Activity.class, OnHandleLowPrecisionListener.class}).isSupported) {
            return;
        }
        handleLowPrecision(activity, handleLowPrecisionListener, "");
    }

    /***
     * 拉起未打开定位提示弹窗
     * @param activity  activity实例
     * @param alertType alert类型
     * @param guideDialogHandleListener 弹窗事件处理器
     */
    public void showGuideDialog(Activity activity, AlertType alertType,
            LocationPermissionGuideDialog.OnGuideDialogHandleListener guideDialogHandleListener) {
        if (PatchProxy.proxy(new Object[]{activity, alertType, guideDialogHandleListener}, this, changeQuickRedirect, false, 4319, new Class[]{Activity.class, AlertType.class, LocationPermissionGuideDialog.OnGuideDialogHandleListener.class}).isSupported) {
            return;
        }
        // Passes hasTimeRestrict 1 and the label showDialog, so in privacy-restricted mode callers
        // of this overload get onCanceled and no dialog.
        showGuideDialog(activity, alertType, guideDialogHandleListener, "", 1, "showDialog");
    }

    /***
     * 拉起定位相关处理，直接回调授权结果
     * @param activity  activity实例
     * @param enableHighAccuracy 是否高精度
     * @param handleLocationPermissionListener 结果处理回调
     * @param alertMessage  引导弹窗内容
     */
    public void handleLocationPermission(Activity activity, boolean enableHighAccuracy,
            OnHandleLocationPermissionListener handleLocationPermissionListener, String alertMessage) {
        if (PatchProxy.proxy(new Object[]{activity, new Byte(enableHighAccuracy ? (byte) 1 : (byte) 0), handleLocationPermissionListener, alertMessage}, this, changeQuickRedirect, false, 4307, new Class[]{Activity.class, Boolean.TYPE, OnHandleLocationPermissionListener.class, String.class}).isSupported) {
            return;
        }
        // A null activity returns without any callback, so a caller waiting on the listener hears
        // nothing in that case.
        if (activity == null) {
            return;
        }
        // Neither the permission nor enableHighAccuracy nor alertMessage is read; with a non-null
        // activity onPermissionGranted is the only possible outcome.
        if (handleLocationPermissionListener != null) {
            handleLocationPermissionListener.onPermissionGranted();
        }
    }

    /***
     * 拉起定位相关处理（带有效期参数），直接回调授权结果
     * @param activity  activity实例
     * @param enableHighAccuracy 是否高精度
     * @param handleLocationPermissionListener 结果处理回调
     * @param alertMessage  引导弹窗内容
     */
    public void handleLocationPermissionWithTimeRestrict(Activity activity, boolean enableHighAccuracy, int lastValidTime,
            OnHandleLocationPermissionWithTimeRestrictListener handleLocationPermissionListener, String alertMessage) {
        if (PatchProxy.proxy(new Object[]{activity, new Byte(enableHighAccuracy ? (byte) 1 : (byte) 0), new Integer(lastValidTime), handleLocationPermissionListener, alertMessage}, this, changeQuickRedirect, false, 4309, new Class[]{Activity.class, Boolean.TYPE, Integer.TYPE, OnHandleLocationPermissionWithTimeRestrictListener.class, String.class}).isSupported) {
            return;
        }
        // Same early return as the non-restricted variant: no activity, no callback.
        if (activity == null) {
            return;
        }
        // lastValidTime does not change the result here; a non-null activity always leads to
        // onPermissionGranted.
        if (handleLocationPermissionListener != null) {
            handleLocationPermissionListener.onPermissionGranted();
        }
    }

    /***
     * 低精度处理，直接回调无需打开WiFi
     * @param activity activity实例
     * @param handleLowPrecisionListener 结果处理回调
     */
    public void handleLowPrecision(Activity activity, OnHandleLowPrecisionListener handleLowPrecisionListener, String alertMessage) {
        if (PatchProxy.proxy(new Object[]{activity, handleLowPrecisionListener, alertMessage}, this, changeQuickRedirect, false, 4317, new Class[]{Activity.class, OnHandleLowPrecisionListener.class, String.class}).isSupported) {
            return;
        }
        // No Wi-Fi state is read; with a non-null activity the listener's noNeedOpenWifi is the
        // only outcome.
        if (activity == null) {
            return;
        }
        if (handleLowPrecisionListener != null) {
            handleLowPrecisionListener.noNeedOpenWifi();
        }
    }

    /***
     * 拉起未打开定位提示弹窗
     * @param activity  activity实例
     * @param alertType alert类型
     * @param guideDialogHandleListener 弹窗事件处理器
     * @param customerAlertMessage 自定义引导弹窗内容
     */
    public void showGuideDialog(Activity activity, AlertType alertType,
            LocationPermissionGuideDialog.OnGuideDialogHandleListener guideDialogHandleListener, String customerAlertMessage) {
        if (PatchProxy.proxy(new Object[]{activity, alertType, guideDialogHandleListener, customerAlertMessage}, this, changeQuickRedirect, false, 4320, new Class[]{Activity.class, AlertType.class, LocationPermissionGuideDialog.OnGuideDialogHandleListener.class, String.class}).isSupported) {
            return;
        }
        // Uses hasTimeRestrict 1 as well, so the custom message is never shown while
        // privacy-restricted mode is on.
        showGuideDialog(activity, alertType, guideDialogHandleListener, customerAlertMessage, 1, "showDialog");
    }

    /***
     * 拉起未打开定位提示弹窗
     * @param activity  activity实例
     * @param alertType alert类型
     * @param guideDialogHandleListener 弹窗事件处理器
     * @param customerAlertMessage 自定义弹窗内容
     * @param hasTimeRestrict 有效期限制标记，隐私受限模式下为1时直接取消
     * @param from 弹窗展示来源
     */
    public void showGuideDialog(final Activity activity, final AlertType alertType,
        final LocationPermissionGuideDialog.OnGuideDialogHandleListener guideDialogHandleListener,
        final String customerAlertMessage, final int hasTimeRestrict, final String from) {
        if (PatchProxy.proxy(new Object[]{activity, alertType, guideDialogHandleListener, customerAlertMessage, new Integer(hasTimeRestrict), from}, this, changeQuickRedirect, false, 4321, new Class[]{Activity.class, AlertType.class, LocationPermissionGuideDialog.OnGuideDialogHandleListener.class, String.class, Integer.TYPE, String.class}).isSupported) {
            return;
        }
        // Privacy-restricted mode is checked only when a base-info provider is configured; without
        // one the dialog shows directly.
        if (FoundationLibConfig.getBaseInfoProvider() != null && FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
            // Example: hasTimeRestrict 1, the value passed by the other overloads and by the
            // pre-location handler, cancels immediately; any other value, such as 0, asks through
            // the privacy dialog first.
            if (hasTimeRestrict == 1) {
                if (guideDialogHandleListener != null) {
                    guideDialogHandleListener.onCanceled();
                }
                return;
            } else {
                // The flow resumes in this callback and the method returns right after, so the
                // guide dialog appears only if the user accepts the privacy dialog.
                FoundationLibConfig.getBaseInfoProvider().showPrivacyDialog(new FoundationLibConfig.PrivacyDialogCallback() {
                    public void onPositiveClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4336, new Class[0]).isSupported) {
                            return;
                        }
                        // Calls innerShowDialog directly rather than showGuideDialog, so the
                        // privacy check is not repeated.
                        innerShowDialog(activity, alertType, guideDialogHandleListener, customerAlertMessage, hasTimeRestrict, from);
                    }

                    public void onNegativeClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4337, new Class[0]).isSupported) {
                            return;
                        }
                        // Declining the privacy dialog reports a cancel, exactly as the
                        // hasTimeRestrict 1 branch does.
                        if (guideDialogHandleListener != null) {
                            guideDialogHandleListener.onCanceled();
                        }
                    }
                });
                return;
            }
        }
        innerShowDialog(activity, alertType, guideDialogHandleListener, customerAlertMessage, hasTimeRestrict, from);
    }

    /**
     * Private so instances come only from getInstance.
     */
    private LocationPermissionHandlerImpl() {
    }

    /**
     * True only when coarse location is granted and the location service is on; a patched result
     * is unboxed from the PatchProxyResult instead.
     */
    private boolean checkLocationPermissionAndServiceAvailable(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 4311, new Class[]{Activity.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PermissionChecker.PERMISSION_GRANTED && CTLocationUtil.isLocationServiceAvailable();
    }

    /**
     * Judges Wi-Fi by the current network type string, so any other type counts as no Wi-Fi.
     */
    private boolean checkWifiState() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4313, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return StringUtil.equals(NetworkStateUtil.getNetworkTypeInfo(), WIFI);
    }

    /**
     * Asks for location access and runs resultRunnable once the outcome is settled. resultRunnable
     * must be non-null because every path runs it. The activity argument only feeds the guard; all
     * work targets FoundationContextHolder.getCurrentActivity().
     */
    private void doLocationPermissionCheck(Activity activity, final Runnable resultRunnable) {
        if (PatchProxy.proxy(new Object[]{activity, resultRunnable}, this, changeQuickRedirect, false, 4314, new Class[]{Activity.class, Runnable.class}).isSupported) {
            return;
        }
        // A fine permission that was requested before and is still denied sends the user to the
        // settings screen instead of prompting again. resultRunnable then runs right after the
        // settings activity is started, not when the user comes back.
        if (CTPermissionHelper.permissionHasBeenRequested(Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.checkSelfPermission(FoundationContextHolder.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_DENIED) {
            goToAppSetting(FoundationContextHolder.getCurrentActivity());
            resultRunnable.run();
            return;
        }
        // With the location service off, the settings screen opens instead of a permission prompt;
        // goToAppSetting picks the location-source page in this case.
        if (!CTLocationUtil.isLocationServiceAvailable()) {
            goToAppSetting(FoundationContextHolder.getCurrentActivity());
            resultRunnable.run();
            return;
        }

        // Requests coarse and fine together. The normal callback and the error callback both end
        // in resultRunnable, so the caller continues whatever the user chooses.
        CTPermissionHelper.requestPermissions(FoundationContextHolder.getCurrentActivity(), new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                new CTPermissionHelper.CTPermissionCallback() {
                    public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                        if (PatchProxy.proxy(new Object[]{permissions, results}, this, changeQuickRedirect, false, 4334, new Class[]{String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            return;
                        }
                        try {
                            // Only results[0] is traced, and nothing is logged for a null or empty
                            // result array.
                            if (results != null && results.length > 0) {
                                Map<String, String> map = new HashMap<>();
                                map.put("result", results[0].grantResult + "");
                                UBTLogUtil.logDevTrace("o_permission_guide_dialog_permission", map);
                            }
                        } catch (Exception e) {
                            // A failure while tracing is swallowed so that resultRunnable below
                            // still runs.
                            e.printStackTrace();
                        }
                        resultRunnable.run();
                    }

                    public void onPermissionsError(String errorMessage, String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                        if (PatchProxy.proxy(new Object[]{errorMessage, permissions, results}, this, changeQuickRedirect, false, 4335, new Class[]{String.class, String[].class, CTPermissionHelper.PermissionResult[].class}).isSupported) {
                            return;
                        }
                        resultRunnable.run();
                    }
                });
    }

    /**
     * In magic-window mode the dialog is anchored to the top activity from
     * FoundationContextHolder. Otherwise, or when no top activity is found, the given activity is
     * returned unchanged, and null stays null.
     */
    private Activity fixCurrentActivityForWide(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 4323, new Class[]{Activity.class});
        if (result.isSupported) {
            return (Activity) result.result;
        }
        if (activity != null && DeviceInfoUtil.isInMagicWindowMode(activity)) {
            Activity topActivity = FoundationContextHolder.getTopActivity(true);
            if (topActivity != null) {
                return topActivity;
            }
        }
        return activity;
    }

    /**
     * Double-checked locking: the unsynchronized first read avoids taking the lock once handler is
     * set, and the second read inside the lock stops two threads from each creating an instance.
     */
    public static LocationPermissionHandlerImpl getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4305, new Class[0]);
        if (result.isSupported) {
            return (LocationPermissionHandlerImpl) result.result;
        }
        if (handler == null) {
            synchronized (LocationPermissionHandlerImpl.class) {
                if (handler == null) {
                    handler = new LocationPermissionHandlerImpl();
                }
            }
        }
        return handler;
    }

    /**
     * Traces the current location state, then opens the location-source settings when the service
     * is off, and this app's details page otherwise. Any exception, including a
     * NullPointerException from a null activity, is caught and logged, so callers never see a
     * failure from here.
     */
    private static void goToAppSetting(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4315, new Class[]{Activity.class}).isSupported) {
            return;
        }
        try {
            Map<String, String> map = new HashMap<>();
            boolean locationServiceAvailable = CTLocationUtil.isLocationServiceAvailable();
            boolean permissionHasBeenRequested =
                    CTPermissionHelper.permissionHasBeenRequested(Manifest.permission.ACCESS_FINE_LOCATION);
            // The permission state is read from the current foreground activity, not from the
            // activity argument.
            int locationPermissionResult = PermissionChecker.checkSelfPermission(FoundationContextHolder.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            map.put("locationServiceAvailable", locationServiceAvailable + "");
            map.put("hasRequestPermission", permissionHasBeenRequested + "");
            map.put("locationPermissionResult", locationPermissionResult + "");
            UBTLogUtil.logDevTrace("o_permission_guide_dialog_setting", map);
            if (!locationServiceAvailable) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            } else {
                // Example: a package name of com.example.app gives the URI
                // package:com.example.app, which tells ACTION_APPLICATION_DETAILS_SETTINGS which
                // app's page to open.
                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.e("error when go to app setting", e);
        }
    }

    /**
     * Opens the system Wi-Fi settings. Unlike goToAppSetting it has no try block, so a null
     * activity or a failed start propagates to the caller.
     */
    private void goToWifiSetting(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 4318, new Class[]{Activity.class}).isSupported) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * Chooses icon, title and default message in innerShowDialog; TYPE_NO_LOCATION_WITH_WIFI and
     * TYPE_NO_LOCATION_PERMISSION share the same resources.
     */
    public enum AlertType {
        TYPE_NO_LOCATION_NO_WIFI,
        TYPE_NO_LOCATION_WITH_WIFI,
        TYPE_NO_WIFI_LOW_PRECISION,
        TYPE_NO_LOCATION_PERMISSION
    }

    /***
     * 注册定位前置处理器
     */
    public static void initPreLocationHandler() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4310,
            new Class[0]).isSupported) {
            return;
        }
        // Installs one handler on CTLocationManager's singleton. beforeLocation receives each
        // request's chain, and doChainProcess is this handler's only way to let a chain continue,
        // so every path below must eventually reach it.
        CTLocationManager.getInstance().setPreLocationHandler(
            new CTLocationManager.PreLocationHandler() {
                // Chains held back while the guide dialog is up; owned by this handler instance
                // and released and cleared by the next doChainProcess.
                List<CTLocationManager.PreLocationHandlerChain> preLocationHandlerChains
                    = new ArrayList<>();

                public void beforeLocation(CTLocationManager.PreLocationHandlerChain chain,
                    String customerAlertMessage, CTLocationType locationType,
                    boolean isHighlyAccuracy) {
                    if (PatchProxy.proxy(new Object[]{chain, customerAlertMessage, locationType,
                            new Byte(isHighlyAccuracy ? (byte) 1 : (byte) 0)},
                        this, changeQuickRedirect, false, 4325,
                        new Class[]{CTLocationManager.PreLocationHandlerChain.class,
                            String.class, CTLocationType.class, Boolean.TYPE}).isSupported) {
                        return;
                    }
                    try {
                        // The privacy dialog comes first only for manual, high-accuracy requests
                        // in privacy-restricted mode; all other requests go straight to
                        // innerHandleDialog.
                        if (FoundationLibConfig.getBaseInfoProvider() != null && FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode() && CTLocationType.Manual == locationType && isHighlyAccuracy) {
                            FoundationLibConfig.getBaseInfoProvider().showPrivacyDialog(new FoundationLibConfig.PrivacyDialogCallback() {
                                public void onPositiveClick() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4327, new Class[0]).isSupported) {
                                        return;
                                    }
                                    innerHandleDialog(chain, customerAlertMessage, locationType, isHighlyAccuracy);
                                }

                                public void onNegativeClick() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4328, new Class[0]).isSupported) {
                                        return;
                                    }
                                    // Declining privacy still lets the request proceed, with no
                                    // guide dialog.
                                    doChainProcess(chain);
                                }
                            });
                        } else {
                            innerHandleDialog(chain, customerAlertMessage, locationType, isHighlyAccuracy);
                        }
                    } catch (Exception e) {
                        // Any exception while deciding lets the request proceed rather than
                        // leaving it waiting.
                        doChainProcess(chain);
                    }
                }

                private void innerHandleDialog(CTLocationManager.PreLocationHandlerChain chain, String customerAlertMessage, CTLocationType locationType, boolean isHighlyAccuracy) {
                    if (PatchProxy.proxy(new Object[]{chain, customerAlertMessage, locationType, new Byte(isHighlyAccuracy ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4326, new Class[]{CTLocationManager.PreLocationHandlerChain.class, String.class, CTLocationType.class, Boolean.TYPE}).isSupported) {
                        return;
                    }
                    // With fine location granted and the service on, there is nothing to ask, so
                    // the request proceeds at once.
                    if (PermissionChecker.checkSelfPermission(FoundationContextHolder.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                            == PermissionChecker.PERMISSION_GRANTED && CTLocationUtil.isLocationServiceAvailable()) {
                        doChainProcess(chain);
                    } else {
                        ///isLocationGuideDialogShowing 是弹窗锁判断，只有当唯一弹窗出现时，才不执行后续逻辑
                        if (!isLocationGuideDialogShowing || DeviceInfoUtil.isInMagicWindowMode(FoundationContextHolder.getCurrentActivity())) {
                            // Only manual high-accuracy requests get the guide dialog; other
                            // request types proceed even without permission.
                            if (locationType == CTLocationType.Manual && isHighlyAccuracy) {
                                // Marks the dialog as showing so that concurrent requests are
                                // queued; set before the call, as a cancel may clear it at once.
                                isLocationGuideDialogShowing = true;
                                // With HAS_TIME_RESTRICT, if privacy-restricted mode is still on,
                                // showGuideDialog cancels at once and onCanceled below runs before
                                // this call returns.
                                getInstance().showGuideDialog(FoundationContextHolder.getCurrentActivity(), AlertType.TYPE_NO_LOCATION_PERMISSION, new LocationPermissionGuideDialog.OnGuideDialogHandleListener() {
                                    public void onHandled() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4329, new Class[0]).isSupported) {
                                            return;
                                        }
                                        isLocationGuideDialogShowing = false;
                                        // The request proceeds only after the prompt or settings
                                        // step has finished, through the Runnable passed here.
                                        getInstance().doLocationPermissionCheck(FoundationContextHolder.getCurrentActivity(), new Runnable() {
                                            public void run() {
                                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4331, new Class[0]).isSupported) {
                                                    return;
                                                }
                                                doChainProcess(chain);
                                            }
                                        });
                                    }

                                    public void onCanceled() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4330, new Class[0]).isSupported) {
                                            return;
                                        }
                                        // Cancelling does not block the request: the lock is
                                        // released and this chain proceeds together with any
                                        // queued ones.
                                        isLocationGuideDialogShowing = false;
                                        doChainProcess(chain);
                                    }
                                }, customerAlertMessage, HAS_TIME_RESTRICT, "CTLocationManager");
                            } else {
                                doChainProcess(chain);
                            }
                        } else {
                            // Example: request A opens the dialog, and request B arrives while it
                            // is up and is stored here. When A's dialog is handled or cancelled,
                            // doChainProcess(A) proceeds A and then B.
                            preLocationHandlerChains.add(chain);
                        }
                    }
                }

                // Proceeds the given chain, then each queued chain in arrival order, and then
                // empties the queue. If any proceed call throws, the loop stops, the queue keeps
                // its chains and the error is logged.
                private void doChainProcess(CTLocationManager.PreLocationHandlerChain chain) {
                    if (PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 4324, new Class[]{CTLocationManager.PreLocationHandlerChain.class}).isSupported) {
                        return;
                    }
                    try {
                        chain.proceed();
                        for (CTLocationManager.PreLocationHandlerChain localChain : preLocationHandlerChains) {
                            localChain.proceed();
                        }
                        preLocationHandlerChains.clear();
                    } catch (Exception e) {
                        LogUtil.eWithUBT("error when doChainProcess", e);
                    }
                }
            });
    }

    /**
     * Picks the icon, title and message from alertType using activity's resources, then builds and
     * shows the dialog on activity's UI thread. A null alertType throws NullPointerException at
     * the switch, and any value outside the listed cases returns without showing a dialog or
     * calling the listener.
     */
    private void innerShowDialog(final Activity activity, final AlertType alertType, final LocationPermissionGuideDialog.OnGuideDialogHandleListener guideDialogHandleListener, final String customerAlertMessage, final int hasTimeRestrict, final String from) {
        String alertMessage;
        int resourceResId;
        String alertTitle;
        if (PatchProxy.proxy(new Object[]{activity, alertType, guideDialogHandleListener, customerAlertMessage, new Integer(hasTimeRestrict), from}, this, changeQuickRedirect, false, 4322, new Class[]{Activity.class, AlertType.class, LocationPermissionGuideDialog.OnGuideDialogHandleListener.class, String.class, Integer.TYPE, String.class}).isSupported) {
            return;
        }

        switch (alertType) {
            case TYPE_NO_LOCATION_NO_WIFI: {
                resourceResId = R.drawable.location_services;
                alertTitle = activity.getResources().getString(R.string.no_location_alert_title);
                alertMessage = activity.getResources().getString(R.string.no_location_no_wifi_alert_message);
                break;
            }
            case TYPE_NO_LOCATION_WITH_WIFI:
            case TYPE_NO_LOCATION_PERMISSION: {
                resourceResId = R.drawable.location_services;
                alertTitle = activity.getResources().getString(R.string.no_location_alert_title);
                alertMessage = activity.getResources().getString(R.string.no_location_with_wifi_alert_message);
                break;
            }
            case TYPE_NO_WIFI_LOW_PRECISION: {
                resourceResId = R.drawable.location_wifi;
                alertTitle = activity.getResources().getString(R.string.no_wifi_with_low_location_precision_alert_title);
                alertMessage = activity.getResources().getString(R.string.no_wifi_with_low_location_precision_alert_message);
                break;
            }
            default:
                return;
        }

        // A non-empty custom message replaces the default text; the title and icon still come from
        // alertType.
        if (!TextUtils.isEmpty(customerAlertMessage)) {
            alertMessage = customerAlertMessage;
        }

        // Copied into a final local because alertMessage is reassigned above and the runnable
        // below can only capture an effectively final variable.
        final String finalAlertMessage = alertMessage;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4338, new Class[0]).isSupported) {
                    return;
                }
                // Keeps a single guide dialog on screen: the previous one is dismissed before a
                // new one is built, and the field is cleared either way.
                if (null != mCurrentLocationPermissionGuideDialog) {
                    Context context;
                    if (mCurrentLocationPermissionGuideDialog.isShowing()) {
                        context = ((ContextWrapper) mCurrentLocationPermissionGuideDialog.getContext()).getBaseContext();
                        if (context instanceof Activity) {
                            Activity contextActivity = (Activity) context;
                            // Skips dismiss when the owning activity is finishing or destroyed,
                            // since its window may already be gone.
                            if (!contextActivity.isFinishing() && !contextActivity.isDestroyed()) {
                                mCurrentLocationPermissionGuideDialog.dismiss();
                            }
                        } else {
                            mCurrentLocationPermissionGuideDialog.dismiss();
                        }
                    }
                    mCurrentLocationPermissionGuideDialog = null;
                }

                // The dialog attaches to the current foreground activity, or the top one in
                // magic-window mode, not to the activity argument, which only supplies resources
                // and the UI thread.
                Activity currentActivity = fixCurrentActivityForWide(FoundationContextHolder.getCurrentActivity());
                // With no usable activity the listener gets onCanceled, so a pre-location caller
                // still clears its lock and lets its chains proceed.
                if (currentActivity == null || currentActivity.isDestroyed()) {
                    if (guideDialogHandleListener != null) {
                        guideDialogHandleListener.onCanceled();
                    }
                    return;
                }

                LocationPermissionGuideDialog locationPermissionGuideDialog = new LocationPermissionGuideDialog.Builder(currentActivity)
                        .setAlertIcon(resourceResId)
                        .setAlertTitle(alertTitle)
                        .setAlertMessage(finalAlertMessage)
                        .setOnHandleListener(guideDialogHandleListener)
                        .create();
                locationPermissionGuideDialog.show();

                // Traces the type, flag and source of each shown dialog; from is the caller's
                // label, such as showDialog or CTLocationManager.
                Map<String, String> map = new HashMap<>();
                map.put("type", alertType.name());
                map.put("hasTimeRestrict", hasTimeRestrict + "");
                map.put("from", from);
                UBTLogUtil.logDevTrace("o_permission_guide_dialog_show", map);
                // Stored only after show(), so the next call can dismiss this dialog.
                mCurrentLocationPermissionGuideDialog = locationPermissionGuideDialog;
            }
        });
    }

    /**
     * Adapts an OnHandleLocationPermissionListener into a guide-dialog listener and shows the
     * location dialog, with wording that depends on the Wi-Fi state.
     */
    private void showOpenLocationSettingAlert(final Activity activity, final OnHandleLocationPermissionListener handleLocationPermissionListener, String customerAlertMessage, final int hasTimeRestrict) {
        if (PatchProxy.proxy(new Object[]{activity, handleLocationPermissionListener, customerAlertMessage, new Integer(hasTimeRestrict)}, this, changeQuickRedirect, false, 4312, new Class[]{Activity.class, OnHandleLocationPermissionListener.class, String.class, Integer.TYPE}).isSupported) {
            return;
        }
        LocationPermissionGuideDialog.OnGuideDialogHandleListener guideDialogImpl = new LocationPermissionGuideDialog.OnGuideDialogHandleListener() {
            public void onHandled() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4332, new Class[0]).isSupported) {
                    return;
                }
                // The permission check gets an empty runnable, and onHandled is reported right
                // away rather than after the prompt or settings step.
                doLocationPermissionCheck(activity, new Runnable() {
                    public void run() {
                    }
                });
                if (handleLocationPermissionListener != null) {
                    handleLocationPermissionListener.onHandled();
                }
            }

            public void onCanceled() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4333, new Class[0]).isSupported) {
                    return;
                }
                if (handleLocationPermissionListener != null) {
                    handleLocationPermissionListener.onCanceled();
                }
            }
        };

        // Example: on Wi-Fi, TYPE_NO_LOCATION_WITH_WIFI is chosen; on any network type other than
        // WIFI, TYPE_NO_LOCATION_NO_WIFI is chosen.
        if (checkWifiState()) {
            showGuideDialog(activity, AlertType.TYPE_NO_LOCATION_WITH_WIFI, guideDialogImpl, customerAlertMessage, hasTimeRestrict, "showDialog");
        } else {
            showGuideDialog(activity, AlertType.TYPE_NO_LOCATION_NO_WIFI, guideDialogImpl, customerAlertMessage, hasTimeRestrict, "showDialog");
        }
    }

}
