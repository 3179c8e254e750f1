/*
 * Wires a month tab strip and a month pager into one horizontal calendar that keeps both on the
 * same month. updateView works out the month count and the starting month from the options and
 * gives the same values to both children. A swipe in the pager reaches onDatePagerMonthChanged,
 * which moves the tab strip. A tab pick reaches onMonthSelectChanged, which scrolls the pager.
 * initView must have found both children before updateView or either callback runs.
 */
package ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.v2.model.DiffConfig;
import ctrip.base.ui.ctcalendar.v2.view.MonthSelectView;
import ctrip.base.ui.ctcalendar.v2.view.interfaces.OnDatePagerMonthChangedListener;
import ctrip.base.ui.ctcalendar.v2.view.interfaces.OnMonthSelectMonthChangedListener;
import ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.CalendarScrollBaseView;

import java.util.Calendar;

public class HorizontalCalendarView extends CalendarScrollBaseView implements OnDatePagerMonthChangedListener, OnMonthSelectMonthChangedListener {
    public static final int CALENDA_MAX_LINE = 6;
    public static ChangeQuickRedirect changeQuickRedirect;

    private MonthSelectView mMonthSelectView;
    private DatePagerView mDataPagerView;

    public HorizontalCalendarView(Context context) {
        this(context, null);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Height above the day grid: the tab strip plus the week header dimension. DatePagerView adds
     * it to the month height it reports.
     */
    @Override
    public float getCalendarHeadViewHight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31479, new Class[0]);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return mMonthSelectView.getMonthSelectViewHight() + getResources().getDimension(R.dimen.calendar_h_week_hight);
    }

    @Override
    public void initView(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 31474, new Class[]{View.class}).isSupported) {
            return;
        }
        mMonthSelectView = (MonthSelectView) contentView.findViewById(R.id.mMonthSelectView);
        mDataPagerView = (DatePagerView) contentView.findViewById(R.id.mDataPagerView);
    }

    @Override
    public int layoutId() {
        return R.layout.calendar_horizontal_view_layout;
    }

    /**
     * Moves the tab strip to follow a pager swipe and logs the tab selection.
     */
    @Override
    public void onDatePagerMonthChanged(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 31477, new Class[]{int.class}).isSupported) {
            return;
        }
        mMonthSelectView.setCurrentPosition(position);
        onSelectedTabLog();
    }

    @Override
    public void onMonthSelectChanged(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 31478, new Class[]{int.class}).isSupported) {
            return;
        }
        mDataPagerView.setCurrentPosition(position);
    }

    /**
     * Rebinds the visible month pages. The null check covers calls made before initView has found
     * the pager.
     */
    @Override
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31476, new Class[0]).isSupported) {
            return;
        }
        if (mDataPagerView != null) {
            mDataPagerView.refreshRecyclerViews();
        }
    }

    @Override
    public void updateView(DiffConfig diffConfig) {
        if (PatchProxy.proxy(new Object[]{diffConfig}, this, changeQuickRedirect, false, 31475, new Class[]{DiffConfig.class}).isSupported) {
            return;
        }
        // The starting month comes from the selected start day if one is set, else from the
        // current day, else it is the first month.
        Calendar startCal, endCal, currentCalendar, selectStartCal;
        startCal = calendarOptions.getStartCalendar();
        endCal = calendarOptions.getEndCalendar();
        currentCalendar = calendarOptions.getCurrentCalendar();
        selectStartCal = calendarOptions.getSelectCalendarStart();
        int totalMonth = CtripCalendarUtil.getAllCalendarMonthCount(startCal, endCal);
        // Clones keep later changes made here off the option calendars.
        Calendar scrollCalendar = null;
        if (currentCalendar != null) {
            scrollCalendar = (Calendar) currentCalendar.clone();
        }
        if (selectStartCal != null) {
            scrollCalendar = (Calendar) selectStartCal.clone();
        }
        int initPositoin = 0;
        // A scroll day before the start day or after the end day leaves the first month as the
        // start page.
        if (scrollCalendar != null) {
            // 验证跳转月份是否合法
            if (!CtripCalendarUtil.dayBeforeOtherByDay(scrollCalendar, startCal) && !CtripCalendarUtil.dayBeforeOtherByDay(endCal, scrollCalendar)) {
                initPositoin = CtripCalendarUtil.getCalendarMonthMinus(startCal, scrollCalendar);
            }
        }
        // Both children get the same position and count, so the tab strip and the pager start in
        // step.
        mMonthSelectView.setDate(calendarOptions, initPositoin, totalMonth, this, diffConfig);
        mDataPagerView.setDate(this, initPositoin, totalMonth, this, diffConfig);
    }
}
