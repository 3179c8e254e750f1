package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The cashier's action button: a button whose text may carry an icon (a drawable resource) on any side,
 * e.g. the fingerprint icon of "指纹支付".
 */
public class IconButton extends Button {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the text and removes any icon. */
    public void setButtonText(CharSequence text) {
        setButtonText(text, 0, 0, 0, 0);
    }

    /** Sets the text with drawable resources left, top, right and bottom of it; 0 means none on that side. */
    public void setButtonText(CharSequence text, int left, int top, int right, int bottom) {
        setText(text);
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
