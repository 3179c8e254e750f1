package com.lantalio.atom.meglive.facelib.liveness;

import com.lantalio.atom.meglive.facelib.R;

/**
 * Result of the license check of a pre-detection: with a license the camera is opened and the
 * detector loaded (which finishes the pre-detection); otherwise the pre-detection fails.
 */
final class WarrantyCallback {

    private final LivenessPresenter presenter;

    WarrantyCallback(LivenessPresenter presenter) {
        this.presenter = presenter;
    }

    void onWarrantyResult(boolean licensed) {
        if (presenter.isFinishing || presenter.mPreCallBack == null) {
            return;
        }
        if (!licensed) {
            presenter.mPreCallBack.onPreFinish(false, presenter.handleResult("4",
                    presenter.getContext().getString(R.string.facelib_detection_failed), null));
        } else if (!presenter.openCamera()) {
            presenter.mPreCallBack.onPreFinish(false, presenter.handleResult("4",
                    presenter.getContext().getString(R.string.facelib_open_camera_failed), null));
        } else {
            presenter.initDetector();
        }
    }
}
