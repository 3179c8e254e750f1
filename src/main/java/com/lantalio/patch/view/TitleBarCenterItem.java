/*
 * Holds either a single-line centred title or a caller-supplied view as the middle of a title bar,
 * chosen once by the mode given at construction. setContent and setCustomView only store content.
 * Nothing appears until requestRelayout clears the frame and adds the view the mode selects.
 */
package com.lantalio.patch.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Middle part of a title bar: in MODE_TEXT a centred title (setContent), in MODE_CUSTOM any view
 * (setCustomView). requestRelayout applies the change.
 */
public class TitleBarCenterItem extends FrameLayout {
    public static final int MODE_TEXT = 0;
    public static final int MODE_CUSTOM = 1;

    /**
     * Fixed for the item's life; requestRelayout reads it to pick between titleView and
     * customView.
     */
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
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public int getMode() {
        return mode;
    }

    public void setContent(CharSequence title) {
        titleView.setText(title);
    }

    public void setCustomView(View view) {
        customView = view;
    }

    /** Shows the title or the custom view, as the mode says. */
    public void requestRelayout() {
        // Clearing first means repeated requestRelayout calls never add the content twice.
        removeAllViews();
        // In MODE_CUSTOM with no custom view set, content is null and the frame is left empty.
        View content = mode == MODE_CUSTOM ? customView : titleView;
        if (content != null) {
            // A view can have only one parent, so the content is first taken out of an earlier
            // FrameLayout parent, such as another center item.
            if (content.getParent() instanceof FrameLayout) {
                ((FrameLayout) content.getParent()).removeView(content);
            }
            addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        requestLayout();
    }
}
