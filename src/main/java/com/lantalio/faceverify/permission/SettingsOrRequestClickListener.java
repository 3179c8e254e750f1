/*
 * Dialog button handler with two modes: it either opens the system app-details settings page for
 * this app or asks for the permissions again through the requester.
 */
package com.lantalio.faceverify.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lantalio.faceverify.ui.DetectActivity;

public final class SettingsOrRequestClickListener implements DialogInterface.OnClickListener {

    public final PermissionRequester requester;
    /**
     * True selects the settings page; false re-runs requestPermissions.
     */
    public final boolean openSettings;

    public SettingsOrRequestClickListener(PermissionRequester requester, boolean openSettings) {
        this.requester = requester;
        this.openSettings = openSettings;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
        if (openSettings) {
            DetectActivity activity = requester.activity;
            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            String packageName = activity.getApplicationContext().getPackageName();
            // The package URI built from the application's package name tells the settings screen
            // which app to show.
            Uri uri = Uri.fromParts("package", packageName, null);
            localIntent.setData(uri);
            // Request code 202 lets the activity recognise the return from settings, and the early
            // return keeps the request path from also running.
            activity.startActivityForResult(localIntent, 202);
            return;
        }
        requester.requestPermissions();
    }
}
