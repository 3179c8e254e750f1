/*
 * Shows three wheel pickers with a start title and an end title: picker1 and picker2 hold the
 * start hour and minute, and picker3 holds the end duration. updatePickerData fills the three
 * wheels from lists in the config and then moves each wheel to the config's start time and end
 * duration. Any wheel movement is reported to the listener as a number from 1 to 3 that names the
 * wheel. The getters read the wheels' current values, and the holder view combines the first two
 * into a start time.
 */
package ctrip.base.ui.ctcalendar.timepicker.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.wheel.BaseWheelPickerView;
import ctrip.android.basebusiness.ui.wheel.WheelPickerItem;
import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.timepicker.CalendarTimeSelectListener;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.base.ui.ctcalendar.timepicker.wheel.CalendarWheelNumberPicker;
import ctrip.base.ui.ctcalendar.timepicker.wheel.CalendarWheelNumberPickerUtil;
import ctrip.base.ui.ctcalendar.util.CalendarTextUtil;

import java.util.ArrayList;

public class CalendarTimePicksViewV2 extends FrameLayout implements BaseWheelPickerView.OnValueChangeListener {
    /**
     * Which wheel holds which value is fixed only by the data given to it in updatePickerData and
     * seekPosition.
     */
    private CalendarWheelNumberPicker picker1, picker2, picker3;
    private CalendarTimeSelectListener timeSelectListener;
    private TextView startTitleTv, endTitleTv;
    public static ChangeQuickRedirect changeQuickRedirect;

    public CalendarTimePicksViewV2(@NonNull Context context) {
        super(context);
        init();
    }

    public CalendarTimePicksViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CalendarTimePicksViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31296, new Class[0]).isSupported) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.common_calendar_time_picker_view_v2, this, true);
        picker1 = findViewById(R.id.calendar_timepicker_picker1_v2);
        picker2 = findViewById(R.id.calendar_timepicker_picker2_v2);
        picker3 = findViewById(R.id.calendar_timepicker_picker3_v2);
        startTitleTv = findViewById(R.id.calendar_timepicker_starttitle_tv_v2);
        endTitleTv = findViewById(R.id.calendar_timepicker_endtitle_tv_v2);
        CalendarTextUtil.setTextBold(startTitleTv);
        CalendarTextUtil.setTextBold(endTitleTv);

        // This view listens to all three wheels, and onValueChange works out which one moved.
        picker1.setOnValueChangedListener(this);
        picker2.setOnValueChangedListener(this);
        picker3.setOnValueChangedListener(this);
    }

    /**
     * Takes the hour (true) and the minute (false) from config.startTime, and the duration
     * directly from config.endDuration. Then it moves each wheel to the matching value.
     * updatePickerData calls it only after the wheels' items have been replaced, so the values are
     * looked up among the new items.
     */
    private void seekPosition(CalendarTimeSelectConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 31298, new Class[]{CalendarTimeSelectConfig.class}).isSupported) {
            return;
        }
        String startHour = CalendarWheelNumberPickerUtil.getTimeSingleNum(config.startTime, true);
        String startMin = CalendarWheelNumberPickerUtil.getTimeSingleNum(config.startTime, false);
        String endDuration = config.endDuration;
        CalendarWheelNumberPickerUtil.seekTimeNumPosition(startHour, picker1);
        CalendarWheelNumberPickerUtil.seekTimeNumPosition(startMin, picker2);
        CalendarWheelNumberPickerUtil.seekTimeNumPosition(endDuration, picker3);
    }

    /**
     * Returns the value currently selected on picker1 through the util. getPickerNum2 and
     * getPickerNum3 do the same for the other two wheels.
     */
    public String getPickerNum1() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31300, new Class[0]);
        return proxy.isSupported ? (String) proxy.result : CalendarWheelNumberPickerUtil.getPickerNum(picker1);
    }

    public String getPickerNum2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31301, new Class[0]);
        return proxy.isSupported ? (String) proxy.result : CalendarWheelNumberPickerUtil.getPickerNum(picker2);
    }

    public String getPickerNum3() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31302, new Class[0]);
        return proxy.isSupported ? (String) proxy.result : CalendarWheelNumberPickerUtil.getPickerNum(picker3);
    }

    @Override
    public void onValueChange(BaseWheelPickerView picker, int oldValue, int newValue) {
        // If no listener is set, the change is dropped. Changes made before setTimeSelectListener
        // are neither reported nor queued.
        if (PatchProxy.proxy(new Object[]{picker, new Integer(oldValue), new Integer(newValue)}, this, changeQuickRedirect, false, 31299, new Class[]{BaseWheelPickerView.class, Integer.TYPE, Integer.TYPE}).isSupported || timeSelectListener == null) {
            return;
        }
        // The flag stays -1 only when the picker is none of the three wheels, and the listener is
        // still called with it. Turning the minute wheel, for example, reports 2.
        int flag = -1;
        if (picker == picker1) {
            flag = 1;
        } else if (picker == picker2) {
            flag = 2;
        } else if (picker == picker3) {
            flag = 3;
        }
        timeSelectListener.onTimePickChanged(flag);
    }

    public void setTimeSelectListener(CalendarTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    public void updatePickerData(CalendarTimeSelectConfig config) {
        // A null config is ignored completely, so titles and wheels keep their previous state.
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 31297, new Class[]{CalendarTimeSelectConfig.class}).isSupported || config == null) {
            return;
        }
        // As in the display view, a null title leaves the current text in place.
        if (config.startTitle != null) {
            startTitleTv.setText(config.startTitle);
        }
        if (config.endTitle != null) {
            endTitleTv.setText(config.endTitle);
        }
        // Each config list is converted to wheel items. The three conversions and refreshes run in
        // the same hour, minute, duration order as the pickers.
        ArrayList<WheelPickerItem> startHours = CalendarWheelNumberPickerUtil.transToPickerList(config.startHourData);
        ArrayList<WheelPickerItem> startMins = CalendarWheelNumberPickerUtil.transToPickerList(config.startMinData);
        ArrayList<WheelPickerItem> endDurations = CalendarWheelNumberPickerUtil.transToPickerList(config.endDurationData);
        CalendarWheelNumberPickerUtil.refreshDisplayedValues(picker1, startHours);
        CalendarWheelNumberPickerUtil.refreshDisplayedValues(picker2, startMins);
        CalendarWheelNumberPickerUtil.refreshDisplayedValues(picker3, endDurations);
        // Seeking runs last, after all three wheels hold their new items.
        seekPosition(config);
    }
}
