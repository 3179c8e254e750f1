package com.lantalio.atom.meglive.facelib.liveness;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * "Go to settings" of the permission dialog: opens the app's system settings page with request
 * code 202, on whose return LivenessPresenter.onActivityResult checks the permissions again.
 */
final class GoSettingClickListener implements DialogInterface.OnClickListener {

    private final PermissionHelper permissionHelper;

    GoSettingClickListener(PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (permissionHelper.activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", permissionHelper.activity.getPackageName(), null));
        permissionHelper.activity.startActivityForResult(intent, 202);
    }
}
