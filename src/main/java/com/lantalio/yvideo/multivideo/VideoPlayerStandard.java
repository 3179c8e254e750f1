/*
 * Adds on-screen controls to the base player. init builds a seek bar running 0 to 100, pinned to
 * the bottom, and a hidden close glyph at the top end, and adds both as children of this view.
 * Playback progress comes in through handleProgress and moves the bar. A finished drag goes back
 * out as a position scaled from getDuration, sent to MediaManager.seekTo and seekEvent.
 * setCloseBtnIsShow and handleProgress use the views that init creates, so they rely on init
 * having run first.
 */
package com.lantalio.yvideo.multivideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * {@link VideoPlayer} with controls: a seek bar at the bottom and an optional close button at the
 * top right, which pauses the video.
 */
public class VideoPlayerStandard extends VideoPlayer {

    protected SeekBar progressBar;
    protected TextView closeButton;

    public VideoPlayerStandard(Context context) {
        super(context);
    }

    public VideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        float density = context.getResources().getDisplayMetrics().density;

        progressBar = new SeekBar(context);
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reads the duration when the drag ends, so the seek uses the current length of
                // the video.
                long duration = getDuration();
                // A zero or negative duration would make the scaled position meaningless, so the
                // drag leaves playback untouched.
                if (duration <= 0) {
                    return;
                }
                // Scales the bar's 0 to 100 value to the duration: progress 25 of a duration of
                // 200000 gives 25 * 200000 / 100 = 50000. The product is a long because duration
                // is a long, so it doesn't overflow int before the division; only the final result
                // is cast to int.
                int time = (int) (seekBar.getProgress() * duration / 100);
                MediaManager.seekTo(time);
                seekEvent(time);
            }
        });
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        closeButton = new TextView(context);
        closeButton.setText("\u2715");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setTextSize(18);
        // 10 dp converted to pixels with the screen density, enlarging the tap area around the
        // small glyph.
        int padding = (int) (10 * density);
        closeButton.setPadding(padding, padding, padding, padding);
        // Stays hidden until setCloseBtnIsShow(true) is called.
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCloseOnNormalScreen();
            }
        });
        addView(closeButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    public void setCloseBtnIsShow(boolean show) {
        super.setCloseBtnIsShow(show);
        closeButton.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void handleProgress(int progress, long curLength, long totalLength) {
        super.handleProgress(progress, curLength, totalLength);
        // While the user holds the thumb, playback updates are skipped so the bar doesn't jump
        // under their finger; onStopTrackingTouch then reads the position they left it at.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(progress);
        }
    }

    /** The close button was tapped in the page: the video pauses. */
    protected void clickCloseOnNormalScreen() {
        // Acts only when this player owns the shared decoder and is playing; in any other case the
        // tap does nothing. The decoder is paused directly, so currentState is updated by hand to
        // match.
        if (VideoPlayerManager.getFirstFloor() == this && currentState == CURRENT_STATE_PLAYING) {
            MediaManager.instance().mediaInterface.pause();
            currentState = CURRENT_STATE_PAUSE;
        }
    }
}
