/*
 * Text and icon helpers for marker card views: hide a text view when its text is empty, shorten
 * text to a width budget where non-ASCII characters count double, fake bold with a stroke, apply
 * color strings, and read the scale digit in an icon name. setTextShowOrGone calls limitText only
 * for a positive limit, and each method first lets PatchProxy handle the call, returning at once
 * if it does.
 */
package ctrip.android.map.markers;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CMDispalyViewUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void setTextShowOrGone(TextView textView, String content) {
        if (PatchProxy.proxy(new Object[]{textView, content}, null, changeQuickRedirect, true, 12147, new Class[]{TextView.class, String.class}).isSupported) {
            return;
        }
        // A limit of 0 means the text is shown uncut.
        setTextShowOrGone(textView, content, 0, false);
    }

    public static void setTextShowOrGone(TextView textView, String content, int limit, boolean hasEllipsize) {
        if (PatchProxy.proxy(new Object[]{textView, content, new Integer(limit), new Byte(hasEllipsize ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 12148, new Class[]{TextView.class, String.class, Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Null or empty content hides the view with GONE, which frees its space; otherwise the
        // view is made visible, undoing any earlier hide.
        if (!TextUtils.isEmpty(content)) {
            if (limit > 0) {
                content = limitText(content, limit, hasEllipsize);
            }
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
            return;
        }
        textView.setVisibility(View.GONE);
    }

    CMDispalyViewUtil() {
    }

    static int getMultipleByIconName(String iconName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{iconName}, null, changeQuickRedirect, true, 12152, new Class[]{String.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            return Integer.parseInt(iconName.split("@")[1].substring(0, 1));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String limitText(String text, int limit, boolean hasEllipsize) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text, new Integer(limit), new Byte(hasEllipsize ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 12149, new Class[]{String.class, Integer.TYPE, Boolean.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        } else if (TextUtils.isEmpty(text)) {
            return text;
        } else {
            // non-ASCII characters count as two units
            int count = 0;
            int lastIndex = 0;
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) < 128) {
                    count++;
                } else {
                    count += 2;
                }
                // Marks where the budget ends: either the char that brings count to exactly limit,
                // or a wide char that jumps it from limit-1 to limit+1. Since count only grows, at
                // most one index matches. For limit 8 on "abcdefghij", count hits 8 at i=7, so
                // lastIndex is 7.
                if (limit == count || (text.charAt(i) >= 128 && limit + 1 == count)) {
                    lastIndex = i;
                }
            }
            if (count <= limit) {
                return text;
            }
            // The ellipsis replaces the char at lastIndex, giving "abcdefg..." in the example;
            // without it that char is kept, giving "abcdefgh". A kept straddling wide char makes
            // the result limit+1 units.
            if (hasEllipsize) {
                return text.substring(0, lastIndex) + "...";
            }
            return text.substring(0, lastIndex + 1);
        }
    }

    private static void setStroke(TextPaint paint, float strokeWidth) {
        // Stroking the glyph outlines thickens them so they look bold; a null paint is skipped.
        if (!PatchProxy.proxy(new Object[]{paint, new Float(strokeWidth)}, null, changeQuickRedirect, true, 12151, new Class[]{TextPaint.class, Float.TYPE}).isSupported && paint != null) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth);
        }
    }

    public static void setTextPaintBold(TextView view) {
        if (!PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 12150, new Class[]{TextView.class}).isSupported) {
            setStroke(view.getPaint(), 0.8f);
        }
    }

    public static void setTextViewColor(TextView textView, String color) {
        // An empty or unparsable color leaves the current text color, because the parse exception
        // is swallowed.
        if (!PatchProxy.proxy(new Object[]{textView, color}, null, changeQuickRedirect, true, 12146, new Class[]{TextView.class, String.class}).isSupported && !TextUtils.isEmpty(color)) {
            try {
                textView.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
            }
        }
    }
}
