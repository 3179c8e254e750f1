/*
 * Shows a DateTimePickerV2 as a full-width sheet at the bottom of the screen and reports the
 * chosen date through OnDateSelectedListener. A constructor stores the picker type, the start
 * value (now in Asia/Shanghai when none is given), the bounds and the listener, then logs a trace
 * event. The title, button texts and year flags are only stored by their setters and applied in
 * refreshView, which runs only from onCreate, so they must be set before the first show.
 * refreshView clamps the range and start value, then configures the picker; the confirm button
 * passes the picker's selection on and dismisses.
 */
package ctrip.android.basebusiness.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DataTimePickerV2Dialog extends Dialog implements android.view.View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String tag = "DataTimePickerV2Dialog";

    private Context mContext;

    private TextView tvTitle;

    private TextView btn_cancel_text;
    private IconFontView btn_cancel_icon;

    private TextView btn_sure;
    private DateTimePickerV2 dateTimePickerV2;

    /**
     * A null positiveText leaves the confirm button as the layout defines it. An empty
     * negativeText shows the cancel icon instead of cancel text.
     */
    private CharSequence positiveText = "确定";
    private CharSequence title = "";
    private CharSequence negativeText = "";

    /**
     * These flags are forwarded to the picker in refreshView. data_showMaxYearText is also forced
     * on there when the start value passes DateTimePickerV2.isMaxYearCalendar.
     */
    private boolean data_time_showYearText = false;
    private boolean data_showMaxYearText = false;
    private DateTimePickerV2.Type mType = DateTimePickerV2.Type.DATE;
    private Calendar mCalendar;
    private Calendar mMinDate;
    private Calendar mMaxDate;

    private OnDateSelectedListener mOndateSelectedListener = null;

    private static final String TIMEZONE_CN = "Asia/Shanghai";

    public interface OnDateSelectedListener {
        void dateSelected(Calendar calendar, String selectedData);
    }

    public DataTimePickerV2Dialog(Context context, DateTimePickerV2.Type type, Calendar calendar, OnDateSelectedListener onDateSelectedListener) {
        super(context, R.style.WheelDatePickerDialogV2);
        // The values assigned here are replaced just below: the minimum becomes 1 January 1900,
        // and the maximum stays at the current time.
        mMinDate = null;
        mMaxDate = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_CN));
        mOndateSelectedListener = null;

        this.mMinDate = makeDefaultMinDate();
        this.mType = type;
        // A caller-supplied calendar is kept by reference, so clamping in limitedTimeEffective
        // also changes the caller's object.
        this.mCalendar = null == calendar ? getCNCalendarInstance() : calendar;
        this.mOndateSelectedListener = onDateSelectedListener;
        // The event is logged at construction, whether or not the dialog is ever shown.
        logDialogShow(mType.name(), this.mCalendar.getTimeInMillis());
    }

    public DataTimePickerV2Dialog(Context context, DateTimePickerV2.Type type, Calendar calendar, Calendar minDate, Calendar maxDate, OnDateSelectedListener onDateSelectedListener) {
        super(context, R.style.WheelDatePickerDialogV2);
        mMinDate = null;
        mMaxDate = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_CN));
        mOndateSelectedListener = null;

        // Either bound may be null here; limitedTimeEffective puts in the defaults when the dialog
        // is created.
        this.mMaxDate = maxDate;
        this.mMinDate = minDate;
        this.mType = type;
        this.mCalendar = null == calendar ? getCNCalendarInstance() : calendar;
        this.mOndateSelectedListener = onDateSelectedListener;
        logDialogShow(mType.name(), this.mCalendar.getTimeInMillis());
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7776, new Class[0]).isSupported) {
            return;
        }
        // All four ids must exist in the layout, because refreshView uses the cancel views without
        // null checks.
        this.tvTitle = findViewById(R.id.btn_datetimepickerv2_title);
        this.btn_sure = findViewById(R.id.btn_datetimepickerv2_sure);
        this.btn_cancel_text = findViewById(R.id.btn_datetimepickerv2_cancel_text);
        this.btn_cancel_icon = findViewById(R.id.btn_datetimepickerv2_cancel_icon);

        btn_cancel_text.setOnClickListener(this);
        btn_cancel_icon.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        dateTimePickerV2 = findViewById(R.id.datepickerv2);
    }

    /**
     * 限制时间范围有效性
     */
    private void limitedTimeEffective() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7778, new Class[0]).isSupported) {
            return;
        }

        //设置默认范围
        if (mMinDate == null) {
            mMinDate = makeDefaultMinDate();
        }
        if (mMaxDate == null) {
            mMaxDate = getCNCalendarInstance();
        }

        //初始化无效时设置默认范围
        if (mMinDate.after(mMaxDate)) {
            mMinDate = makeDefaultMinDate();
            mMaxDate = getCNCalendarInstance();
        }

        //初始化数值调整为有效范围内
        if (mCalendar.after(mMaxDate) && !DateTimePickerV2.isMaxYearCalendar(mCalendar)) {
            mCalendar.setTimeInMillis(mMaxDate.getTimeInMillis());
        }
        if (mMinDate.after(mCalendar)) {
            mCalendar.setTimeInMillis(mMinDate.getTimeInMillis());
        }
    }

    private Calendar makeDefaultMinDate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7773, new Class[0]);
        if (result.isSupported) {
            return (Calendar) result.result;
        }
        Calendar calendar = getCNCalendarInstance();
        // Only year, month (0 is January) and day are set; the time of day stays at the moment of
        // the call.
        calendar.set(1900, 0, 1);
        return calendar;
    }

    private void refreshView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7775, new Class[0]).isSupported) {
            return;
        }

        limitedTimeEffective();

        if (tvTitle != null) {
            tvTitle.setText(title);
        }

        if (positiveText != null && btn_sure != null) {
            btn_sure.setVisibility(View.VISIBLE);
            btn_sure.setText(positiveText);
        }

        // Exactly one of the two cancel views is visible, and the default empty negativeText picks
        // the icon.
        if (TextUtils.isEmpty(negativeText)) {
            btn_cancel_text.setVisibility(View.GONE);
            btn_cancel_icon.setVisibility(View.VISIBLE);
        } else {
            btn_cancel_text.setVisibility(View.VISIBLE);
            btn_cancel_text.setText(negativeText);
            btn_cancel_icon.setVisibility(View.GONE);
        }

        if (dateTimePickerV2 != null) {
            // Bounds go in before the current date, type and display options, and show() renders
            // the picker last.
            dateTimePickerV2.setMaxDate(mMaxDate.getTimeInMillis());
            dateTimePickerV2.setMinDate(mMinDate.getTimeInMillis());
            dateTimePickerV2.setCurrentDate(mCalendar.getTimeInMillis());
            dateTimePickerV2.setType(mType);
            dateTimePickerV2.setDisplayChineseUnit(true);
            dateTimePickerV2.setData_time_showYearText(data_time_showYearText);
            // This can only turn the flag on: a false value from the setter does not override a
            // start value that passes the check.
            if (DateTimePickerV2.isMaxYearCalendar(mCalendar)) {
                data_showMaxYearText = true;
            }
            dateTimePickerV2.setData_showMaxYearText(data_showMaxYearText);
            dateTimePickerV2.show();
        }
    }

    public void setDisplayDatetimeYearText(boolean show) {
        data_time_showYearText = show;
    }

    public void setData_showMaxYearText(boolean data_showMaxYearText) {
        this.data_showMaxYearText = data_showMaxYearText;
    }

    @Override
    public void setTitle(CharSequence title) {
        // This stores the text only. It reaches tvTitle in refreshView, and onCreate removes the
        // window's own title bar.
        this.title = title;
    }

    public void setPositiveText(CharSequence positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(CharSequence negativeText) {
        this.negativeText = negativeText;
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 7777, new Class[]{View.class}).isSupported) {
            return;
        }
        // Both cancel views dismiss without calling the listener.
        if (view == btn_cancel_text || view == btn_cancel_icon) {
            dismiss();
        } else if (view == btn_sure) {
            // The listener gets the picker's own calendar and string, read before dismissing, not
            // mCalendar.
            String dateData = dateTimePickerV2.getSelectedData();
            Calendar dateCalendar = dateTimePickerV2.getSelectDateCalendar();

            if (mOndateSelectedListener != null) {
                mOndateSelectedListener.dateSelected(dateCalendar, dateData);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7774, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView. initView then binds the
        // views that refreshView fills.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_date_time_pickerv2_dialog);
        initView();
        refreshView();
    }

    public Calendar getCNCalendarInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7780, new Class[0]);
        if (result.isSupported) {
            return (Calendar) result.result;
        }
        // Each call returns a new calendar set to the current moment.
        return Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_CN));
    }

    public void logDialogShow(String type, long calendarTime) {
        if (PatchProxy.proxy(new Object[]{type, new Long(calendarTime)}, this, changeQuickRedirect, false, 7779, new Class[]{String.class, Long.TYPE}).isSupported) {
            return;
        }
        // The picker type name and the start value in milliseconds are logged as strings under the
        // c_wheel_datepickv2 trace key.
        Map<String, String> logMap = new HashMap();
        logMap.put("type", type);
        logMap.put("selectedData", String.valueOf(calendarTime));
        UBTLogUtil.logTrace("c_wheel_datepickv2", logMap);
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7781, new Class[0]).isSupported) {
            return;
        }
        super.show();
        // The window is adjusted after super.show() on every show: bottom gravity, no decor
        // padding, full width and content height give an edge-to-edge bottom sheet.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
