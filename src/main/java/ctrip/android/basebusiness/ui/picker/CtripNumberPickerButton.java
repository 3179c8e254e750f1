/*
 * Plus or minus button of an IWheelPicker that ends the picker's long-press stepping when the
 * touch or key is released, choosing the direction by its own view id. setNumberPicker must be
 * called before any release can reach the picker. Every event is still passed on to super, so the
 * image button keeps its normal press and click handling.
 */
package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

import ctrip.android.basebusinessui.R;

/**
 * The + or - button of a picker (id increment or decrement). When the finger or key is released
 * it stops the picker's repeated stepping started by a long press.
 */
public class CtripNumberPickerButton extends AppCompatImageButton {
    /**
     * Null until setNumberPicker is called; while it is null a release stops nothing.
     */
    private IWheelPicker numberPicker;

    public CtripNumberPickerButton(Context context) {
        super(context);
    }

    public CtripNumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripNumberPickerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumberPicker(IWheelPicker picker) {
        this.numberPicker = picker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Cancel counts as well as up, so a gesture taken over by a scrolling parent still stops
        // the stepping.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            cancelStepping();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            cancelStepping();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void cancelStepping() {
        if (numberPicker == null) {
            return;
        }
        if (getId() == R.id.increment) {
            numberPicker.cancelIncrement();
        } else if (getId() == R.id.decrement) {
            numberPicker.cancelDecrement();
        }
    }
}
