/*
 * Uses an EditText as hidden storage for a numeric code and paints the code itself. The text
 * colour is transparent and the background and cursor are off, while onDraw draws one box per
 * figure across the width with each digit centred in its box. A LengthFilter caps input at figures
 * characters. The TextWatcher passes every change to the listener, then after each edit redraws
 * and reports completion when the length equals figures.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * SMS code input drawn as a row of boxes, one digit each (6 by default). It reports every change
 * and, once all boxes are filled, the whole code.
 */
public class VerificationCodeInput extends AppCompatEditText implements VerificationAction {
    private static final int DEFAULT_FIGURES = 6;

    /**
     * The box count, the length cap and the completion check all use this one value.
     */
    private final int figures = DEFAULT_FIGURES;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private OnCodeInputChangedListener listener;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters set from XML attributes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        setCursorVisible(false);
        setBackground(null);
        setTextColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(dp(1));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics()));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onVerCodeChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                // This fires after every edit that ends at full length. E.g. deleting the sixth
                // digit and typing it again reports completion a second time, while pasting six
                // digits at once reports it once.
                if (listener != null && s.length() == figures) {
                    listener.onInputCompleted(s.toString());
                }
            }
        });
    }

    @Override
    public void setOnCodeInputChangedListener(OnCodeInputChangedListener listener) {
        this.listener = listener;
    }

    /** Focuses this input and shows the soft keyboard for it. */
    public void showKeyBoard(Context context) {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the soft keyboard from this input. */
    public void hideKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = dp(8);
        // The box side is the smaller of the width share and the height less 2dp. E.g. 360px wide
        // with 8px gaps gives (360 - 40) / 6 ≈ 53.3. With a height of 60px the limit is 58, so the
        // side is 53.3.
        float size = Math.min((getWidth() - gap * (figures - 1)) / figures, getHeight() - dp(2));
        // Centres the row horizontally. The leftover space is 0 when the width sets the box size.
        float left = (getWidth() - (size * figures + gap * (figures - 1))) / 2;
        float top = (getHeight() - size) / 2;
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < figures; i++) {
            float x = left + i * (size + gap);
            box.set(x, top, x + size, top + size);
            // Highlights the box at index length, the next one to fill. Once all six are filled,
            // length is 6 and no box is highlighted.
            boxPaint.setColor(i == length ? 0xFF0086F6 : 0xFFDDDDDD);
            canvas.drawRoundRect(box, dp(4), dp(4), boxPaint);
            if (i < length) {
                canvas.drawText(String.valueOf(text.charAt(i)), box.centerX(),
                        box.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
