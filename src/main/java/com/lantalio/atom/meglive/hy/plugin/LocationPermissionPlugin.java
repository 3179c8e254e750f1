/*
 * Answers a hybrid page's location-permission check. If location services are on and fine location
 * is granted, it reports isGranted 1 at once. Otherwise it may show a guide dialog, limited by a
 * timestamp kept in preferences. The dialog's confirm button sends the user to location settings,
 * to the app's settings page or to a runtime permission request, and a page-status callback on the
 * web view turns what comes back into the response. Closing the dialog or hitting the time limit
 * answers with an error carrying isGranted 0.
 */
package com.lantalio.atom.meglive.hy.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.meglive.hy.view.LocationGuideDialog;
import com.lantalio.atom.meglive.utils.DataUtils;
import com.lantalio.atom.meglive.utils.PermissionUtils;
import com.lantalio.atom.meglive.utils.StringComUtil;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.context.AbstractHyPageStatus;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.permission.QPermissions;

public class LocationPermissionPlugin implements HyPlugin {

    /**
     * Request code shared by both settings screens; the page-status callback re-checks both
     * service and permission state when either screen returns.
     */
    private static final int REQUEST_CODE_SETTING = 102;
    /**
     * Request code for the runtime permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 101;
    /**
     * Default minimum gap between guide dialogs: 6 × 60 × 60 × 1000 = 21,600,000 ms, which is six
     * hours.
     */
    private static final long DEFAULT_TIME = 6 * 60 * 60 * 1000L;

    /**
     * 拒绝定位权限
     */
    private static final int PERMISSION_NOT_GRANTED = 0;
    /**
     * 允许定位权限
     */
    private static final int PERMISSION_GRANTED = 1;

    /**
     * One object is reused for every response this plugin instance sends, and each path overwrites
     * isGranted before sending it.
     */
    private JSONObject resultObject = new JSONObject();

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @PluginAnnotation(name = "finance.location.checkLocationPermission")
    @Override
    public void receiveJsMsg(final JSResponse response, String s) {
        ContextParam contextParam = response.getContextParam();
        QLog.d("Location.checkLocationPermission");
        // Both the context parameter and its data object are required; without them the call fails
        // with code -1 and no dialog is shown.
        if (contextParam != null && contextParam.data != null) {
            handleCheckPermission(response);
        } else {
            response.error(-1, "参数错误处理失败", null);
        }

    }

    private void handleCheckPermission(final JSResponse response) {
        ContextParam contextParam = response.getContextParam();
        final Context context = contextParam.hyView.getContext();
        JSONObject jsonObject = contextParam.data;
        final boolean locationEnabled = isLocationEnabled(context);
        final boolean permissionGranted = PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        QLog.d("locationEnabled:" + locationEnabled + "  permissionGranted:" + permissionGranted);
        // When both conditions hold there is nothing to ask for, so no dialog is shown and the
        // stored alert time is left as it was.
        if (locationEnabled && permissionGranted) {
            resultObject.put("isGranted", PERMISSION_GRANTED);
            response.success(resultObject);
            return;
        }
        String tips = "为了查看或获取当前所在区域的服务，需要您开启定位权限。";
        // A non-empty desc from the page replaces the default tip shown in the dialog body.
        String desc = jsonObject.getString("desc");
        QLog.d("desc:" + desc);
        if (!StringComUtil.isStringEmpty(desc)) {
            tips = desc;
        }
        // A missing or zero restrictTime falls back to the six-hour default.
        long restrictTime = (long) jsonObject.getLongValue("restrictTime");
        if (restrictTime == 0) {
            restrictTime = DEFAULT_TIME;
        }
        long last = DataUtils.getPreferences("alert_time", 0L);
        long now = System.currentTimeMillis();
        QLog.d("restrictTime:" + restrictTime + "  now:" + now + " last:" + last);
        // A stored value of 0 means no dialog has been recorded yet, so the first failing check
        // goes straight on to show one.
        if (last != 0) {
            long result = now - last;
            // Example: with restrictTime 21,600,000 and the last dialog 7,200,000 ms ago,
            // 7,200,000 <= 21,600,000 holds, so the page gets error -2 instead of a dialog. The
            // limit still applies at exactly restrictTime.
            if (result <= restrictTime) {
                QLog.d("时间限制不可弹窗--" + "  restrictTime:" + restrictTime + "   now - last=" + result);
                resultObject.put("isGranted", PERMISSION_NOT_GRANTED);
                response.error(-2, "时间限制不可弹窗", resultObject);
                return;
            }
        }
        showGuideAlert(context, tips, response);

    }

    /**
     * The final answer reaches the page later, either from the close listener or from the
     * page-status callback after settings or the permission prompt.
     */
    private void showGuideAlert(final Context context, String tips, final JSResponse response) {
        QLog.d("showGuideAlert");
        // Stored before the dialog is shown, so the cooldown counts from when a dialog was last
        // shown, whatever the user then chooses.
        DataUtils.putPreferences("alert_time", System.currentTimeMillis());
        // Requires the web view's context to be an Activity, since the settings screens and the
        // permission request are started from it.
        final Activity activity = (Activity) context;
        // Registered before the dialog appears so that results from settings or the permission
        // prompt are routed back to this response.
        addHyStatusCallBack(response, activity);
        // Both states are read once here and captured by the confirm listener, so the route it
        // takes reflects the moment the dialog opened.
        final boolean locationEnabled = isLocationEnabled(context);
        final boolean permissionNeverAskAgain = PermissionUtils.isPermissionNeverAskAgain(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        QLog.d("locationEnabled:" + locationEnabled + "  permissionNeverAskAgain: " + permissionNeverAskAgain);
        LocationGuideDialog dialog = new LocationGuideDialog(context, tips);
        // create() runs the dialog's onCreate, which binds the title view; without it setTitleText
        // below would hit a null view.
        dialog.create();
        String title = "为" + getAppName() + "开启定位权限";
        // When services are off, the title asks for them instead, because granting the permission
        // alone would not pass the check.
        if (!locationEnabled) {
            title = "手机定位服务没有开启";
        }
        dialog.setTitleText(title);

        dialog.setConfirmListener(new LocationGuideDialog.onButtonClickListener() {
            @Override
            public void onButtonClicked() {
                // Services being off takes priority over the permission state. A permission
                // blocked with "never ask again" can only be switched on from the app's settings
                // page, so that case opens it instead of prompting.
                if (!locationEnabled) {
                    toLocationSetting(activity, REQUEST_CODE_SETTING);
                } else {
                    if (permissionNeverAskAgain) { // 用户设置不再请求权限，需要跳转到应用权限手动打开页面
                        toAppSetting(activity, REQUEST_CODE_SETTING);
                    } else {
                        QPermissions.requestPermissions(activity, true, REQUEST_CODE_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                }
            }
        });

        dialog.setCloseListener(new LocationGuideDialog.onButtonClickListener() {
            @Override
            public void onButtonClicked() {
                // 点击取消
                resultObject.put("isGranted", PERMISSION_NOT_GRANTED);
                response.error(-1, "用户取消", resultObject);
            }
        });
        // Back presses and outside taps cannot dismiss it, so the user must press one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * 回到hybrid页面会执行的结果回调
     *
     * @param response
     */
    private void addHyStatusCallBack(final JSResponse response, final Activity activity) {
        final IHyWebView hyView = response.getContextParam().hyView;
        hyView.addHyPageStatus(new AbstractHyPageStatus() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                QLog.d("onActivityResult");
                // On return from either settings screen, both conditions are read again and
                // success is sent, with isGranted 1 only if both now hold.
                if (requestCode == REQUEST_CODE_SETTING) {
                    boolean locationEnabled = isLocationEnabled(activity);
                    boolean permissionGranted = PermissionUtils.isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                    if (locationEnabled && permissionGranted) {
                        resultObject.put("isGranted", PERMISSION_GRANTED);
                    } else {
                        resultObject.put("isGranted", PERMISSION_NOT_GRANTED);
                    }
                    response.success(resultObject);

                }
                // Removes itself after the first activity result, whatever its request code, so
                // this registration handles a single result.
                hyView.removePageStatus(this);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                QLog.d("onRequestPermissionsResult");
                if (requestCode == REQUEST_CODE_PERMISSION) {
                    // Only the first entry is read because the request asks for a single
                    // permission; an empty array counts as denied.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        resultObject.put("isGranted", PERMISSION_GRANTED);
                    } else {
                        resultObject.put("isGranted", PERMISSION_NOT_GRANTED);
                    }
                    response.success(resultObject);
                }
                hyView.removePageStatus(this);
            }
        });

    }

    /**
     * 检查定位服务是否开启
     *
     * @param context
     * @return true 表示开启
     */
    private boolean isLocationEnabled(Context context) {
        // API 28 added LocationManager.isLocationEnabled; older releases read the secure
        // LOCATION_MODE setting and treat a missing value as off.
        if (Build.VERSION.SDK_INT >= 28) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                return locationManager.isLocationEnabled();
            }
            return false;
        } else {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
    }

    /**
     * 跳转到系统应用权限设置页面
     */
    private void toAppSetting(Activity activity, int code) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page, where the user can switch the
        // permission on by hand.
        Uri uri = Uri.fromParts("package", QApplication.getContext().getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, code);
    }


    /**
     * 跳转到系统定位服务页面
     *
     * @param code
     */
    private void toLocationSetting(Activity activity, int code) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, code);
    }

    /**
     * 硬编码
     *
     * @return 获取应用名称
     */
    private String getAppName() {
        // Three package names map to fixed display names; any other package uses its label from
        // the package manager.
        if ("com.Qunar".equals(QApplication.getContext().getPackageName())) {
            return "示例出行";
        } else if ("com.ctrip.jr".equals(QApplication.getContext().getPackageName())) {
            return "示例理财";
        } else if ("com.ctrip.jd".equals(QApplication.getContext().getPackageName())) {
            return "示例贷款";
        } else {
            return getApplicationName();
        }

    }

    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = QApplication.getContext().getPackageManager();
            // Flags 0 asks for no extra metadata, since only the label is read.
            applicationInfo = packageManager.getApplicationInfo(QApplication.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            QLog.e(e);
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }


}
