/*
 * Builds a spinner-style DatePicker with optional bounds and an optional day column. Overloads
 * fill in nulls and end in the five-argument method. That method first tries to hide the day
 * spinner through reflection on private fields, then sets the selected date. Bounds are applied
 * natively on HONEYCOMB and later; on older releases a change listener clamps the picked date.
 * Calendars passed in are mutated: the current one is shifted by 500 ms and the minimum is moved
 * to the start of its hour fields.
 */
package com.lantalio.pay.inner.viewassist;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.tools.DateTimeUtils;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 时间控件帮助类
 */
public class DatePickerUtils {

    /**
     * No bounds, day column shown, and the date is taken from DateTimeUtils.getCurrentDateTime.
     */
    public static DatePicker createDatePicker(Context context) {
        return createDatePicker(context, null, null, null);
    }

    /**
     * This overload passes minCalendar, maxCalendar and currentCalendar in the order the
     * five-argument method reads them.
     */
    public static DatePicker createDatePicker(Context context, Calendar currentCalendar,
                                              final Calendar minCalendar, final Calendar maxCalendar) {
        return createDatePicker(context, minCalendar, maxCalendar, currentCalendar, true);
    }

    /**
     * 默认DatePicker
     *
     * @param minCalendar 最小日期
     * @param maxCalendar 最大日期
     * @param currentCalendar 当前选中日期
     * @param needSetDay 为false时隐藏日选择
     */
    public static DatePicker createDatePicker(Context context,
                                              final Calendar minCalendar, final Calendar maxCalendar,
                                              Calendar currentCalendar, boolean needSetDay) {
        DatePicker datePicker = new DatePicker(context);
        boolean foundMethod = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Leaves only the spinners so the picker matches the pre-HONEYCOMB look.
            datePicker.setCalendarViewShown(false);// 去掉日历视图
        }
        try {
            // Scans the picker's own declared fields for the day spinner by name. A null field
            // value makes the View cast throw, which the catch below logs, so the picker is still
            // returned.
            if (!needSetDay) {
                Field fields[] = datePicker.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if ("mDaySpinner".equals(field.getName())
                            || "mDayPicker".equals(field.getName())) {
                        field.setAccessible(true);
                        ((View) field.get(datePicker)).setVisibility(View.GONE); // hide the day!
                        foundMethod = true;
                    }
                }
            }
        } catch (Exception e1) {
            ExceptionUtils.printLog(e1);
        }
        // Fallback when no matching field sits on DatePicker itself. It looks for one inside the
        // object held in mDelegate and hides its mDaySpinner. Failures are only logged, so the day
        // column may stay visible.
        if (!foundMethod && !needSetDay) {
            try {
                Field fields[] = datePicker.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if ("mDelegate".equals(field.getName())) {
                        field.setAccessible(true);
                        Object delegate = field.get(datePicker);
                        try {
                            Field df[] = delegate.getClass().getDeclaredFields();
                            for (Field f : df) {
                                if ("mDaySpinner".equals(f.getName())) {
                                    f.setAccessible(true);
                                    ((View) f.get(delegate)).setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            ExceptionUtils.printLog(e);
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.printLog(e);
            }
        }

        if (currentCalendar == null) {
            currentCalendar = DateTimeUtils.getCurrentDateTime();
        }
        // This changes the caller's Calendar object. Only year, month and day are read below, so
        // the selected day moves only when the time is within 500 ms before midnight.
        currentCalendar.add(Calendar.MILLISECOND, 500);
        // Moving the minimum to hour 0, minute 0 and second 0 lets its whole day count as
        // selectable. Milliseconds are left as they were, and maxCalendar is not normalized.
        if (minCalendar != null) {
            minCalendar.set(Calendar.HOUR_OF_DAY, 0);
            minCalendar.set(Calendar.MINUTE, 0);
            minCalendar.set(Calendar.SECOND, 0);
        }

        // Native bounds exist from HONEYCOMB on, so no change listener is needed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            if (minCalendar != null) {
                datePicker.setMinDate(minCalendar.getTimeInMillis());
            }

            if (maxCalendar != null) {
                datePicker.setMaxDate(maxCalendar
                        .getTimeInMillis());
            }

            datePicker.init(
                    currentCalendar.get(Calendar.YEAR),
                    currentCalendar.get(Calendar.MONTH),
                    currentCalendar.get(Calendar.DAY_OF_MONTH), null);
        } else {
            // Older pickers have no setMinDate or setMaxDate, so each change is checked by hand. A
            // date before the minimum is reset to the minimum, and one after the maximum is reset
            // to the maximum. Passing this back to init keeps the clamp active for later changes.
            final Calendar selCalendar = currentCalendar;
            datePicker.init(selCalendar.get(Calendar.YEAR),
                    selCalendar.get(Calendar.MONTH),
                    selCalendar.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {

                        @Override
                        public void onDateChanged(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                            // getInstance keeps the current time of day. On the maximum's own day,
                            // c can fall after maxCalendar, and the picker is then re-initialised
                            // to that same day.
                            Calendar c = Calendar.getInstance();

                            c.set(year, monthOfYear, dayOfMonth);
                            if (minCalendar != null && minCalendar.after(c)) {
                                view.init(minCalendar.get(Calendar.YEAR),
                                        minCalendar.get(Calendar.MONTH),
                                        minCalendar.get(Calendar.DAY_OF_MONTH), this);
                            }

                            if (maxCalendar != null && c.after(maxCalendar)) {
                                view.init(maxCalendar.get(Calendar.YEAR),
                                        maxCalendar.get(Calendar.MONTH),
                                        maxCalendar.get(Calendar.DAY_OF_MONTH), this);
                            }
                        }
                    });
        }
        return datePicker;
    }
}
