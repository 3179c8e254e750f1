/*
 * Handles the positive button of PermissionRequester's settings dialog. It closes the dialog,
 * opens this app's system details page with startActivityForResult using the stored request code,
 * and then tells the owner's listener that the settings page was opened. The activity is read from
 * the owner at click time, and the data URI has the form package:<package name>.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class SettingsClickListener implements DialogInterface.OnClickListener {
    final int requestCode;
    final PermissionRequester owner;

    SettingsClickListener(PermissionRequester owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Activity activity = owner.activity;
        int requestCode = this.requestCode;
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
        if (owner.listener != null) {
            owner.listener.onOpenedSettingPage();
        }
    }
}
