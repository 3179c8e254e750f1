package ctrip.android.basebusiness.ui.wheeldatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.Locale;

import ctrip.android.basebusinessui.R;

/**
 * Number wheel of the base UI date pickers: the platform NumberPicker with a listener that is
 * given this picker, a two-digit formatter ("01".."59") and its text field findable by the id
 * np__numberpicker_input.
 */
public class CtripWheelNumberPicker extends NumberPicker {

    /** Told when the wheel's value changes. */
    public interface OnValueChangeListener {
        void onValueChange(CtripWheelNumberPicker picker, int oldVal, int newVal);
    }

    private static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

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

    /** Formats values with two digits, e.g. 5 as "05". */
    public static Formatter getTwoDigitFormatter() {
        return TWO_DIGIT_FORMATTER;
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
