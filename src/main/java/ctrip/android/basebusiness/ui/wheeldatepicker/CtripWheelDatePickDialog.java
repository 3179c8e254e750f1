/*
 * Shows a birth-date wheel picker in a dialog and reports the confirmed date to a listener. A
 * constructor fixes the allowed range in minDate and maxDate and writes the static minYear and
 * maxYear. onCreate then inflates the layout, initView wires the buttons and seeds the picker, and
 * the picker calls onDateChanged after each change. Confirm writes the static date string and
 * calls birthDateChanged with a 1-based month. Each method first offers its call to PatchProxy
 * under its own id; when that reports isSupported, the rest of the method is skipped and any
 * result comes from the patch.
 */
package ctrip.android.basebusiness.ui.wheeldatepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Calendar;
import java.util.HashMap;

public class CtripWheelDatePickDialog extends Dialog implements View.OnClickListener, CtripWheelDatePicker.OnDateChangedListener {
    private static final String DAY = "day";
    private static final String DEFAULTMINDATE = "19000101";
    private static final String MONTH = "month";
    private static final String YEAR = "year";
    public static ChangeQuickRedirect changeQuickRedirect = null;
    /**
     * Shared by every instance: the last confirmed date as year-month-day, with a 1-based month
     * and no zero padding, e.g. 1990-1-5; it stays null until a confirm.
     */
    public static String date = null;
    public static boolean isLimited = false;
    /**
     * Static, so each constructor overwrites minYear and maxYear for all instances, and the dialog
     * built last decides the year span.
     */
    public static int maxYear = 2020;
    public static int minYear = 1900;
    private static final String tag = "CtripWheelDatePickDialog";
    private TextView btn_cancel;
    private TextView btn_sure;
    /**
     * The seed date fields are filled in initView; monthOfYear is 0-based like Calendar.MONTH.
     */
    private int dayOfMonth;
    CtripWheelDatePicker mDatePicker;
    private int monthOfYear;
    private TextView tvTitle;
    private int year;
    private CharSequence positiveText;
    private CharSequence title;
    private CharSequence negativeText;
    private Calendar minDate;
    private Calendar maxDate;
    private final Context mContext;
    /**
     * Initial date from the caller; null makes initView start the picker at 1990-01-01.
     */
    private Calendar mCalendar;
    /**
     * Receives confirmed dates; it must be non-null, because confirm calls it without a check.
     */
    OnDateChangedListener mOnDateChangedListener;

    /**
     * The range is 1900-01-01 through today.
     */
    public CtripWheelDatePickDialog(Context context, Calendar calendar, OnDateChangedListener listener) {
        super(context, R.style.WheelDatePickerDialog);
        this.positiveText = "确定";
        this.title = "选择出生日期";
        this.negativeText = "取消";
        this.minDate = DateUtil.getCalendarByDateStr(DEFAULTMINDATE);
        this.maxDate = Calendar.getInstance();
        this.mContext = context;
        this.mCalendar = calendar;
        // Only the year, month and day of now are written into maxDate, so it keeps the time of
        // day it got when created.
        Calendar instance = Calendar.getInstance();
        this.maxDate.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
        minYear = 1900;
        maxYear = Calendar.getInstance().get(Calendar.YEAR);
        this.mOnDateChangedListener = listener;
        // Logged at construction, so a dialog counts even if show is never called.
        logDialogShow();
    }

    /**
     * Uses minLimit and maxLimit only when isLimitedTimeEffective accepts them; otherwise it falls
     * back to 1900-01-01 through today, as the three-argument constructor does.
     */
    public CtripWheelDatePickDialog(Context context, Calendar calendar, Calendar minLimit, Calendar maxLimit, OnDateChangedListener listener) {
        super(context, R.style.WheelDatePickerDialog);
        this.positiveText = "确定";
        this.title = "选择出生日期";
        this.negativeText = "取消";
        this.minDate = DateUtil.getCalendarByDateStr(DEFAULTMINDATE);
        this.maxDate = Calendar.getInstance();
        this.mContext = context;
        this.mCalendar = calendar;
        if (!isLimitedTimeEffective(minLimit, maxLimit)) {
            this.minDate = DateUtil.getCalendarByDateStr(DEFAULTMINDATE);
            Calendar instance = Calendar.getInstance();
            // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH.
            this.maxDate.set(instance.get(1), instance.get(2), instance.get(5));
            minYear = 1900;
            maxYear = instance.get(1);
        } else {
            // Only the date fields of the limits are copied, so minDate keeps the time of day of
            // the parsed default and maxDate keeps that of its creation.
            this.minDate.set(minLimit.get(1), minLimit.get(2), minLimit.get(5));
            this.maxDate.set(maxLimit.get(1), maxLimit.get(2), maxLimit.get(5));
            minYear = minLimit.get(1);
            maxYear = maxLimit.get(1);
        }
        this.mOnDateChangedListener = listener;
        logDialogShow();
    }

    // A range is usable only when both ends are given and start is not after end
    private boolean isLimitedTimeEffective(Calendar start, Calendar end) {
        // Equal instants pass, since after is false for them; a null on either side sends the
        // caller to the default range.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{start, end}, this, changeQuickRedirect, false, 8620, new Class[]{Calendar.class, Calendar.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (start == null || end == null) {
            return false;
        } else {
            return !start.after(end);
        }
    }

    /**
     * Reads the title and button texts once, so the setters only take effect if called before
     * onCreate runs, which happens when the dialog is first shown.
     */
    private void initView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8615, new Class[0]).isSupported) {
            this.tvTitle = (TextView) findViewById(R.id.tvTitle);
            this.tvTitle.setText(this.title);
            this.btn_sure = (TextView) findViewById(R.id.btn_datetime_sure);
            if (this.positiveText != null) {
                // A null text leaves the button with the visibility the layout
                // gives it.
                this.btn_sure.setVisibility(View.VISIBLE);
                this.btn_sure.setText(this.positiveText);
            }
            this.btn_cancel = (TextView) findViewById(R.id.btn_datetime_cancel);
            if (this.negativeText != null) {
                this.btn_cancel.setVisibility(View.VISIBLE);
                this.btn_cancel.setText(this.negativeText);
            }
            this.btn_cancel.setOnClickListener(this);
            this.btn_sure.setOnClickListener(this);
            // Month 0 is January, so a null calendar opens the picker on 1990-01-01.
            Calendar calendar = this.mCalendar;
            if (calendar != null) {
                this.year = calendar.get(1);
                this.monthOfYear = this.mCalendar.get(2);
                this.dayOfMonth = this.mCalendar.get(5);
            } else {
                this.year = 1990;
                this.monthOfYear = 0;
                this.dayOfMonth = 1;
            }
            this.mDatePicker = (CtripWheelDatePicker) findViewById(R.id.datePicker);
            this.mDatePicker.setMinDate(this.minDate.getTimeInMillis());
            this.mDatePicker.setMaxDate(this.maxDate.getTimeInMillis());
            // Passing this makes the picker report each change to onDateChanged.
            this.mDatePicker.init(this.year, this.monthOfYear, this.dayOfMonth, this);
        }
    }

    public void logDialogShow() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8621, new Class[0]).isSupported) {
            UBTLogUtil.logAction("c_birth_keyboard", new HashMap<>());
        }
    }

    @Override
    public void onClick(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8617, new Class[]{View.class}).isSupported) {
            if (view == this.btn_cancel) {
                dismiss();
            } else if (view == this.btn_sure) {
                int pickedYear = this.mDatePicker.getYear();
                int month = this.mDatePicker.getMonth() + 1;
                int pickedDay = this.mDatePicker.getDayOfMonth();
                date = pickedYear + "-" + month + "-" + pickedDay;
                this.mOnDateChangedListener.birthDateChanged(pickedYear, month, pickedDay);
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 8614, new Class[]{Bundle.class}).isSupported) {
            super.onCreate(bundle);
            // The feature has to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.common_ctrip_wheel_time_layout);
            initView();
        }
    }

    @Override
    public void onDateChanged(CtripWheelDatePicker picker, int newYear, int newMonth, int newDay) {
        Object[] args = {picker, new Integer(newYear), new Integer(newMonth), new Integer(newDay)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[4];
        paramTypes[0] = CtripWheelDatePicker.class;
        paramTypes[1] = Integer.TYPE;
        paramTypes[2] = Integer.TYPE;
        paramTypes[3] = Integer.TYPE;
        if (!PatchProxy.proxy(args, this, redirect, false, 8616, paramTypes).isSupported) {
            this.mDatePicker.init(newYear, newMonth, newDay, this);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 8619, new Class[]{Bundle.class}).isSupported) {
            super.onRestoreInstanceState(bundle);
            int savedYear = bundle.getInt("year");
            int savedMonth = bundle.getInt("month");
            int savedDay = bundle.getInt("day");
            this.mDatePicker.init(savedYear, savedMonth, savedDay, this);
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8618, new Class[0]);
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        Bundle state = super.onSaveInstanceState();
        state.putInt("year", this.mDatePicker.getYear());
        state.putInt("month", this.mDatePicker.getMonth());
        state.putInt("day", this.mDatePicker.getDayOfMonth());
        return state;
    }

    /**
     * Stored only and read once by initView, so it must be set before the first show.
     */
    public void setNegativeText(CharSequence charSequence) {
        this.negativeText = charSequence;
    }

    public void setPositiveText(CharSequence charSequence) {
        this.positiveText = charSequence;
    }

    /**
     * Overrides Dialog.setTitle to store text for tvTitle instead of the window title, which
     * onCreate removes; call it before the first show.
     */
    @Override
    public void setTitle(CharSequence charSequence) {
        this.title = charSequence;
    }

    /**
     * month is 1-based here, e.g. 1 for January.
     */
    public interface OnDateChangedListener {
        void birthDateChanged(int year, int month, int dayOfMonth);
    }
}
