package ctrip.android.basebusiness.ui.wheeldatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import ctrip.android.basebusinessui.R;

/**
 * Number wheel of the base UI date pickers: the platform NumberPicker with a listener that is
 * given this picker and its text field findable by the id np__numberpicker_input. The two-digit
 * formatter (getTwoDigitFormatter) is the platform NumberPicker's.
 */
public class CtripWheelNumberPicker extends NumberPicker {

    /** Told when the wheel's value changes. */
    public interface OnValueChangeListener {
        void onValueChange(CtripWheelNumberPicker picker, int oldVal, int newVal);
    }

    public CtripWheelNumberPicker(Context context) {
        super(context);
        tagInput();
    }

    public CtripWheelNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagInput();
    }

    public CtripWheelNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tagInput();
    }

    /** Gives the wheel's text field the id np__numberpicker_input, by which callers find it. */
    private void tagInput() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                child.setId(R.id.np__numberpicker_input);
                return;
            }
        }
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(CtripWheelNumberPicker.this, oldVal, newVal);
            }
        });
    }
}
