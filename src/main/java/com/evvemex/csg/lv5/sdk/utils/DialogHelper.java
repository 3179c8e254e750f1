/*
 * Builds the quit dialog entirely in code, with no layout file: a centred message above two
 * text-view buttons that share one click listener. The Dialog is returned whether or not it was
 * shown, so the page can keep it and dismiss it later. Because it is not cancelable, back presses
 * and outside taps leave it open, and the page's listener has to dismiss it.
 */
package com.evvemex.csg.lv5.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.csg.lv5.sdk.R;

/**
 * Builds the quit dialog of the liveness detect pages: the question "quit face verification?" with
 * a "continue" button (id tv_face_dialog_left) and a "quit" button (id tv_face_dialog_right), both
 * reporting to the page's click listener, which tells them apart by id.
 */
public class DialogHelper {
    /**
     * Supplies the context for every view, the display density for the dp sizes, and the finishing
     * check before showing.
     */
    private final Activity activity;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates and shows the quit dialog. In portrait the buttons sit side by side under the
     * question; otherwise they are stacked so the dialog stays narrow.
     */
    public Dialog createQuitDialog(boolean portrait, View.OnClickListener listener) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Padding is 20dp converted to px; at density 2.0 that is 40px on three sides. The bottom
        // gets half, 20px, because the buttons add their own 12dp padding below the text.
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        TextView message = new TextView(activity);
        message.setText(R.string.face_loadingpage_dialog_tips);
        message.setTextColor(Color.BLACK);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(portrait ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // A width of 0 with weight 1 on each button splits a horizontal row into two equal halves.
        buttons.addView(button(R.id.tv_face_dialog_left, R.string.face_loadingpage_dialog_no, listener),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(R.id.tv_face_dialog_right, R.string.face_loadingpage_dialog_yes, listener),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // In a vertical layout, weight divides height instead of width, so the 0 width would leave
        // the buttons with no width at all. They are given full-width params here instead.
        if (!portrait) {
            for (int i = 0; i < buttons.getChildCount(); i++) {
                buttons.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        root.addView(buttons);

        Dialog dialog = new Dialog(activity);
        // Window features must be requested before setContentView; Android throws if the order is
        // reversed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded white drawable set on root show its
            // corners.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Showing a dialog on a finishing activity can fail with a window token error, so in that
        // case the dialog is only built and returned.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Creates one button with the given id. The shared listener tells the two buttons apart by
     * this id.
     */
    private TextView button(int id, int textRes, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setId(id);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.parseColor("#FF00C3A5"));
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(listener);
        return button;
    }
}
