/*
 * Wraps a custom date picker view in an alert dialog whose title shows the chosen date in Chinese
 * year-month or year-month-day form, with the day column optional. Callers give an initial date
 * and may then narrow the selectable span with yyyyMMdd strings; those bounds live in the
 * nInitialStart and nInitialEnd fields, which default to 1970-01-01 through 2100-12-31. Each time
 * the picker reports a change, onDateChanged works out the allowed month and day spans from those
 * bounds, applies them to the picker and refreshes the title. Clicking the button wired to onClick
 * passes the picker's year, zero-based month and day to the caller's listener. Every method begins
 * with a PatchProxy check that can skip its own body.
 */
package ctrip.android.basebusiness.ui.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;

import java.util.Calendar;

/**
 * Serves both as the click listener for its negative button and as the change listener handed to
 * the picker through init, so button clicks and picker changes both come back to this object.
 */
public class CtripDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        CtripDatePicker.OnCtripDateChangedListener {

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; each value must be
     * written and read under the same key.
     */
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";
    private static final String SHOW_DAY = "showDay";
    /**
     * Both formats take the month as month + 1, because the fields and Calendar hold it
     * zero-based.
     */
    private static final String TITLE_FORMAT_SHOW_DAY = "%d年%d月%d日";
    private static final String TITLE_FORMAT_NO_DAY = "%d年%d月";

    /**
     * Static field passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    protected CtripDatePicker mDatePicker;
    private final OnCtripDateSetListener mCallBack;
    /**
     * Set to the titled date on each updateTitle call.
     */
    private final Calendar mCalendar;

    /**
     * Date the dialog was built with or last given by updateDate, month zero-based. The range
     * setters re-init the picker to these values, so they decide where the selection lands after a
     * range change.
     */
    private int nInitialYear;
    private int nInitialMonth;
    private int nInitialDay;
    private boolean bIsShowDay;
    /**
     * Selectable bounds, month zero-based, replaced by setDateRange or setDateRangeValue and read
     * by onDateChanged on every change.
     */
    protected int nInitialStartYear;
    protected int nInitialStartMonth;
    protected int nInitialStartDay;
    protected int nInitialEndYear;
    protected int nInitialEndMonth;
    protected int nInitialEndDay;

    /**
     * Receives the picker's year, zero-based month and day when the negative button is clicked.
     */
    public interface OnCtripDateSetListener {

        void onDateSet(CtripDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Shows year, month and day columns with the CtripDialog style.
     */
    public CtripDatePickerDialog(Context context, OnCtripDateSetListener callBack, int year,
                                 int monthOfYear, int dayOfMonth) {
        this(context, R.style.CtripDialog, callBack, year, monthOfYear, dayOfMonth, true);
    }

    /**
     * Month-only variant: day is passed as 0 and showDay as false, so the title uses the
     * year-month format.
     */
    public CtripDatePickerDialog(Context context, OnCtripDateSetListener callBack, int year,
                                 int monthOfYear) {
        this(context, R.style.CtripDialog, callBack, year, monthOfYear, 0, false);
    }

    public CtripDatePickerDialog(Context context, int theme, OnCtripDateSetListener callBack,
                                 int year, int monthOfYear, int dayOfMonth, boolean showDay) {
        super(context, theme);
        bIsShowDay = showDay;
        mCallBack = callBack;
        nInitialYear = year;
        nInitialMonth = monthOfYear;
        nInitialDay = dayOfMonth;

        // mCalendar must exist before updateTitle runs, because updateTitle writes into it.
        mCalendar = Calendar.getInstance();
        updateTitle(nInitialYear, nInitialMonth, nInitialDay);

        // 添加按钮
        setButton(BUTTON_NEGATIVE, context.getText(R.string.system_set_title), this);
        // This button gets no listener, so only the negative button reaches onClick.
        setButton(BUTTON_POSITIVE, context.getText(R.string.cancel), (DialogInterface.OnClickListener) null);
        setIcon(R.drawable.common_ic_dialog_time);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.common_ctrip_date_picker_dialog, null);
        setView(view);
        // 设置初始值范围
        nInitialStartYear = 1970;
        nInitialStartMonth = 0;
        nInitialStartDay = 1;
        nInitialEndYear = 2100;
        nInitialEndMonth = 11;
        nInitialEndDay = 31;

        // 初始化
        mDatePicker = (CtripDatePicker) view.findViewById(R.id.datePicker);
        // Passing this registers the dialog as the change listener, so later picker changes arrive
        // in onDateChanged.
        mDatePicker.init(nInitialYear, nInitialMonth, nInitialDay, this, bIsShowDay);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When PatchProxy reports the call as supported, the rest of the body is skipped; the
        // other methods open with the same check, each with its own number and parameter types.
        if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 7676, new Class[]{DialogInterface.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Without a callback nothing is reported; otherwise focus is cleared before the three
        // getters are read.
        if (mCallBack != null) {
            mDatePicker.clearFocus();
            mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(),
                    mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
    }

    /**
     * 将选中年份对应的月、日范围设置到控件中，并更新标题
     */
    @Override
    public boolean onDateChanged(CtripDatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Packs the arguments for the PatchProxy check; a supported result is returned as the
        // Boolean answer.
        Object[] objArr = new Object[4];
        objArr[0] = view;
        objArr[1] = new Integer(year);
        objArr[2] = new Integer(monthOfYear);
        objArr[3] = new Integer(dayOfMonth);
        ChangeQuickRedirect changeQuickRedirect = CtripDatePickerDialog.changeQuickRedirect;
        Class[] clsArr = new Class[4];
        clsArr[0] = CtripDatePicker.class;
        clsArr[1] = Integer.TYPE;
        clsArr[2] = Integer.TYPE;
        clsArr[3] = Integer.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 7677, clsArr);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Works out startMonth..endMonth and startDay..endDay for the new year and month in four
        // cases: both bounds in one year, the start year, the end year, or a year in between.
        int startYear = nInitialStartYear;
        int endYear = nInitialEndYear;
        Calendar calendar = Calendar.getInstance();
        int startMonth;
        int endMonth;
        int startDay = 1;
        int endDay;
        // Example with both bounds in one year, start month index 2 day 10 and end month index 4
        // day 20: month 2 allows 10 to its length, month 4 allows 1 to 20, month 3 allows 1 to its
        // length.
        if (startYear == endYear) {
            startMonth = nInitialStartMonth;
            endMonth = nInitialEndMonth;
            // Both bounds in the same month, so the day span is exactly the bounds' days.
            if (startMonth == endMonth) {
                startDay = nInitialStartDay;
                endDay = nInitialEndDay;
            } else if (monthOfYear == startMonth) {
                startDay = nInitialStartDay;
                calendar.set(year, monthOfYear, startDay);
                // This gives the length of the chosen month. For example, February 2024 gives 29.
                endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else if (monthOfYear == endMonth) {
                // In the end month days run from startDay's default of 1 to the end bound's day.
                endDay = nInitialEndDay;
            } else {
                calendar.set(year, monthOfYear, 1);
                // 5 is Calendar.DAY_OF_MONTH, so this is the month's length, as above.
                endDay = calendar.getActualMaximum(5);
            }
        } else if (year == startYear) {
            startMonth = nInitialStartMonth;
            // A month index outside the start year's allowed months wraps: past 11 returns to the
            // start month, below the start month jumps to 11. With start month 3, a month of 2
            // becomes 11.
            if (monthOfYear > 11) {
                monthOfYear = startMonth;
            } else if (monthOfYear < startMonth) {
                monthOfYear = 11;
            }
            // Only the start month is limited from below by the start day; later months begin at
            // 1.
            if (monthOfYear == startMonth) {
                startDay = nInitialStartDay;
            }
            calendar.set(year, monthOfYear, startDay);
            endDay = calendar.getActualMaximum(5);
            endMonth = 11;
        } else if (year == endYear) {
            endMonth = nInitialEndMonth;
            // Months before the end month run to their full length; the end month and anything
            // later stop at the end day.
            if (monthOfYear < endMonth) {
                calendar.set(year, monthOfYear, startDay);
                endDay = calendar.getActualMaximum(5);
            } else {
                endDay = nInitialEndDay;
            }
            startMonth = 0;
        } else {
            // A year strictly between the bounds allows every month and every day of the chosen
            // month.
            calendar.set(year, monthOfYear, 1);
            endDay = calendar.getActualMaximum(5);
            startMonth = 0;
            endMonth = 11;
        }
        // The values returned by the picker's range setters replace the incoming month and day,
        // and these are what go into the title and setCurrentMonth/setCurrentDay.
        monthOfYear = mDatePicker.setMonthRange(startMonth, endMonth, monthOfYear);
        dayOfMonth = mDatePicker.setDayRange(startDay, endDay, dayOfMonth);
        updateTitle(year, monthOfYear, dayOfMonth);
        mDatePicker.setCurrentMonth(monthOfYear);
        mDatePicker.setCurrentDay(dayOfMonth);
        // Returns false on every path past the proxy check.
        return false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7681, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the keys written by onSaveInstanceState; Bundle.getInt gives 0 for a missing key.
        // The picker is re-inited with the saved date while the nInitial fields keep their earlier
        // values.
        int year = savedInstanceState.getInt(YEAR);
        int month = savedInstanceState.getInt(MONTH);
        int day = savedInstanceState.getInt(DAY);
        bIsShowDay = savedInstanceState.getBoolean(SHOW_DAY);
        mDatePicker.init(year, month, day, this, bIsShowDay);
        updateTitle(year, month, day);
    }

    @Override
    public Bundle onSaveInstanceState() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7680, new Class[0]);
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        // Saves the picker's current selection rather than the initial date, so a restored dialog
        // reopens on what was last chosen.
        Bundle state = super.onSaveInstanceState();
        state.putInt(YEAR, mDatePicker.getYear());
        state.putInt(MONTH, mDatePicker.getMonth());
        state.putInt(DAY, mDatePicker.getDayOfMonth());
        state.putBoolean(SHOW_DAY, bIsShowDay);
        return state;
    }

    /**
     * 设置日期范围，日期格式为 yyyyMMdd，并更新控件中的年、月、日范围
     */
    public void setDateRange(String strStartDate, String strEndDate) {
        if (PatchProxy.proxy(new Object[]{strStartDate, strEndDate}, this, changeQuickRedirect, false, 7682, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Parses yyyyMMdd: characters 0-3 are the year, 4-5 the month minus 1 for a zero-based
        // index, the rest the day, so "03" in the month slot gives index 2. An empty or null
        // string keeps the current bound; a shorter string or non-digits throw from substring or
        // Integer.valueOf.
        if (!TextUtils.isEmpty(strStartDate)) {
            nInitialStartYear = Integer.valueOf(strStartDate.substring(0, 4));
            nInitialStartMonth = Integer.valueOf(strStartDate.substring(4, 6)) - 1;
            nInitialStartDay = Integer.valueOf(strStartDate.substring(6));
        }
        if (!TextUtils.isEmpty(strEndDate)) {
            nInitialEndYear = Integer.valueOf(strEndDate.substring(0, 4));
            nInitialEndMonth = Integer.valueOf(strEndDate.substring(4, 6)) - 1;
            nInitialEndDay = Integer.valueOf(strEndDate.substring(6));
        }
        // The year span is set around the stored initial year, and the month and day spans below
        // are fitted to the stored initial date, not to the picker's current selection.
        mDatePicker.setYearRange(nInitialStartYear, nInitialEndYear, nInitialYear);

        int initialDay = nInitialDay;
        // 年份一致
        if (nInitialStartYear == nInitialEndYear) {
            // 设置月范围
            mDatePicker.setMonthRange(nInitialStartMonth, nInitialEndMonth, nInitialMonth);

            // 月份一致
            if (nInitialStartMonth == nInitialEndMonth) {
                // Raises the initial day to the start day if lower; the upper end is not checked
                // here.
                initialDay = initialDay < nInitialStartDay ? nInitialStartDay : initialDay;
                mDatePicker.setDayRange(nInitialStartDay, nInitialEndDay, initialDay);
            }
            // 月份不一致
            else {
                // 当初始年月为开始月时
                if (nInitialMonth == nInitialStartMonth) {
                    // Measures the start month's length in the start year, used as the end of the
                    // start month's day span.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, nInitialStartYear);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, nInitialStartMonth);
                    int endDay = calendar.getActualMaximum(5);
                    initialDay = initialDay < nInitialStartDay ? nInitialStartDay : initialDay;
                    mDatePicker.setDayRange(nInitialStartDay, endDay, initialDay);
                }
                // 当初始年月为结束月时
                else if (nInitialMonth == nInitialEndMonth) {
                    // In the end month days run from 1 to the end day; initialDay is passed
                    // unchanged. An initial month between start and end gets no day span here.
                    mDatePicker.setDayRange(1, nInitialEndDay, initialDay);
                }
            }
        }
        // 年份不一致
        else {
            // 当初始年份为起始年份时
            if (nInitialYear <= nInitialStartYear) {
                // An initial year at or before the start year takes the start year's months; at or
                // after the end year, the end year's; a year in between keeps the picker's month
                // span.
                mDatePicker.setMonthRange(nInitialStartMonth, 11, nInitialMonth);
            }
            // 当初始年份为结束年份时
            else if (nInitialYear >= nInitialEndYear) {
                mDatePicker.setMonthRange(0, nInitialEndMonth, nInitialMonth);
            }

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, nInitialStartYear);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, nInitialStartMonth);
            // Length of the start month in the start year, used when the initial date falls in
            // that month or earlier.
            int endDay = calendar.getActualMaximum(5);

            // 当初始年份为起始年份时
            if (nInitialYear <= nInitialStartYear) {
                // Initial date in the start year but a later month: that whole month is allowed.
                if (nInitialYear == nInitialStartYear && nInitialMonth > nInitialStartMonth) {
                    calendar.set(Calendar.MONTH, nInitialMonth);
                    mDatePicker.setDayRange(1, calendar.getActualMaximum(5), nInitialDay);
                } else {
                    mDatePicker.setDayRange(nInitialStartDay, endDay, nInitialDay);
                }
            }
            // 当初始年份为结束年份时
            else if (nInitialYear >= nInitialEndYear) {
                if (nInitialYear == nInitialEndYear && nInitialMonth < nInitialEndMonth) {
                    // The calendar still holds the start year, so it is switched to the end year
                    // before measuring the initial month in it.
                    calendar.set(Calendar.YEAR, nInitialEndYear);
                    calendar.set(Calendar.MONTH, nInitialMonth);
                    mDatePicker.setDayRange(1, calendar.getActualMaximum(5), nInitialDay);
                } else {
                    // Otherwise the initial date is in or after the end month, which runs from 1
                    // to the end day.
                    mDatePicker.setDayRange(1, nInitialEndDay, nInitialDay);
                }
            }
        }

        // 当日发生变化，重新设置标题
        if (initialDay != nInitialDay) {
            nInitialDay = initialDay;
            updateTitle(nInitialYear, nInitialMonth, nInitialDay);
        }
    }

    /**
     * 设置日期范围值，日期格式为 yyyyMMdd，只更新控件中的年份范围
     */
    public void setDateRangeValue(String strStartDate, String strEndDate) {
        if (PatchProxy.proxy(new Object[]{strStartDate, strEndDate}, this, changeQuickRedirect, false, 7683, new Class[]{String.class, String.class}).isSupported) {
            return;
        }

        if (!TextUtils.isEmpty(strStartDate)) {
            nInitialStartYear = Integer.valueOf(strStartDate.substring(0, 4));
            nInitialStartMonth = Integer.valueOf(strStartDate.substring(4, 6)) - 1;
            nInitialStartDay = Integer.valueOf(strStartDate.substring(6));
        }
        if (!TextUtils.isEmpty(strEndDate)) {
            nInitialEndYear = Integer.valueOf(strEndDate.substring(0, 4));
            nInitialEndMonth = Integer.valueOf(strEndDate.substring(4, 6)) - 1;
            nInitialEndDay = Integer.valueOf(strEndDate.substring(6));
        }

        // Unlike setDateRange, only the year span is pushed to the picker; month and day spans
        // stay as they are until onDateChanged applies the new bounds.
        mDatePicker.setYearRange(nInitialStartYear, nInitialEndYear, nInitialYear);
    }

    /**
     * Sets the start and end month.
     */
    public void setMonthRange(int startMonth, int endMonth) {
        if (PatchProxy.proxy(new Object[]{new Integer(startMonth), new Integer(endMonth)}, this, changeQuickRedirect, false, 7673, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        mDatePicker.setMonthRange(startMonth, endMonth);
        // Re-init after the range change resets the selection to the stored initial date and
        // passes this listener again.
        mDatePicker.init(nInitialYear, nInitialMonth, nInitialDay, this, bIsShowDay);
    }

    /**
     * Sets the start and end day.
     */
    public void setDayRange(int startDay, int endDay) {
        if (PatchProxy.proxy(new Object[]{new Integer(startDay), new Integer(endDay)}, this, changeQuickRedirect, false, 7674, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Ignored in month-only mode; unlike the labelled overload, no re-init follows.
        if (bIsShowDay) {
            mDatePicker.setDayRange(startDay, endDay);
        }
    }

    /**
     * Sets the start and end year.
     */
    public void setYearRange(int startYear, int endYear) {
        if (PatchProxy.proxy(new Object[]{new Integer(startYear), new Integer(endYear)}, this, changeQuickRedirect, false, 7672, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        mDatePicker.setYearRange(startYear, endYear);
        mDatePicker.init(nInitialYear, nInitialMonth, nInitialDay, this, bIsShowDay);
    }

    /**
     * Sets the start and end day with labels for the days.
     */
    public void setDayRange(int startDay, int endDay, String[] dayLabels) {
        if (PatchProxy.proxy(new Object[]{new Integer(startDay), new Integer(endDay), dayLabels}, this, changeQuickRedirect, false, 7675, new Class[]{Integer.TYPE, Integer.TYPE, String[].class}).isSupported) {
            return;
        }
        if (bIsShowDay) {
            mDatePicker.setDayRange(startDay, endDay, dayLabels);
            // Re-init so the selection returns to the stored initial date under the new labels.
            mDatePicker.init(nInitialYear, nInitialMonth, nInitialDay, this, bIsShowDay);
        }
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7671, new Class[0]).isSupported) {
            return;
        }
        super.show();
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        if (PatchProxy.proxy(new Object[]{new Integer(year), new Integer(monthOfYear), new Integer(dayOfMonth)}, this, changeQuickRedirect, false, 7678, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Stored so later range setters and setDateRange fit around this date; the title is not
        // refreshed here.
        nInitialYear = year;
        nInitialMonth = monthOfYear;
        nInitialDay = dayOfMonth;
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    public void updateTitle(int year, int month, int day) {
        if (PatchProxy.proxy(new Object[]{new Integer(year), new Integer(month), new Integer(day)}, this, changeQuickRedirect, false, 7679, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // The month stays zero-based here and is shown plus one, so month index 1 with day 5 reads
        // as 2月5日; the year-month format drops the day.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        if (bIsShowDay) {
            setTitle(String.format(TITLE_FORMAT_SHOW_DAY, year, month + 1, day));
        } else {
            setTitle(String.format(TITLE_FORMAT_NO_DAY, year, month + 1));
        }
    }
}
