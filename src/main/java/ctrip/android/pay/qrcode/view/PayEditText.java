/*
 * Builds a single-line input field from a keyboard-aware edit text and an SVG clear button inside
 * a RelativeLayout, configured from XML attributes or defaults. The constructor reads attributes
 * first, then creates the clear button and places the edit text to its left, so the attribute
 * fields must be set before either child exists. On screens at least 720 pixels wide, an internal
 * text watcher toggles the clear button and forwards events to the caller's watcher; focus changes
 * also toggle it. Clicks on the edit text go to the caller's click listener, and clicks on the
 * clear button empty the text.
 */
package ctrip.android.pay.qrcode.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.ColorInt;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ctrip.android.pay.R;
import ctrip.android.pay.base.util.ViewClickUtil;
import ctrip.android.pay.base.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.pay.base.ui.keyboard.CtripKeyboardStatusListener;
import ctrip.android.pay.base.ui.keyboard.KeyboardEditText;
import ctrip.android.pay.base.ui.svg.SVGImageView;
import ctrip.foundation.util.DeviceTokenUtil;
import ctrip.foundation.util.StringUtil;

public class PayEditText extends RelativeLayout {
    private static final int defaultTextAppearance = R.style.text_16_555555;
    private final static int defaultHintColor = R.color.pay_ui_edit_hint;
    protected static final int clearButtonId = R.id.pay_edit_text_clear_button_id;
    /**
     * readAttributes overwrites this. It becomes null when no attributes are given or when the
     * hint attribute is absent.
     */
    private String hint = "";
    /**
     * Holds a color resource id, not a color value; the constructor resolves it with getColor.
     */
    private int hintColor;
    private int textAppearance;
    private int backgroundRes;
    private int inputType;
    private TextWatcher watcher;
    private int maxLength;
    private View.OnClickListener clickListener;
    private KeyboardEditText editText;
    private OnCleanClickListener cleanListener;
    private SVGImageView clearButton;

    private String actionCode;

    public PayEditText(Context context) {
        this(context, null);
    }

    public PayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintColor = defaultHintColor;
        textAppearance = defaultTextAppearance;
        backgroundRes = 0;
        inputType = InputType.TYPE_CLASS_TEXT;
        watcher = null;
        maxLength = 300;

        actionCode = "";

        readAttributes(context, attrs);

        if (backgroundRes > 0) {
            setBackgroundResource(backgroundRes);
        }

        clearButton = new SVGImageView(context);
        clearButton.setId(clearButtonId);
        // The paint color must be set before loadSvg, which reads it while building the drawable.
        clearButton.setSvgPaintColor(getResources().getColor(R.color.pay_ui_edit_hint));
        clearButton.loadSvg(R.raw.pay_draw_delete_icon, context);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(buttonClickListener);
        ViewClickUtil.setPressedStyle(getContext(), clearButton, R.color.pay_ui_clear_grey_pressed, R.raw.pay_draw_delete_icon, R.color.pay_ui_edit_hint, R.raw.pay_draw_delete_icon);
        // The button is 22 dp square, right-aligned and vertically centered, with side margins of
        // 2 raw pixels rather than dp.
        LayoutParams buttonLayoutParams = new LayoutParams(DeviceTokenUtil.dp2px(22.0F), DeviceTokenUtil.dp2px(22.0F));
        buttonLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        buttonLayoutParams.addRule(CENTER_VERTICAL);
        buttonLayoutParams.leftMargin=2;
        buttonLayoutParams.rightMargin=2;
        addView(clearButton, buttonLayoutParams);

        editText = new CtripKeyboardEditText(context);
        editText.setBackgroundResource(0);
        editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        editText.setTextAppearance(getContext(), textAppearance);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setPadding(DeviceTokenUtil.dp2px(2.0F), 0, DeviceTokenUtil.dp2px(2.0F), 0);
        // This can only run after the edit text exists, because setEditorHintColor writes straight
        // to it.
        setEditorHintColor(getResources().getColor(hintColor));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        LayoutParams editViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the clear button's id so the text does not run under the button, which is
        // why that id is set above.
        editViewLayoutParams.addRule(LEFT_OF, clearButtonId);
        editViewLayoutParams.addRule(CENTER_VERTICAL);
        addView(editText, editViewLayoutParams);
        // Screens narrower than 720 px get no text watcher, so typing never toggles the clear
        // button there and a watcher passed to setEditorWatchListener receives no events.
        if (isWideScreen()) {
            editText.addTextChangedListener(textWatcher);
        }else{
            setClearButtonVisible(false);
        }
        editText.setOnFocusChangeListener(focusChangeListener);
        // The same listener serves both children and tells them apart by view type.
        editText.setOnClickListener(buttonClickListener);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtripEditText);
            textAppearance = typedArray.getResourceId(R.styleable.CtripEditText_edit_appearance, defaultTextAppearance);
            backgroundRes = typedArray.getResourceId(R.styleable.CtripEditText_edit_background, 0);
            hint = typedArray.getString(R.styleable.CtripEditText_edit_hint_value);
            inputType = typedArray.getInt(R.styleable.CtripEditText_edit_inputType, InputType.TYPE_CLASS_TEXT);
            hintColor = typedArray.getResourceId(R.styleable.CtripEditText_edit_hint_color, defaultHintColor);
            maxLength = typedArray.getInt(R.styleable.CtripEditText_edit_maxLength, 300);
            typedArray.recycle();
        } else {
            textAppearance = defaultTextAppearance;
            hint = null;
            inputType = InputType.TYPE_CLASS_TEXT;
            maxLength = 300;
        }
    }

    private View.OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The inner edit text lands here and only reaches the listener stored by
            // setOnClickListener.
            if (v instanceof EditText) {
                if(clickListener ==null)
                    return;
                clickListener.onClick(v);
            } else if (v instanceof ImageView) {
                if (cleanListener != null)
                    cleanListener.onClean();
                // On wide screens this also fires the text watcher, which hides the button as
                // well.
                editText.setText(null);
                setClearButtonVisible(false);
            }
        }
    };

    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                StringUtil.isEmpty(actionCode);
            }
            // Mirrors focus onto the container's selected state, which a state-list background can
            // react to.
            setSelected(hasFocus);
            // Example: focus arrives with "12" in the field, so the button shows; losing focus
            // always hides it.
            setClearButtonVisible(hasFocus && !StringUtil.isEmpty(editText.getText().toString()));
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        private String lastText = "";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (watcher != null)
                watcher.beforeTextChanged(charSequence, i, i2, i3);
        }


        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (watcher != null)
                watcher.onTextChanged(charSequence, i, i2, i3);

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example: calling setEditorText("abc") twice leaves lastText at "abc", so the second
            // pass neither updates the button nor reaches the caller's afterTextChanged, while
            // before and onTextChanged are still forwarded.
            if (lastText.equals(editable.toString()))//文本未变化时不处理
                return;
            lastText = editable.toString();
            // Unlike the focus listener, this shows the button for any non-empty text without
            // checking focus.
            setClearButtonVisible(editable.length() > 0);
            if (watcher != null)
                watcher.afterTextChanged(editable);


        }
    };

    public void setClearButtonVisible(boolean visible) {
        clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isWideScreen(){
        DisplayMetrics dm= getContext().getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        // Compares the raw pixel width, not dp, against 720.
        return w_screen>=720;
    }

    public String getEditorText() {
        return editText.getText().toString();
    }

    public int getKeyboardHeight(){
        return editText.getKeyboardHeight();
    }


    public EditText getmEditText() {
        return editText;
    }

    /**
     * Returns the internal watcher, which is registered on the edit text only on wide screens.
     */
    public TextWatcher getmTextWatch() {
        return textWatcher;
    }

    public void setBackground(int backgroundResId) {
        setBackgroundResource(backgroundResId);
    }

    public void setCtripKeyboard(boolean isCtripKeyboard) {
        editText.setCtripKeyboard(isCtripKeyboard);
    }

    public void setCtripKeyboardStatusListener(CtripKeyboardStatusListener ctripKeyboardStatusListener) {
        editText.setCtripKeyboardStatusListener(ctripKeyboardStatusListener);
    }

    public void setEditTextStyle(int styleId) {
        if (editText == null)
            return;
        editText.setTextAppearance(getContext(),styleId);
    }

    public void setEditorColor(int color) {
        if (editText != null)
            editText.setTextColor(color);
    }

    /**
     * A non-null array replaces the whole filter set, including the maxLength filter; null leaves
     * the current filters unchanged.
     */
    public void setEditorFilters(InputFilter[] inputFilters) {
        if (inputFilters != null)
            editText.setFilters(inputFilters);
    }

    public void setEditorHint(CharSequence charSequence) {
        editText.setHint(charSequence);
    }

    public void setEditorHint(String hint) {
        editText.setHint(hint);
    }

    public void setEditorHintColor(@ColorInt int hintColor) {
        editText.setHintTextColor(hintColor);
    }


    public void setEditorText(CharSequence s) {
        editText.setText(s);
        // Null text leaves the button as it was. Otherwise the button shows only when the field
        // also has focus, overriding what the watcher fired by setText just decided.
        if (s != null) {
            setClearButtonVisible(editText.hasFocus() && !StringUtil.isEmpty(s.toString()));
        }
    }

    public void setEditorWatchListener(TextWatcher editorWatchListener) {
        watcher = editorWatchListener;
    }

    public void setInputMaxLength(int maxLength) {
        // Example: 20 installs a 20-character filter, -1 removes every filter, and 500 updates the
        // field but keeps the existing filters.
        this.maxLength = maxLength;
        if (maxLength >= 0 && maxLength <= 300) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else if (maxLength < 0) {
            editText.setFilters(new InputFilter[]{});
        }
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // The listener is stored rather than passed to the layout, so the layout itself gets no
        // click listener from this call. Only clicks on the inner edit text are forwarded.
        clickListener = onClickListener;
    }

    public void setOnInputFinishListener(KeyboardEditText.OnInputFinishListener onInputFinishListener) {
        editText.setOnInputFinishListener(onInputFinishListener);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setmActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public void setmOnCleanClickListener(OnCleanClickListener cleanListener) {
        this.cleanListener = cleanListener;
    }

    public interface OnCleanClickListener {
        void onClean();
    }

}
