/*
 * Builds the detection page over a LivenessPresenter and routes the activity's lifecycle,
 * permission, activity-result and back events into it. The presenter reports back through two
 * callbacks: preCallBack moves from loading either to starting detection or to an early finish,
 * and detectCallback drives the title, hint and countdown views until a result arrives. Every end
 * path goes through ResultHelper.finishWithResult, which does nothing once the activity is
 * finishing, so only the first result is delivered.
 */
package com.lantalio.atom.meglive.facekit.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.meglive.facekit.R;
import com.lantalio.atom.meglive.facekit.view.ProgressView;
import com.lantalio.atom.meglive.facelib.liveness.DetectCallback;
import com.lantalio.atom.meglive.facelib.liveness.LivenessPresenter;
import com.lantalio.atom.meglive.facelib.liveness.PreCallBack;
import com.megvii.livenessdetection.Detector;

/**
 * The detection page: camera preview with the prompt of the current action and its countdown.
 * On the first resume it runs LivenessPresenter's pre-detection (parameters, permission, license,
 * camera, model), then the detection; every outcome ends the activity with the result JSON.
 */
public class SimpleController implements LivenessController {

    private final Activity activity;
    private final LivenessPresenter presenter;
    private final TextureView textureView;
    private final TextView titleView;
    private final TextView hintView;
    private final TextView countdownView;
    private final ProgressView progressView;
    /**
     * Set on the first resume so the pre-detection runs once per controller, not again after every
     * pause and resume.
     */
    private boolean preDetectStarted;

    /**
     * The detection layout is set before the views are looked up, since findViewById searches the
     * content just set; the presenter takes its parameters from the launching intent's extras and
     * previews into the texture view.
     */
    public SimpleController(Activity activity) {
        this.activity = activity;
        activity.setContentView(R.layout.facekit_liveness_detect);
        textureView = (TextureView) activity.findViewById(R.id.facekit_liveness_texture);
        titleView = (TextView) activity.findViewById(R.id.facekit_liveness_title);
        hintView = (TextView) activity.findViewById(R.id.facekit_liveness_hint);
        countdownView = (TextView) activity.findViewById(R.id.facekit_liveness_countdown);
        progressView = (ProgressView) activity.findViewById(R.id.facekit_liveness_progress);
        presenter = new LivenessPresenter.Builder()
                .with(activity)
                .view(textureView)
                .params(activity.getIntent().getExtras())
                .build();
    }

    private final PreCallBack preCallBack = new PreCallBack() {
        @Override
        public void onPreStart() {
            progressView.setVisibility(View.VISIBLE);
            progressView.showLoading(activity.getString(R.string.facekit_preparing));
        }

        @Override
        public void onPreFinish(boolean ok, String result) {
            // A failed pre-detection ends the activity at once with the failure JSON; the loading
            // view is left as it is.
            if (!ok) {
                ResultHelper.finishWithResult(activity, result);
                return;
            }
            progressView.setVisibility(View.GONE);
            // Detection needs a live preview surface: if the texture view already has one it
            // starts now, otherwise the listener starts it when the surface appears.
            if (textureView.isAvailable()) {
                presenter.startDetect(detectCallback);
            } else {
                textureView.setSurfaceTextureListener(new StartOnSurfaceListener());
            }
        }

        @Override
        public void onCancel() {
            // A refused permission ends the page the same way as a back press, with the result the
            // presenter builds for it.
            ResultHelper.finishWithResult(activity, presenter.onBackPressed());
        }
    };

    private final DetectCallback detectCallback = new DetectCallback() {
        @Override
        public void onDetectStart() {
            titleView.setText(R.string.facekit_keep_face_in_frame);
            hintView.setText("");
        }

        @Override
        public void onPromptStepChange(String title, String hint, Detector.DetectionType type) {
            titleView.setText(title);
            hintView.setText(hint);
        }

        @Override
        public void onCountdown(int secondsLeft) {
            countdownView.setText(String.valueOf(secondsLeft));
        }

        @Override
        public void onIdentityStart() {
            // The countdown is cleared because no action is timed while the images are being
            // checked.
            countdownView.setText("");
            progressView.setVisibility(View.VISIBLE);
            progressView.showLoading(activity.getString(R.string.facekit_verifying));
        }

        @Override
        public void onDetectFinish(String result) {
            ResultHelper.finishWithResult(activity, result);
        }
    };

    /** Starts the detection once the preview surface exists. */
    private final class StartOnSurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            presenter.startDetect(detectCallback);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the surface itself once it is destroyed.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    @Override
    public void resume() {
        if (!preDetectStarted) {
            preDetectStarted = true;
            presenter.preDetect(preCallBack);
        }
        // Forwarded on every resume, including the first, right after the pre-detection has been
        // started.
        presenter.onResume();
    }

    @Override
    public void pause() {
        presenter.onPause();
    }

    @Override
    public void stop() {
        // A stop without finishing, such as moving to the background, keeps the presenter for the
        // next resume; only a finishing activity releases it.
        if (activity.isFinishing()) {
            presenter.onDestroy();
        }
    }

    @Override
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // If another path has already finished the activity, this delivers nothing.
        ResultHelper.finishWithResult(activity, presenter.onBackPressed());
    }
}
