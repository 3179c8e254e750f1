package com.lantalio.atom.meglive.facelib.liveness;

import android.content.DialogInterface;

/**
 * "Cancel" of the face library's dialogs. From the network error dialog it ends the detection as
 * a server failure (code 6); from the permission dialog it reports the refused permission.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

    private final LivenessPresenter presenter;
    private final PermissionHelper permissionHelper;

    CancelClickListener(LivenessPresenter presenter) {
        this.presenter = presenter;
        this.permissionHelper = null;
    }

    CancelClickListener(PermissionHelper permissionHelper) {
        this.presenter = null;
        this.permissionHelper = permissionHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (presenter != null) {
            if (!presenter.isFinishing && presenter.mDetectionCallback != null) {
                presenter.mDetectionCallback.onDetectFinish(presenter.handleResult("6", "服务暂不可用", null));
            }
        } else if (permissionHelper != null && permissionHelper.listener != null) {
            permissionHelper.listener.onClickPermissCancel();
        }
    }
}
