package com.lantalio.atom.meglive.facelib.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.lantalio.atom.meglive.facelib.R;
import com.megvii.livenessdetection.Detector;

/**
 * Plays the liveness sounds: the prompt of each action and the "well done" sound after one passed.
 * One sound plays at a time; playPrompt queues the prompt after the sound that is playing.
 */
public class MediaPlayerTool {

    private final Context context;
    private MediaPlayer player;

    public MediaPlayerTool(Context context) {
        this.context = context;
    }

    /** Raw sound of the action's prompt, 0 when the action has none. */
    public static int getRawResId(Detector.DetectionType type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case BLINK:
                return R.raw.facelib_blink;
            case MOUTH:
                return R.raw.facelib_mouth;
            case POS_PITCH:
            case POS_PITCH_UP:
            case POS_PITCH_DOWN:
                return R.raw.facelib_nod;
            case POS_YAW:
            case POS_YAW_LEFT:
            case POS_YAW_RIGHT:
                return R.raw.facelib_yaw;
            default:
                return 0;
        }
    }

    /** Plays the "well done" sound. */
    public void playDone() {
        play(R.raw.well_done);
    }

    /** Stops what is playing and plays the raw sound resId (nothing for 0). */
    public synchronized void play(int resId) {
        release();
        if (resId == 0) {
            return;
        }
        player = MediaPlayer.create(context, resId);
        if (player != null) {
            player.start();
        }
    }

    /** Plays the prompt of the action once the current sound has finished (at once if none). */
    public synchronized void playPrompt(final Detector.DetectionType type) {
        final int resId = getRawResId(type);
        if (player == null || !player.isPlaying()) {
            play(resId);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play(resId);
            }
        });
    }

    public synchronized void release() {
        if (player != null) {
            player.setOnCompletionListener(null);
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            player.release();
            player = null;
        }
    }
}
