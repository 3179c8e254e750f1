/*
 * Dialog button handler that closes the dialog and hands control to the verify page's
 * permission-denied path.
 */
package com.lantalio.faceverify.permission;

import android.content.DialogInterface;

public final class ProceedClickListener implements DialogInterface.OnClickListener {

    public final PermissionRequester requester;

    public ProceedClickListener(PermissionRequester requester) {
        this.requester = requester;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The dialog is dismissed first so it is gone before onPermissionDenied runs.
        paramDialogInterface.dismiss();
        requester.verifyPage.onPermissionDenied();
    }
}
