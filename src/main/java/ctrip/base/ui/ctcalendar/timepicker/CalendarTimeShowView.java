/*
 * Shows a start entry and an end entry, each made of a title, a time text and a triangle marker,
 * all inflated from a layout into this frame. Construction finds the child views and makes their
 * text bold. refresh copies any non-null strings from a config into the texts. updateTimeEnable
 * switches the colours and triangle drawables between an enabled and a disabled look. The two
 * update methods touch separate properties, so they can be called in either order after
 * construction.
 */
package ctrip.base.ui.ctcalendar.timepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.base.ui.ctcalendar.util.CalendarTextUtil;

public class CalendarTimeShowView extends FrameLayout {
    private TextView startTitleTv, endTitleTv, startTimeTv, endTimeTv;
    private View startTriangleView, endTriangleView;
    /**
     * These colours are set once in init. Titles and times share one enabled colour but have
     * separate disabled colours.
     */
    private int disableTitleColor, disableTimeColor, enableColor;
    /**
     * Each non-trivial method checks this redirect first. When the proxy reports the call as
     * supported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CalendarTimeShowView(@NonNull Context context) {
        super(context);
        init();
    }

    public CalendarTimeShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarTimeShowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31291, new Class[0]).isSupported) {
            return;
        }
        disableTitleColor = Color.parseColor("#CCCCCC");
        disableTimeColor = Color.parseColor("#999999");
        enableColor = Color.parseColor("#111111");
        // Inflating with attachToRoot true adds the layout's views as children of this frame. The
        // findViewById calls below rely on that to find them.
        LayoutInflater.from(getContext()).inflate(R.layout.common_calendar_time_show_view, this, true);
        startTitleTv = findViewById(R.id.calendar_timepicker_show_start_title_tv);
        endTitleTv = findViewById(R.id.calendar_timepicker_show_end_title_tv);
        startTimeTv = findViewById(R.id.calendar_timepicker_show_start_time_tv);
        endTimeTv = findViewById(R.id.calendar_timepicker_show_end_time_tv);
        startTriangleView = findViewById(R.id.calendar_timepicker_show_triangle_start_v);
        endTriangleView = findViewById(R.id.calendar_timepicker_show_triangle_end_v);
        CalendarTextUtil.setTextBold(startTitleTv);
        CalendarTextUtil.setTextBold(endTitleTv);
        // Titles get plain bold, while the two time texts are passed an extra 1.5f argument.
        CalendarTextUtil.setTextBold(startTimeTv, 1.5f);
        CalendarTextUtil.setTextBold(endTimeTv, 1.5f);
    }

    /**
     * Any config field that is null leaves the current text unchanged, so a partial config updates
     * only some texts. The config itself must not be null, because its fields are read without a
     * check.
     */
    public void refresh(CalendarTimeSelectConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 31293, new Class[]{CalendarTimeSelectConfig.class}).isSupported) {
            return;
        }
        if (config.startTitle != null) {
            startTitleTv.setText(config.startTitle);
        }
        if (config.endTitle != null) {
            endTitleTv.setText(config.endTitle);
        }
        if (config.startTime != null) {
            startTimeTv.setText(config.startTime);
        }
        if (config.endTime != null) {
            endTimeTv.setText(config.endTime);
        }
    }

    public void updateTimeEnable(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31292, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // With enable false, titles use disableTitleColor while times use disableTimeColor; with
        // enable true, all four texts use enableColor.
        startTitleTv.setTextColor(enable ? enableColor : disableTitleColor);
        endTitleTv.setTextColor(enable ? enableColor : disableTitleColor);
        startTimeTv.setTextColor(enable ? enableColor : disableTimeColor);
        endTimeTv.setTextColor(enable ? enableColor : disableTimeColor);
        // Both triangles always get the same drawable, chosen by the same flag as the text
        // colours.
        startTriangleView.setBackground(getResources().getDrawable(enable ? R.drawable.common_calendar_timepicker_triangle_enable : R.drawable.common_calendar_timepicker_triangle_disable));
        endTriangleView.setBackground(getResources().getDrawable(enable ? R.drawable.common_calendar_timepicker_triangle_enable : R.drawable.common_calendar_timepicker_triangle_disable));
    }
}
