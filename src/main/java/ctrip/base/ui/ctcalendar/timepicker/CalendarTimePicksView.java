/*
 * Shows a start time and an end time as four wheel number pickers with two bold titles above them,
 * inflated from one layout. updatePickerData fills the wheels from a CalendarTimeSelectConfig and
 * then calls seekPosition to scroll each wheel to the configured time. Callers read the current
 * values back through getPickerNum1–getPickerNum4. A wheel change is reported to the
 * CalendarTimeSelectListener as a wheel index from 1 to 4. A tap on the title row is forwarded to
 * the OnTitleLayoutClickListener. Both listeners are optional and are checked for null before use.
 */
package ctrip.base.ui.ctcalendar.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.base.ui.ctcalendar.timepicker.wheel.CalendarWheelNumberPicker;
import ctrip.base.ui.ctcalendar.timepicker.wheel.CalendarWheelNumberPickerUtil;
import ctrip.base.ui.ctcalendar.util.CalendarTextUtil;

import java.util.ArrayList;

/**
 * @Description: 日历组件底部选择时间的view
 */
public class CalendarTimePicksView extends FrameLayout implements BaseWheelPickerView.OnValueChangeListener, View.OnClickListener {

    /**
     * Every method passes its arguments to PatchProxy.proxy with this field. When the result
     * reports isSupported, the method returns at once, or returns proxy.result, and skips its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView startTitleTv, endTitleTv;
    /**
     * The wheels are numbered the same way everywhere: picker1 is the start hour, picker2 the
     * start minute, picker3 the end hour and picker4 the end minute. updatePickerData,
     * seekPosition, the getters and the indices in onValueChange all follow this order.
     */
    private CalendarWheelNumberPicker picker1, picker2, picker3, picker4;
    private OnTitleLayoutClickListener onTitleLayoutClickListener;
    private CalendarTimeSelectListener timeSelectListener;

    public interface OnTitleLayoutClickListener {
        void OnTimePickTitleLayoutClick();
    }

    public void setOnTitleLayoutClickListener(OnTitleLayoutClickListener onTitleLayoutClickListener) {
        this.onTitleLayoutClickListener = onTitleLayoutClickListener;
    }

    public void setTimeSelectListener(CalendarTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public CalendarTimePicksView(@NonNull Context context) {
        super(context);
        init();
    }

    public CalendarTimePicksView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarTimePicksView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the child views and listeners exist whatever way the view
     * is built.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31268, new Class[0]).isSupported) {
            return;
        }
        // The layout is attached to this view (the third argument is true), so the findViewById
        // lookups below search this view's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.common_calendar_time_picker_view, this, true);
        picker1 = findViewById(R.id.calendar_timepicker_picker1);
        picker2 = findViewById(R.id.calendar_timepicker_picker2);
        picker3 = findViewById(R.id.calendar_timepicker_picker3);
        picker4 = findViewById(R.id.calendar_timepicker_picker4);
        startTitleTv = findViewById(R.id.calendar_timepicker_starttitle_tv);
        endTitleTv = findViewById(R.id.calendar_timepicker_endtitle_tv);
        CalendarTextUtil.setTextBold(startTitleTv);
        CalendarTextUtil.setTextBold(endTitleTv);
        // The listener goes on the whole title row rather than on each title text; onClick filters
        // the click by the row's id.
        findViewById(R.id.calendar_timepicker_star_end_title_layout).setOnClickListener(this);
        picker1.setOnValueChangedListener(this);
        picker2.setOnValueChangedListener(this);
        picker3.setOnValueChangedListener(this);
        picker4.setOnValueChangedListener(this);

    }

    public void updatePickerData(CalendarTimeSelectConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 31269, new Class[]{CalendarTimeSelectConfig.class}).isSupported) {
            return;
        }
        // A null config changes nothing, so the previous titles and wheel contents stay.
        if (config == null) {
            return;
        }
        // A null title keeps the current text instead of clearing it. This lets a config update
        // the wheels without touching the titles.
        if (config.startTitle != null) {
            startTitleTv.setText(config.startTitle);
        }

        if (config.endTitle != null) {
            endTitleTv.setText(config.endTitle);
        }
        // Each data list from the config is turned into wheel items for the wheel at the same
        // position (start hour, start minute, end hour, end minute).
        ArrayList<WheelPickerItem> pickerNumArrayList1 = CalendarWheelNumberPickerUtil.transToPickerList(config.startHourData);
        ArrayList<WheelPickerItem> pickerNumArrayList2 = CalendarWheelNumberPickerUtil.transToPickerList(config.startMinData);
        ArrayList<WheelPickerItem> pickerNumArrayList3 = CalendarWheelNumberPickerUtil.transToPickerList(config.endHourData);
        ArrayList<WheelPickerItem> pickerNumArrayList4 = CalendarWheelNumberPickerUtil.transToPickerList(config.endMinData);

        CalendarWheelNumberPickerUtil.refreshDisplayedValues(picker1, pickerNumArrayList1);
        CalendarWheelNumberPickerUtil.refreshDisplayedValues(picker2, pickerNumArrayList2);
        CalendarWheelNumberPickerUtil.refreshDisplayedValues(picker3, pickerNumArrayList3);
        CalendarWheelNumberPickerUtil.refreshDisplayedValues(picker4, pickerNumArrayList4);

        // This runs last, so the seek acts on wheels that already hold the new lists.
        seekPosition(config);

    }

    /**
     * 滑动
     */
    private void seekPosition(CalendarTimeSelectConfig configData) {
        // Each time string is read twice: once with true, for the hour wheel, and once with false,
        // for the minute wheel. startTime drives picker1 and picker2, and endTime drives picker3
        // and picker4.
        if (PatchProxy.proxy(new Object[]{configData}, this, changeQuickRedirect, false, 31274, new Class[]{CalendarTimeSelectConfig.class}).isSupported) {
            return;
        }
        String startHour = CalendarWheelNumberPickerUtil.getTimeSingleNum(configData.startTime, true);
        String startMin = CalendarWheelNumberPickerUtil.getTimeSingleNum(configData.startTime, false);
        String endHour = CalendarWheelNumberPickerUtil.getTimeSingleNum(configData.endTime, true);
        String endMin = CalendarWheelNumberPickerUtil.getTimeSingleNum(configData.endTime, false);

        CalendarWheelNumberPickerUtil.seekTimeNumPosition(startHour, picker1);
        CalendarWheelNumberPickerUtil.seekTimeNumPosition(startMin, picker2);
        CalendarWheelNumberPickerUtil.seekTimeNumPosition(endHour, picker3);
        CalendarWheelNumberPickerUtil.seekTimeNumPosition(endMin, picker4);


    }

    /**
     * Returns the value showing on the start-hour wheel. CalendarTimeSelectHolderView joins it
     * with getPickerNum2 to build the start time, and treats a null from either getter as no
     * selection.
     */
    public String getPickerNum1() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31270, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return CalendarWheelNumberPickerUtil.getPickerNum(picker1);
    }

    public String getPickerNum2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31271, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return CalendarWheelNumberPickerUtil.getPickerNum(picker2);
    }

    public String getPickerNum3() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31272, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return CalendarWheelNumberPickerUtil.getPickerNum(picker3);
    }

    public String getPickerNum4() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31273, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return CalendarWheelNumberPickerUtil.getPickerNum(picker4);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31276, new Class[]{View.class}).isSupported) {
            return;
        }
        // Only the title row registered this view as its click listener, so any other id is
        // ignored.
        if (v.getId() == R.id.calendar_timepicker_star_end_title_layout) {
            if (onTitleLayoutClickListener != null) {
                onTitleLayoutClickListener.OnTimePickTitleLayoutClick();
            }

        }
    }

    @Override
    public void onValueChange(BaseWheelPickerView picker, int oldVal, int newVal) {
        if (PatchProxy.proxy(new Object[]{picker, new Integer(oldVal), new Integer(newVal)}, this, changeQuickRedirect, false, 31275, new Class[]{BaseWheelPickerView.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Wheel changes are dropped while no time-select listener is set.
        if (timeSelectListener != null) {
            // A picker that matches none of the four wheels leaves the index at -1, and the
            // listener is still called with -1. For example, scrolling picker3 calls
            // onTimePickChanged(3).
            int pickerIndex = -1;
            if (picker == picker1) {
                pickerIndex = 1;
            } else if (picker == picker2) {
                pickerIndex = 2;
            } else if (picker == picker3) {
                pickerIndex = 3;
            } else if (picker == picker4) {
                pickerIndex = 4;
            }
            timeSelectListener.onTimePickChanged(pickerIndex);
        }
    }
}
