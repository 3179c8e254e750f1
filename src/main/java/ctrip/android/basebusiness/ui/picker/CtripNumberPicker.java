package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Number picker of the date pickers: a CtripSimpleNumberPicker (+/- buttons, range, formatter,
 * long-press stepping) whose change listener is given this picker.
 */
public class CtripNumberPicker extends CtripSimpleNumberPicker {

    /** Told the old and new value after each change. */
    public interface OnChangedListener {
        void onChanged(CtripNumberPicker picker, int oldVal, int newVal);
    }

    public CtripNumberPicker(Context context) {
        super(context);
    }

    public CtripNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChangeListener(final OnChangedListener listener) {
        if (listener == null) {
            super.setOnChangeListener((CtripSimpleNumberPicker.OnChangedListener) null);
            return;
        }
        super.setOnChangeListener(new CtripSimpleNumberPicker.OnChangedListener() {
            @Override
            public void onChanged(CtripSimpleNumberPicker picker, int oldVal, int newVal) {
                listener.onChanged(CtripNumberPicker.this, oldVal, newVal);
            }
        });
    }
}
