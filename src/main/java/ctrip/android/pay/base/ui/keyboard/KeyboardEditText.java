package ctrip.android.pay.base.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Edit text of the pay screens that can input through the in-app (Ctrip) keyboard instead of
 * the system one; the keyboard itself is that of
 * {@link ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText}.
 */
public class KeyboardEditText extends ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText {

    public KeyboardEditText(Context context) {
        super(context);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Told when the user finishes input on the keyboard.
     */
    public interface OnInputFinishListener
            extends ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText.OnInputFinishListener {
    }
}
