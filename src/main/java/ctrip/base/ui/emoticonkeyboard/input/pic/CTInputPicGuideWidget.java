/*
 * Shows a one-off guide bubble just above an anchor view in a PopupWindow. The bubble is built on
 * each show call and kept in popup until dismiss, so a second show first removes the one already
 * on screen.
 */
package ctrip.base.ui.emoticonkeyboard.input.pic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Guide bubble that points at the picture button: a short text shown just above the anchor until
 * dismissed.
 */
public class CTInputPicGuideWidget {
    private final Context context;
    private PopupWindow popup;

    public CTInputPicGuideWidget(Context context) {
        this.context = context;
    }

    /** Shows text above anchor (replacing a guide already shown). */
    public void show(View anchor, String text) {
        // Clears any previous bubble first, so at most one popup is open at a time.
        dismiss();
        // Without a window token the anchor is not attached to a window, and a popup shown against
        // it would fail, so nothing is shown.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6000000);
        bg.setCornerRadius(pad / 2f);
        view.setBackground(bg);
        // Measures the bubble before it is shown so that its width and height can be used to place
        // it.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(false);
        // showAsDropDown anchors at the anchor's bottom-left corner. This x centres the bubble on
        // the anchor: an anchor 100px wide and a bubble 60px wide give x = 20.
        int x = anchor.getWidth() / 2 - view.getMeasuredWidth() / 2;
        // Moves the bubble up by the anchor's height and its own height, plus half the padding as
        // a gap, so it sits above the anchor instead of below it.
        int y = -(anchor.getHeight() + view.getMeasuredHeight() + pad / 2);
        popup.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        if (popup != null) {
            try {
                popup.dismiss();
            } catch (Exception ignored) {
                // the window may already be gone with its activity
            }
            // Cleared even when dismiss threw, so later calls do nothing and the next show starts
            // fresh.
            popup = null;
        }
    }
}
