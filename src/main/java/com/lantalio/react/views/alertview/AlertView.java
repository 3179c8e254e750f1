/*
 * Builds an alert or action sheet dialog once, in the constructor, from the Builder's fields: the
 * style chooses buildAlert or buildSheet, and both lay out their buttons through makeButton.
 * Button taps and cancels go through onClick, whose clicked flag lets the listener hear at most
 * one button per AlertView. The builder is held by reference, and the listener and cancel button
 * are read when a click happens. Changes to the title, buttons or colors after build() do not
 * reach the views already made.
 */
package com.lantalio.react.views.alertview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.react.modules.alert.entity.SimpleButton;
import com.lantalio.react.views.alertview.enums.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * An iOS-like alert or action sheet for the React modules: a title, a message, an optional extra
 * view (e.g. text fields) and a list of buttons; destructive buttons are red, the cancel button is
 * bold (and set apart at the bottom of an action sheet). Pressing a button, or back when there is
 * a cancel button, dismisses it and tells the listener. Built with {@link Builder}.
 */
public class AlertView {

    private static final int COLOR_NORMAL = 0xFF007AFF;
    private static final int COLOR_DESTRUCTIVE = 0xFFFF3B30;

    private final Builder builder;
    private final Dialog dialog;
    /**
     * Set on the first click and never reset, so showing the same AlertView again ignores later
     * taps.
     */
    private boolean clicked;

    private AlertView(Builder builder) {
        this.builder = builder;
        this.dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view tree is built here, before show(), so the builder's content must be set before
        // build().
        dialog.setContentView(builder.style == Style.ActionSheet ? buildSheet() : buildAlert());
        dialog.setCancelable(true);
        // A touch outside cancels only an action sheet; an alert closes through a button or back.
        dialog.setCanceledOnTouchOutside(builder.style == Style.ActionSheet);
        // Back, or an outside touch on a sheet, cancels the dialog. The listener hears it only
        // when a cancel button exists, and it then receives that button as if it had been pressed.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (builder.cancelButton != null) {
                    onClick(builder.cancelButton);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent, so that the rounded corners of the white panels show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (builder.style == Style.ActionSheet) {
                // A sheet sits at the bottom and spans the full width, and its height follows its
                // content.
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    public void show() {
        Context context = builder.context;
        // Showing a dialog for an activity that is finishing would fail, since its window can no
        // longer host one; the call then does nothing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private void onClick(SimpleButton button) {
        if (clicked) {
            return;
        }
        clicked = true;
        // Dismissed before the listener runs, so a listener may show another dialog without this
        // one on top.
        dialog.dismiss();
        if (builder.listener != null) {
            // The listener gets the button's own position, not its index in allButtons.
            builder.listener.onItemClick(button.getPosition(), button);
        }
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates; for example, 12 dp at density 2.75 gives 33 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                builder.context.getResources().getDisplayMetrics());
    }

    private GradientDrawable rounded() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        return bg;
    }

    private void addHeader(LinearLayout panel) {
        if (!TextUtils.isEmpty(builder.title)) {
            TextView title = new TextView(builder.context);
            title.setText(builder.title);
            title.setTextColor(Color.BLACK);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.style == Style.ActionSheet ? 14 : 17);
            title.setGravity(Gravity.CENTER);
            title.setPadding(dp(16), dp(16), dp(16), dp(4));
            panel.addView(title);
        }
        if (!TextUtils.isEmpty(builder.message)) {
            TextView message = new TextView(builder.context);
            message.setText(builder.message);
            message.setTextColor(0xFF333333);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            message.setGravity(Gravity.CENTER);
            message.setPadding(dp(16), dp(4), dp(16), dp(12));
            panel.addView(message);
        }
        if (builder.extView != null) {
            // A view can have only one parent, so extView is first detached from any earlier
            // parent, such as a previous AlertView.
            if (builder.extView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.extView.getParent()).removeView(builder.extView);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dp(16), 0, dp(16), dp(12));
            panel.addView(builder.extView, lp);
        }
    }

    private TextView makeButton(final SimpleButton button, Integer color) {
        TextView view = new TextView(builder.context);
        view.setText(button.getTitle());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setMinHeight(dp(48));
        view.setPadding(dp(8), dp(8), dp(8), dp(8));
        // Destructive buttons are found by list membership, and their red takes priority over any
        // color passed in.
        boolean destructive = builder.destructiveButtons != null && builder.destructiveButtons.contains(button);
        view.setTextColor(destructive ? COLOR_DESTRUCTIVE : (color != null ? color : COLOR_NORMAL));
        // Compared by identity, so only the same SimpleButton object set as cancel button is shown
        // in bold.
        if (button == builder.cancelButton) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertView.this.onClick(button);
            }
        });
        return view;
    }

    private View divider(boolean vertical) {
        View line = new View(builder.context);
        line.setBackgroundColor(0xFFDDDDDD);
        line.setLayoutParams(vertical
                ? new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private View buildAlert() {
        LinearLayout panel = new LinearLayout(builder.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(rounded());
        panel.setMinimumWidth(dp(270));
        addHeader(panel);
        // In an alert the cancel button stays in allButtons and is laid out like the others. With
        // no buttons, a local list holds one "OK" button at position 0, and the builder's list is
        // left unchanged.
        List<SimpleButton> buttons = builder.allButtons;
        if (buttons.isEmpty()) {
            buttons = new ArrayList<>();
            buttons.add(new SimpleButton(0, "OK"));
        }
        panel.addView(divider(false));
        // Up to two buttons sit side by side with vertical dividers and equal weight; three or
        // more are stacked, with horizontal dividers.
        boolean horizontal = buttons.size() <= 2;
        LinearLayout row = new LinearLayout(builder.context);
        row.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        for (int i = 0; i < buttons.size(); i++) {
            if (i > 0) {
                row.addView(divider(horizontal));
            }
            // In the alert style every button, the cancel button included, takes
            // otherButtonsColor.
            TextView b = makeButton(buttons.get(i), builder.otherButtonsColor);
            row.addView(b, horizontal
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        panel.addView(row);
        return panel;
    }

    private View buildSheet() {
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(8), 0, dp(8), dp(8));

        LinearLayout panel = new LinearLayout(builder.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(rounded());
        addHeader(panel);
        // True only when there is no title, message or extView, so no divider is drawn above the
        // first button; otherwise a divider separates the header from the buttons.
        boolean first = panel.getChildCount() == 0;
        for (SimpleButton button : builder.allButtons) {
            // The cancel button is left out of the list here and added on its own panel below.
            if (button == builder.cancelButton) {
                continue;
            }
            if (!first) {
                panel.addView(divider(false));
            }
            first = false;
            panel.addView(makeButton(button, builder.otherButtonsColor));
        }
        ScrollView scroll = new ScrollView(builder.context);
        scroll.addView(panel);
        // The weight gives the scroll view the room beside the cancel panel, and the list scrolls
        // when its buttons do not fit.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        if (builder.cancelButton != null) {
            TextView cancel = makeButton(builder.cancelButton, builder.cancelButtonColor);
            cancel.setBackground(rounded());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(8);
            root.addView(cancel, lp);
        }
        return root;
    }

    /** Collects what an AlertView shows; build() makes it. */
    public static class Builder {
        private final Context context;
        /**
         * Alert unless setStyle is given a non-null style.
         */
        private Style style = Style.Alert;
        private String title;
        private String message;
        private SimpleButton cancelButton;
        /**
         * Both lists start empty, and their setters turn null into an empty list, so building
         * never meets a null list. A list passed in is kept by reference, not copied.
         */
        private List<SimpleButton> destructiveButtons = new ArrayList<>();
        private List<SimpleButton> allButtons = new ArrayList<>();
        private Integer cancelButtonColor;
        private Integer otherButtonsColor;
        private OnItemClickListener<SimpleButton> listener;
        private View extView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(Style style) {
            if (style != null) {
                this.style = style;
            }
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelButton(SimpleButton cancelButton) {
            this.cancelButton = cancelButton;
            return this;
        }

        public Builder setDestructiveButtons(List<SimpleButton> destructiveButtons) {
            this.destructiveButtons = destructiveButtons == null ? new ArrayList<SimpleButton>() : destructiveButtons;
            return this;
        }

        public Builder setAllButtons(List<SimpleButton> allButtons) {
            this.allButtons = allButtons == null ? new ArrayList<SimpleButton>() : allButtons;
            return this;
        }

        /** Null keeps the default blue. */
        public Builder setCancelButtonColor(Integer color) {
            this.cancelButtonColor = color;
            return this;
        }

        /** Null keeps the default blue. */
        public Builder setOtherButtonsColor(Integer color) {
            this.otherButtonsColor = color;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener<SimpleButton> listener) {
            this.listener = listener;
            return this;
        }

        /** A view shown under the message, e.g. input fields. */
        public Builder setExtView(View extView) {
            this.extView = extView;
            return this;
        }

        /**
         * Each call makes a new AlertView with its own dialog and clicked flag; all of them share
         * this builder.
         */
        public AlertView build() {
            return new AlertView(this);
        }
    }
}
