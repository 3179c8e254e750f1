package ctrip.android.pay.base.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pay edit text with the in-app keyboard, as PayEditText builds it.
 */
public class CtripKeyboardEditText extends KeyboardEditText {

    public CtripKeyboardEditText(Context context) {
        super(context);
    }

    public CtripKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripKeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
