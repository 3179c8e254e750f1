/*
 * Checks for camera permission, and also for the external storage permissions when needStorage is
 * set, then reports the outcome through OnPermissionListener. checkAndRequestPermissions either
 * calls reqPermissionSuccess at once or asks the system for the missing permissions under request
 * code 201. The host activity must pass its onRequestPermissionsResult call on to this class so
 * the answer is handled here. On denial, a non-cancelable dialog offering cancel or settings is
 * shown, or onClickPermissCancel is called. showLowVersionDialog covers devices below Android M,
 * where no runtime request is made.
 */
package com.lantalio.atom.meglive.facelib.liveness;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantalio.atom.meglive.facelib.R;
import com.lantalio.atom.meglive.facelib.util.FaceLibLog;
import com.lantalio.atom.meglive.facelib.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {

    private String tag = "";

    private boolean needStorage = false;       //if need require storage permission
    OnPermissionListener listener;
    Activity activity;


    /**
     * Used when needStorage is true; getRequiredPermissions hands out this array itself, so any
     * change to its contents affects every later check.
     */
    private String[] cameraAndStoragePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA

    };

    private String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    public PermissionHelper(@NonNull Activity activity, @NonNull String tag,boolean needStorage,
                            OnPermissionListener listener) {
        this.activity = activity;
        this.tag = tag;
        this.needStorage = needStorage;
        this.listener = listener;
    }

    /**
     * Must run first, because it sends the request with code 201, and onRequestPermissionsResult
     * acts only on that code.
     */
    public final void checkAndRequestPermissions() {
        String[] requiredPermissions = getRequiredPermissions();
        boolean granted = true;
        // Below Android M no runtime check runs, so granted stays true and success is reported at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity == null) {
                throw new IllegalArgumentException("Can't check permissions for null context");
            }
            // Stops at the first permission not granted, since one missing permission is enough to
            // make the request.
            for (String permission : requiredPermissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {

            if (listener != null) {
                listener.reqPermissionSuccess();
            }
        } else {
            // Requests only the permissions that PermissionUtil.getUngrantedPermissions returns;
            // the answer arrives later in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, PermissionUtil.getUngrantedPermissions(activity, getRequiredPermissions()), 201);
        }
    }

    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results with any other request code are ignored, and the listener is not called.
        if (requestCode == 201) {
            List<String> list = new ArrayList<String>();
            // permissions and grantResults are parallel arrays; an empty grantResults leaves the
            // list empty, which counts as success below.
            for (int i1 = 0; i1 < grantResults.length; i1++) {
                if (grantResults[i1] == PackageManager.PERMISSION_DENIED) {
                    list.add(permissions[i1]);
                }
            }

            if (list.size() > 0) {
                FaceLibLog.log(activity, tag, FaceLibLog.FaceSDK_NoPermission);
                boolean never = false;
                // Checks every requested permission, granted or not; a single false from
                // shouldShowRequestPermissionRationale is enough to choose the settings dialog.
                for (String str : permissions) {
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(activity,str)){
                        never = true;
                    }
                }
                if(never){
                    int resId;
                    // The message mentions storage only when storage permissions were requested.
                    if (needStorage) {
                        resId = (R.string.facelib_no_permiss_camera_and_storage);
                    } else {
                        resId = (R.string.facelib_no_permiss_camera);
                    }
                    String msg = activity.getString(resId);
                    new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(R.string.facelib_dialog_title)
                            .setMessage(msg)
                            .setCancelable(false)
                            .setNegativeButton(R.string.facelib_dialog_cancel, new CancelClickListener(this))
                            .setPositiveButton(R.string.facelib_dialog_go_setting, new GoSettingClickListener(this))
                            .show();
                }else{
                    if (listener != null) {
                        listener.onClickPermissCancel();
                    }
                }
            } else {
                if (listener != null) {
                    listener.reqPermissionSuccess();
                }
            }
        }
    }

    /**
     * Returns true only when showDialog is false and the device is below Android M, after logging
     * the event and showing the dialog; otherwise it does nothing and returns false.
     */
    public final boolean showLowVersionDialog(boolean showDialog) {
        if (!showDialog && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            FaceLibLog.log(activity, tag, FaceLibLog.FaceSDK_NoPermission);
            new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(R.string.facelib_dialog_title)
                    .setMessage(R.string.facelib_no_permiss_camera19)
                    .setCancelable(false)
                    .setPositiveButton(R.string.facelib_dialog_got_it, new GotItClickListener(this))
                    .show();
            return true;
        }
        return false;
    }

    private String[] getRequiredPermissions() {
        String[] requiredPermissions;
        if (needStorage) {
            requiredPermissions = cameraAndStoragePermissions;
        } else {
            requiredPermissions = cameraPermissions;
        }
        return requiredPermissions;
    }




    /**
     * reqPermissionSuccess follows when every required permission is held; onClickPermissCancel
     * follows a denial when no settings dialog is shown.
     */
    public interface OnPermissionListener {
        public void reqPermissionSuccess();
        public void onClickPermissCancel();
    }
}
