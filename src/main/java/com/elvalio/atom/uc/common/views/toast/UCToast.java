/*
 * Builder collects icon and message, and show wraps the view from buildView in a new Toast on
 * every call. buildView is package-private and shared with UCToastDialog, which relies on the icon
 * being the first child whenever one is set.
 */
package com.elvalio.atom.uc.common.views.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Centred toast of the user-center pages: an icon above a message on a dark rounded card.
 */
public class UCToast {

    /** Collects icon and message, then shows the toast. */
    public static class Builder {
        /**
         * 0 means no icon, and is the default.
         */
        private int iconRes;
        private String message;

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Toast show(Context context) {
            Toast toast = new Toast(context);
            toast.setView(buildView(context, iconRes, message));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            return toast;
        }
    }

    /**
     * Every size comes from one 16dp pad: corner radius pad/2, a square icon of pad*2, and a pad/2
     * gap above the text when an icon is present. At a density of 2.0 the pad is 32px, the icon
     * 64px and the radius 16px.
     */
    static LinearLayout buildView(Context context, int iconRes, String message) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            box.addView(icon, new LinearLayout.LayoutParams(pad * 2, pad * 2));
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        // The gap between icon and text is only added when there is an icon.
        text.setPadding(0, iconRes != 0 ? pad / 2 : 0, 0, 0);
        box.addView(text);
        return box;
    }
}
