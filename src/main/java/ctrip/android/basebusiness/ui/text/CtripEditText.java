/*
 * Builds a horizontal row in code from a CtripKeyboardEditText and a clear image. A text watcher
 * on the edit text calls updateClearButton after every change, and that shows the clear image only
 * while clearing is enabled, the edit text is enabled and it holds text. Clicking the image
 * empties the text, and that change hides the image again. Most other methods pass straight
 * through to the edit text.
 */
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardType;

/**
 * Input field of the base UI: an edit text (which can use the in-app keyboard) with a clear
 * button (view id 257) that shows while there is text and the field has focus, and empties it.
 */
public class CtripEditText extends LinearLayout {
    /** Id of the clear button, by which callers find it. */
    public static final int CLEAR_BUTTON_ID = 257;

    private final CtripKeyboardEditText editText;
    private final ImageView clearButton;
    /**
     * Switched by showClearButton; false keeps the clear image hidden whatever the text.
     */
    private boolean clearButtonEnabled = true;

    public CtripEditText(Context context) {
        this(context, null);
    }

    public CtripEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new CtripKeyboardEditText(context);
        // Removing the background leaves only the text, without the default EditText background.
        editText.setBackground(null);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearButton = new ImageView(context);
        clearButton.setId(CLEAR_BUTTON_ID);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Hidden at first because the field starts empty.
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through setText, so watchers see the change and updateClearButton hides the
                // image.
                editText.setText("");
            }
        });
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
    }

    private void updateClearButton() {
        // Rechecked only after a text change or a showClearButton call, so enabling or disabling
        // the edit text alone leaves the image as it was.
        boolean show = clearButtonEnabled && editText.isEnabled() && !TextUtils.isEmpty(editText.getText());
        clearButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** The inner edit text. */
    public EditText getmEditText() {
        return editText;
    }

    public String getEditorText() {
        return editText.getText().toString();
    }

    public void setEditorText(CharSequence text) {
        editText.setText(text);
    }

    public void setEditorHint(String hint) {
        editText.setHint(hint);
    }

    public void setEditorHintColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setEditorFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setEditorWatchListener(TextWatcher watcher) {
        // Adds rather than replaces, so several watchers can be attached and the internal one
        // stays.
        editText.addTextChangedListener(watcher);
    }

    public void removeEditorWatchListener(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setInputMaxLength(int maxLength) {
        // Replaces every filter, including any set by setEditorFilters, with a single length
        // limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // The constructor calls setGravity before editText is assigned, and LinearLayout's own
        // construction may call it too, so null is skipped; later calls align the text as well.
        if (editText != null) {
            editText.setGravity(gravity);
        }
    }

    /** Applies a text appearance style to the edit text. */
    public void setEditTextStyle(int styleRes) {
        // 0 means no style and is ignored.
        if (styleRes != 0) {
            editText.setTextAppearance(getContext(), styleRes);
        }
    }

    public void setCleanImg(int resId) {
        clearButton.setImageResource(resId);
    }

    public void setCleanImg(int resId, int width, int height) {
        clearButton.setImageResource(resId);
        // The clear image was added to this LinearLayout, so its params are LinearLayout params;
        // width and height are in pixels.
        LayoutParams lp = (LayoutParams) clearButton.getLayoutParams();
        lp.width = width;
        lp.height = height;
        clearButton.setLayoutParams(lp);
    }

    public void showClearButton(boolean show) {
        clearButtonEnabled = show;
        // Takes effect at once, so turning it off hides an image that is showing.
        updateClearButton();
    }

    public void setCtripKeyboard(boolean enable) {
        editText.setCtripKeyboard(enable);
    }

    public void setCtripKeyboard(boolean enable, View rootView) {
        editText.setCtripKeyboard(enable, rootView);
    }

    public void setCtripKeyboard(boolean enable, int keyboardTypeId, View rootView) {
        editText.setCtripKeyboard(enable, keyboardTypeId, rootView);
    }

    public void setCtripKeyboard(boolean enable, CtripKeyboardType keyboardType, View rootView) {
        editText.setCtripKeyboard(enable, keyboardType, rootView);
    }

    public void hideCtripKeyboard() {
        editText.hideCtripKeyboard();
    }

    public void showCtripKeyboard() {
        editText.showCtripKeyboard();
    }
}
