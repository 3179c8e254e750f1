/*
 * Samples the seek bar's progress every 200 ms on a java.util.Timer thread and appends it to the
 * current SeekPosition's track, joining values with underscores. startTrack needs a SeekPosition
 * set first and schedules at most one task. suspendTrack ends that task but keeps the timer for
 * the next slide, while stopTrack shuts the timer down.
 */
package com.lantalio.patch.view.verify.view;

import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

class SeekPositionHelper {
    private static final int PREEE_TRACE_MILLIONS = 200;
    private SeekPosition mSeekPosition;
    private SeekBar mVerifySeekBar;
    private PositionTask mPositionTask;
    private Timer mTimer;

    SeekPositionHelper(VerifySeekBar verifySeekBar) {
        this.mVerifySeekBar = verifySeekBar;
        this.mTimer = new Timer();
    }

    void setSeekPosition(SeekPosition seekPosition) {
        this.mSeekPosition = seekPosition;
    }

    void startTrack() {
        if (mSeekPosition != null && mPositionTask == null) {
            mPositionTask = new PositionTask();
            // A delay of 0 records the starting progress at once, then every PREEE_TRACE_MILLIONS
            // ms.
            mTimer.schedule(mPositionTask, 0, PREEE_TRACE_MILLIONS);
        }
    }

    void suspendTrack() {
        if (mPositionTask != null) {
            mPositionTask.cancel();
            mPositionTask = null;
            mTimer.purge();
        }
    }

    void stopTrack() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    class PositionTask extends TimerTask {
        @Override
        public void run() {
            StringBuffer trackSrting = mSeekPosition.getTrackString();
            if (trackSrting.length() == 0) {
                trackSrting.append(mVerifySeekBar.getProgress());
            } else {
                trackSrting.append("_").append(mVerifySeekBar.getProgress());
            }
        }
    }
}
