package ctrip.base.ui.ctcalendar.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;

/**
 * Base of the time picker panels placed under the range calendar; the calendar talks to either
 * form of the panel through these methods.
 */
public abstract class CalendarTimeSelectHolderBaseView extends FrameLayout {

    public CalendarTimeSelectHolderBaseView(@NonNull Context context) {
        super(context);
    }

    public CalendarTimeSelectHolderBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarTimeSelectHolderBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the given titles, times and wheel values. */
    public abstract void updateTimeSelectViewShow(CalendarTimeSelectConfig config);

    /** Expands (true) or collapses (false) the picker. */
    public abstract void onExtendStateChange(boolean isExtend);

    public abstract void setTimeSelectListener(CalendarTimeSelectListener listener);

    /** Enables the picker once a full date range is selected. */
    public abstract void onDateEnableChanged(boolean enable);

    /** Selected start time, "HH:mm". */
    public abstract String getCurrentSelectedStartTime();

    /** Selected end time, or the selected duration for the V2 panel. */
    public abstract String getCurrentSelectedEndTime();
}
