/*
 * Runs on the UI thread after preview starts, optionally moving verification to step 2, then
 * showing the preview overlay and tip view and notifying the fragment.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.view.View;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

public class PreviewStartTask implements Runnable {

    final CameraPreviewCallback callback;

    PreviewStartTask(CameraPreviewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.fragment.sdkHolder.getSettings().isFindFaceStepEnabled()) {
            WLogger.i(FacePageFragment.TAG,
                    "setCurrentStep(FaceVerifyStatus.Status.FINDFACE)");
            // The step changes only when the find-face step is enabled; otherwise the current step
            // is left as it is.
            callback.fragment.faceVerifyStatus.setCurrentStep(2);
        }
        callback.fragment.previewOverlay
                .setVisibility(View.VISIBLE);
        callback.fragment.tipView
                .setVisibility(View.VISIBLE);
        callback.fragment.onPreviewVisible();
    }
}
