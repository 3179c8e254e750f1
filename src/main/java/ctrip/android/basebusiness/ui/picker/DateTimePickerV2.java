/*
 * Builds a wheel-based date, time or date-and-time picker inside a LinearLayout, reading calendar
 * fields in the Asia/Shanghai zone. Callers set the range, initial value, minute step and display
 * flags through chained setters, then call show(), which inflates the layout for the current Type
 * and fills the wheels; setters called after show() refill or re-inflate them. Wheel selection
 * handlers rebuild the dependent month and day lists, clamp the selection into [minDate, maxDate]
 * through adjustDatePickerTime, and post the combined timestamp from getSelectDate to the
 * listener. An optional MaxYearText year entry stands for the date 9999-09-09 and blanks the month
 * and day wheels.
 */
package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.wheel.WheelAdapter;
import ctrip.android.basebusiness.ui.wheel.WheelPickerView;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * State is split between configuration fields (range, current value, step, flags) and the wheel
 * views. The wheels stay null until show() inflates a layout, and which ones get bound depends on
 * type. getSelectDateCalendar and getSelectedData test each wheel for null, so they work for every
 * type.
 */
public class DateTimePickerV2 extends LinearLayout {
    /**
     * Each guarded method first passes its arguments to PatchProxy.proxy with this redirect. When
     * the result reports isSupported, the method returns that result, or simply returns, instead
     * of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TIMEZONE_CN = "Asia/Shanghai";
    private static final int DefaultWheelSize = 5;
    /**
     * Appended as the last year label when data_showMaxYearText is set. Selecting it makes
     * getSelectDateCalendar return getMaxYearCalendar(), makes getSelectedData end in "9999-9-9",
     * and fills the month and day wheels with blanks.
     */
    private static final String MaxYearText = "长期有效";
    /**
     * Unit suffixes appended to every year, month and day label and stripped again before
     * Integer.parseInt. They are static, so setDisplayChineseUnit on any picker changes them for
     * all instances. Lookups built after a change no longer match labels already held by adapters.
     */
    private static String yearText = "", monthText = "", dayText = "";

    private WheelPickerView dateWeekWheel;
    private WheelPickerView dayWheel;
    /**
     * Set by show(). Setters rebuild wheels only when this is true, so any configuration made
     * before show() is simply stored and read when show() builds the views.
     */
    private boolean hasShowed;
    private WheelPickerView hourWheel;
    private WheelPickerView minuteWheel;
    private WheelPickerView monthWheel;
    private OnDateChangeListener onDateChangeListener;
    private WheelPickerView yearWheel;
    private Type type;
    /**
     * Bounds and initial value are in epoch milliseconds, and -1 means unset. configDefault
     * replaces each -1 when show() runs. Setters and adjustDatePickerTime treat -1 bounds as "no
     * limit".
     */
    private long minDate;
    private long maxDate;
    private long currentDate;
    /**
     * Minute wheel step. Wherever the minute list or index is computed, a value <= 0 is first
     * replaced with 10. getSelectDateCalendar multiplies the minute index by this value.
     */
    private int minuteInterval;
    private boolean displayChineseUnit;
    private boolean displayWrap;
    private boolean data_time_showYearText;
    private boolean data_showMaxYearText;
    /**
     * True while MaxYearText is selected, or when the picker started on the sentinel date. The
     * year handler then restores the saved month and day, since the blank placeholder wheels hold
     * no real labels. It clears the flag afterwards.
     */
    private boolean maxYearChanged;
    /**
     * Month and day labels saved just before the wheels are blanked for MaxYearText. They stay
     * empty strings if the picker started on the sentinel date.
     */
    private String maxYearChangedBeforeMonth;
    private String maxYearChangedBeforeDay;

    public static boolean isMaxYearCalendar(Calendar calendar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calendar}, null, changeQuickRedirect, true, 7809, new Class[]{Calendar.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean isMax;
        // Compares only the year, month and day fields in the calendar's own zone and ignores the
        // time of day. A null calendar gives false.
        isMax = calendar != null && calendar.get(Calendar.YEAR) == 9999 && calendar.get(Calendar.MONTH) == Calendar.SEPTEMBER && calendar.get(Calendar.DAY_OF_MONTH) == 9;
        return isMax;
    }

    /**
     * True for any instant within the Shanghai day 9999-09-09. The range is half-open, from 00:00
     * that day up to but excluding 00:00 on the 10th, so a sentinel value carrying any time of day
     * still matches.
     */
    public static boolean isMaxYearCalendar(long timeStamp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeStamp)}, null, changeQuickRedirect, true, 7810, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean isMax;
        Calendar maxLeft = getCNCalendarInstance();
        maxLeft.set(9999, Calendar.SEPTEMBER, 9, 0, 0, 0);
        maxLeft.set(Calendar.MILLISECOND, 0);
        Calendar maxRight = getCNCalendarInstance();
        maxRight.set(9999, Calendar.SEPTEMBER, 10, 0, 0, 0);
        maxRight.set(Calendar.MILLISECOND, 0);
        isMax = timeStamp >= maxLeft.getTimeInMillis() && timeStamp < maxRight.getTimeInMillis();
        return isMax;
    }

    /**
     * 同步年、月、日调整时间范围
     */
    private void adjustDatePickerTime() {
        // Reads the combined selection from all wheels and acts only when it falls outside the
        // range. It then moves every bound wheel to the clamped instant. A selection strictly
        // inside the range is left untouched.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7806, new Class[0]).isSupported) {
            return;
        }
        long selectTime = getSelectDate();
        boolean isTimeLimit = false;

        // Clamp rule: a value at or below minDate (when set) becomes minDate; otherwise a value at
        // or above maxDate (when set) becomes maxDate. Equality counts as limited at both ends.
        // Example: minDate 10:00 and a selection of 09:50 give selectTime 10:00 and isTimeLimit
        // true.
        if (this.minDate == -1 || selectTime > this.minDate) {
            if (this.maxDate != -1 && selectTime >= this.maxDate) {
                selectTime = this.maxDate;
                isTimeLimit = true;
            }
        } else {
            selectTime = this.minDate;
            isTimeLimit = true;
        }
        Calendar calendar = DateTimePickerV2.getCNCalendarInstance();
        calendar.setTimeInMillis(selectTime);
        if (isTimeLimit) {
            // 年
            if (this.yearWheel != null && this.yearWheel.getAdapter() != null) {
                // Year labels carry yearText, so the lookup appends the same suffix. indexOf gives
                // -1 when the year is not in the list.
                final int m = this.yearWheel.getAdapter().indexOf((calendar.get(Calendar.YEAR) + DateTimePickerV2.yearText));
                this.yearWheel.setCurrentItem(m);
                // The index is set now and set again after 100 ms and 200 ms on the wheel's
                // message queue. Every wheel below follows the same pattern.
                this.yearWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7824, new Class[0]).isSupported) {
                            return;
                        }
                        DateTimePickerV2.this.yearWheel.setCurrentItem(m);
                    }
                }, 100);
                this.yearWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7825, new Class[0]).isSupported) {
                            return;
                        }
                        DateTimePickerV2.this.yearWheel.setCurrentItem(m);
                    }
                }, 200);
            }
            // 月
            if (this.monthWheel != null) {
                // Also swaps in a month list cut at the bound and returns the index to select. The
                // result is -1 when selectTime equals neither bound exactly.
                final int i = formatOverflowMonthWheel(selectTime, calendar);

                this.monthWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7826, new Class[0]).isSupported) {
                            return;
                        }
                        DateTimePickerV2.this.monthWheel.setCurrentItem(i);
                    }
                }, 100);
                this.monthWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7827, new Class[0]).isSupported) {
                            return;
                        }
                        DateTimePickerV2.this.monthWheel.setCurrentItem(i);
                    }
                }, 200);
            }
            // 日期型
            if (this.dateWeekWheel != null && this.dateWeekWheel.getAdapter() != null) {
                // Builds the label with the same patterns setupDateTimeViews uses, so indexOf can
                // find the entry. This SimpleDateFormat uses the default locale and zone. The
                // replace turns "星期" into "周" as the list entries do.
                SimpleDateFormat format = new SimpleDateFormat("M月d日 E");
                //过滤日期结果集中不需要显示年的日期
                if (this.data_time_showYearText && calendar.get(Calendar.YEAR) != new Date(minDate).getYear() + 1900) {
                    format = new SimpleDateFormat("y年M月d日 E");
                }
                final int j = this.dateWeekWheel.getAdapter().indexOf(format.format(new Date(selectTime)).replace("星期", "周"));
                this.dateWeekWheel.setCurrentItem(j);
                // getSelectDateCalendar reads year, month and day from this tag, not from the
                // visible label. The tag must therefore change together with the selected item.
                this.dateWeekWheel.setTag(calendar);
                this.dateWeekWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7828, new Class[0]).isSupported) {
                            return;
                        }
                        DateTimePickerV2.this.dateWeekWheel.setCurrentItem(j);
                    }
                }, 100);
                this.dateWeekWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7829, new Class[0]).isSupported) {
                            return;
                        }
                        DateTimePickerV2.this.dateWeekWheel.setCurrentItem(j);
                    }
                }, 200);
            }
            // 日
            if (this.dayWheel != null) {

                // Like the month step: at a bound the day list is cut and the index returned,
                // otherwise the result is -1.
                final int i = formatOverflowDayWheel(selectTime, calendar);
                this.dayWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7830, new Class[0]).isSupported) {
                            return;
                        }
                        DateTimePickerV2.this.dayWheel.setCurrentItem(i);
                    }
                }, 100);
                this.dayWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7831, new Class[0]).isSupported) {
                            return;
                        }
                        DateTimePickerV2.this.dayWheel.setCurrentItem(i);
                    }
                }, 200);
            }
            // 时：时
            if (this.hourWheel != null && this.hourWheel.getAdapter() != null) {
                // getHours lists "1".."23" then "00", so index = hour - 1 and hour 0 maps to the
                // last item. Example: 13:00 gives h 13 and index 12 ("13"); 00:30 gives h 24 and
                // index 23 ("00").
                int h = calendar.get(Calendar.HOUR_OF_DAY);
                if (h == 0) {
                    h = this.hourWheel.getAdapter().getItemsCount();
                }
                final int k = h - 1;
                this.hourWheel.setCurrentItem(k);
                this.hourWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7832, new Class[0]).isSupported) {
                            return;
                        }
                        DateTimePickerV2.this.hourWheel.setCurrentItem(k);
                    }
                }, 100);
                this.hourWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7833, new Class[0]).isSupported) {
                            return;
                        }
                        DateTimePickerV2.this.hourWheel.setCurrentItem(k);
                    }
                }, 200);
            }
            // 分：分
            if (this.minuteWheel != null) {
                final int l = calendar.get(Calendar.MINUTE);
                if (minuteInterval <= 0) {
                    minuteInterval = 10;
                }
                // Minutes round down to the step. Example: minute 47 with interval 10 gives index
                // 4, the "40" label, so getSelectDate then reports :40.
                final int i = l / minuteInterval;
                this.minuteWheel.setCurrentItem(i);
                this.minuteWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7835, new Class[0]).isSupported) {
                            return;
                        }
                        DateTimePickerV2.this.minuteWheel.setCurrentItem(i);
                    }
                }, 100);
                this.minuteWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7836, new Class[0]).isSupported) {
                            return;
                        }
                        DateTimePickerV2.this.minuteWheel.setCurrentItem(i);
                    }
                }, 200);
            }
        }
    }

    /**
     * Binds the date-week, hour and minute wheels from the DATE_TIME layout, then fills them.
     * setupDateTimeViews dereferences all three, so none may be missing from the layout.
     */
    private void configDateTimeView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7800, new Class[]{View.class}).isSupported) {
            return;
        }
        this.dateWeekWheel = (WheelPickerView) view.findViewById(R.id.date_week);
        this.hourWheel = (WheelPickerView) view.findViewById(R.id.hour);
        this.minuteWheel = (WheelPickerView) view.findViewById(R.id.minute);
        setupDateTimeViews();
    }

    /**
     * Binds the year, month and day wheels and gives each a divider margin of 1.6% of the screen
     * width on both sides. Example: a 1080 px wide screen gives (int) 17.28 = 17 px. It then fills
     * the wheels.
     */
    private void configDateView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7796, new Class[]{View.class}).isSupported) {
            return;
        }
        int dividerMargin = (int) (DeviceUtil.getScreenWidth() * 0.016);
        this.yearWheel = (WheelPickerView) view.findViewById(R.id.year);
        this.yearWheel.setDividerMarginLeft(dividerMargin);
        this.yearWheel.setDividerMarginRight(dividerMargin);
        this.monthWheel = (WheelPickerView) view.findViewById(R.id.month);
        this.monthWheel.setDividerMarginLeft(dividerMargin);
        this.monthWheel.setDividerMarginRight(dividerMargin);
        this.dayWheel = (WheelPickerView) view.findViewById(R.id.day);
        this.dayWheel.setDividerMarginLeft(dividerMargin);
        this.dayWheel.setDividerMarginRight(dividerMargin);
        setupDateViews();
    }

    /**
     * Runs in show() before any wheel is built and replaces each unset (-1) value. Without
     * setMaxDate, the upper bound becomes the moment show() runs. Without setCurrentDate, the
     * initial value becomes now.
     */
    private void configDefault() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7793, new Class[0]).isSupported) {
            return;
        }
        if (this.minDate == -1) {
            Calendar minDateCalendar = getCNCalendarInstance();
            // Only the year is changed, so the default minimum keeps today's month, day and time
            // of day, moved to year 1900.
            minDateCalendar.set(Calendar.YEAR, 1900);
            this.minDate = minDateCalendar.getTimeInMillis();
        }
        if (this.maxDate == -1) {
            this.maxDate = getCNCalendarInstance().getTimeInMillis();
        }
        if (this.currentDate == -1) {
            this.currentDate = System.currentTimeMillis();
        }
    }

    /**
     * Binds only the hour and minute wheels. With no date wheels bound, getSelectDateCalendar
     * keeps currentDate's year, month and day.
     */
    private void configTimeView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7794, new Class[]{View.class}).isSupported) {
            return;
        }
        this.hourWheel = (WheelPickerView) view.findViewById(R.id.hour);
        this.minuteWheel = (WheelPickerView) view.findViewById(R.id.minute);
        setupTimeViews();
    }

    /**
     * Rebuilds the day wheel only when selectTime sits exactly on a bound. At minDate it lists the
     * bound day through month end and selects index 0. At maxDate it lists 1 through the bound day
     * and selects the last. Example: maxDate on the 20th gives labels 1..20 and index 19. Wrapping
     * is turned off in every case.
     */
    private int formatOverflowDayWheel(long selectTime, Calendar calendar) {
        int i;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(selectTime), calendar}, this, changeQuickRedirect, false, 7805, new Class[]{Long.TYPE, Calendar.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        this.dayWheel.setWrapSelectorWheel(false);
        // The month length comes from the clamped calendar, so 28, 29, 30 or 31 days follow its
        // own month and year.
        final int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 最大日期
        if (selectTime == minDate) {
            i = 0;
            List<String> dayList = getFormatDataList(currentDay, days, dayText);
            DateAdapter dayAdapter = new DateAdapter(dayList);
            this.dayWheel.setAdapter(dayAdapter);
        } else if (selectTime == maxDate) {
            i = currentDay - 1;
            List<String> dayList = getFormatDataList(1, currentDay, dayText);
            DateAdapter dayAdapter = new DateAdapter(dayList);
            this.dayWheel.setAdapter(dayAdapter);
        } else {
            i = -1;
        }
        if (i >= 0) {
            this.dayWheel.setCurrentItem(i);
        }
        return i;
    }

    /**
     * Month counterpart of formatOverflowDayWheel. Example: a bound in March (MONTH 2, floatMonth
     * 3) gives labels 3..12 with index 0 at minDate, or labels 1..3 with index 2 at maxDate.
     * Wrapping is disabled either way.
     */
    private int formatOverflowMonthWheel(long selectTime, Calendar calendar) {
        int i;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(selectTime), calendar}, this, changeQuickRedirect, false, 7804, new Class[]{Long.TYPE, Calendar.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        final int currentMonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based while labels are one-based, hence the + 1.
        int floatMonth = currentMonth + 1;
        this.monthWheel.setWrapSelectorWheel(false);
        if (selectTime == minDate) {
            i = 0;
            List<String> monthList = getFormatDataList(floatMonth, 12, monthText);
            DateAdapter monthAdapter = new DateAdapter(monthList);
            this.monthWheel.setAdapter(monthAdapter);
        } else if (selectTime == maxDate) {
            i = currentMonth;
            List<String> monthList = getFormatDataList(1, floatMonth, monthText);
            DateAdapter monthAdapter = new DateAdapter(monthList);
            this.monthWheel.setAdapter(monthAdapter);
        } else {
            i = -1;
        }
        if (i >= 0) {
            this.monthWheel.setCurrentItem(i);
        }
        return i;
    }

    /**
     * Returns a new Calendar set to now. Its fields are read in Asia/Shanghai whatever the device
     * zone, so every calendar built by this class agrees on year, month and day.
     */
    public static Calendar getCNCalendarInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7818, new Class[0]);
        if (result.isSupported) {
            return (Calendar) result.result;
        }
        return Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /**
     * Labels from minValue to maxValue inclusive, each with tag appended. Example: (3, 5, "月")
     * gives "3月", "4月", "5月". When maxValue < minValue the result is null, not an empty list.
     */
    private List<String> getFormatDataList(int minValue, int maxValue, String tag) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(minValue), new Integer(maxValue), tag}, this, changeQuickRedirect, false, 7813, new Class[]{Integer.TYPE, Integer.TYPE, String.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<String> data = null;
        if (maxValue >= minValue) {
            data = new ArrayList<>();
            while (minValue <= maxValue) {
                data.add(minValue + tag);
                minValue++;
            }
        }
        return data;
    }

    /**
     * Lists "1".."23" then "00", so midnight is last and index i stands for hour i + 1, with index
     * 23 standing for 0. getSelectDateCalendar and all hour index code rely on this order.
     */
    private List<String> getHours() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7814, new Class[0]);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<String> data = new ArrayList<>();

        for (int i = 1; i < 24; ++i) {
            data.add(i + "");
        }
        data.add("00");
        return data;

    }

    /**
     * Initial day labels. Only when min and max share year and month is the list cut to
     * minDay..maxDay. Otherwise it spans 1..31 whatever the month length, until a year or month
     * selection rebuilds it.
     */
    private List<String> getInitDateDays(Calendar minCalendar, Calendar maxCalendar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{minCalendar, maxCalendar}, this, changeQuickRedirect, false, 7798, new Class[]{Calendar.class, Calendar.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        int minYear = minCalendar.get(Calendar.YEAR);
        int maxYear = maxCalendar.get(Calendar.YEAR);
        int minMonth = minCalendar.get(Calendar.MONTH) + 1;
        int maxMonth = maxCalendar.get(Calendar.MONTH) + 1;
        int minDay = minCalendar.get(Calendar.DAY_OF_MONTH);
        int maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH);

        List<String> data;
        if (minYear == maxYear && minMonth == maxMonth) {
            data = getFormatDataList(minDay, maxDay, dayText);
        } else {
            data = getFormatDataList(1, 31, dayText);
        }
        return data;
    }

    /**
     * Initial month labels. The same year gives minMonth..maxMonth, and a span of 12 or more
     * months gives 1..12. A shorter cross-year span wraps: min November 2023 to max February 2024
     * is a span of 3, giving 11, 12, 1, 2.
     */
    private List<String> getInitDateMonths(Calendar minCalendar, Calendar maxCalendar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{minCalendar, maxCalendar}, this, changeQuickRedirect, false, 7797, new Class[]{Calendar.class, Calendar.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        int minYear = minCalendar.get(Calendar.YEAR);
        int maxYear = maxCalendar.get(Calendar.YEAR);
        int minMonth = minCalendar.get(Calendar.MONTH) + 1;
        int maxMonth = maxCalendar.get(Calendar.MONTH) + 1;
        List<String> data;
        if (minYear == maxYear) {
            data = getFormatDataList(minMonth, maxMonth, monthText);
        } else if ((maxYear - minYear) * 12 + (maxMonth - minMonth) >= 12) {
            data = getFormatDataList(1, 12, monthText);
        } else {
            data = getFormatDataList(minMonth, 12, monthText);
            List<String> temp = getFormatDataList(1, maxMonth, monthText);
            data.addAll(temp);
        }
        return data;
    }

    /**
     * Returns a new calendar at 00:00:00.000 on 9999-09-09 in Asia/Shanghai. This is the value
     * reported while MaxYearText is selected.
     */
    public static Calendar getMaxYearCalendar() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7808, new Class[0]);
        if (result.isSupported) {
            return (Calendar) result.result;
        }
        Calendar maxYearCalendar = getCNCalendarInstance();
        maxYearCalendar.set(9999, Calendar.SEPTEMBER, 9, 0, 0, 0);
        maxYearCalendar.set(Calendar.MILLISECOND, 0);
        return maxYearCalendar;
    }

    /**
     * Labels from 0 up to 59 in steps of interval, with values below 10 zero-padded. Interval 15
     * gives 00, 15, 30, 45, so index × interval is the minute. interval must be positive or the
     * loop never ends, which is why callers replace values <= 0 with 10 first.
     */
    private List<String> getMinutes(int interval) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(interval)}, this, changeQuickRedirect, false, 7815, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<String> dataList = new ArrayList<>();
        int startTime = 0;
        while (startTime <= 59) {
            dataList.add(startTime < 10 ? "0" + startTime : startTime + "");
            startTime += interval;
        }
        return dataList;
    }

    /**
     * Returns maxCount single-space labels. The month and day wheels show these placeholders while
     * MaxYearText is selected.
     */
    private List<String> getNullStringList(int maxCount) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(maxCount)}, this, changeQuickRedirect, false, 7816, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<String> spaceList = new ArrayList<>();

        for (int i = 0; i < maxCount; i++) {
            spaceList.add(" ");
        }
        return spaceList;
    }

    /**
     * Order matters: defaults must be filled before setupViews builds lists from minDate, maxDate
     * and currentDate.
     */
    private void init(Type type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 7783, new Class[]{Type.class}).isSupported) {
            return;
        }
        this.type = type;
        configDefault();
        setupViews(true);
    }

    /**
     * 通知时间改变事件回调
     */
    private void notifyListener() {
        // The callback is posted to the view's queue, so it runs after the current handler and its
        // synchronous wheel updates. It reads getSelectDate at that later moment.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7817, new Class[0]).isSupported) {
            return;
        }
        if (onDateChangeListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7837, new Class[0]).isSupported) {
                        return;
                    }
                    onDateChangeListener.onDateChange(getSelectDate());
                }
            });
        }
    }

    /**
     * Fills the date-week wheel with one label per day from minDate's day to maxDate's day,
     * selects currentDate's day, then rebuilds the hour and minute wheels from currentDate.
     * Selecting an entry stores that day's Calendar in the wheel tag, and getSelectDateCalendar
     * reads it.
     */
    private void setupDateTimeViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7801, new Class[0]).isSupported) {
            return;
        }
        List<String> dateDays = new ArrayList<>();

        Calendar maxCalendar = getCNCalendarInstance();
        maxCalendar.setTimeInMillis(this.maxDate);

        Calendar minCalendar = getCNCalendarInstance();
        minCalendar.setTimeInMillis(this.minDate);

        Calendar beginCalendar = getCNCalendarInstance();
        Calendar endCalendar = getCNCalendarInstance();
        // The five-argument set changes date, hour and minute to midnight but keeps the current
        // seconds and milliseconds.
        beginCalendar.set(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH),
                minCalendar.get(Calendar.DAY_OF_MONTH), 0, 0);
        endCalendar.set(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH),
                maxCalendar.get(Calendar.DAY_OF_MONTH), 0, 0);
        long beginLong = beginCalendar.getTimeInMillis();
        long endLong = endCalendar.getTimeInMillis();
        // Fixed 24-hour step, used both to build the list and, in the listener, to map a position
        // back to a day: position p means beginCalendar plus p days.
        long oneDay = 1000 * 60 * 60 * 24;

        Calendar currentCalendar = getCNCalendarInstance();
        currentCalendar.setTimeInMillis(this.currentDate);

        SimpleDateFormat mSimpDat;
        //日期默认展示格式
        mSimpDat = new SimpleDateFormat("M月d日 E");

        // Example: a minimum on the 1st and a maximum on the 3rd of the same month give three
        // labels, for the 1st, 2nd and 3rd.
        for (long time = beginLong; time <= endLong; time += oneDay) {
            //过滤日期结果集中不需要显示年的日期
            if (data_time_showYearText && beginCalendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR) && new Date(time).getYear() + 1900 != beginCalendar
                    .get(Calendar.YEAR)) {
                mSimpDat = new SimpleDateFormat("y年M月d日 E");
            }
            dateDays.add(mSimpDat.format(new Date(time)).replace("星期", "周"));
        }

        final DateAdapter dateAdapter = new DateAdapter(dateDays);
        this.dateWeekWheel.setAdapter(dateAdapter);
        this.dateWeekWheel.setWrapSelectorWheel(this.displayWrap);
        // The lookup uses the short pattern when currentDate is in the begin year, and otherwise
        // the pattern the loop ended with, mirroring how the entries were labelled.
        final int initDateWeek = dateAdapter.indexOf((currentCalendar.get(Calendar.YEAR) == beginCalendar.get(Calendar.YEAR) ? new SimpleDateFormat("M月d日 E") : mSimpDat).format(new Date(this.currentDate)).replace("星期", "周"));
        this.dateWeekWheel.setCurrentItem(initDateWeek);
        this.dateWeekWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPickerView picker, int position) {
                if (PatchProxy.proxy(new Object[]{picker, new Integer(position)}, this, changeQuickRedirect, false, 7841, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                Calendar selectTime = DateTimePickerV2.getCNCalendarInstance();
                // The clicked position is turned back into a day by adding whole days to the begin
                // instant. The result is stored as the tag before clamping and notifying.
                selectTime.setTimeInMillis(beginCalendar.getTimeInMillis() + position * 1000L * 60 * 60 * 24);
                DateTimePickerV2.this.dateWeekWheel.setTag(selectTime);
                adjustDatePickerTime();
                notifyListener();
            }
        });
        this.dateWeekWheel.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7842, new Class[0]).isSupported) {
                    return;
                }
                DateTimePickerV2.this.dateWeekWheel.setCurrentItem(initDateWeek);
            }
        }, 100);
        // Until the user picks an entry, the tag is currentDate's calendar, so getSelectDate
        // starts out reporting currentDate's day.
        this.dateWeekWheel.setTag(currentCalendar);
        // Wrapping is switched off after the displayWrap value applied above, so this list ends up
        // non-wrapping.
        this.dateWeekWheel.setWrapSelectorWheel(false);
        updateHourWheel(currentCalendar);
        updateMinitueWheel(currentCalendar);
    }

    /**
     * Builds the year, month and day wheels from the range and currentDate and installs their
     * handlers. Years span minYear..maxYear, plus MaxYearText when enabled. Month and day lists
     * come from getInitDateMonths and getInitDateDays and are cut when currentDate sits exactly on
     * a bound. For the sentinel date, month and day get placeholders and the method returns before
     * their adapters and handlers are installed.
     */
    private void setupDateViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7799, new Class[0]).isSupported) {
            return;
        }
        Calendar maxCalendar = getCNCalendarInstance();
        maxCalendar.setTimeInMillis(this.maxDate);

        Calendar minCalendar = getCNCalendarInstance();
        minCalendar.setTimeInMillis(this.minDate);

        Calendar currentCalendar = getCNCalendarInstance();
        currentCalendar.setTimeInMillis(this.currentDate);

        int minYear = minCalendar.get(Calendar.YEAR);
        int maxYear = maxCalendar.get(Calendar.YEAR);

        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

        // 年
        List<String> yearData = getFormatDataList(minYear, maxYear, yearText);
        //长期有效
        if (this.data_showMaxYearText) {
            // MaxYearText goes after the numeric years, so it is always the last year item.
            yearData.add(MaxYearText);
        }
        // 月
        List<String> monthData = getInitDateMonths(minCalendar, maxCalendar);
        // 日
        final List<String> dayData = getInitDateDays(minCalendar, maxCalendar);

        // Copies let the cut variants below replace these without altering monthData, which the
        // year handler later restores in full.
        List<String> monthInitData = new ArrayList<>(monthData);
        List<String> dayInitData = new ArrayList<>(dayData);


        //初始化月和日特殊处理：
        //满足条件当前日期和最小日期同天不展示最小日期之前的月份和日期
        //满足条件当前日期和最大日期同天不展示最大日期之后的月份和日期
        long liveTime = currentDate;
        // Exact millisecond comparison: the lists are cut only when currentDate equals a bound, as
        // setCurrentDate's clamping produces. Example: with months 1..12, currentDate == minDate
        // in May shows 5..12, and the day list is cut from currentDay the same way.
        if (liveTime == minDate) {
            monthInitData = monthData.subList(monthData.indexOf(currentMonth + monthText), monthData.size());
            dayInitData = dayData.subList(dayData.indexOf(currentDay + dayText), dayData.size());
            monthWheel.setWrapSelectorWheel(false);
            dayWheel.setWrapSelectorWheel(false);
        } else if (liveTime == maxDate) {
            monthInitData = monthData.subList(0, monthData.indexOf(currentMonth + monthText) + 1);
            dayInitData = dayData.subList(0, dayData.indexOf(currentDay + dayText) + 1);
            monthWheel.setWrapSelectorWheel(false);
            dayWheel.setWrapSelectorWheel(false);
        }

        final DateAdapter yearAdapter = new DateAdapter(yearData);
        final DateAdapter dayAdapter = new DateAdapter(dayInitData);

        final DateAdapter monthAdapter = new DateAdapter(monthInitData);
        // Keeps the uncut month list so the year handler can restore it once the selection moves
        // off a bound year.
        final List<String> finalMonthData = monthData;
        this.yearWheel.setAdapter(yearAdapter);
        this.yearWheel.setWrapSelectorWheel(this.displayWrap);
        // For the sentinel date, month and day show five blank items and maxYearChanged is set.
        // The first real year selection then rebuilds both lists.
        if (isMaxYearCalendar(this.currentDate)) {
            this.yearWheel.setCurrentItem(yearAdapter.indexOf(MaxYearText));
            this.dayWheel.setAdapter(new DateAdapter(getNullStringList(5)));
            this.monthWheel.setAdapter(new DateAdapter(getNullStringList(5)));
            this.maxYearChanged = true;
        } else {
            this.yearWheel.setCurrentItem(yearAdapter.indexOf((currentYear + yearText)));
        }

        this.yearWheel.setOnItemSelectedListenerWithHapticFeedback(new WheelPickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPickerView picker, int position) {
                if (PatchProxy.proxy(new Object[]{picker, new Integer(position)}, this, changeQuickRedirect, false, 7838, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                // Choosing MaxYearText saves the current month and day labels, blanks both wheels
                // and notifies, skipping range clamping.
                if (DateTimePickerV2.MaxYearText.equals(yearAdapter.getItemString(position))) {
                    DateTimePickerV2.this.maxYearChangedBeforeMonth = (String) DateTimePickerV2.this.monthWheel.getAdapter().getItem(DateTimePickerV2.this.monthWheel.getCurrentItem());
                    DateTimePickerV2.this.maxYearChangedBeforeDay = (String) DateTimePickerV2.this.dayWheel.getAdapter().getItem(DateTimePickerV2.this.dayWheel.getCurrentItem());
                    DateTimePickerV2.this.dayWheel.setAdapter(new DateAdapter(getNullStringList(5)));
                    DateTimePickerV2.this.monthWheel.setAdapter(new DateAdapter(getNullStringList(5)));
                    notifyListener();
                    DateTimePickerV2.this.maxYearChanged = true;
                    return;
                }
                String selectedMonth;
                // After MaxYearText the wheels hold blanks, so the labels saved before blanking
                // are used instead.
                if (DateTimePickerV2.this.maxYearChanged) {
                    selectedMonth = DateTimePickerV2.this.maxYearChangedBeforeMonth;
                } else {
                    selectedMonth = (String) DateTimePickerV2.this.monthWheel.getAdapter().getItem(DateTimePickerV2.this.monthWheel.getCurrentItem());
                }

                String selectedDay;
                if (DateTimePickerV2.this.maxYearChanged) {
                    selectedDay = DateTimePickerV2.this.maxYearChangedBeforeDay;
                } else {
                    selectedDay = (String) DateTimePickerV2.this.dayWheel.getAdapter().getItem(DateTimePickerV2.this.dayWheel.getCurrentItem());
                }

                //处理日期的结果集
                if (finalMonthData.size() != DateTimePickerV2.this.monthWheel.getAdapter().getItemsCount() || DateTimePickerV2.this.maxYearChanged) {
                    DateTimePickerV2.this.monthWheel.setAdapter(new DateAdapter(finalMonthData));
                    final int monthIndex = finalMonthData.indexOf(selectedMonth);
                    DateTimePickerV2.this.monthWheel.setCurrentItem(monthIndex > -1 ? monthIndex : 0);
                    if ("".equalsIgnoreCase(selectedMonth)) {
                        selectedMonth = (String) DateTimePickerV2.this.monthWheel.getAdapter().getItem(DateTimePickerV2.this.monthWheel.getCurrentItem());
                    }
                }

                // picked starts at now with the day set to 1, then year and month are set before
                // asking for the month length.
                Calendar picked = DateTimePickerV2.getCNCalendarInstance();
                // Day 1 is set before year and month so the lenient calendar cannot roll over. If
                // today were the 31st, a target of February would otherwise resolve into March
                // before getActualMaximum is read.
                picked.set(Calendar.DAY_OF_MONTH, 1);
                picked.set(Calendar.YEAR, Integer.parseInt(yearAdapter.getItemString(position).replace(yearText, "")));
                picked.set(Calendar.MONTH, Integer.parseInt(selectedMonth.replace(monthText, "")) - 1);

                final int dayOfMonth = picked.getActualMaximum(Calendar.DAY_OF_MONTH);
                // The day list is rebuilt when its length differs from the target month, or when
                // leaving MaxYearText. Example: moving to February 2024 gives 1..29, and a kept
                // day of "31" is absent, so index 0 is selected.
                if ((dayOfMonth != DateTimePickerV2.this.dayWheel.getAdapter().getItemsCount() || DateTimePickerV2.this.maxYearChanged)) {
                    final List<String> dayList = getFormatDataList(1, dayOfMonth, dayText);
                    final DateAdapter dayAdapter = new DateAdapter(dayList);
                    DateTimePickerV2.this.dayWheel.setAdapter(dayAdapter);
                    final int dayIndex = dayList.indexOf(selectedDay);
                    DateTimePickerV2.this.dayWheel.setCurrentItem(dayIndex > -1 ? dayIndex : 0);
                }
                DateTimePickerV2.this.maxYearChanged = false;

                // Wrapping turns on only once a wheel holds a full month or all twelve months, so
                // lists cut at a bound stay non-wrapping.
                if (DateTimePickerV2.this.dayWheel.getAdapter().getItemsCount() >= dayOfMonth) {
                    DateTimePickerV2.this.dayWheel.setWrapSelectorWheel(true);
                }
                if (DateTimePickerV2.this.monthWheel.getAdapter().getItemsCount() >= 12) {
                    DateTimePickerV2.this.monthWheel.setWrapSelectorWheel(true);
                }

                // Clamping runs after the lists are rebuilt, so formatOverflow* can cut them again
                // when the new year crosses a bound.
                adjustDatePickerTime();
                notifyListener();
            }
        }, true);

        // A picker started on the sentinel date stops here. Its day and month wheels keep their
        // placeholder adapters and get no selection handlers.
        if (isMaxYearCalendar(this.currentDate)) {
            return;
        }
        this.dayWheel.setAdapter(dayAdapter);
        this.dayWheel.setCurrentItem(dayAdapter.indexOf((currentDay + dayText)));
        this.dayWheel.setOnItemSelectedListenerWithHapticFeedback(new WheelPickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPickerView picker, int position) {
                if (PatchProxy.proxy(new Object[]{picker, new Integer(position)}, this, changeQuickRedirect, false, 7839, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                // A parse failure, such as a blank label, is logged and swallowed. In that case
                // notifyListener is not reached.
                try {
                    // While MaxYearText is selected, the handler only notifies and does no
                    // clamping.
                    if (!MaxYearText.equals(yearAdapter.getItemString(yearWheel.getCurrentItem()))) {
                        Calendar picked = DateTimePickerV2.getCNCalendarInstance();
                        picked.set(Calendar.DAY_OF_MONTH, 1);
                        picked.set(Calendar.YEAR, Integer.parseInt(yearAdapter.getItemString(yearWheel.getCurrentItem()).replace(yearText, "")));
                        picked.set(Calendar.MONTH, Integer.parseInt(((String) DateTimePickerV2.this.monthWheel.getAdapter().getItem(DateTimePickerV2.this.monthWheel.getCurrentItem())).replace(monthText, "")) - 1);

                        // Day wrapping turns on once the day list covers the whole month selected
                        // on the other wheels.
                        if (DateTimePickerV2.this.dayWheel.getAdapter().getItemsCount() >= picked.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            DateTimePickerV2.this.dayWheel.setWrapSelectorWheel(true);
                        }
                        adjustDatePickerTime();
                    }
                    notifyListener();
                } catch (Exception e) {
                    LogUtil.e("DateTimePickerV2", "handle Integer.parseInt exception");
                }
            }

        }, true);

        this.monthWheel.setAdapter(monthAdapter);
        this.monthWheel.setCurrentItem(monthAdapter.indexOf(((currentMonth) + monthText)));
        this.monthWheel.setOnItemSelectedListenerWithHapticFeedback(new WheelPickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPickerView picker, int position) {
                if (PatchProxy.proxy(new Object[]{picker, new Integer(position)}, this, changeQuickRedirect, false, 7840, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                // Uses the month at the newly selected position, not the wheel's current item.
                // When the month length differs from the day list, the list is rebuilt and keeps
                // the previous day if present, otherwise the first.
                if (!MaxYearText.equals(yearAdapter.getItemString(yearWheel.getCurrentItem()))) {
                    String mDay = (String) DateTimePickerV2.this.dayWheel.getAdapter().getItem(DateTimePickerV2.this.dayWheel.getCurrentItem());
                    final Calendar picked = DateTimePickerV2.getCNCalendarInstance();
                    picked.set(Calendar.DAY_OF_MONTH, 1);
                    picked.set(Calendar.YEAR, Integer.parseInt(yearAdapter.getItemString(yearWheel.getCurrentItem()).replace(yearText, "")));
                    picked.set(Calendar.MONTH, Integer.parseInt(((String) DateTimePickerV2.this.monthWheel.getAdapter().getItem(position)).replace(monthText, "")) - 1);
                    final int dayOfMonth = picked.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (dayOfMonth != DateTimePickerV2.this.dayWheel.getAdapter().getItemsCount()) {
                        final List<String> dayList = getFormatDataList(1, dayOfMonth, dayText);
                        final DateAdapter dayAdapter = new DateAdapter(dayList);
                        DateTimePickerV2.this.dayWheel.setAdapter(dayAdapter);
                        int dayIndex = dayList.indexOf(mDay);
                        DateTimePickerV2.this.dayWheel.setCurrentItem(dayIndex > -1 ? dayIndex : 0);
                    }
                    if (DateTimePickerV2.this.dayWheel.getAdapter().getItemsCount() >= dayOfMonth) {
                        DateTimePickerV2.this.dayWheel.setWrapSelectorWheel(true);
                    }
                    if (DateTimePickerV2.this.monthWheel.getAdapter().getItemsCount() >= 12) {
                        DateTimePickerV2.this.monthWheel.setWrapSelectorWheel(true);
                    }
                    adjustDatePickerTime();
                }

                notifyListener();
            }
        }, true);
    }

    /**
     * Fills the hour and minute wheels from currentDate for the TIME type. These handlers only
     * notify, whereas updateHourWheel and updateMinitueWheel install handlers that also clamp.
     */
    private void setupTimeViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7795, new Class[0]).isSupported) {
            return;
        }
        Calendar calendar = getCNCalendarInstance();
        calendar.setTimeInMillis(this.currentDate);

        this.hourWheel.setAdapter(new DateAdapter(getHours()));
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        if (h == 0) {
            h = this.hourWheel.getAdapter().getItemsCount();
        }
        this.hourWheel.setCurrentItem(h - 1);
        this.hourWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPickerView picker, int position) {
                if (PatchProxy.proxy(new Object[]{picker, new Integer(position)}, this, changeQuickRedirect, false, 7823, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                notifyListener();
            }
        });

        if (minuteInterval <= 0) {
            minuteInterval = 10;
        }
        this.minuteWheel.setAdapter(new DateAdapter(getMinutes(minuteInterval)));
        // Rounds down to the step. Example: minute 29 with interval 10 selects "20".
        int currentVisible = calendar.get(Calendar.MINUTE) / minuteInterval;
        this.minuteWheel.setCurrentItem(currentVisible);

        this.minuteWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPickerView picker, int position) {
                if (PatchProxy.proxy(new Object[]{picker, new Integer(position)}, this, changeQuickRedirect, false, 7834, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                notifyListener();
            }
        });
    }

    /**
     * With create true, the children are cleared and the type's layout is inflated, which rebinds
     * the wheel fields. With false, the wheels already bound are refilled in place. setType after
     * show() passes true because each type has its own layout; the other setters pass false.
     */
    private void setupViews(boolean create) {
        if (PatchProxy.proxy(new Object[]{new Byte(create ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7792, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (create) {
            removeAllViews();
        }
        switch (this.type) {
            case DATE_TIME:
                if (create) {
                    View view = View.inflate(getContext(), R.layout.common_date_time_pickerv2_date_time, this);
                    configDateTimeView(view);
                    break;
                } else {
                    setupDateTimeViews();
                    break;
                }
            case DATE:
                if (create) {
                    View view = View.inflate(getContext(), R.layout.common_date_time_pickerv2_date, this);
                    configDateView(view);
                    break;
                } else {
                    setupDateViews();
                    break;
                }
            case TIME:
                if (create) {
                    View view = View.inflate(getContext(), R.layout.common_date_time_pickerv2_time, this);
                    configTimeView(view);
                    break;
                } else {
                    setupTimeViews();
                    break;
                }
        }

    }

    /**
     * 根据日期更新小时项目
     */
    private void updateHourWheel(Calendar calendar) {
        // Rebuilds the hour wheel for DATE_TIME and installs a handler that clamps to the range
        // before notifying. It does nothing when calendar or the hour wheel is null.
        if (PatchProxy.proxy(new Object[]{calendar}, this, changeQuickRedirect, false, 7802, new Class[]{Calendar.class}).isSupported) {
            return;
        }
        if (calendar == null || this.hourWheel == null) {
            return;
        }

        this.hourWheel.setAdapter(new DateAdapter(getHours()));
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        if (h == 0) {
            h = this.hourWheel.getAdapter().getItemsCount();
        }

        this.hourWheel.setCurrentItem(h - 1);
        this.hourWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPickerView picker, int position) {
                if (PatchProxy.proxy(new Object[]{picker, new Integer(position)}, this, changeQuickRedirect, false, 7843, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                adjustDatePickerTime();
                notifyListener();
            }
        });
    }

    /**
     * 更新分钟项目
     */
    private void updateMinitueWheel(Calendar calendar) {
        // Minute counterpart of updateHourWheel. Only calendar is checked for null, so the minute
        // wheel must already be bound.
        if (PatchProxy.proxy(new Object[]{calendar}, this, changeQuickRedirect, false, 7803, new Class[]{Calendar.class}).isSupported || calendar == null) {
            return;
        }

        if (minuteInterval <= 0) {
            minuteInterval = 10;
        }
        this.minuteWheel.setAdapter(new DateAdapter(getMinutes(minuteInterval)));
        int currentVisible = calendar.get(Calendar.MINUTE) / minuteInterval;
        this.minuteWheel.setCurrentItem(currentVisible);

        this.minuteWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPickerView picker, int position) {
                if (PatchProxy.proxy(new Object[]{picker, new Integer(position)}, this, changeQuickRedirect, false, 7844, new Class[]{WheelPickerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                adjustDatePickerTime();
                notifyListener();
            }
        });
    }

    /**
     * Milliseconds of getSelectDateCalendar(). This is the value delivered to
     * OnDateChangeListener.
     */
    public long getSelectDate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7812, new Class[0]);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return getSelectDateCalendar().getTimeInMillis();
    }

    /**
     * Starts from currentDate and overwrites fields from whichever wheels are bound: the date-week
     * tag, then the year, month and day labels with suffixes stripped, then hour and minute.
     * Without time wheels the time becomes midnight, though seconds keep currentDate's value.
     * After any exception, the partly updated calendar is still returned.
     */
    public Calendar getSelectDateCalendar() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7811, new Class[0]);
        if (result.isSupported) {
            return (Calendar) result.result;
        }
        Calendar calendar = getCNCalendarInstance();
        try {
            calendar.setTimeInMillis(currentDate);
            if (this.dateWeekWheel != null) {
                Calendar c = (Calendar) this.dateWeekWheel.getTag();
                // For DATE_TIME, year, month and day come from the tag calendar rather than the
                // visible label.
                calendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
            if (this.yearWheel != null) {
                // MaxYearText returns the sentinel calendar at once and ignores the month and day
                // wheels.
                if (MaxYearText.equals((String) this.yearWheel.getAdapter().getItem(this.yearWheel.getCurrentItem()))) {
                    return getMaxYearCalendar();
                }
                calendar.set(Calendar.YEAR, Integer.parseInt(((String) this.yearWheel.getAdapter().getItem(this.yearWheel.getCurrentItem())).replace(yearText, "")));
            }
            if (this.monthWheel != null) {
                calendar.set(Calendar.MONTH, Integer.parseInt(((String) this.monthWheel.getAdapter().getItem(this.monthWheel.getCurrentItem())).replace(monthText, "")) - 1);
            }
            if (this.dayWheel != null) {
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(((String) this.dayWheel.getAdapter().getItem(this.dayWheel.getCurrentItem())).replace(dayText, "")));
            }
            if (this.hourWheel != null && this.minuteWheel != null) {
                // Index i means hour i + 1, except index 23 ("00") means 0. Minutes are index ×
                // minuteInterval. Example: indices 8 and 3 with interval 15 give 09:45.
                calendar.set(Calendar.HOUR_OF_DAY, this.hourWheel.getCurrentItem() + 1 != 24 ? this.hourWheel.getCurrentItem() + 1 : 0);
                calendar.set(Calendar.MINUTE, this.minuteWheel.getCurrentItem() * minuteInterval);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Joins the visible labels of the bound wheels with "-", in the order date-week, year, month,
     * day, hour-minute, then drops one trailing "-". Example for DATE with empty units:
     * "2024-5-20". With MaxYearText selected it returns the text so far plus "9999-9-9".
     */
    public String getSelectedData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7807, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder dateBuilder = new StringBuilder();
        if (this.dateWeekWheel != null) {
            dateBuilder.append(((String) this.dateWeekWheel.getAdapter().getItem(this.dateWeekWheel.getCurrentItem())) + "-");
        }
        if (this.yearWheel != null) {
            String selYear = (String) this.yearWheel.getAdapter().getItem(this.yearWheel.getCurrentItem());
            if (MaxYearText.equals(selYear)) {
                return dateBuilder.append("9999-9-9").toString();
            }
            dateBuilder.append(selYear + "-");
        }
        if (this.monthWheel != null) {
            dateBuilder.append(((String) this.monthWheel.getAdapter().getItem(this.monthWheel.getCurrentItem())) + "-");
        }
        if (this.dayWheel != null) {
            dateBuilder.append(((String) this.dayWheel.getAdapter().getItem(this.dayWheel.getCurrentItem())) + "-");
        }
        if (this.hourWheel != null && this.minuteWheel != null) {
            String selHour = (String) this.hourWheel.getAdapter().getItem(this.hourWheel.getCurrentItem());
            String selMinute = (String) this.minuteWheel.getAdapter().getItem(this.minuteWheel.getCurrentItem());

            dateBuilder.append(selHour + "-" + selMinute);
        }

        String finalData = dateBuilder.toString();
        if (!TextUtils.isEmpty(finalData) && finalData.endsWith("-")) {
            finalData = finalData.substring(0, finalData.length() - 1);
        }

        return finalData;
    }

    public boolean isData_showMaxYearText() {
        return this.data_showMaxYearText;
    }

    public boolean isData_time_showYearText() {
        return this.data_time_showYearText;
    }

    public boolean isHasShowed() {
        return this.hasShowed;
    }

    /**
     * Sentinel values are stored unclamped and switch the MaxYearText entry on. Other values are
     * clamped into whichever bounds are set at this call, e.g. minDate 100 and a value of 50 store
     * 100. Bounds set later do not re-clamp, so set the bounds first.
     */
    public DateTimePickerV2 setCurrentDate(long currentDate) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(currentDate)}, this, changeQuickRedirect, false, 7786, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (DateTimePickerV2) result.result;
        }
        // 设置为长期有效日期时自动开启长期有效选项
        if (isMaxYearCalendar(currentDate)) {
            this.data_showMaxYearText = true;
            this.currentDate = currentDate;
        } else {
            if (this.minDate != -1 && currentDate < this.minDate) {
                this.currentDate = this.minDate;
            } else if (this.maxDate != -1 && currentDate > this.maxDate) {
                this.currentDate = this.maxDate;
            } else {
                this.currentDate = currentDate;
            }
        }
        if (this.hasShowed) {
            setupViews(false);
        }
        return this;
    }

    /**
     * Like the other setters: the value is stored and, only after show(), the existing wheels are
     * refilled. Before show() it is read when the wheels are first built.
     */
    public DateTimePickerV2 setData_showMaxYearText(boolean showMaxYearText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(showMaxYearText ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7791, new Class[]{Boolean.TYPE});
        if (result.isSupported) {
            return (DateTimePickerV2) result.result;
        }
        this.data_showMaxYearText = showMaxYearText;
        if (this.hasShowed) {
            setupViews(false);
        }
        return this;
    }

    public DateTimePickerV2 setData_time_showYearText(boolean data_time_showYearText) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(data_time_showYearText ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7790, new Class[]{Boolean.TYPE});
        if (result.isSupported) {
            return (DateTimePickerV2) result.result;
        }
        this.data_time_showYearText = data_time_showYearText;
        if (this.hasShowed) {
            setupViews(false);
        }
        return this;
    }

    /**
     * After show() a type change re-inflates, because each type uses a different layout and set of
     * wheels.
     */
    public DateTimePickerV2 setType(Type type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 7787, new Class[]{Type.class});
        if (result.isSupported) {
            return (DateTimePickerV2) result.result;
        }
        this.type = type;
        if (this.hasShowed) {
            setupViews(true);
        }
        return this;
    }

    /**
     * Not chained, and never rebuilds wheels. It writes the static suffixes, so call it before
     * labels are built; labels built earlier keep their old suffix.
     */
    public void setDisplayChineseUnit(boolean isDisplayChineseUnit) {
        if (isDisplayChineseUnit) {
            yearText = "年";
            monthText = "月";
            dayText = "日";
        } else {
            yearText = "";
            monthText = "";
            dayText = "";
        }
    }

    /**
     * Applies to the year wheel and to the date-week wheel, but setupDateTimeViews then turns the
     * date-week wheel's wrapping off again.
     */
    public DateTimePickerV2 setDisplayWrap(boolean displayWrap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(displayWrap ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7788, new Class[]{Boolean.TYPE});
        if (result.isSupported) {
            return (DateTimePickerV2) result.result;
        }
        this.displayWrap = displayWrap;
        if (this.hasShowed) {
            setupViews(false);
        }
        return this;
    }

    /**
     * Does not re-clamp currentDate. After show(), the wheels are rebuilt with the new bound and
     * the stored currentDate.
     */
    public DateTimePickerV2 setMaxDate(long maxDate) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(maxDate)}, this, changeQuickRedirect, false, 7784, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (DateTimePickerV2) result.result;
        }
        this.maxDate = maxDate;
        if (this.hasShowed) {
            setupViews(false);
        }
        return this;
    }

    public DateTimePickerV2 setMinDate(long minDate) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(minDate)}, this, changeQuickRedirect, false, 7785, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (DateTimePickerV2) result.result;
        }
        this.minDate = minDate;
        if (this.hasShowed) {
            setupViews(false);
        }
        return this;
    }

    /**
     * Stored as given; a value <= 0 becomes 10 when the minute wheel is built.
     */
    public DateTimePickerV2 setMinuteInterval(int minuteInterval) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(minuteInterval)}, this, changeQuickRedirect, false, 7789, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (DateTimePickerV2) result.result;
        }
        this.minuteInterval = minuteInterval;
        if (this.hasShowed) {
            setupViews(false);
        }
        return this;
    }

    /**
     * Only stored. Notifications come from wheel handlers through notifyListener, never from
     * setters or show().
     */
    public DateTimePickerV2 setOnDateChangeListener(OnDateChangeListener listener) {
        this.onDateChangeListener = listener;
        return this;
    }

    /**
     * Nothing is built until this runs: it fills defaults, inflates the layout for type and marks
     * the picker shown. A second call rebuilds from scratch.
     */
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7782, new Class[0]).isSupported) {
            return;
        }
        init(this.type);
        this.hasShowed = true;
    }

    public DateTimePickerV2(Context context) {
        this(context, null);
    }

    /**
     * Defaults: DATE_TIME, unset (-1) bounds and current value, a 10-minute step, no wrapping, no
     * year prefix in date-week labels and no MaxYearText entry.
     */
    public DateTimePickerV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.type = Type.DATE_TIME;
        this.minDate = -1;
        this.maxDate = -1;
        this.currentDate = -1;
        this.minuteInterval = 10;
        this.displayChineseUnit = true;
        this.displayWrap = false;
        this.data_time_showYearText = false;
        this.data_showMaxYearText = false;
        this.maxYearChanged = false;
        this.maxYearChangedBeforeMonth = "";
        this.maxYearChangedBeforeDay = "";
    }

    /**
     * Wraps a list of labels for WheelPickerView. indexOf compares with equals, so lookups must
     * use the exact label text, unit suffix included.
     */
    public static class DateAdapter implements WheelAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        List<String> data;

        /**
         * The given list is kept by reference, so subList views passed in stay tied to their
         * backing lists.
         */
        public DateAdapter(List<String> data) {
            this.data = new ArrayList<>();
            this.data = data;
        }

        @Override
        public int getItemsCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7845, new Class[0]);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return data.size();
        }

        @Override
        public Object getItem(int index) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 7848, new Class[]{Integer.TYPE});
            if (result.isSupported) {
                return result.result;
            }
            return getItemString(index);
        }

        /**
         * An out-of-range index returns "" instead of throwing. getItem delegates here, so a
         * current item of -1 yields an empty label.
         */
        public String getItemString(int index) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 7846, new Class[]{Integer.TYPE});
            if (result.isSupported) {
                return (String) result.result;
            }
            try {
                return data.get(index);
            } catch (IndexOutOfBoundsException e) {
                return "";
            }
        }

        @Override
        public int indexOf(Object o) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 7847, new Class[]{Object.class});
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return data.indexOf(o);
        }
    }

    /**
     * Receives the selected instant in milliseconds. It is only called from a Runnable posted by
     * notifyListener.
     */
    public interface OnDateChangeListener {
        void onDateChange(long selectDate);
    }

    /**
     * Chooses the layout and wheels: DATE uses year, month and day wheels; TIME uses hour and
     * minute; DATE_TIME uses one date-week wheel plus hour and minute.
     */
    public enum Type {
        DATE, TIME, DATE_TIME;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
