/*
 * Edit field that opens its own NumberKeyboardView on focus or touch and closes it when focus
 * leaves. Each time the keyboard is shown, the input type is set to TYPE_NULL for the show call
 * and then restored, and the cursor moves to the end of the text.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lantalio.pay.inner.view.common.ClearableEditText;

public class SafeEditText extends ClearableEditText implements View.OnFocusChangeListener {

    private NumberKeyboardView mNumberKeyboardView;
    private final int mInputMode = 0;

    public SafeEditText(Context context) {
        super(context);
        init();
    }

    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mNumberKeyboardView = new NumberKeyboardView(getContext());
        mNumberKeyboardView.init(mInputMode, false, this);
        // Registered after mNumberKeyboardView is built, so focus callbacks find the keyboard set.
        setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        super.onFocusChange(v, hasFocus);
        if (v.equals(this)) {
            if (hasFocus) {
                int type = getInputType();
                setInputType(InputType.TYPE_NULL);
                mNumberKeyboardView.show();
                setInputType(type);
                // With text "123" the cursor lands at 3, so new digits append.
                setSelection(getText().toString().length());
            } else {
                if (null != mNumberKeyboardView) {
                    mNumberKeyboardView.dismiss();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int type = getInputType();
        setInputType(InputType.TYPE_NULL);
        mNumberKeyboardView.show();
        setInputType(type);
        setSelection(getText().toString().length());
        // Returning true consumes every touch, whatever super.onTouchEvent decided.
        return true;
    }

}
