/*
 * Registers the picker with React Native under a JS component name, creating one QPicker for each
 * instance and turning each JS prop into a call on it. Style strings such as textAlign,
 * fontWeight, fontStyle, ellipsizeMode and textAlignVertical become Gravity, Typeface and
 * TruncateAt constants, and shadow offsets are converted from dp to pixels. Props that are absent
 * or reset get the default values declared in their annotations, with UNSET (-1) as the shared
 * sentinel.
 */
package com.lantalio.react.views.picker.qpicker;

import android.graphics.Typeface;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class QPickerManager extends SimpleViewManager<QPicker> {

    /**
     * Name that the JS side uses to find this native component.
     */
    public static final String REACT_CLASS = "QPickerAndroid";
    
    /**
     * Sentinel for "no value"; it is also passed as the style when fontWeight is not recognised.
     */
    public static final int UNSET = -1;

    @Override
    protected QPicker createViewInstance(ThemedReactContext reactContext) {
        return new QPicker(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactProp(name = "items")
    public void setItems(QPicker picker, @Nullable ReadableArray item) {
        picker.setItems(item);
    }

    @ReactProp(name = "selected")
    public void setSelected(QPicker picker, int index) {
        picker.setSelected(index);
    }

    @ReactProp(name = "selectable")
    public void setSelectable(QPicker picker, boolean selectable) {
        picker.setTextIsSelectable(selectable);
    }

    @ReactProp(name = "placeholder")
    public void setPlaceHolder(QPicker picker, @Nullable String placeHolder) {
        // TODO implement this
    }

    @ReactProp(name = "fontSize", defaultFloat = UNSET)
    public void setFontSize(QPicker picker, float fontSize) {
        // An absent or reset fontSize falls back to 14 dip.
        if (fontSize == UNSET) {
            fontSize = 14.0f;
        }
        picker.setFontSize(fontSize);
    }

    @ReactProp(name = "color")
    public void setColor(QPicker picker, @Nullable Integer color) {
        // A null color (prop removed) leaves the current text color unchanged.
        if (color != null) {
            picker.setTextColor(color.intValue());
        }
    }

    @ReactProp(name = "backgroundColor")
    public void setBackgroundColor(QPicker pickerView, Integer backgroundColor) {
        if (backgroundColor != null) {
            pickerView.setPickerBackgroundColor(backgroundColor);
        }
    }

    @ReactProp(name = "fontFamily")
    public void setFontFamily(QPicker picker, @Nullable String fontFamily) {
        if (!TextUtils.isEmpty(fontFamily)) {
            picker.setFontFamily(fontFamily);
        }
    }

    @ReactProp(name = "fontWeight")
    public void setFontWeight(QPicker picker, @Nullable String fontWeightString) {
        // For example, "600" parses to 600, which is at least 500, so the style is BOLD; "300"
        // gives NORMAL; "bold" gives BOLD; null or "heavy" gives -1, so UNSET is passed as the
        // style.
        int fontWeightNumeric = fontWeightString != null ?
                parseNumericFontWeight(fontWeightString) : -1;

        int fontWeight = (fontWeightNumeric >= 500 || "bold".equals(fontWeightString)) ?
                Typeface.BOLD : (("normal".equals(fontWeightString) ||
                (fontWeightNumeric != -1 && fontWeightNumeric < 500)) ?
                Typeface.NORMAL : UNSET);
        picker.setTypeface(null, fontWeight);
    }

    @ReactProp(name = "fontStyle")
    public void setFontStyle(QPicker picker, @Nullable String fontStyleString) {
        // Only "italic" and "normal" change the typeface; any other value, or null, leaves it as
        // it is.
        int style = "italic".equals(fontStyleString) ?
                Typeface.ITALIC : ("normal".equals(fontStyleString) ?
                Typeface.NORMAL : UNSET);
        if (style != UNSET) {
            picker.setTypeface(null, style);
        }
    }

    @ReactProp(name = "textDecorationLine")
    public void setTextDecorationLine(QPicker picker, @Nullable String textDecorationLineString) {
        if (textDecorationLineString != null) {
            for (String textDecorationLine : textDecorationLineString.split(" ")) {
                if ("underline".equals(textDecorationLine)) {
                    // TODO implement this
                } else if ("line-through".equals(textDecorationLine)) {
                    // TODO implement this
                }
            }
        }
    }

    @ReactProp(name = "textShadowOffset")
    public void setTextShadowOffset(QPicker picker, ReadableMap offsetMap) {
        // Missing or null keys stay 0; present values are converted from dp to pixels.
        float width = 0.0f;
        float height = 0.0f;
        if (offsetMap != null) {
            if (offsetMap.hasKey("width") && !offsetMap.isNull("width")) {
                width = (float) PixelUtil.toPixelFromDIP(offsetMap.getDouble("width"));
            }
            if (offsetMap.hasKey("height") && !offsetMap.isNull("height")) {
                height = (float) PixelUtil.toPixelFromDIP(offsetMap.getDouble("height"));
            }
        }
        // Forwarded only when both are positive, so for example {width: 2, height: -1} is ignored
        // and the stored offsets stay.
        if (width > 0 && height > 0) {
            picker.setTextShadowOffset(width, height);
        }
    }

    @ReactProp(name = "textShadowRadius", defaultInt = 1)
    public void setTextShadowRadius(QPicker picker, float radius) {
        picker.setTextShadowRadius(radius);
    }

    @ReactProp(name = "textShadowColor", customType = "Color", defaultInt = 0x55000000)
    public void setTextShadowColor(QPicker picker, int color) {
        picker.setTextShadowColor(color);
    }

    @ReactProp(name = "lineHeight", defaultInt = UNSET)
    public void setLineHeight(QPicker picker, int lineHeight) {
        picker.setLineHeight(lineHeight);
    }

    @ReactProp(name = "textAlign")
    public void setTextAlign(QPicker picker, @Nullable String textAlignString) {
        // NO_GRAVITY tells QPicker to restore the wheel's original horizontal gravity.
        if (textAlignString == null || "auto".equals(textAlignString)) {
            picker.setGravityHorizontal(Gravity.NO_GRAVITY);
        } else {
            if ("left".equals(textAlignString)) {
                picker.setGravityHorizontal(Gravity.LEFT);
            } else if ("right".equals(textAlignString)) {
                picker.setGravityHorizontal(Gravity.RIGHT);
            } else if ("center".equals(textAlignString)) {
                picker.setGravityHorizontal(Gravity.CENTER_HORIZONTAL);
            } else if ("justify".equals(textAlignString)) {
                // Justify has no separate handling and is left-aligned.
                picker.setGravityHorizontal(Gravity.LEFT);
            }
        }
    }

    @ReactProp(name = "numberOfLines", defaultInt = Integer.MAX_VALUE)
    public void setNumberOfLines(QPicker picker, int numberOfLines) {
        // 0 means no limit and is mapped to Integer.MAX_VALUE.
        picker.setMaxLines(numberOfLines == 0 ? Integer.MAX_VALUE : numberOfLines);
        // Every call resets ellipsizing to END, so an ellipsizeMode applied earlier is replaced
        // when this prop is set afterwards.
        picker.setEllipsize(TextUtils.TruncateAt.END);
    }

    @ReactProp(name = "ellipsizeMode")
    public void setLineBreakMode(QPicker picker, @Nullable String ellipsizeMode) {
        // Null or unrecognised modes leave the current ellipsize setting.
        if (ellipsizeMode == null) {
            return;
        }
        if (ellipsizeMode.equals("head")) {
            picker.setEllipsize(TextUtils.TruncateAt.START);
        } else if (ellipsizeMode.equals("middle")) {
            picker.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        } else if (ellipsizeMode.equals("tail")) {
            picker.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @ReactProp(name = "textAlignVertical")
    public void setTextAlignVertical(QPicker picker, @Nullable String textAlign) {
        if (textAlign == null || "auto".equals(textAlign)) {
            // Null or "auto" restores the wheel's original vertical gravity through NO_GRAVITY.
            picker.setGravityVertical(Gravity.NO_GRAVITY);
        } else if ("top".equals(textAlign)) {
            picker.setGravityVertical(Gravity.TOP);
        } else if ("bottom".equals(textAlign)) {
            picker.setGravityVertical(Gravity.BOTTOM);
        } else if ("center".equals(textAlign)) {
            picker.setGravityVertical(Gravity.CENTER_VERTICAL);
        }
    }
    
    /**
     * For example, "700" has '7' minus '0' equal to 7, giving 700; "750" fails the "00" check and
     * "050" fails the first-digit range, so both return -1.
     */
    private int parseNumericFontWeight(String fontWeightString) {
        // Accepts "100" to "900"; anything else yields -1
        return fontWeightString.length() == 3 && fontWeightString.endsWith("00") &&
                fontWeightString.charAt(0) <= '9' &&
                fontWeightString.charAt(0) >= '1' ?
                100 * (fontWeightString.charAt(0) - '0') : -1;
    }
}
