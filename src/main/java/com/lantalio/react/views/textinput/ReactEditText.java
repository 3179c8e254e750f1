package com.lantalio.react.views.textinput;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

/**
 * The native view of a QRN text input: an EditText without the platform underline whose text JS
 * sets through ReactTextUpdates. A text set from JS only applies when it carries the latest event
 * count the view sent, so typing is not overwritten by stale JS state. Text changes the user makes
 * go to the listener set with setOnTextChangedByUser.
 */
public class ReactEditText extends EditText {

    /** Told each text the user typed, with the event count the view now stands at. */
    public interface OnTextChangedByUser {
        void onTextChanged(ReactEditText view, String text, int eventCount);
    }

    private int mNativeEventCount;
    private boolean mSettingTextFromJS;
    private OnTextChangedByUser mListener;

    public ReactEditText(Context context) {
        super(context);
        setBackground(null);
        setGravity(Gravity.TOP | Gravity.START);
        setPadding(0, 0, 0, 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSettingTextFromJS) {
                    return;
                }
                mNativeEventCount++;
                if (mListener != null) {
                    mListener.onTextChanged(ReactEditText.this, s.toString(), mNativeEventCount);
                }
            }
        });
    }

    public void setOnTextChangedByUser(OnTextChangedByUser listener) {
        mListener = listener;
    }

    public int getNativeEventCount() {
        return mNativeEventCount;
    }

    /** Applies a text from JS sent at jsEventCount; ignored while the user has typed past it. */
    public void maybeSetText(Spannable text, int jsEventCount) {
        if (jsEventCount < mNativeEventCount) {
            return;
        }
        if (text == null || text.toString().equals(getText().toString())) {
            return;
        }
        mSettingTextFromJS = true;
        int selection = Math.min(getSelectionStart(), text.length());
        setText(text);
        setSelection(Math.max(0, selection));
        mSettingTextFromJS = false;
    }
}
