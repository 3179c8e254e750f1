/*
 * Measures, for each string in a request, the pixel height of its text laid out at a given width,
 * font size and font family, and resolves the promise with the heights in order. heights reads
 * parallel arrays from the map, sets up one shared static TextPaint for each item and calls
 * calculateWithLayout. That method picks a BoringLayout for simple single-line text that fits, and
 * a StaticLayout otherwise. Vertical paddings are added to each layout height, and horizontal
 * paddings are subtracted from the width.
 */
package com.lantalio.react.modules.measuretext;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.views.text.ReactFontManager;

import javax.annotation.Nullable;

public class QRCTMeasureTextHelperImpl implements IQRCTMeasureTextHelper {
    private static final String ERR_INVALID_FONT = "ERR_INVALID_FONT";
    private static final String ERR_INVALID_FONTS = "ERR_INVALID_FONTS";
    private static final String ERR_INVALID_TEXTS = "ERR_INVALID_TEXT";
    private static final String ERR_INVALID_WIDTHS = "ERR_INVALID_WIDTHS";
    private static final String ERR_RESULTS_EMPTY = "ERR_RESULTS_EMPTY";
    private static final String ERR_UNKNOWN_ERROR = "ERR_UNKNOWN_ERROR";
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG. This one paint is static and shared, and each item resets
     * its text size and typeface before measuring.
     */
    private static final TextPaint sTextPaintInstance = new TextPaint(1);
    @Nullable
    private static AssetManager sAssetManager = null;

    interface ParamKey {
        public static final String fontFamilies = "fontFamilies";
        public static final String fontSizes = "fontSizes";
        public static final String includeFontPadding = "includeFontPadding";
        public static final String paddingBottom = "paddingBottom";
        public static final String paddingLeft = "paddingLeft";
        public static final String paddingRight = "paddingRight";
        public static final String paddingTop = "paddingTop";
        public static final String paddings = "textPaddings";
        public static final String texts = "texts";
        public static final String widths = "widths";
    }

    /**
     * Resolves the family through React Native's ReactFontManager with the given style, passing
     * sAssetManager for asset lookups.
     */
    private static Typeface getTypeface(String fontFamily, int style) {
        return ReactFontManager.getInstance().getTypeface(fontFamily, style, sAssetManager);
    }

    @Override
    public void heights(ReadableMap readableMap, Promise promise) {
        ReadableArray paddings;
        int viewPaddingLeft;
        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;
        float fontSize;
        WritableArray ret = Arguments.createArray();
        // A null map resolves with an empty array. A map lacking texts, widths or fontSizes is
        // rejected with the matching error code.
        if (readableMap == null) {
            promise.resolve(ret);
            return;
        }
        if (!readableMap.hasKey(ParamKey.texts)) {
            promise.reject(ERR_INVALID_TEXTS, "missing required 'texts' property as array of string");
            return;
        }
        if (!readableMap.hasKey(ParamKey.widths)) {
            promise.reject(ERR_INVALID_WIDTHS, "missing required 'widths' property as array of int");
            return;
        }
        if (!readableMap.hasKey(ParamKey.fontSizes)) {
            promise.reject(ERR_INVALID_FONTS, "missing required 'fontSizes' property as array of double");
            return;
        }
        ReadableArray texts = readableMap.getArray(ParamKey.texts);
        ReadableArray widths = readableMap.getArray(ParamKey.widths);
        if (readableMap.hasKey(ParamKey.paddings)) {
            paddings = readableMap.getArray(ParamKey.paddings);
        } else {
            paddings = null;
        }
        ReadableArray fontSizes = readableMap.getArray(ParamKey.fontSizes);
        ReadableArray fontFamilies = null;
        if (readableMap.hasKey(ParamKey.fontFamilies)) {
            fontFamilies = readableMap.getArray(ParamKey.fontFamilies);
        }
        // The texts array drives the loop. When widths, paddings, fontSizes or fontFamilies is
        // shorter, later items get width 0, no padding, size 0 or the default typeface.
        for (int i = 0; i < texts.size(); i++) {
            TextPaint paint = sTextPaintInstance;
            String text = texts.getString(i);
            if (i >= 0 && i < widths.size()) {
                viewPaddingLeft = widths.getInt(i);
            } else {
                viewPaddingLeft = 0;
            }
            ReadableMap padding = null;
            if (paddings != null && i >= 0 && i < paddings.size()) {
                padding = paddings.getMap(i);
            }
            // viewPaddingLeft starts as the item's width and ends as the width left for text. For
            // example, width 200 with paddingLeft 10 and paddingRight 15 gives 175.
            if (padding != null && padding.hasKey(ParamKey.paddingLeft)) {
                paddingLeft = padding.getInt(ParamKey.paddingLeft) + 0;
                viewPaddingLeft -= paddingLeft;
            } else {
                paddingLeft = 0;
            }
            if (padding != null && padding.hasKey(ParamKey.paddingTop)) {
                paddingTop = padding.getInt(ParamKey.paddingTop) + 0;
            } else {
                paddingTop = 0;
            }
            if (padding != null && padding.hasKey(ParamKey.paddingRight)) {
                paddingRight = padding.getInt(ParamKey.paddingRight);
                viewPaddingLeft -= paddingRight;
            } else {
                paddingRight = 0;
            }
            if (padding != null && padding.hasKey(ParamKey.paddingBottom)) {
                paddingBottom = padding.getInt(ParamKey.paddingBottom) + 0;
            } else {
                paddingBottom = 0;
            }
            if (i >= 0 && i < fontSizes.size()) {
                fontSize = (float) fontSizes.getDouble(i);
            } else {
                fontSize = 0.0f;
            }
            paint.setTextSize(fontSize);
            String fontFamily = null;
            if (fontFamilies != null && i >= 0 && i < fontFamilies.size()) {
                fontFamily = fontFamilies.getString(i);
            }
            // A missing or empty family falls back to the default typeface with style 0, which is
            // Typeface.NORMAL.
            if (fontFamily != null && !fontFamily.isEmpty()) {
                sTextPaintInstance.setTypeface(getTypeface(fontFamily, 0));
            } else {
                sTextPaintInstance.setTypeface(Typeface.defaultFromStyle(0));
            }
            // includeFontPadding is a single flag for the whole request and defaults to true when
            // absent.
            boolean includeFontPadding = true;
            if (readableMap.hasKey(ParamKey.includeFontPadding)) {
                includeFontPadding = readableMap.getBoolean(ParamKey.includeFontPadding);
            }
            // A width of zero or less, which includes a missing width, lets the text take its
            // natural width instead of wrapping.
            boolean unconstrainedWidth = viewPaddingLeft <= 0;
            try {
                // Vertical paddings are added after layout. For example, a layout height of 40
                // with paddingTop 4 and paddingBottom 6 pushes 50. A line spacing multiplier of 1
                // with 0 extra keeps plain spacing.
                int h = calculateWithLayout(sTextPaintInstance, viewPaddingLeft, null, text, includeFontPadding, unconstrainedWidth, 1.0f, 0.0f).getHeight();
                ret.pushInt(h + paddingTop + paddingBottom);
            } catch (Exception e) {
                promise.reject(ERR_UNKNOWN_ERROR, e);
            }
        }
        // Rejects with ERR_RESULTS_EMPTY when no height was pushed, for example when the texts
        // array is empty.
        if (ret.size() > 0) {
            promise.resolve(ret);
        } else {
            promise.reject(ERR_RESULTS_EMPTY, "results 's size is zero!");
        }
    }

    /**
     * BoringLayout.isBoring returns metrics only for simple single-line text, and desiredWidth is
     * measured only for text that isn't boring.
     */
    private Layout calculateWithLayout(TextPaint textPaint, int maxWidth, Layout existingLayout, String text, boolean includeFontPadding, boolean unconstrainedWidth, float spacingMult, float spacingAdd) {
        BoringLayout.Metrics boring = BoringLayout.isBoring(text, textPaint);
        float desiredWidth;
        if (boring == null) {
            desiredWidth = Layout.getDesiredWidth(text, textPaint);
        } else {
            desiredWidth = Float.NaN;
        }
        Layout result;
        // Non-boring text that is unconstrained or fits gets a StaticLayout exactly
        // ceil(desiredWidth) wide, so 120.3 becomes 121. Boring text that fits gets a BoringLayout
        // at its own width. Anything else wraps in a StaticLayout at maxWidth.
        if (boring == null && (unconstrainedWidth || !Float.isNaN(desiredWidth) && desiredWidth <= maxWidth)) {
            maxWidth = (int) Math.ceil(desiredWidth);
            result = existingLayout;
        } else if (boring != null && (unconstrainedWidth || boring.width <= maxWidth)) {
            result = BoringLayout.make(text, textPaint, boring.width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, boring, includeFontPadding);
            maxWidth = 0;
        } else {
            result = existingLayout;
        }
        // The only shown caller passes existingLayout as null, so a StaticLayout is built whenever
        // no BoringLayout was made.
        if (result == null) {
            if (Build.VERSION.SDK_INT < 23) {
                result = new StaticLayout(text, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, includeFontPadding);
            } else {
                // From API 23 the builder uses hyphenation frequency 1,
                // HYPHENATION_FREQUENCY_NORMAL, and break strategy 1, BREAK_STRATEGY_HIGH_QUALITY.
                // API 28 also takes line spacing from fallback fonts, which can change the height
                // measured for text drawn with them.
                StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, maxWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(spacingAdd, spacingMult).setIncludePad(includeFontPadding).setHyphenationFrequency(1);
                if (Build.VERSION.SDK_INT >= 23) {
                    builder.setBreakStrategy(1);
                }
                if (Build.VERSION.SDK_INT >= 28) {
                    builder.setUseLineSpacingFromFallbacks(true);
                }
                result = builder.build();
            }
        }
        return result;
    }
}
