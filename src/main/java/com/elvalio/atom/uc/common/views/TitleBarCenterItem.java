package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Middle of the user-center title bar: in MODE_TEXT a centred title (setContent), in MODE_CUSTOM
 * any view (setCustomView), optionally at a fixed size. requestRelayout applies the change.
 */
public class TitleBarCenterItem extends FrameLayout {
    public static final int MODE_TEXT = 0;
    public static final int MODE_CUSTOM = 1;

    private final int mode;
    private final TextView titleView;
    private View customView;

    public TitleBarCenterItem(Context context) {
        this(context, MODE_TEXT);
    }

    public TitleBarCenterItem(Context context, int mode) {
        super(context);
        this.mode = mode;
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public int getMode() {
        return mode;
    }

    public void setContent(String title) {
        titleView.setText(title);
    }

    /** Colour of the title text. */
    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setCustomView(View view) {
        customView = view;
    }

    public void requestRelayout() {
        requestRelayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Shows the title or the custom view at width x height (px or a LayoutParams constant). */
    public void requestRelayout(int width, int height) {
        removeAllViews();
        View content = mode == MODE_CUSTOM ? customView : titleView;
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            addView(content, new LayoutParams(width, height, Gravity.CENTER));
        }
        requestLayout();
    }
}
