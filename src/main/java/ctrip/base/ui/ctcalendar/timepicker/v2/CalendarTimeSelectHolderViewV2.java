/*
 * Combines a confirm view and the three-wheel picks view into one panel and fulfils the base
 * holder's contract through them. Config updates go to both children, one listener is shared by
 * both, and the date enable state is passed only to the confirm view. The selected start time is
 * built from the first two wheels and the end value is read from the third.
 */
package ctrip.base.ui.ctcalendar.timepicker.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.timepicker.CalendarTimeSelectHolderBaseView;
import ctrip.base.ui.ctcalendar.timepicker.CalendarTimeSelectListener;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;

public class CalendarTimeSelectHolderViewV2 extends CalendarTimeSelectHolderBaseView {
    private CalendarTimePickerConfirmViewV2 mConfirmViewV2;
    private CalendarTimePicksViewV2 mTimePicksViewV2;
    public static ChangeQuickRedirect changeQuickRedirect;

    public CalendarTimeSelectHolderViewV2(@NonNull Context context) {
        super(context);
        init();
    }

    public CalendarTimeSelectHolderViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarTimeSelectHolderViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31303, new Class[0]).isSupported) {
            return;
        }
        // A clickable view consumes the touch events it receives, so taps on this panel do not
        // fall through to views behind it.
        setClickable(true);
        // With attachToRoot true, inflate returns this view itself. So findViewById and
        // inflate.findViewById search the same tree.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.common_calendar_time_select_holder_layout_v2, this, true);
        mConfirmViewV2 = findViewById(R.id.calendar_timepicker_show_confim_view_v2);
        mTimePicksViewV2 = inflate.findViewById(R.id.calendar_timepicker_pick_view_v2);
    }

    @Override
    public void updateTimeSelectViewShow(CalendarTimeSelectConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 31304, new Class[]{CalendarTimeSelectConfig.class}).isSupported) {
            return;
        }
        // The wheels are filled and positioned before the confirm view is refreshed from the same
        // config.
        mTimePicksViewV2.updatePickerData(config);
        mConfirmViewV2.refresh(config);
    }

    @Override
    public void onExtendStateChange(boolean change) {
    }

    @Override
    public void setTimeSelectListener(CalendarTimeSelectListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 31305, new Class[]{CalendarTimeSelectListener.class}).isSupported) {
            return;
        }
        // Both children get the same listener, so events from the confirm view and from the wheels
        // reach one place.
        mConfirmViewV2.setTimeSelectListener(listener);
        mTimePicksViewV2.setTimeSelectListener(listener);
    }

    @Override
    public void onDateEnableChanged(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31306, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // Both branches pass the flag straight through, so this is the same as calling
        // updateConfimEnable(enable).
        if (enable) {
            mConfirmViewV2.updateConfimEnable(true);
        } else {
            mConfirmViewV2.updateConfimEnable(false);
        }
    }

    @Override
    public String getCurrentSelectedStartTime() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31307, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The start time is built as hour + ":" + minute; for example, wheel values "9" and "30"
        // give "9:30". If either wheel returns null, the result is null.
        String hour = mTimePicksViewV2.getPickerNum1();
        String min = mTimePicksViewV2.getPickerNum2();
        if (hour == null || min == null) {
            return null;
        }
        return hour + ":" + min;
    }

    @Override
    public String getCurrentSelectedEndTime() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31308, new Class[0]);
        // The end value is returned exactly as picker3 gives it, so it is a duration string, not a
        // clock time, and it may be null.
        return proxy.isSupported ? (String) proxy.result : mTimePicksViewV2.getPickerNum3();
    }
}
