/*
 * Handles the negative button of PermissionRequester's settings dialog: it closes the dialog and
 * reports cancellation to the requester's listener when one is set.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    final PermissionRequester owner;

    CancelClickListener(PermissionRequester owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        if (owner.listener != null) {
            owner.listener.onPermissionCancel();
        }
    }
}
