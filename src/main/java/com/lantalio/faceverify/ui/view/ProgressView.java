package com.lantalio.faceverify.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Centered spinner with a text below it, shown over the detect page while it works.
 */
public class ProgressView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView messageView;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the spinner with text. */
    public void showLoading(String text) {
        progressBar.setVisibility(VISIBLE);
        messageView.setText(text);
        setVisibility(VISIBLE);
    }

    /** Shows text with the spinner. */
    public void showMessage(String text) {
        showLoading(text);
    }
}
