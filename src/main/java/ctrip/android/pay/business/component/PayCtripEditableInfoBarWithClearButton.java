package ctrip.android.pay.business.component;

import android.content.Context;
import android.util.AttributeSet;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;

/**
 * The pay pages' editable info bar (label + input) whose input always shows a clear button.
 */
public class PayCtripEditableInfoBarWithClearButton extends CtripEditableInfoBar {

    public PayCtripEditableInfoBarWithClearButton(Context context) {
        super(context);
        showClearButton(true);
    }

    public PayCtripEditableInfoBarWithClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showClearButton(true);
    }
}
