/*
 * Applies a faux-bold look to text by switching a paint to fill-and-stroke and setting its stroke
 * width. The TextView overloads take the view's paint, and the TextPaint overloads take a paint
 * directly. All of them end in setStroke, with 0.6f as the width when none is given. Null views,
 * null paints and views whose getPaint() returns null are ignored.
 */
package ctrip.base.ui.ctcalendar.util;

import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 对TextView，TextPaint 的辅助方法。
 */
public class CalendarTextUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 设置文字加粗显示（所有文字）
     */
    public static void setTextBold(TextView textView){
        if(PatchProxy.proxy(new Object[]{textView}, null, changeQuickRedirect, true, 31316, new Class[]{TextView.class}).isSupported) {
            return;
        }
        if (textView == null || textView.getPaint() == null){
            return;
        }
        setTextPaintBold(textView.getPaint());
    }

    /**
     * 使文字加粗显示，TextPaint 相关类使用
     */
    public static void setTextPaintBold(TextPaint textPaint){
        if(PatchProxy.proxy(new Object[]{textPaint}, null, changeQuickRedirect, true, 31318, new Class[]{TextPaint.class}).isSupported) {
            return;
        }
        // Same as calling the two-argument overload with 0.6f.
        setStroke(textPaint, 0.6f);
    }

    /**
     * 通过 TextPaint 设置文字加粗显示（所有文字），但可以具体的设置加粗程度（strokeWidth）
     * @param strokeWidth  0f：不加粗；0.6f：加粗；1.5f：更加粗
     */
    public static void setTextPaintBold(TextPaint textPaint, float strokeWidth){
        if(PatchProxy.proxy(new Object[]{textPaint, new Float(strokeWidth)}, null, changeQuickRedirect, true, 31319, new Class[]{TextPaint.class, Float.TYPE}).isSupported) {
            return;
        }
        setStroke(textPaint, strokeWidth);
    }

    /**
     * 设置文字加粗显示（所有文字），但可以具体的设置加粗程度（strokeWidth）
     *
     * @param strokeWidth  0f：不加粗；0.6f：加粗；1.5f：更加粗
     */
    public static void setTextBold(TextView textView, float strokeWidth){
        if(PatchProxy.proxy(new Object[]{textView, new Float(strokeWidth)}, null, changeQuickRedirect, true, 31317, new Class[]{TextView.class, Float.TYPE}).isSupported) {
            return;
        }
        // getPaint() is checked as well, so a null from either the view or its paint skips
        // styling.
        if (textView == null || textView.getPaint() == null){
            return;
        }
        setTextPaintBold(textView.getPaint(), strokeWidth);
    }

    private static void setStroke(TextPaint paint, float strokeWidth) {
        if(PatchProxy.proxy(new Object[]{paint, new Float(strokeWidth)}, null, changeQuickRedirect, true, 31320, new Class[]{TextPaint.class, Float.TYPE}).isSupported) {
            return;
        }
        // The style is set even for a width of 0f, so an unbolded paint stays in FILL_AND_STROKE
        // and does not return to its earlier style; the width alone controls the thickness.
        if (paint != null) {
            // 设置为填充区域并且描边的样式
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth);// 0f - 不加粗     0.6f - 加粗   1.5f- 更加粗
        }
    }
}
