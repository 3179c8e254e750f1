package com.lantalio.atom.meglive.facelib.liveness;

import com.lantalio.atom.meglive.facelib.R;
import com.lantalio.atom.meglive.facelib.network.model.FaceImageData;

import java.util.List;

/**
 * Ends a detection that skips the server check: hands the captured images to the caller as a
 * successful result, or reports a failure when there are none.
 */
final class ImageDataCallback {

    private final LivenessPresenter presenter;

    ImageDataCallback(LivenessPresenter presenter) {
        this.presenter = presenter;
    }

    void onImageData(List<FaceImageData> images) {
        if (presenter.isFinishing || presenter.mDetectionCallback == null) {
            return;
        }
        if (images == null || images.isEmpty()) {
            presenter.mDetectionCallback.onDetectFinish(presenter.handleResult("4",
                    presenter.getContext().getString(R.string.facelib_detection_failed), null));
        } else {
            presenter.mDetectionCallback.onDetectFinish(presenter.handleResult("0", "success", null, images));
        }
    }
}
