/*
 * A clickable frame used as a title-bar button, padded 10 dp on left and right, that shows a text
 * label created on first use.
 */
package com.lantalio.patch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A button of a title bar: a clickable frame that shows a text (setTextTypeItem).
 */
public class TitleBarItem extends FrameLayout {
    private TextView textView;

    public TitleBarItem(Context context) {
        this(context, null);
    }

    public TitleBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // 10 dp converted to pixels for the screen density; at density 3.0 this gives 30 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
    }

    /** Makes this item a text button showing the string resource. */
    public void setTextTypeItem(int resId) {
        // Resolves the resource through the context, so resId must name a string resource.
        setTextTypeItem(getContext().getString(resId));
    }

    private void setTextTypeItem(CharSequence text) {
        // The label is created and added only once; later calls just replace its text, so a second
        // label is never added.
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setGravity(Gravity.CENTER);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        textView.setText(text);
    }
}
