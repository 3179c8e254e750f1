/*
 * The constructor builds the whole view: a vertical, horizontally centered layout on a white
 * rounded background, a centered 15sp message and a 14sp button 12dp below it. initView then fills
 * in the texts and the click handler, and can be called again to replace them, because both child
 * views are created once and kept in final fields.
 */
package com.ctrip.apm.uiwatch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The retry view the UI watch lays over a page that did not load: a message and a retry button.
 */
public class CTUIWatchRetryView extends LinearLayout {

    private final TextView messageView;
    private final Button retryButton;

    public CTUIWatchRetryView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        setBackground(background);

        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        retryButton = new Button(context);
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(12);
        addView(retryButton, buttonParams);
    }

    /** Sets the message, the button's text and what the button does. */
    public void initView(String message, String buttonText, View.OnClickListener onRetry) {
        messageView.setText(message);
        retryButton.setText(buttonText);
        // The new listener replaces any earlier one on the button.
        retryButton.setOnClickListener(onRetry);
    }

    private int dp(float value) {
        // applyDimension returns a float and the cast drops the fraction: at density 2.625, 16dp
        // gives 42px but the 12dp margin gives 31.5, stored as 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
