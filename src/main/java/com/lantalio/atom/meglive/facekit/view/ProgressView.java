/*
 * A bottom status bar that shows either a white-tinted spinner or an icon-font glyph, each beside
 * a message. Every constructor leads to the three-argument one, which inflates the layout into
 * this view and looks up the three child views, so all fields are set before any show method runs.
 * showLoading and showIconMessage then switch visibility between the spinner and the icon.
 */
package com.lantalio.atom.meglive.facekit.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvalio.base.widget.IconFontView;
import com.lantalio.atom.meglive.facekit.R;

/**
 * 底部进度状态
 *
 */
public class ProgressView extends LinearLayout {
    private ProgressBar progressBar;
    private IconFontView iconView;
    private TextView messageView;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.facelib_progress_layout, this);
        progressBar = (ProgressBar) root.findViewById(R.id.facelib_verify_progress);
        Drawable progressIndicator = progressBar.getIndeterminateDrawable();
        // SRC_ATOP tints the spinner white while keeping its shape and transparency.
        progressIndicator.setColorFilter(getResources().getColor(R.color.facelib_common_color_white), PorterDuff.Mode.SRC_ATOP);
        iconView = (IconFontView) root.findViewById(R.id.facelib_toast_icon);
        messageView = (TextView) root.findViewById(R.id.facelib_progress_msg);
    }

    public final void showLoading(String message) {
        progressBar.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        messageView.setText(message);
    }

    public final void showIconMessage(String iconText, String message) {
        progressBar.setVisibility(View.GONE);
        // A null or empty icon text hides the icon, leaving only the message with no spinner.
        if (!TextUtils.isEmpty(iconText)) {
            iconView.setText(iconText);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        messageView.setText(message);
    }
}
