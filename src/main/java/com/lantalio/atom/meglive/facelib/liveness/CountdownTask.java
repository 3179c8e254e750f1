package com.lantalio.atom.meglive.facelib.liveness;

import com.megvii.livenessdetection.Detector;

import java.util.TimerTask;

/**
 * Ticks once a second while an action is asked for: counts the presenter's timeCountdown down,
 * shows it, and at zero fails the action as timed out. Work is done on the presenter's main
 * handler.
 */
final class CountdownTask extends TimerTask {

    private final LivenessPresenter presenter;

    CountdownTask(LivenessPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.mainHandler == null) {
            return;
        }
        presenter.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (presenter.isFinishing || presenter.pageUnshow) {
                    return;
                }
                presenter.timeCountdown--;
                if (presenter.mDetectionCallback != null) {
                    presenter.mDetectionCallback.onCountdown(Math.max(presenter.timeCountdown, 0));
                }
                if (presenter.timeCountdown <= 0) {
                    presenter.stopTimer();
                    presenter.onDetectionFailed(Detector.DetectionFailedType.TIMEOUT);
                }
            }
        });
    }
}
