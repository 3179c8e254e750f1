package com.lantalio.atom.meglive.facelib.liveness;

import android.content.DialogInterface;

/** "Got it" of the old-Android permission dialog: the detection cannot go on, so it is cancelled. */
final class GotItClickListener implements DialogInterface.OnClickListener {

    private final PermissionHelper permissionHelper;

    GotItClickListener(PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (permissionHelper.listener != null) {
            permissionHelper.listener.onClickPermissCancel();
        }
    }
}
