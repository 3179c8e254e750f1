/*
 * A number picker whose buttons step the value by 10 instead of 1, still clamped by the inherited
 * changeCurrent. Long presses still run the parent's repeat loop, which steps by 1.
 */
package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusinessui.R;

public class CtripSimpleMinutePicker extends CtripSimpleNumberPicker {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CtripSimpleMinutePicker(Context context) {
        this(context, null);
    }

    public CtripSimpleMinutePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripSimpleMinutePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With a range of 0–59 and a value of 55, an increment asks for 65 and changeCurrent clamps it
     * to 59. A click on the text only takes focus.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7725, new Class[]{View.class}).isSupported) {
            return;
        }
        int id = v.getId();
        if (R.id.increment == id) {
            changeCurrent(mCurrent + 10);
        } else if (R.id.decrement == id) {
            changeCurrent(mCurrent - 10);
        } else if (R.id.timepicker_input == id) {
            if (!mText.hasFocus()) mText.requestFocus();
        }
    }
}
