package com.lantalio.tools.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. The answer always comes back through the activity's
 * onRequestPermissionsResult:
 * <ul>
 * <li>all permissions already granted: answered at once, all granted;</li>
 * <li>a request that doesn't persist, for permissions denied before: answered at once with
 * PermissionUtils.PERMISSION_DENIED_POTENTIAL for those, without asking again;</li>
 * <li>otherwise the system asks. When the server switch is on and a permission can no longer be
 * asked ("don't ask again"), a dialog offers the app's settings page.</li>
 * </ul>
 */
public class QPermissions {

    private static final String PREFS = "qpermissions";

    private static volatile boolean switchFromServer;

    private QPermissions() {
    }

    /** The server switch for the settings dialog on permanently denied permissions. */
    public static void setSwitchFromServer(boolean on) {
        switchFromServer = on;
    }

    public static void requestPermissions(Activity activity, boolean persist, int requestCode,
                                          String... permissions) {
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int[] results = new int[permissions.length];
        List<String> toAsk = new ArrayList<String>();
        boolean deniedBefore = false;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            } else if (!persist && prefs.getBoolean(permission, false)) {
                results[i] = PermissionUtils.PERMISSION_DENIED_POTENTIAL;
                deniedBefore = true;
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
                toAsk.add(permission);
            }
        }
        if (toAsk.isEmpty() || deniedBefore) {
            activity.onRequestPermissionsResult(requestCode, permissions, results);
            return;
        }
        boolean neverAskAgain = false;
        SharedPreferences.Editor editor = prefs.edit();
        for (String permission : toAsk) {
            if (prefs.getBoolean(permission, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                neverAskAgain = true;
            }
            editor.putBoolean(permission, true);
        }
        editor.apply();
        if (neverAskAgain && switchFromServer) {
            showSettingsDialog(activity);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private static void showSettingsDialog(final Activity activity) {
        if (activity.isFinishing()) {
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
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
