/*
 * Each constructor ends in applyTheme, which replaces any background and text colour set by XML
 * attributes or a style. The background is a StateListDrawable of three separate rounded shapes,
 * one per state, and the text colour is a single white.
 */
package com.elvalio.atom.uc.common.views.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's action button: white text on a rounded theme-coloured background, darker while
 * pressed and grey while disabled, whichever constructor inflates it.
 */
public class ActButton extends AppCompatButton {
    private static final int COLOR_NORMAL = 0xFF0086F6;
    private static final int COLOR_PRESSED = 0xFF006DC8;
    private static final int COLOR_DISABLED = 0xFFC8CCD2;

    public ActButton(Context context) {
        super(context);
        applyTheme();
    }

    public ActButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public ActButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTheme();
    }

    private void applyTheme() {
        StateListDrawable bg = new StateListDrawable();
        // A StateListDrawable takes the first matching entry, so disabled comes first and a
        // disabled button stays grey even when pressed; the empty set last matches every other
        // state.
        bg.addState(new int[]{-android.R.attr.state_enabled}, rounded(COLOR_DISABLED));
        bg.addState(new int[]{android.R.attr.state_pressed}, rounded(COLOR_PRESSED));
        bg.addState(new int[]{}, rounded(COLOR_NORMAL));
        setBackground(bg);
        // A one-colour list keeps the text white in every state.
        setTextColor(ColorStateList.valueOf(Color.WHITE));
        setGravity(Gravity.CENTER);
        // Keeps the label's case as given instead of the button default of all caps.
        setAllCaps(false);
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        // A 4dp corner radius, converted to pixels for the current screen.
        d.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        return d;
    }
}
