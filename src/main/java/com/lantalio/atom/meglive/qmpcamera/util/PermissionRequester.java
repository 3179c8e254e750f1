/*
 * Requests the camera permission for an activity and reports the outcome through
 * OnPermissionListener. When everything is already granted, requestPermissions reports success at
 * once. Otherwise it queues an explanation banner through PermsNotifyHelper and asks the system
 * for the missing permissions; the host activity must forward its onRequestPermissionsResult here.
 * The result handler closes the banner and then reports success or cancellation. When the system
 * will no longer ask, it instead shows a dialog whose buttons go to CancelClickListener or
 * SettingsClickListener, which read this object's activity and listener fields.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.lantalio.atom.meglive.qmpcamera.R;
import com.lantalio.atom.meglive.qmpcamera.notify.PermsNotifyHelper;

import java.util.ArrayList;

/**
 * Parent activities need to override onRequestPermissionsResult().
 */
public class PermissionRequester {
    /**
     * Identifies this class's own request in onRequestPermissionsResult; results carrying any
     * other code are ignored.
     */
    private static final int REQUEST_PERMISSION_CODE = 201;
    /**
     * Request code given to SettingsClickListener for opening the app settings page.
     */
    private static final int REQUEST_APP_SETTINGS = 205;

    /**
     * Only CAMERA is requested; every loop below iterates over this array.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA};

    /**
     * Package-visible so the dialog click listeners can read the activity and listener.
     */
    Activity activity;
    OnPermissionListener listener;
    private PermsNotifyHelper notifyHelper;

    public void requestPermissions() {
        Activity activity = this.activity;
        String[] permissions = this.permissions;
        int requestCode = REQUEST_PERMISSION_CODE;
        if (activity == null) {
            // A null activity fails before any permission check or banner.
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        boolean allPermissionsGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }

        if (!allPermissionsGranted) {
            if (notifyHelper == null) {
                notifyHelper = new PermsNotifyHelper();
            }
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                try {
                    // PermissionChecker also reports an app-op denial as not granted; a
                    // RuntimeException from the check is treated as not granted too.
                    if (PermissionChecker.checkSelfPermission(activity, permission) == PermissionChecker.PERMISSION_GRANTED) {
                        continue;
                    }
                } catch (RuntimeException e) {
                    // 检查失败时按未授权处理
                }
                deniedPermissions.add(permission);
            }
            // Posts the banner about 200 ms ahead, so it appears while the system permission
            // dialog requested below is open.
            PermsNotifyHelper.show(activity, deniedPermissions);
            ArrayList<String> unpermission = new ArrayList<>();
            for (String permission : permissions) {
                // Uses ContextCompat instead, so a permission blocked only by an app-op appears in
                // the banner but is not requested again.
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                    unpermission.add(permission);
                }
            }
            ActivityCompat.requestPermissions(activity, unpermission.toArray(new String[unpermission.size()]),
                    requestCode);
        } else if (this.listener != null) {
            this.listener.onPermissionSuccess();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        //等待RequestPermission结束后再将通知关闭
        PermsNotifyHelper.dismiss();
        if (requestCode == PermissionRequester.REQUEST_PERMISSION_CODE) {
            ArrayList<String> failPermissions = new ArrayList<String>();
            // permissions and grantResults are parallel arrays; an empty grantResults adds nothing
            // and so leads to the success branch.
            for (int i = 0; i < grantResults.length; i++) {
                if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                    failPermissions.add(permissions[i]);
                }
            }
            if (failPermissions.size() > 0) {
                //不再提示
                boolean hasNeverAskPermission = false;
                // Scans every requested permission, not only the failed ones; a false rationale
                // flag after a denial means the system will not show its dialog again, so the user
                // is pointed to settings.
                for (String nextPermission : permissions) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this.activity, nextPermission)) {
                        hasNeverAskPermission = true;
                    }
                }
                //提示请您在设置中开启相关权限
                if (hasNeverAskPermission) {
                    String message = this.activity.getString(R.string.qmp_camera_detection_no_permission_camera);
                    // The dialog cannot be cancelled, so the user must press a button, and each
                    // button reports back to the listener.
                    new AlertDialog.Builder(this.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(R.string.qmp_camera_dialog_title)
                            .setMessage(message)
                            .setCancelable(false)
                            .setNegativeButton(R.string.qmp_camera_cancel, new CancelClickListener(this))
                            .setPositiveButton(R.string.qmp_camera_go_setting, new SettingsClickListener(this, REQUEST_APP_SETTINGS))
                            .show();
                } else {
                    // The permission was denied but can still be asked for later, so only
                    // cancellation is reported.
                    if (this.listener != null) {
                        this.listener.onPermissionCancel();
                    }
                }
            } else if (this.listener != null) {
                this.listener.onPermissionSuccess();
            }
        }
    }

    public PermissionRequester(@NonNull Activity activity, OnPermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
