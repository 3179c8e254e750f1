/*
 * A wheel-based date and time picker built on LinearLayout that keeps a current timestamp clamped
 * between a minimum and a maximum, and rebuilds its wheels from those three values. Setters only
 * store values until show() inflates one of three layouts (date, time, or date-plus-time) and
 * binds the wheels that layout holds. After that, setters call setupViews to refill the existing
 * wheels, and setType inflates a new layout. When the user scrolls a wheel, getSelectDate reads
 * back the selection, scrollWheels pulls the wheels back inside the bounds, and notifyDateChanged
 * posts the result to the listener. Nearly every method first asks PatchProxy.proxy and returns
 * its result when isSupported is true.
 */
package com.elvalio.atom.crn.views.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.proguard.annotations.DoNotStrip;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.wheel.WheelAdapter;
import ctrip.android.basebusiness.ui.wheel.WheelPickerView;
import ctrip.android.reactnative.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期时间选择器
 */
public class DateTimePicker extends LinearLayout {

    /**
     * Handed to each PatchProxy.proxy call in this class. When the returned result reports
     * isSupported, the calling method returns that result and skips the rest of its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Chooses which layout setupViews inflates and which wheels get bound. The default is the
     * combined date-and-week, hour and minute layout.
     */
    private Type type = Type.DATE_TIME;

    /**
     * Each wheel field stays null until a layout that contains it is bound. getSelectDate and
     * scrollWheels test these fields for null to decide which calendar fields to read or move.
     */
    private WheelPickerView yearWheel;// 年
    private WheelPickerView monthWheel;// 月
    private WheelPickerView dayWheel;// 日
    private WheelPickerView hourWheel;// 时
    private WheelPickerView minuteWheel;// 分

    /**
     * -1 means no bound was set. initDefaultRange replaces it on show(). The clamping checks in
     * setCurrentDate and scrollWheels skip a bound that is still -1.
     */
    private long minDate = -1;// 毫秒
    private long maxDate = -1;// 毫秒
    /**
     * This is the base the selection is built on. getSelectDate starts from this value and
     * overwrites only the fields covered by the bound wheels, so seconds and milliseconds always
     * come from here. Scrolling a wheel does not update this field.
     */
    private long currentDate = -1;// 毫秒

    /**
     * Step of the minute wheel. Minute item index times this value gives the minute. A
     * non-positive value is treated as 10 when items are built, and is reset to 10 before any
     * division.
     */
    private int minuteInterval = 10; //分钟间隔
    /**
     * Set at the end of show(). Before that, setters only store their values and build no views.
     */
    private boolean hasShowed;
    private boolean displayPast = false;

    /**
     * When this is true and the date range spans more than one calendar year, the date-and-week
     * items include the year, for example "2024年12月31日 周二" instead of "12月31日 周二".
     */
    private boolean showYearText = false;// 是否显示年文本（跨年时有用）

    /**
     * In date-time mode the tag of this wheel holds the Calendar of the selected day.
     * getSelectDate copies the year, month and day from that tag, not from the wheel's index.
     */
    private WheelPickerView dateWeekWheel;
    /**
     * Called from a posted Runnable, so it runs after the current wheel event has finished, not
     * inside it.
     */
    private OnDateChangeListener dateChangeListener;

    /**
     * Receives the millisecond timestamp that getSelectDate returns at the moment the posted
     * Runnable runs.
     */
    public interface OnDateChangeListener {
        /**
         * 日期改变
         *
         * @param dateTime 时间戳
         */
        void onDateChange(long dateTime);
    }

    /**
     * Each constant maps to one layout in setupViews. DATE binds the year, month and day wheels.
     * TIME binds the hour and minute wheels. DATE_TIME binds the date-and-week, hour and minute
     * wheels.
     */
    public enum Type {
        DATE, // 日期
        TIME,// 时间
        DATE_TIME;// 日期&时间

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public DateTimePicker(Context context) {
        super(context);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置当前日期时间，时间戳
     *
     * @param date ms
     * @return this
     */
    public DateTimePicker setCurrentDate(long date) {
        // Clamps the value into [minDate, maxDate] for any bound already set. With minDate 1000
        // and date 500, currentDate becomes 1000.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(date)}, this, changeQuickRedirect, false, 543, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (DateTimePicker) result.result;
        }
        // A positive timestamp equal to the stored one changes nothing, so the wheels are not
        // refilled.
        if (date == currentDate && currentDate > 0) {
            return this;
        }
        if (minDate != -1 && date < minDate) {
            currentDate = minDate;
        } else if (maxDate != -1 && date > maxDate) {
            currentDate = maxDate;
        } else {
            currentDate = date;
        }
        // Refills the wheels already bound, without inflating again. Before show() the value is
        // only stored and is used once show() builds the views.
        if (hasShowed) {
            setupViews(false);
        }
        return this;
    }

    public DateTimePicker setData_time_showYearText(boolean showYearText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(showYearText ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 545, new Class[]{Boolean.TYPE});
        if (result.isSupported) {
            return (DateTimePicker) result.result;
        }
        // Returns early when the flag does not change, so the date-and-week items are rebuilt only
        // on a real change.
        if (this.showYearText == showYearText) {
            return this;
        }
        this.showYearText = showYearText;
        if (hasShowed) {
            setupViews(false);
        }
        return this;
    }

    /**
     * 设置日期控件，最大日期
     *
     * @param maxDate ms
     * @return this
     */
    public DateTimePicker setMaxDate(long maxDate) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(maxDate)}, this, changeQuickRedirect, false, 541, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (DateTimePicker) result.result;
        }
        // Only stores the bound. currentDate is not re-clamped here. A later setupViews refill and
        // scrollWheels use the new bound.
        if (this.maxDate == maxDate && this.maxDate > 0L) {
            return this;
        }
        this.maxDate = maxDate;
        if (hasShowed) {
            setupViews(false);
        }
        return this;
    }

    public DateTimePicker enableDisplayPast(boolean enable) {
        return this;
    }

    /**
     * 设置日期控件，最小日期
     *
     * @param minDate ms
     * @return this
     */
    public DateTimePicker setMinDate(long minDate) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(minDate)}, this, changeQuickRedirect, false, 542, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (DateTimePicker) result.result;
        }
        // Same as setMaxDate: an equal positive value is ignored, and currentDate is not
        // re-clamped against the new minimum.
        if (this.minDate == minDate && this.minDate > 0) {
            return this;
        }
        this.minDate = minDate;
        if (hasShowed) {
            setupViews(false);
        }
        return this;
    }

    /**
     * 分钟间隔
     *
     * @param minuteInterval 分钟
     * @return this
     */
    public DateTimePicker setMinuteInterval(int minuteInterval) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(minuteInterval)}, this, changeQuickRedirect, false, 544, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (DateTimePicker) result.result;
        }
        // After show(), a new interval rebuilds the minute items, so a minute index selected
        // before this call may now mean another minute.
        if (this.minuteInterval == minuteInterval) {
            return this;
        }
        this.minuteInterval = minuteInterval;
        if (hasShowed) {
            setupViews(false);
        }
        return this;
    }

    /**
     * 设置日期改变监听
     *
     * @param dateChangeListener 监听
     * @return this
     */
    public DateTimePicker setOnDateChangeListener(OnDateChangeListener dateChangeListener) {
        // Replaces any earlier listener. null turns notifications off, because notifyDateChanged
        // checks for null.
        this.dateChangeListener = dateChangeListener;
        return this;
    }

    /**
     * 设置类型
     *
     * @param type 日期、时间 or 日期&时间
     * @return this
     */
    public DateTimePicker setType(Type type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 546, new Class[]{Type.class});
        if (result.isSupported) {
            return (DateTimePicker) result.result;
        }
        if (this.type == type) {
            return this;
        }
        this.type = type;
        // Passes true because each type uses its own layout and wheel set, so the old views must
        // be removed and a new layout inflated.
        if (hasShowed) {
            setupViews(true);
        }
        return this;
    }

    /**
     * 显示控件
     */
    public void show() {
        // show() is the only place that fills in default bounds and builds the views for the first
        // time.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 547, new Class[0]).isSupported) {
            return;
        }
        // The views are built before hasShowed is set. Once hasShowed is true, setters assume
        // bound wheels and call setupViews(false).
        applyType(type);
        hasShowed = true;
    }

    /**
     * 选择的时间
     */
    public long getSelectDate() {
        // Builds the selected instant from currentDate plus whichever wheels are bound. In DATE
        // mode the hour and minute come from currentDate, and in TIME mode the date does.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 559, new Class[0]);
        if (result.isSupported) {
            return (Long) result.result;
        }

        // Starts from currentDate so that fields with no wheel keep their current values.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDate);

        // The date-time wheel keeps its selected day in its tag, which is set in
        // setupDateWeekWheel, its listener, and scrollWheels.
        if (dateWeekWheel != null) {
            Calendar selectCalendar = (Calendar) dateWeekWheel.getTag();
            calendar.set(selectCalendar.get(Calendar.YEAR), selectCalendar.get(Calendar.MONTH),
                    selectCalendar.get(Calendar.DAY_OF_MONTH));
        }

        if (yearWheel != null) {
            // The year comes from the item text. For example, item "2024" sets the year to 2024.
            calendar.set(Calendar.YEAR, Integer.parseInt((String) yearWheel.getAdapter().getItem(yearWheel.getCurrentItem())));
        }

        if (monthWheel != null) {
            // Month items are "1" to "12", so the item index is already the 0-based Calendar.MONTH
            // value.
            calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        }

        if (dayWheel != null) {
            // Day items start at "1", so index 0 is day 1.
            calendar.set(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem() + 1);
        }

        if (hourWheel != null && minuteWheel != null) {
            // Hour items run "1" to "23" and then "00". Index 12 gives 13, and index 23 gives 24,
            // which is mapped to 0.
            calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem() + 1 == 24 ? 0 : hourWheel.getCurrentItem() + 1);
            // With an interval of 10, index 3 gives minute 30.
            calendar.set(Calendar.MINUTE, minuteWheel.getCurrentItem() * minuteInterval);
        }
        return calendar.getTimeInMillis();
    }

    private WheelPickerView getYearWheel() {
        return this.yearWheel;
    }

    private WheelPickerView getMonthWheel() {
        return this.monthWheel;
    }

    private WheelPickerView getDateWeekWheel() {
        return this.dateWeekWheel;
    }

    private WheelPickerView getDayWheel() {
        return this.dayWheel;
    }

    private WheelPickerView getHourWheel() {
        return this.hourWheel;
    }

    private WheelPickerView getMinuteWheel() {
        return this.minuteWheel;
    }

    /**
     * Fills each unset value. minDate becomes the present moment with its year set to 1900,
     * maxDate becomes the present moment with its year set to 2050, and currentDate becomes the
     * present moment.
     */
    private void initDefaultRange() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 549, new Class[0]).isSupported) {
            return;
        }
        if (minDate == -1) {
            // 默认1900年
            Calendar calendar = Calendar.getInstance();
            // Only the year changes, so the month, day and time of day keep their present values.
            calendar.set(Calendar.YEAR, 1900);
            minDate = calendar.getTimeInMillis();
        }
        if (maxDate == -1) {
            // 默认2050年
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, 2050);
            maxDate = calendar.getTimeInMillis();
        }
        if (currentDate == -1) {
            currentDate = System.currentTimeMillis();
        }
    }

    /**
     * Looks up the year, month and day wheels in the layout just inflated, then fills them with
     * setupDateWheels.
     */
    private void bindDateViews(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 552, new Class[]{View.class}).isSupported) {
            return;
        }
        yearWheel = rootView.findViewById(R.id.year);
        monthWheel = rootView.findViewById(R.id.month);
        dayWheel = rootView.findViewById(R.id.day);
        setupDateWheels();
    }

    /**
     * In date-time mode the hour and minute wheels are filled by setupDateWeekWheel, not by
     * setupTimeWheels.
     */
    private void bindDateTimeViews(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 554, new Class[]{View.class}).isSupported) {
            return;
        }
        dateWeekWheel = rootView.findViewById(R.id.date_week);
        hourWheel = rootView.findViewById(R.id.hour);
        minuteWheel = rootView.findViewById(R.id.minute);
        setupDateWeekWheel();
    }

    /**
     * Binds only the hour and minute wheels, so getSelectDate keeps the date part of currentDate.
     */
    private void bindTimeViews(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 550, new Class[]{View.class}).isSupported) {
            return;
        }
        hourWheel = rootView.findViewById(R.id.hour);
        minuteWheel = rootView.findViewById(R.id.minute);
        setupTimeWheels();
    }

    /**
     * 设置类型，补全默认范围并重建view
     */
    private void applyType(Type type) {
        // Defaults must be filled before setupViews, because the setup methods read minDate,
        // maxDate and currentDate as timestamps.
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 540, new Class[]{Type.class}).isSupported) {
            return;
        }
        this.type = type;
        initDefaultRange();
        setupViews(true);
    }

    /**
     * 触发事件
     */
    private void notifyDateChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 564, new Class[0]).isSupported) {
            return;
        }
        if (dateChangeListener != null) {
            // Posting defers the callback, so getSelectDate runs after the handler has finished,
            // including the immediate wheel moves made by scrollWheels.
            post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 579, new Class[0]).isSupported) {
                        return;
                    }
                    dateChangeListener.onDateChange(getSelectDate());
                }
            });
        }
    }

    /**
     * true means remove the children and inflate the layout for the current type. false means
     * refill the wheels already bound, with fresh items and positions.
     */
    private void setupViews(boolean shouldReCreateViews) {
        if (PatchProxy.proxy(new Object[]{new Byte(shouldReCreateViews ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 548, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Without this, a new layout would be added beside the old one inside this LinearLayout.
        if (shouldReCreateViews) removeAllViews();
        // Each case passes this view as the root to View.inflate, so the wheels are found inside
        // this view.
        switch (type) {
            case DATE:
                if (shouldReCreateViews) {
                    bindDateViews(View.inflate(getContext(), R.layout.rn_date_time_picker_date, this));
                } else {
                    setupDateWheels();
                }
                break;
            case TIME:
                if (shouldReCreateViews) {
                    bindTimeViews(View.inflate(getContext(), R.layout.rn_date_time_picker_time, this));
                } else {
                    setupTimeWheels();
                }
                break;
            case DATE_TIME:
            // Any type other than DATE or TIME falls back to the date-time layout.
            default:
                if (shouldReCreateViews) {
                    bindDateTimeViews(View.inflate(getContext(), R.layout.rn_date_time_picker_date_time, this));
                } else {
                    setupDateWeekWheel();
                }
                break;
        }
    }

    /**
     * Builds one item per calendar day from the day of minDate to the day of maxDate. It then
     * selects the day of currentDate and fills the hour and minute wheels from currentDate.
     */
    private void setupDateWeekWheel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 555, new Class[0]).isSupported) {
            return;
        }
        List dateAndWeek = new ArrayList();

        Calendar calendarMax = Calendar.getInstance();
        calendarMax.setTimeInMillis(maxDate);

        Calendar calendarMin = Calendar.getInstance();
        calendarMin.setTimeInMillis(minDate);

        Calendar calendarMin2 = Calendar.getInstance();
        Calendar calendarMax2 = Calendar.getInstance();

        //去掉时分，按整天计算
        calendarMin2.set(calendarMin.get(Calendar.YEAR), calendarMin.get(Calendar.MONTH), calendarMin.get(Calendar.DATE), 0, 0);
        // Both bounds are moved to midnight of their day, so that after() compares whole days. A
        // maximum of 3 Jan at 18:00 still includes 3 Jan.
        calendarMax2.set(calendarMax.get(Calendar.YEAR), calendarMax.get(Calendar.MONTH), calendarMax.get(Calendar.DATE), 0, 0);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(currentDate);

        // The E pattern gives the weekday name in the default locale. The replace call below
        // shortens a leading "星期" to "周" when it appears.
        SimpleDateFormat simpleDateFormatDefault = new SimpleDateFormat("M月d日 E");

        SimpleDateFormat simpleDateFormatMaxMin = simpleDateFormatDefault;
        // The year is shown only when the minimum day and the maximum day fall in different years.
        if (this.showYearText && calendarMin2.get(Calendar.YEAR) != calendarMax2.get(Calendar.YEAR)) {
            simpleDateFormatMaxMin = new SimpleDateFormat("y年M月d日 E");
        }

        Calendar stepCalendar = (Calendar) calendarMin2.clone();
        try {
            // Both ends are inclusive and the step is one calendar day. With a minimum of 1 Jan and a
            // maximum of 3 Jan there are 3 items, at indexes 0, 1 and 2.
            while (!stepCalendar.after(calendarMax2)) {
                Date date = stepCalendar.getTime();
                DateItmeBean dateItmeBean = new DateItmeBean();
                // mDateTime holds the four-digit year here, not a timestamp. Together with
                // mShowItem it lets indexOf tell apart the same month and day in different years.
                dateItmeBean.mDateTime = date.getYear() + 1900;
                dateItmeBean.mShowItem = simpleDateFormatMaxMin.format(date).replace("星期", "周");
                dateAndWeek.add(dateItmeBean);
                stepCalendar.add(Calendar.DATE, 1);
            }
        } catch (Throwable e) {
        }

        // The wheel gets a new adapter on every call, so any earlier selection index is replaced.
        DateItemWheelAdapter dateItemWheelAdapter = new DateItemWheelAdapter(dateAndWeek);
        dateWeekWheel.setAdapter(dateItemWheelAdapter);

        // The current day is turned into an item the same way as the list items, so that indexOf
        // can find it by text and year.
        Date date = new Date(currentDate);
        DateItmeBean dateItmeBean = new DateItmeBean();
        dateItmeBean.mDateTime = date.getYear() + 1900;
        dateItmeBean.mShowItem = simpleDateFormatMaxMin.format(date).replace("星期", "周");

        // DateItemWheelAdapter.indexOf returns 0 when no item matches, so a current day outside
        // the range selects the first day.
        int position = dateItemWheelAdapter.indexOf(dateItmeBean);
        dateWeekWheel.setCurrentItem(position);
        dateWeekWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemSelected(WheelPickerView wheelView, int index) {
                if (PatchProxy.proxy(new Object[]{wheelView, new Integer(index)}, this, changeQuickRedirect, false, 583, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                Calendar calendar = (Calendar) calendarMin2.clone();
                // The selected day is recomputed as calendarMin2 plus index calendar days. This stays
                // aligned with the items only while the loop above keeps the same start and step.
                calendar.add(Calendar.DATE, index);
                getDateWeekWheel().setTag(calendar);
                scrollWheels();
                notifyDateChanged();
            }
        });
        // Sets the same position again after 100 ms, so the selection is applied once more after
        // the new adapter is in place.
        dateWeekWheel.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 584, new Class[0]).isSupported) {
                    return;
                }
                getDateWeekWheel().setCurrentItem(position);
            }
        }, 100);
        // The tag starts as currentDate with its full time, so getSelectDate works before the user
        // scrolls this wheel.
        dateWeekWheel.setTag(currentCalendar);
        // With wrapping off, the first and last days do not join into a loop.
        dateWeekWheel.setWrapSelectorWheel(false);

        // In date-time mode the hour and minute wheels are built from the same currentDate, and
        // their listeners also clamp the selection through scrollWheels.
        setupHourWheel(currentCalendar);
        setupMinuteWheel(currentCalendar);
    }

    /**
     * Fills the year, month and day wheels from currentDate. The year and month listeners rebuild
     * the day items whenever the month length changes.
     */
    private void setupDateWheels() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 553, new Class[0]).isSupported) {
            return;
        }
        // 上下限
        final Calendar maxCal = Calendar.getInstance();
        // Only the year of maxCal and of minCal is used in this method.
        maxCal.setTimeInMillis(maxDate);
        Calendar minCal = Calendar.getInstance();
        minCal.setTimeInMillis(minDate);
        // 当前
        final Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(currentDate);
        // 年设置
        int minYear = minCal.get(Calendar.YEAR);
        if (minYear <= 0 || minYear >= 1970) minYear = 1970;
        int maxYear = maxCal.get(Calendar.YEAR);
        if (maxYear <= 0 || maxYear <= 2050) maxYear = 2050;
        // One string item per year, in ascending order.
        List<String> years = new ArrayList<>();
        for (int i = minYear; i <= maxYear; i++) {
            years.add(i + "");
        }
        final StringWheelAdapter yearAdapter = new StringWheelAdapter(years);
        yearWheel.setAdapter(yearAdapter);
        // StringWheelAdapter.indexOf returns -1 when currentDate's year is not in the list.
        int curPos = yearAdapter.indexOf(currentCal.get(Calendar.YEAR) + "");
        yearWheel.setCurrentItem(curPos);
        yearWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemSelected(WheelPickerView wheelView, int index) {
                if (PatchProxy.proxy(new Object[]{wheelView, new Integer(index)}, this, changeQuickRedirect, false, 580, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                Calendar tmpCal = Calendar.getInstance();
                // Day 1 is set first, so changing the month cannot overflow. On the 31st, setting
                // February would otherwise roll over into March and give March's length.
                tmpCal.set(Calendar.DAY_OF_MONTH, 1);
                tmpCal.set(Calendar.YEAR, Integer.parseInt(yearAdapter.getItemString(getYearWheel().getCurrentItem())));
                tmpCal.set(Calendar.MONTH, getMonthWheel().getCurrentItem());
                int tmpMaxDay = tmpCal.getActualMaximum(Calendar.DAY_OF_MONTH);
                // For example, picking 2024 with February selected gives 29. If the day wheel has
                // 28 items, it gets new items from "1" to "29".
                if (tmpMaxDay != getDayWheel().getAdapter().getItemsCount()) {
                    getDayWheel().setAdapter(new StringWheelAdapter(buildDayItems(tmpMaxDay)));
                }
                scrollWheels();
                notifyDateChanged();
            }
        });
        // 日设置
        dayWheel.setAdapter(new StringWheelAdapter(buildDayItems(currentCal.getActualMaximum(Calendar.DAY_OF_MONTH))));
        // Day of month 1 is index 0.
        dayWheel.setCurrentItem(currentCal.get(Calendar.DAY_OF_MONTH) - 1);
        dayWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemSelected(WheelPickerView wheelView, int index) {
                if (PatchProxy.proxy(new Object[]{wheelView, new Integer(index)}, this, changeQuickRedirect, false, 581, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                scrollWheels();
                notifyDateChanged();
            }
        });
        // 月设置
        monthWheel.setAdapter(new StringWheelAdapter(getMonths()));
        // Calendar.MONTH is 0-based, which matches the month item index.
        monthWheel.setCurrentItem(currentCal.get(Calendar.MONTH));
        monthWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemSelected(WheelPickerView wheelView, int index) {
                if (PatchProxy.proxy(new Object[]{wheelView, new Integer(index)}, this, changeQuickRedirect, false, 582, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                // Uses the index passed to the listener for the month, while the year is read from
                // the year wheel.
                Calendar tmpCal = Calendar.getInstance();
                tmpCal.set(Calendar.DAY_OF_MONTH, 1);
                tmpCal.set(Calendar.YEAR, Integer.parseInt(yearAdapter.getItemString(getYearWheel().getCurrentItem())));
                tmpCal.set(Calendar.MONTH, index);
                int tmpMaxDay = tmpCal.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (tmpMaxDay != getDayWheel().getAdapter().getItemsCount()) {
                    getDayWheel().setAdapter(new StringWheelAdapter(buildDayItems(tmpMaxDay)));
                }
                scrollWheels();
                notifyDateChanged();
            }
        });
    }

    /**
     * Fills the hour and minute wheels for TIME mode. Unlike the date-time listeners, these
     * listeners call only notifyDateChanged and do not clamp through scrollWheels.
     */
    private void setupTimeWheels() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 551, new Class[0]).isSupported) {
            return;
        }

        // 当前
        final Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(currentDate);
        // 时设置
        hourWheel.setAdapter(new StringWheelAdapter(getHours()));

        // Midnight is shown by the last item, "00". Hour 0 gives 24, which is index 23. Hour 13
        // gives index 12, the item "13".
        int hour = currentCal.get(Calendar.HOUR_OF_DAY) == 0 ? hourWheel.getAdapter().getItemsCount() : currentCal.get(Calendar.HOUR_OF_DAY);
        hourWheel.setCurrentItem(hour - 1);
        hourWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemSelected(WheelPickerView wheelView, int index) {
                if (PatchProxy.proxy(new Object[]{wheelView, new Integer(index)}, this, changeQuickRedirect, false, 565, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                notifyDateChanged();
            }
        });
        // 分设置
        minuteWheel.setAdapter(new StringWheelAdapter(buildMinuteItems(minuteInterval)));
        // Minute 37 with an interval of 10 gives index 3, the item "30", so the wheel rounds down
        // to the step.
        int minute = currentCal.get(Calendar.MINUTE);
        // This guard runs before the division on the next lines, so a non-positive interval cannot
        // cause division by zero.
        if (minuteInterval <= 0) {
            minuteInterval = 10;
        }
        minuteWheel.setCurrentItem(minute / minuteInterval);
        minuteWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemSelected(WheelPickerView wheelView, int index) {
                if (PatchProxy.proxy(new Object[]{wheelView, new Integer(index)}, this, changeQuickRedirect, false, 576, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                notifyDateChanged();
            }
        });
    }

    /**
     * 设置时间
     * 显示
     */
    private void setupHourWheel(Calendar currentCal) {
        // Used by setupDateWeekWheel. It returns silently when the wheel or the calendar is
        // missing.
        if (PatchProxy.proxy(new Object[]{currentCal}, this, changeQuickRedirect, false, 556, new Class[]{Calendar.class}).isSupported) {
            return;
        }
        if (currentCal == null) return;
        if (hourWheel == null) return;
        hourWheel.setAdapter(new StringWheelAdapter(getHours()));

        int hour = currentCal.get(Calendar.HOUR_OF_DAY) == 0 ? hourWheel.getAdapter().getItemsCount() : currentCal.get(Calendar.HOUR_OF_DAY);
        hourWheel.setCurrentItem(hour - 1);
        hourWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemSelected(WheelPickerView wheelView, int index) {
                if (PatchProxy.proxy(new Object[]{wheelView, new Integer(index)}, this, changeQuickRedirect, false, 585, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                // Any hour choice is clamped back to the bounds before the listener is told.
                scrollWheels();
                notifyDateChanged();
            }
        });
    }

    /**
     * 设置分钟
     * 显示
     */
    private void setupMinuteWheel(Calendar currentCal) {
        // Same index rule as setupTimeWheels. The minute index is the minute divided by the
        // interval, rounded down.
        if (PatchProxy.proxy(new Object[]{currentCal}, this, changeQuickRedirect, false, 557, new Class[]{Calendar.class}).isSupported) {
            return;
        }
        if (currentCal == null) return;
        minuteWheel.setAdapter(new StringWheelAdapter(buildMinuteItems(minuteInterval)));
        int minute = currentCal.get(Calendar.MINUTE);
        if (minuteInterval <= 0) {
            minuteInterval = 10;
        }
        minuteWheel.setCurrentItem(minute / minuteInterval);
        minuteWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemSelected(WheelPickerView wheelView, int index) {
                if (PatchProxy.proxy(new Object[]{wheelView, new Integer(index)}, this, changeQuickRedirect, false, 586, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                scrollWheels();
                notifyDateChanged();
            }
        });
    }

    /**
     * Lists minutes from 0 to 59 in steps of the interval. An interval of 15 gives "00", "15",
     * "30", "45". An interval of 7 gives 9 items, ending at "56".
     */
    private List<String> buildMinuteItems(int minuteInterval) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(minuteInterval)}, this, changeQuickRedirect, false, 563, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<String> items = new ArrayList<>();
        int size = 59;
        // 间隔非正数时按10分钟处理，避免死循环
        int abs = minuteInterval <= 0 ? 10 : minuteInterval;
        int i = 0;
        while (i <= size) {
            // Pads single digits to two characters, so 5 becomes "05".
            if (i < 10) {
                items.add("0" + i);
            } else {
                items.add(i + "");
            }
            i += abs;
        }
        return items;
    }

    /**
     * Gives "1" to dayCnt. Zero or a negative count gives an empty list.
     */
    private List<String> buildDayItems(int dayCnt) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(dayCnt)}, this, changeQuickRedirect, false, 560, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= dayCnt; i++) {
            list.add(i + "");
        }
        return list;
    }

    /**
     * Twelve items, "1" to "12". Index i stands for Calendar.MONTH i.
     */
    private List<String> getMonths() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 561, new Class[0]);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list.add(i + "");
        }
        return list;
    }

    /**
     * 1~23点，0点排在最后
     */
    private List<String> getHours() {
        // 24 items, with index i standing for hour i+1 and the last index for hour 0.
        // getSelectDate and the hour setup code rely on this order.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 562, new Class[0]);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<String> list = new ArrayList<>();
        for (int i = 1; i < 24; i++) {
            list.add(i + "");
        }
        list.add("00");
        return list;
    }

    /**
     * Adapter over a list of strings. It keeps the list it receives.
     */
    public static class StringWheelAdapter implements WheelAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        List<String> items;

        public StringWheelAdapter(List<String> items) {
            this.items = new ArrayList<>();
            this.items = items;
        }

        /**
         * Gets items count
         *
         * @return the count of wheel items
         */
        @Override
        public int getItemsCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 587, new Class[0]);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
            return items.size();
        }

        /**
         * Out-of-range indexes give an empty string instead of throwing.
         */
        public String getItemString(int index) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 588, new Class[]{Integer.TYPE});
            if (result.isSupported) {
                return (String) result.result;
            }
            try {
                return items.get(index);
            } catch (IndexOutOfBoundsException e) {
                return "";
            }
        }

        /**
         * Gets a wheel item by index.
         *
         * @param index the item index
         * @return the wheel item text or an empty string
         */
        @Override
        public Object getItem(int index) {
            // Returns the same text as getItemString. getSelectDate parses it as the year.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 590, new Class[]{Integer.TYPE});
            if (result.isSupported) {
                return result.result;
            }
            return getItemString(index);
        }

        /**
         * Gets a wheel items index by the item or -1 if the items not found in list
         *
         * @param o the item
         * @return the item index or -1
         */
        @Override
        public int indexOf(Object o) {
            // Uses List.indexOf, so the match is by string equality and a missing item gives -1.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 589, new Class[]{Object.class});
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
            return items.indexOf(o);
        }
    }

    /**
     * One day in the date-time wheel. mShowItem is the label and mDateTime is the year of that
     * day.
     */
    @DoNotStrip
    public static class DateItmeBean implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Holds the year as set by setupDateWeekWheel and scrollWheels. indexOf rejects values
         * that are not positive.
         */
        public long mDateTime;

        public String mShowItem;

        /**
         * Returns the label shown for this day.
         */
        @DoNotStrip
        public String getPickerViewText() {
            return mShowItem;
        }
    }

    /**
     * Adapter over day items. Lookups match on the label and the year.
     */
    public static class DateItemWheelAdapter implements WheelAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        List<DateItmeBean> items;

        public DateItemWheelAdapter(List<DateItmeBean> items) {
            this.items = new ArrayList<>();
            this.items = items;
        }

        /**
         * Gets items count
         *
         * @return the count of wheel items
         */
        @Override
        public int getItemsCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 591, new Class[0]);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
            return items.size();
        }

        /**
         * Out-of-range indexes give null instead of throwing.
         */
        public DateItmeBean getDateItem(int index) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 592, new Class[]{Integer.TYPE});
            if (result.isSupported) {
                return (DateItmeBean) result.result;
            }
            try {
                return items.get(index);
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
        }

        /**
         * Gets a wheel item by index.
         *
         * @param index the item index
         * @return the wheel item or null
         */
        @Override
        public Object getItem(int index) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 594, new Class[]{Integer.TYPE});
            if (result.isSupported) {
                return result.result;
            }
            return getDateItem(index);
        }

        /**
         * Gets a wheel items index by the item or 0 if the items not found in list
         *
         * @param o the item
         * @return the item index or 0
         */
        @Override
        public int indexOf(Object o) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 593, new Class[]{Object.class});
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
            // Searches for the first item with the same label and the same year. Anything that is
            // not a DateItmeBean falls through to 0.
            if (o instanceof DateItmeBean) {
                DateItmeBean dateItmeBean = (DateItmeBean) o;
                // A null label, or a year that is not positive, skips the search and gives 0.
                if (dateItmeBean.mShowItem != null && dateItmeBean.mDateTime > 0) {
                    try {
                        for (int i = 0; i < items.size(); i++) {
                            DateItmeBean mDateItmeBean = items.get(i);
                            if (dateItmeBean.mShowItem.equals(mDateItmeBean.mShowItem) && dateItmeBean.mDateTime == mDateItmeBean.mDateTime) {
                                return i;
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            }
            // 0 is returned for a missing item, which selects the first day instead of signalling
            // that nothing was found.
            return 0;
        }
    }

    /**
     * 选中时间超出上下限时，滚动回边界
     */
    private void scrollWheels() {
        // Reads the current selection. If it is at or past a bound, every bound wheel is moved to
        // that bound's values, and each move is repeated after 100 ms and 200 ms.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 558, new Class[0]).isSupported) {
            return;
        }
        // Reads the wheels as they stand now, so the check sees the value just scrolled to.
        long scrollDateMillis = getSelectDate();
        boolean scrollHappened = false;
        // Equality also counts, so a selection exactly at a bound is reset to it. This has no
        // visible effect.
        if (minDate != -1 && scrollDateMillis <= minDate) {
            scrollDateMillis = minDate;
            scrollHappened = true;
        } else if (maxDate != -1 && scrollDateMillis >= maxDate) {
            scrollDateMillis = maxDate;
            scrollHappened = true;
        }
        // Wheels are moved only when a bound was crossed. Otherwise the user's selection is left
        // as it is.
        if (scrollHappened) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(scrollDateMillis);
            // For example, with maxDate in 2030, choosing 2031 moves the year wheel back to index
            // indexOf("2030").
            if (yearWheel != null && yearWheel.getAdapter() != null) {
                int position = yearWheel.getAdapter().indexOf(calendar.get(Calendar.YEAR) + "");
                yearWheel.setCurrentItem(position);

                // Sets the same index again after 100 ms and after 200 ms. A move that reaches the
                // wheel within that window is then overwritten by the bound.
                yearWheel.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 566, new Class[0]).isSupported) {
                            return;
                        }
                        getYearWheel().setCurrentItem(position);
                    }
                }, 100);
                yearWheel.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 567, new Class[0]).isSupported) {
                            return;
                        }
                        getYearWheel().setCurrentItem(position);
                    }
                }, 200);
            }
            if (monthWheel != null) {
                // Calendar.MONTH is the month item index directly.
                int position = calendar.get(Calendar.MONTH);
                monthWheel.setCurrentItem(position);

                monthWheel.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 568, new Class[0]).isSupported) {
                            return;
                        }
                        getMonthWheel().setCurrentItem(position);
                    }
                }, 100);
                monthWheel.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 569, new Class[0]).isSupported) {
                            return;
                        }
                        getMonthWheel().setCurrentItem(position);
                    }
                }, 200);
            }
            if (dateWeekWheel != null && dateWeekWheel.getAdapter() != null) {
                SimpleDateFormat simpleDateFormatDefault = new SimpleDateFormat("M月d日 E");
                SimpleDateFormat simpleDateFormatMaxMin = simpleDateFormatDefault;
                if (this.showYearText && calendar.get(Calendar.YEAR) != new Date(minDate).getYear() + 1900) {
                    simpleDateFormatMaxMin = new SimpleDateFormat("y年M月d日 E");
                }

                Date date = new Date(scrollDateMillis);
                DateItmeBean dateItmeBean = new DateItmeBean();
                dateItmeBean.mDateTime = date.getYear() + 1900;
                dateItmeBean.mShowItem = simpleDateFormatMaxMin.format(date).replace("星期", "周");

                // Rebuilds the label and year of the bound day and looks it up. If it is not
                // found, the wheel goes to index 0.
                int position = dateWeekWheel.getAdapter().indexOf(dateItmeBean);
                dateWeekWheel.setCurrentItem(position);
                // The tag is updated so that getSelectDate reads the bound day, not the day that
                // was scrolled to.
                dateWeekWheel.setTag(calendar);

                dateWeekWheel.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 570, new Class[0]).isSupported) {
                            return;
                        }
                        getDateWeekWheel().setCurrentItem(position);
                    }
                }, 100);
                dateWeekWheel.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 571, new Class[0]).isSupported) {
                            return;
                        }
                        getDateWeekWheel().setCurrentItem(position);
                    }
                }, 200);
            }

            if (dayWheel != null) {
                // The bound's day of month minus 1, matching the day items that start at "1".
                int position = calendar.get(Calendar.DAY_OF_MONTH) - 1;
                dayWheel.setCurrentItem(position);

                dayWheel.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 572, new Class[0]).isSupported) {
                            return;
                        }
                        getDayWheel().setCurrentItem(position);
                    }
                }, 100);
                dayWheel.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 573, new Class[0]).isSupported) {
                            return;
                        }
                        getDayWheel().setCurrentItem(position);
                    }
                }, 200);
            }
            if (hourWheel != null && hourWheel.getAdapter() != null) {
                int position = calendar.get(Calendar.HOUR_OF_DAY);
                // Same midnight mapping as setupTimeWheels: hour 0 goes to the last item, "00".
                int position2 = position == 0 ? hourWheel.getAdapter().getItemsCount() : position;
                hourWheel.setCurrentItem(position2 - 1);

                hourWheel.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 574, new Class[0]).isSupported) {
                            return;
                        }
                        getHourWheel().setCurrentItem(position2 - 1);
                    }
                }, 100);
                hourWheel.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 575, new Class[0]).isSupported) {
                            return;
                        }
                        getHourWheel().setCurrentItem(position2 - 1);
                    }
                }, 200);
            }
            if (minuteWheel != null) {
                int position = calendar.get(Calendar.MINUTE);
                // Resets a non-positive interval before dividing, as the setup methods do.
                if (minuteInterval <= 0) {
                    minuteInterval = 10;
                }
                // For example, a maximum at minute 45 with an interval of 10 selects index 4, the
                // item "40".
                int position3 = position / minuteInterval;
                minuteWheel.setCurrentItem(position3);

                minuteWheel.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 577, new Class[0]).isSupported) {
                            return;
                        }
                        getMinuteWheel().setCurrentItem(position3);
                    }
                }, 100);
                minuteWheel.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 578, new Class[0]).isSupported) {
                            return;
                        }
                        getMinuteWheel().setCurrentItem(position3);
                    }
                }, 200);
            }
        }
    }

    /**
     * Returns the flag set by setData_time_showYearText.
     */
    public boolean isData_time_showYearText() {
        return this.showYearText;
    }

    /**
     * true once show() has built the views. From then on, setters refill or rebuild the wheels.
     */
    public boolean isHasShowed() {
        return this.hasShowed;
    }
}
