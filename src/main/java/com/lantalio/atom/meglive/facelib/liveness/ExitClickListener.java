package com.lantalio.atom.meglive.facelib.liveness;

import android.content.DialogInterface;

/** "Exit" of the interrupted-detection dialog: ends the detection as cancelled by the user. */
final class ExitClickListener implements DialogInterface.OnClickListener {

    private final LivenessPresenter presenter;

    ExitClickListener(LivenessPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DetectCallback callback = presenter.mDetectionCallback;
        if (callback != null) {
            callback.onDetectFinish(presenter.onBackPressed());
        }
    }
}
