/*
 * Shows a date wheel picker as a full-width sheet at the bottom of the screen and hands the
 * confirmed date to a listener. A constructor fixes minDate and maxDate. onCreate then inflates
 * the layout, initView wires the buttons and seeds the picker, and the picker reports each change
 * through onDateChanged. show resizes the window once it is on screen, and confirm stores the
 * static date string and calls birthDateChanged with a 1-based month. Every method first offers
 * its call to PatchProxy under its own id; when that reports isSupported, the rest of the method
 * is skipped and any result comes from the patch.
 */
package ctrip.android.basebusiness.ui.wheeldatepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Calendar;
import java.util.HashMap;

public class CtripWheelDatePickDialogV2 extends Dialog implements View.OnClickListener, CtripWheelDatePicker.OnDateChangedListener {
    private static final String DAY = "day";
    private static final String DEFAULTMINDATE = "19000101";
    private static final String MONTH = "month";
    private static final String YEAR = "year";
    public static ChangeQuickRedirect changeQuickRedirect = null;
    /**
     * Shared by every instance: the last confirmed date as year-month-day, with a 1-based month
     * and no zero padding, e.g. 2001-12-9; it stays null until a confirm.
     */
    public static String date = null;
    private static final String tag = "CtripWheelDatePickDialogV2";
    private TextView btn_cancel;
    private TextView btn_sure;
    /**
     * The seed date fields are set in initView from mCalendar, with monthOfYear 0-based as in
     * Calendar.MONTH.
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
     * Initial date from the caller; null makes the picker open on 1990-01-01.
     */
    private Calendar mCalendar;
    /**
     * Must be non-null, since confirm calls it without checking.
     */
    OnDateChangedListener mOnDateChangedListener;

    /**
     * The range is 1900-01-01 through today.
     */
    public CtripWheelDatePickDialogV2(Context context, Calendar calendar, OnDateChangedListener listener) {
        super(context, R.style.WheelDatePickerDialogV2);
        this.positiveText = "确定";
        // The title starts empty, so the title view shows nothing unless setTitle is called before
        // the first show.
        this.title = "";
        this.negativeText = "取消";
        this.minDate = DateUtil.getCalendarByDateStr(DEFAULTMINDATE);
        this.maxDate = Calendar.getInstance();
        this.mContext = context;
        this.mCalendar = calendar;
        this.minDate = DateUtil.getCalendarByDateStr(DEFAULTMINDATE);
        Calendar instance = Calendar.getInstance();
        // Writing only year, month and day leaves maxDate with the time of day it had when
        // created.
        this.maxDate.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
        this.mOnDateChangedListener = listener;
        // Logged at construction time, whether or not the dialog is ever shown.
        logDialogShow();
    }

    /**
     * Applies minLimit and maxLimit only if isLimitedTimeEffective accepts them; otherwise the
     * range is 1900-01-01 through today.
     */
    public CtripWheelDatePickDialogV2(Context context, Calendar calendar, Calendar minLimit, Calendar maxLimit, OnDateChangedListener listener) {
        super(context, R.style.WheelDatePickerDialogV2);
        this.positiveText = "确定";
        this.title = "";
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
        } else {
            // Only the date fields of the limits are copied; minDate keeps the time of day of the
            // parsed default and maxDate that of its creation, so a limit with a clock time of
            // 18:00 does not carry that time over.
            this.minDate.set(minLimit.get(1), minLimit.get(2), minLimit.get(5));
            this.maxDate.set(maxLimit.get(1), maxLimit.get(2), maxLimit.get(5));
        }
        this.mOnDateChangedListener = listener;
        logDialogShow();
    }

    // A range is usable only when both ends are given and start is not after end
    private boolean isLimitedTimeEffective(Calendar start, Calendar end) {
        // Equal instants are accepted because after is false for them; a null end falls back to
        // the default range.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{start, end}, this, changeQuickRedirect, false, 8628, new Class[]{Calendar.class, Calendar.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (start == null || end == null) {
            return false;
        } else {
            return !start.after(end);
        }
    }

    /**
     * Texts are read here once, so setTitle, setPositiveText and setNegativeText must come before
     * onCreate, which runs on the first show.
     */
    private void initView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8623, new Class[0]).isSupported) {
            this.tvTitle = (TextView) findViewById(R.id.btn_datetime_title);
            this.tvTitle.setText(this.title);
            this.btn_sure = (TextView) findViewById(R.id.btn_datetime_sure);
            if (this.positiveText != null) {
                // A null text keeps the layout's own visibility.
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
            Calendar calendar = this.mCalendar;
            // Month 0 is January, so with no calendar the picker starts at 1990-01-01.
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
            // Both bounds go to the picker as epoch milliseconds, time of day included.
            this.mDatePicker.setMaxDate(this.maxDate.getTimeInMillis());
            this.mDatePicker.setMinDate(this.minDate.getTimeInMillis());
            // Passing this routes every wheel change to onDateChanged.
            this.mDatePicker.init(this.year, this.monthOfYear, this.dayOfMonth, this);
        }
    }

    public void logDialogShow() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8629, new Class[0]).isSupported) {
            // Records a developer trace event with no extra fields each time a dialog is
            // constructed.
            UBTLogUtil.logDevTrace("c_wheel_datepick", new HashMap<>());
        }
    }

    @Override
    public void onClick(View view) {
        // Confirm adds 1 to the picker's 0-based month: a pick of 2001, month 11, day 9 stores
        // 2001-12-9 and calls birthDateChanged(2001, 12, 9) before dismissing; cancel only
        // dismisses.
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8625, new Class[]{View.class}).isSupported) {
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
        // initView has to come after setContentView so that findViewById finds the inflated views.
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 8622, new Class[]{Bundle.class}).isSupported) {
            super.onCreate(bundle);
            // The feature must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.common_ctrip_wheel_date_layout);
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
        if (!PatchProxy.proxy(args, this, redirect, false, 8624, paramTypes).isSupported) {
            this.mDatePicker.init(newYear, newMonth, newDay, this);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 8627, new Class[]{Bundle.class}).isSupported) {
            super.onRestoreInstanceState(bundle);
            int savedYear = bundle.getInt("year");
            int savedMonth = bundle.getInt("month");
            int savedDay = bundle.getInt("day");
            this.mDatePicker.init(savedYear, savedMonth, savedDay, this);
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8626, new Class[0]);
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
     * Kept for initView, which reads it only once, so it must be set before the first show.
     */
    public void setNegativeText(CharSequence charSequence) {
        this.negativeText = charSequence;
    }

    public void setPositiveText(CharSequence charSequence) {
        this.positiveText = charSequence;
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        this.title = charSequence;
    }

    // Shows the dialog full-width at the bottom of the screen
    @Override
    public void show() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8630, new Class[0]).isSupported) {
            // The window is adjusted after super.show(), and since this runs on every show, the
            // bottom placement and size are reapplied each time.
            super.show();
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
            // Clearing the decor view's padding lets the content reach both screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Full screen width, height of the content.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    /**
     * month is 1-based here, e.g. 12 for December.
     */
    public interface OnDateChangedListener {
        void birthDateChanged(int year, int month, int dayOfMonth);
    }
}
