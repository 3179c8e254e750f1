package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * A button slot of the user-center title bar (left or right side); subclasses fill it.
 */
public class TitleBarNewItem extends FrameLayout {
    public TitleBarNewItem(Context context) {
        this(context, null);
    }

    public TitleBarNewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        setForegroundGravity(Gravity.CENTER);
    }
}
