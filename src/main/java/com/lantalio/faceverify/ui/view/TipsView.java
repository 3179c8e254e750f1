/*
 * Builds its whole layout in code and fills it again on each onResult, which records the calling
 * activity and the manager's current VerifyInfo before any countdown starts. The countdown state
 * lives in the countdown counter and countdownTimer. startCountdown cancels any earlier timer
 * before creating a new one, and finishTips cancels the current one, so at most one timer runs at
 * a time. Package-private static accessors expose the activity, info, counter, text view and timer
 * to the per-tick task object that newCountdownTask creates.
 */
package com.lantalio.faceverify.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantalio.faceverify.R;
import com.lantalio.faceverify.data.info.VerifyInfo;
import com.lantalio.faceverify.data.res.ProtocolResult;
import com.lantalio.faceverify.manager.DetectCallback;
import com.lantalio.faceverify.manager.FaceVerifyManager;
import com.lantalio.faceverify.ui.DetectActivity;

import java.util.List;
import java.util.Timer;

/**
 * The tips page DetectActivity shows before a detection (when the protocol result does not hide
 * tips): title, description, the protocol links and a start button. For a COUNT_DOWN protocol the
 * page also counts down from three seconds and moves on by itself. Leaving the page, by the button
 * or the countdown, hides it and calls DetectActivity.onCountdownFinished, which starts the
 * permission check and the detection.
 */
public class TipsView extends FrameLayout implements DetectCallback {

    /** Seconds of the COUNT_DOWN countdown. */
    static final int COUNTDOWN_SECONDS = 3;

    /**
     * Null until onResult runs, so finishTips skips the activity callback if the button is pressed
     * before any result has arrived.
     */
    private DetectActivity activity;
    private VerifyInfo verifyInfo;
    private int countdown;
    private Timer countdownTimer;
    private final TextView titleView;
    private final TextView descView;
    final LinearLayout protocolContainer;
    private final TextView countdownText;
    private final Button startButton;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Pixel padding from dp: at density 2.0 this is 48 px at the sides and bottom, and pad * 3
        // gives 144 px at the top.
        int pad = dp(24);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(pad, pad * 3, pad, pad);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(Color.BLACK);
        content.addView(titleView);

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descView.setGravity(Gravity.CENTER);
        descView.setPadding(0, dp(16), 0, 0);
        content.addView(descView);

        countdownText = new TextView(context);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        countdownText.setPadding(0, dp(24), 0, 0);
        countdownText.setVisibility(View.GONE);
        content.addView(countdownText);

        startButton = new Button(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(32);
        content.addView(startButton, buttonParams);
        // The button and the countdown both end the page through finishTips, so they share one
        // teardown path.
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTips();
            }
        });

        protocolContainer = new LinearLayout(context);
        protocolContainer.setOrientation(LinearLayout.VERTICAL);
        protocolContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        protocolContainer.setPadding(0, dp(16), 0, 0);
        content.addView(protocolContainer);
    }

    private int dp(int value) {
        // The cast truncates toward zero: value 3 at density 1.5 gives 4.5, stored as 4 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    static DetectActivity getActivity(TipsView view) {
        return view.activity;
    }

    static VerifyInfo getVerifyInfo(TipsView view) {
        return view.verifyInfo;
    }

    static int getCountdown(TipsView view) {
        return view.countdown;
    }

    static void setCountdown(TipsView view, int countdown) {
        view.countdown = countdown;
    }

    static TextView getCountdownText(TipsView view) {
        return view.countdownText;
    }

    static Timer getCountdownTimer(TipsView view) {
        return view.countdownTimer;
    }

    @Override
    public void onResult(DetectActivity activity, ProtocolResult.ResultData resultData) {
        this.activity = activity;
        // Read once per onResult, so later changes to the manager's verifyInfo are not seen until
        // the next result.
        this.verifyInfo = FaceVerifyManager.getInstance().verifyInfo;
        setVisibility(View.VISIBLE);
        // Falls back to the string resource when resultData is null or its title is empty; the
        // button text below follows the same rule.
        titleView.setText(resultData != null && !TextUtils.isEmpty(resultData.title)
                ? resultData.title : getContext().getString(R.string.facelib_tips_title));
        // Description order: collectTip first, then authDesc if collectTip is empty, then the
        // default resource if both are empty or resultData is null.
        String desc = resultData != null ? resultData.collectTip : null;
        if (TextUtils.isEmpty(desc) && resultData != null) {
            desc = resultData.authDesc;
        }
        descView.setText(TextUtils.isEmpty(desc) ? getContext().getString(R.string.facelib_tips_desc) : desc);
        startButton.setText(resultData != null && !TextUtils.isEmpty(resultData.btnText)
                ? resultData.btnText : getContext().getString(R.string.facelib_tips_start));
        // Clears the links of an earlier result so that a repeated onResult does not add them
        // twice.
        protocolContainer.removeAllViews();
        if (resultData != null && resultData.protocolInfoList != null) {
            showProtocols(resultData.protocolInfoList);
        }
        // Only a COUNT_DOWN type starts the timer; any other type waits for the button.
        if (resultData != null && ProtocolResult.TYPE_COUNT_DOWN.equals(resultData.type)) {
            startCountdown();
        }
    }

    /** One link per protocol, opening it in WebActivity. */
    void showProtocols(List<ProtocolResult.ProtocolInfo> protocols) {
        for (ProtocolResult.ProtocolInfo info : protocols) {
            // Null entries and entries without a title get no link.
            if (info == null || TextUtils.isEmpty(info.title)) {
                continue;
            }
            TextView link = new TextView(getContext());
            link.setText("《" + info.title + "》");
            link.setTextColor(ContextCompat.getColor(getContext(), R.color.facelib_text_color_blue));
            link.setPadding(0, dp(4), 0, dp(4));
            link.setOnClickListener(new TipsProtocolClickListener(this, info, info.title));
            protocolContainer.addView(link);
        }
    }

    private void startCountdown() {
        // Cancels any running timer first, so a second onResult does not leave two timers working
        // on the same counter.
        stopCountdown();
        countdown = COUNTDOWN_SECONDS;
        countdownText.setText(String.valueOf(countdown));
        countdownText.setVisibility(View.VISIBLE);
        countdownTimer = new Timer();
        // The first tick runs one second after scheduling and then once every second, on the
        // Timer's own background thread rather than the main thread.
        countdownTimer.schedule(newCountdownTask(), 1000, 1000);
    }

    /** The timer task of one countdown tick. */
    java.util.TimerTask newCountdownTask() {
        return new TipsCountdownTask(this);
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            // A cancelled Timer drops its scheduled tasks and cannot be scheduled again, so the
            // field is cleared and startCountdown always creates a new one.
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void finishTips() {
        stopCountdown();
        // The counter is reset to zero even when the button ends the page before the countdown has
        // finished.
        countdown = 0;
        setVisibility(View.GONE);
        if (activity != null) {
            activity.onCountdownFinished();
        }
    }

    @Override
    public void onCancel() {
        // Only stops the timer: the view stays visible and onCountdownFinished is not called.
        stopCountdown();
    }
}
