/*
 * Exposes an editable text field as a native UI component. Each prop maps onto the edit text's
 * hint, colors, text size, lines, length filter, input type or IME action. updateExtraData applies
 * the padding and text that the shadow node computes during layout. Listeners set in
 * addEventEmitters forward typing, focus changes and editor actions to JS through emit, keyed by
 * the view id.
 */
package com.lantalio.react.views.textinput;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.text.ReactTextUpdate;

/**
 * The "AndroidTextInput" view of QRN pages: a ReactEditText measured by ReactTextInputShadowNode.
 * Props set hint, colors, size, lines, length, keyboard and editability; the shadow node's
 * updates set padding and text; the user's typing goes to JS as "topChange" ({text, eventCount,
 * target}), the return key as "topSubmitEditing" and focus changes as "topFocus"/"topBlur".
 */
public class QReactTextInputManager extends BaseViewManager<ReactEditText, ReactTextInputShadowNode> {

    private static final String REACT_CLASS = "AndroidTextInput";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public ReactTextInputShadowNode createShadowNodeInstance() {
        return new ReactTextInputShadowNode();
    }

    @Override
    public Class<? extends ReactTextInputShadowNode> getShadowNodeClass() {
        return ReactTextInputShadowNode.class;
    }

    @Override
    protected ReactEditText createViewInstance(ThemedReactContext reactContext) {
        ReactEditText editText = new ReactEditText(reactContext);
        // Starts as plain single-line text at 14dp, matching the fontSize default.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return editText;
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final ReactEditText view) {
        view.setOnTextChangedByUser(new ReactEditText.OnTextChangedByUser() {
            @Override
            public void onTextChanged(ReactEditText v, String text, int eventCount) {
                WritableMap event = Arguments.createMap();
                event.putString("text", text);
                event.putInt("eventCount", eventCount);
                event.putInt("target", v.getId());
                emit(reactContext, v, "topChange", event);
            }
        });
        // Focus and blur events carry only the target id.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            WritableMap event = Arguments.createMap();
            event.putInt("target", v.getId());
            emit(reactContext, view, hasFocus ? "topFocus" : "topBlur", event);
        });
        view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent keyEvent) {
                WritableMap event = Arguments.createMap();
                event.putString("text", v.getText().toString());
                event.putInt("target", v.getId());
                emit(reactContext, view, "topSubmitEditing", event);
                // Returning false leaves the action unconsumed, so the editor's default handling,
                // such as moving focus or closing the keyboard, still runs after the event.
                return false;
            }
        });
    }

    private static void emit(ReactContext context, ReactEditText view, String name, WritableMap event) {
        // Events go to JS keyed by the view's id, which is its React tag.
        context.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, event);
    }

    @Override
    public void updateExtraData(ReactEditText view, Object extraData) {
        // A float[] carries padding in setPadding order (left, top, right, bottom), rounded down:
        // 12.7 becomes 12.
        if (extraData instanceof float[]) {
            float[] padding = (float[]) extraData;
            view.setPadding((int) Math.floor(padding[0]), (int) Math.floor(padding[1]),
                    (int) Math.floor(padding[2]), (int) Math.floor(padding[3]));
        } else if (extraData instanceof ReactTextUpdate) {
            ReactTextUpdate update = (ReactTextUpdate) extraData;
            // This path truncates toward zero instead of flooring; for positive padding both give
            // the same result.
            view.setPadding((int) update.getPaddingLeft(), (int) update.getPaddingTop(),
                    (int) update.getPaddingRight(), (int) update.getPaddingBottom());
            // The JS event counter is passed along with the text to maybeSetText.
            view.maybeSetText(update.getText(), update.getJsEventCounter());
        }
    }

    @ReactProp(name = "placeholder")
    public void setPlaceholder(ReactEditText view, String placeholder) {
        view.setHint(placeholder);
    }

    @ReactProp(name = "placeholderTextColor", customType = "Color")
    public void setPlaceholderTextColor(ReactEditText view, Integer color) {
        // Null leaves the current hint color in place.
        if (color != null) {
            view.setHintTextColor(color);
        }
    }

    @ReactProp(name = "color", customType = "Color")
    public void setColor(ReactEditText view, Integer color) {
        // Null resets the text to black rather than to the theme's text color.
        view.setTextColor(color == null ? Color.BLACK : color);
    }

    @ReactProp(name = "fontSize", defaultFloat = 14f)
    public void setFontSize(ReactEditText view, float fontSize) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    @ReactProp(name = "editable", defaultBoolean = true)
    public void setEditable(ReactEditText view, boolean editable) {
        // Disabling also blocks focus and typing, so editable false makes the field read-only.
        view.setEnabled(editable);
    }

    @ReactProp(name = "multiline", defaultBoolean = false)
    public void setMultiline(ReactEditText view, boolean multiline) {
        int type = view.getInputType();
        // Only the multi-line flag is toggled; the class, variation and other flags set by other
        // props stay.
        view.setInputType(multiline ? (type | InputType.TYPE_TEXT_FLAG_MULTI_LINE) : (type & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE));
        // setSingleLine(false) lets the text wrap; multi-line text sits at the top, and
        // single-line text is centered vertically.
        view.setSingleLine(!multiline);
        view.setGravity(multiline ? (Gravity.TOP | Gravity.START) : (Gravity.CENTER_VERTICAL | Gravity.START));
    }

    @ReactProp(name = "numberOfLines", defaultInt = 1)
    public void setNumberOfLines(ReactEditText view, int lines) {
        // Fixes the height at this many lines.
        view.setLines(lines);
    }

    @ReactProp(name = "maxLength")
    public void setMaxLength(ReactEditText view, Integer maxLength) {
        // Null installs an empty filter array, removing any earlier length limit; e.g. 4 stops
        // input at four characters.
        view.setFilters(maxLength == null ? new InputFilter[0] : new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @ReactProp(name = "secureTextEntry", defaultBoolean = false)
    public void setSecureTextEntry(ReactEditText view, boolean secure) {
        int type = view.getInputType();
        int cls = type & InputType.TYPE_MASK_CLASS;
        int variation = type & InputType.TYPE_MASK_VARIATION;
        if (secure) {
            // Numeric fields keep their class and flags and swap in the number-password variation;
            // any other class becomes a text password that keeps only the flags, so a phone
            // keyboard turns into a text one.
            type = cls == InputType.TYPE_CLASS_NUMBER
                    ? (type & ~InputType.TYPE_MASK_VARIATION) | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    : (type & InputType.TYPE_MASK_FLAGS) | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if ((cls == InputType.TYPE_CLASS_TEXT && variation == InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || (cls == InputType.TYPE_CLASS_NUMBER && variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
            // Turning secure off drops the variation only when it is one of the two password
            // variations, so e.g. an email variation survives.
            type &= ~InputType.TYPE_MASK_VARIATION;
        }
        view.setInputType(type);
    }

    @ReactProp(name = "keyboardType")
    public void setKeyboardType(ReactEditText view, String keyboardType) {
        // Unknown or null values give plain text. The whole input type is replaced, so multiline
        // and password bits set earlier are cleared.
        int type = InputType.TYPE_CLASS_TEXT;
        if ("numeric".equals(keyboardType) || "number-pad".equals(keyboardType)) {
            type = InputType.TYPE_CLASS_NUMBER;
        } else if ("decimal-pad".equals(keyboardType)) {
            type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        } else if ("phone-pad".equals(keyboardType)) {
            type = InputType.TYPE_CLASS_PHONE;
        } else if ("email-address".equals(keyboardType)) {
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }
        view.setInputType(type);
    }

    @ReactProp(name = "returnKeyType")
    public void setReturnKeyType(ReactEditText view, String returnKeyType) {
        // Anything unlisted, including null, maps to done; setImeOptions replaces all IME options.
        int action = EditorInfo.IME_ACTION_DONE;
        if ("go".equals(returnKeyType)) {
            action = EditorInfo.IME_ACTION_GO;
        } else if ("next".equals(returnKeyType)) {
            action = EditorInfo.IME_ACTION_NEXT;
        } else if ("search".equals(returnKeyType)) {
            action = EditorInfo.IME_ACTION_SEARCH;
        } else if ("send".equals(returnKeyType)) {
            action = EditorInfo.IME_ACTION_SEND;
        }
        view.setImeOptions(action);
    }
}
