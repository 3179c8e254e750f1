package com.elvalio.atom.uc.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime-permission follow-up of the home page. When the system answers a request with a
 * permission the user denied for good ("don't ask again"), it offers the app's settings page,
 * opened for result with {@link #REQUEST_CODE_SETTINGS}; the page hands that result back through
 * {@link #onSettingsResult(boolean)}, which checks the permissions again.
 */
public class UCPermissions {

    /** Request code of the app settings page. */
    public static final int REQUEST_CODE_SETTINGS = 199;

    private final Activity activity;
    private final List<String> deniedForGood = new ArrayList<>();

    public UCPermissions(Activity activity) {
        this.activity = activity;
    }

    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        deniedForGood.clear();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                deniedForGood.add(permissions[i]);
            }
        }
        if (!deniedForGood.isEmpty()) {
            offerSettings(activity);
        }
    }

    /** Back from the settings page: keeps only the permissions that are still not granted. */
    public void onSettingsResult(boolean fromSettings) {
        if (!fromSettings) {
            return;
        }
        List<String> stillDenied = new ArrayList<>();
        for (String permission : deniedForGood) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                stillDenied.add(permission);
            }
        }
        deniedForGood.clear();
        deniedForGood.addAll(stillDenied);
    }

    private void offerSettings(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("权限已被拒绝，请在设置中开启")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                    }
                })
                .show();
    }
}
