/*
 * Shows one month at a time as a year-and-month label between previous and next arrows. An arrow
 * tap moves currentPosition and calendarCurrent together by one month, within 0 to totalMonth - 1.
 * update() then notifies the listener and redraws. A position set from outside moves
 * calendarCurrent by the offset without notifying. updateView disables each arrow at its end of
 * the range and shows the theme's icons otherwise.
 */
package ctrip.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarV2ThemeUtil;

import java.util.Calendar;

public class MonthSelectCenterMonthView extends MonthSelectBaseView {

    public static ChangeQuickRedirect changeQuickRedirect;

    public MonthSelectCenterMonthView(Context context) {
        super(context);
    }

    /**
     * Grey arrow icons shown when that arrow cannot move any further.
     */
    private static final int IMAGE_PRE_CLICK_UN_ABLE = R.drawable.common_icon_calendar_arrow_left;
    private static final int IMAGE_NEXT_CLICK_UN_ABLE = R.drawable.common_icon_calendar_arrow_right;

    private TextView mDate;
    private ImageView mPreMonth, mNextMonth;


    @Override
    public int layoutId() {
        return R.layout.calendar_month_select_center_month_view;
    }

    /**
     * Finds the label and both arrows in the layout this view inflated, and wires each arrow to a
     * one-month step.
     */
    @Override
    public void init(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 31418, new Class[]{View.class}).isSupported) {
            return;
        }
        mDate = contentView.findViewById(R.id.mDate);
        mPreMonth = contentView.findViewById(R.id.mPreMonth);
        mNextMonth = contentView.findViewById(R.id.mNextMonth);
        mPreMonth.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31426, new Class[]{View.class}).isSupported) {
                    return;
                }
                preMonth();
            }
        });
        mNextMonth.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31427, new Class[]{View.class}).isSupported) {
                    return;
                }
                nextMonth();
            }
        });
    }

    @Override
    public void onCurentPositionChanged(int offset) {
        if (PatchProxy.proxy(new Object[]{new Integer(offset)}, this, changeQuickRedirect, false, 31423, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Keeps calendarCurrent in line with currentPosition: moving from 2 to 5 arrives with
        // offset 3 and adds 3 months.
        calendarCurrent.add(Calendar.MONTH, offset);
        updateView(false);
    }

    private void preMonth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31420, new Class[0]).isSupported) {
            return;
        }
        // At position 0 nothing moves, yet update() still runs and reports position 0 again.
        if (currentPosition > 0) {
            currentPosition = currentPosition - 1;
            calendarCurrent.add(Calendar.MONTH, -1);
        }
        update();
    }

    private void nextMonth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31421, new Class[0]).isSupported) {
            return;
        }
        // The last index is totalMonth - 1, so with totalMonth 12 a position of 11 stays at 11.
        if (currentPosition < totalMonth - 1) {
            currentPosition = currentPosition + 1;
            calendarCurrent.add(Calendar.MONTH, 1);
        }
        update();
    }

    /**
     * Notifies the listener before redrawing, so the listener already sees the stepped
     * currentPosition.
     */
    private void update() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31422, new Class[0]).isSupported) {
            return;
        }
        //更新日期显示
        dateChanged();
        //更新视图
        updateView(false);
    }


    /**
     * 刷新日历显示状态
     */
    @Override
    public void updateView(boolean isCompleteInit) {
        if (PatchProxy.proxy(new Object[]{new Byte(isCompleteInit ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31419, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        super.updateView(isCompleteInit);

        // Making an arrow unclickable at its end stops taps from reaching it; the bounds checks in
        // preMonth and nextMonth apply as well.
        if (currentPosition <= 0) {
            mPreMonth.setClickable(false);
            mPreMonth.setImageResource(IMAGE_PRE_CLICK_UN_ABLE);
        } else {
            mPreMonth.setClickable(true);
            // options must be set before this branch runs, which setCurrentCalendar ensures by
            // storing it first.
            mPreMonth.setImageResource(CtripCalendarV2ThemeUtil.getIconResLeftArrowByType(this.options.getThemeColorType()));
        }
        if (currentPosition >= totalMonth - 1) {
            mNextMonth.setClickable(false);
            mNextMonth.setImageResource(IMAGE_NEXT_CLICK_UN_ABLE);
        } else {
            mNextMonth.setClickable(true);
            mNextMonth.setImageResource(CtripCalendarV2ThemeUtil.getIconResRightArrowByType(this.options.getThemeColorType()));
        }

        // The arrows are refreshed even while calendarCurrent is unset; only the label waits for
        // it.
        if (calendarCurrent == null) return;

        StringBuffer sb = new StringBuffer();
        // Calendar.MONTH is zero-based, hence the + 1; the label reads year, 年, month, 月.
        sb.append(calendarCurrent.get(Calendar.YEAR)).append("年")
                .append(calendarCurrent.get(Calendar.MONTH) + 1).append("月");
        mDate.setText(sb.toString());
    }
}
