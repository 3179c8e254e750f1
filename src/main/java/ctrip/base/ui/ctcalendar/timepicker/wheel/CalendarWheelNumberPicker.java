/*
 * Specializes the shared wheel picker for the calendar time picker: it swaps the inherited
 * fading-edge setup for an empty body and restyles each item's TextPaint when the selection
 * changes. The selected value is drawn with a thicker stroke and the selected color, while the
 * others go back to no stroke and the normal color.
 */
package ctrip.base.ui.ctcalendar.timepicker.wheel;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.ui.wheel.BaseWheelPickerView;
import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.util.CalendarTextUtil;

/**
 * 滚轮选择的组件, 更新选中样式
 */
public class CalendarWheelNumberPicker extends BaseWheelPickerView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CalendarWheelNumberPicker(Context context) {
        super(context);
    }

    public CalendarWheelNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarWheelNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty override, so no fading-edge setup runs for this picker.
     */
    @Override
    public void initializeFadingEdges() { }

    @Override
    public void updateTextStyleWhenPickChange(boolean isSelected, TextPaint paint) {
        if(PatchProxy.proxy(new Object[]{new Byte(isSelected ? (byte) 1 : (byte) 0), paint}, this, changeQuickRedirect, false, 31309, new Class[]{Boolean.TYPE, TextPaint.class}).isSupported) {
            return;
        }
        // Both branches set the stroke and the color, so a paint reused across items never keeps
        // the other state's look.
        if (isSelected) {
            CalendarTextUtil.setTextPaintBold(paint, 1.5f);
            paint.setColor(getResources().getColor(R.color.common_calendar_timepicker_selected_color));
        } else {
            CalendarTextUtil.setTextPaintBold(paint, 0f);
            paint.setColor(getResources().getColor(R.color.common_calendar_timepicker_normal_color));
        }
    }
}
