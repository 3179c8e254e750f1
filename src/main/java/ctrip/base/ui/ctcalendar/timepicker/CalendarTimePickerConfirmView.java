/*
 * Shows up to three HTML-formatted key lines and a confirm button for the calendar time picker,
 * and forwards confirm taps to a CalendarTimeSelectListener. refresh copies texts from a
 * CalendarTimeSelectConfig and hides each key line whose text ends up empty. updateConfimEnable
 * restyles the button and switches whether it accepts taps, and onClick logs a trace event before
 * calling onConfirmClick.
 */
package ctrip.base.ui.ctcalendar.timepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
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
import ctrip.base.ui.ctcalendar.CtripCalendarTheme;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.base.ui.ctcalendar.util.CalendarTextUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;

/**
 * 日历组件时间选择确认view
 */

public class CalendarTimePickerConfirmView extends FrameLayout implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The three key lines, filled from startKey, endKey and calculateKey in refresh.
     */
    private TextView key1Tv;
    private TextView key2Tv;
    private TextView key3Tv;

    private TextView comfimBtnTv;

    private int blackColor;
    private int disableColor;

    /**
     * Set through setTimeSelectListener; while it is null, confirm taps are only logged.
     */
    private CalendarTimeSelectListener timeSelectListener;

    public CalendarTimePickerConfirmView(@NonNull Context context) {
        super(context);
        init();
    }

    public CalendarTimePickerConfirmView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarTimePickerConfirmView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor: inflates the layout, binds the three key views and the button,
     * makes all four bold and registers this view as the button's click listener.
     */
    private void init() {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[0];
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31260, argsTypes).isSupported) {
                return;
            }
        }
        disableColor = Color.parseColor("#CCCCCC");
        blackColor = Color.parseColor("#111111");

        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_calendar_time_pick_confim_view, this, true);
        key1Tv = view.findViewById(R.id.calendar_timepicker_comfim_text1);
        key2Tv = view.findViewById(R.id.calendar_timepicker_comfim_text2);
        key3Tv = view.findViewById(R.id.calendar_timepicker_comfim_text3);
        comfimBtnTv = view.findViewById(R.id.calendar_wheel_picker_comfim_btn_tv);

        comfimBtnTv.setOnClickListener(this);
        CalendarTextUtil.setTextBold(comfimBtnTv);
        CalendarTextUtil.setTextBold(key1Tv);
        CalendarTextUtil.setTextBold(key2Tv);
        CalendarTextUtil.setTextBold(key3Tv);

    }

    /**
     * Ties each line's visibility to the text it holds right now: empty text means GONE, anything
     * else means VISIBLE.
     */
    private static void setTextViewShowing(TextView tv) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{TextView.class};
            if (PatchProxy.proxy(new Object[]{tv}, null, changeQuickRedirect, true, 31262, argsTypes).isSupported) {
                return;
            }
        }
        if (TextUtils.isEmpty(tv.getText().toString())) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{View.class};
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31264, argsTypes).isSupported) {
                return;
            }
        }
        if (v == comfimBtnTv) {
            // The log payload comes from the listener's getCalendarBaseLog, or is null when no
            // listener is set; the trace is recorded before the callback runs.
            UBTLogUtil.logTrace("o_platform_time_confirm_click", timeSelectListener != null ? timeSelectListener.getCalendarBaseLog() : null);
            if (timeSelectListener != null) {
                timeSelectListener.onConfirmClick();
            }
        }
    }

    /**
     * 刷新文案
     */
    public void refresh(CalendarTimeSelectConfig config) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{CalendarTimeSelectConfig.class};
            if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 31261, argsTypes).isSupported) {
                return;
            }
        }
        // config must not be null. A null field leaves the earlier text in place, so only non-null
        // fields overwrite it. startKey, endKey and calculateKey are parsed as HTML, while
        // confirmTitle is set as plain text.
        if (config.startKey != null) {
            key1Tv.setText(Html.fromHtml(config.startKey));
        }

        if (config.endKey != null) {
            key2Tv.setText(Html.fromHtml(config.endKey));

        }
        if (config.calculateKey != null) {
            key3Tv.setText(Html.fromHtml(config.calculateKey));
        }

        if (config.confirmTitle != null) {
            comfimBtnTv.setText(config.confirmTitle);
        }
        // Visibility is decided after all texts are set, so a key line whose field is null stays
        // visible if it still holds earlier text.
        setTextViewShowing(key1Tv);
        setTextViewShowing(key2Tv);
        setTextViewShowing(key3Tv);
    }

    public void setTimeSelectListener(CalendarTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * Builds a new background on each call: a 6dp-radius shape in the theme blue with white text
     * when enabled, or light gray with gray text when disabled. setEnabled(false) also stops the
     * button from delivering taps to onClick.
     */
    @SuppressLint("WrongConstant")
    public void updateConfimEnable(boolean isEnable) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{boolean.class};
            if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31263, argsTypes).isSupported) {
                return;
            }
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(6));
        gradientDrawable.setColor(isEnable ? CtripCalendarTheme.CALENDAR_BLUE : Color.parseColor("#EEEEEE"));
        String colorStr = isEnable ? "#FFFFFF" : "#999999";
        comfimBtnTv.setTextColor(Color.parseColor(colorStr));
        comfimBtnTv.setEnabled(isEnable);
        comfimBtnTv.setBackground(gradientDrawable);
    }

}
