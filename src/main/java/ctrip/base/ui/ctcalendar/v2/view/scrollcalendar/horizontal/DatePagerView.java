/*
 * Shows one month per page in a horizontally swiped pager whose height is set to the number of
 * week rows of the month on screen. setDate takes the options, the month count and the start
 * position from the calendar base view and hands them to updateView. updateView either rebinds the
 * live month views or installs a new adapter and jumps to the start page. The adapter keeps live
 * month views in monthPagerViewMap by their yyyyMM string and parks up to three detached views in
 * recyclerviews for reuse. A page change updates currentSelectedPosition, which onMeasure reads,
 * then triggers a relayout, the month tab listener and the month and height callbacks.
 */
package ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.ctcalendar.v2.CtripCalendarOptions;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.v2.model.DiffConfig;
import ctrip.base.ui.ctcalendar.v2.view.DatePagerMonthView;
import ctrip.base.ui.ctcalendar.v2.view.interfaces.OnDatePagerMonthChangedListener;
import ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.CalendarScrollBaseView;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatePagerView extends ViewPager {
    private static final int MAN_CACHE_MONTH_LENGTH = 3;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Live page views keyed by the yyyyMM string they show. They are added in instantiateItem,
     * removed in destroyItem, cleared when the adapter is replaced, and walked by
     * refreshRecyclerViews.
     */
    public Map<String, DatePagerMonthView> monthPagerViewMap = new HashMap();
    /**
     * Pool of detached month views that instantiateItem takes from before it creates new ones.
     */
    public List<DatePagerMonthView> recyclerviews = new ArrayList();
    private Context context;
    private Calendar calendarStart;
    private CalendarScrollBaseView calendarBaseView;
    private CtripCalendarOptions options;
    private OnDatePagerMonthChangedListener mMonthDateListener;
    private int totalMonth;
    private int scrollToPosition;
    private PagerAdapter myAdapter;
    private OnPageChangeListener onPageChangeListener;
    /**
     * Page whose month sets the height in onMeasure. It is set by onPageSelected, and by
     * updateView when the start page is 0.
     */
    private int currentSelectedPosition;
    private int height = -1;

    /**
     * Month last passed to the month-selected listener. It is kept as a clone, so selecting the
     * same month again does not fire the listener a second time.
     */
    private Calendar lastCallbackMonth = null;

    public DatePagerView(Context context) {
        this(context, null);
    }

    public DatePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Returns the pixel height a month needs: the rows times the item height, plus one divider
     * above, between and below the rows. With 6 rows, item height 40 and divider 1, it gives 6*40
     * + 7*1 = 247. Each call also posts a delayed trace of the row count.
     */
    private int getHeightByMonth(Calendar monthCal) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{monthCal}, this, changeQuickRedirect, false, 31464, new Class[]{Calendar.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Work on a fresh copy set to day 1 of the same year and month, so the caller's calendar
        // and its week rules are left untouched.
        Calendar monthCalendar = (Calendar) Calendar.getInstance();
        monthCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        monthCalendar.setMinimalDaysInFirstWeek(1);
        monthCalendar.set(1, monthCal.get(1));
        monthCalendar.set(2, monthCal.get(2));
        monthCalendar.set(5, 1);
        // 2024 and 2025 use fixed line counts: 6 for the listed months, 5 otherwise
        int weekLine = 5;
        // For other years the row count is computed with weeks starting on Sunday, whatever the
        // default locale.
        if (monthCal.get(1) != 2024 && monthCal.get(1) != 2025) {
            // A 31-day month starting on Saturday gives 6 rows: the lone Saturday, then four full
            // weeks, then the last two days.
            weekLine = monthCalendar.getActualMaximum(4);
        } else if ((monthCal.get(1) == 2024 && (monthCal.get(2) == 5 || monthCal.get(2) == 2)) || (monthCal.get(1) == 2025 && (monthCal.get(2) == 2 || monthCal.get(2) == 7 || monthCal.get(2) == 10))) {
            weekLine = 6;
        }

        int height = weekLine * this.calendarBaseView.getItemHight(this.options.isFourLines()) + (weekLine + 1) * this.calendarBaseView.getWeekDividerHeight();
        this.logMonthCount(monthCal, weekLine, this.options.isFourLines());
        return height;
    }

    /**
     * Registers the page listener once, at construction. The pager has no adapter until setDate
     * runs.
     */
    private void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 31457, new Class[]{Context.class}).isSupported) {
            return;
        }
        this.context = context;
        this.setOnPageChangeListener(this.onPageChangeListener = new OnPageChangeListener());
    }

    /**
     * Sends a dev trace with the dp height reported to the height listener and the day it belongs
     * to.
     */
    private void logCallBackHeight(Calendar calendar, int height, boolean isFourLines) {
        if (PatchProxy.proxy(new Object[]{calendar, new Integer(height), new Byte(isFourLines ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31465, new Class[]{Calendar.class, int.class, boolean.class}).isSupported) {
            return;
        }
        Map<String, Object> params = new HashMap();
        params.put("height", height + "");
        params.put("isFourLines", isFourLines);
        params.put("dateStr", CtripCalendarUtil.calendar2yyyyMMdd(calendar));
        UBTLogUtil.logDevTrace("c_platform_calendar_view_month_height", params);
    }

    /**
     * Posts the row-count trace 100 ms later on the view's message queue, so it runs outside the
     * current measure or selection pass.
     */
    private void logMonthCount(final Calendar calendarM, final int weekCount, final boolean isFourLines) {
        if (PatchProxy.proxy(new Object[]{calendarM, new Integer(weekCount), new Byte(isFourLines ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31466, new Class[]{Calendar.class, int.class, boolean.class}).isSupported) {
            return;
        }
        this.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31469, new Class[0]).isSupported) {
                    return;
                }
                Map<String, Object> params = new HashMap();
                params.put("weekCount", weekCount);
                params.put("isFourLines", isFourLines);
                params.put("monthStr", CtripCalendarUtil.calendar2yyyyMMdd(calendarM));
                UBTLogUtil.logDevTrace("c_platform_calendar_view_month_count", params);
            }
        }, 100L);
    }

    /**
     * Reports the month at position in two ways: to the month-selected listener through a posted
     * runnable, and, if a height listener is set, as the total pager height in dp at once.
     */
    private void onSelectedMonthListener(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 31463, new Class[]{int.class}).isSupported) {
            return;
        }
        final Calendar calendar = CtripCalendarUtil.getCalendarByPosition(this.calendarStart, position);
        this.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31468, new Class[0]).isSupported) {
                    return;
                }
                // The check runs inside the runnable against lastCallbackMonth, so swiping back to
                // the month already reported does not fire again.
                if (DatePagerView.this.options != null && DatePagerView.this.options.getOnMonthSelectedListener() != null && !CtripCalendarUtil.calendarsIsSameMonth(DatePagerView.this.lastCallbackMonth, calendar)) {
                    DatePagerView.this.options.getOnMonthSelectedListener().onMonthSelectedListener(calendar);
                    DatePagerView.this.lastCallbackMonth = calendar == null ? null : (Calendar) calendar.clone();
                }
            }
        });
        // Total height is the tab and week header height from mMonthDateListener plus this month's
        // rows. It is converted from px to dp and rounded up, so 173.5 dp is reported as 174.
        if (this.options.getPagerHightChangeListener() != null) {
            float height = 0.0F;
            if (this.mMonthDateListener != null) {
                height += this.mMonthDateListener.getCalendarHeadViewHight();
            }

            height += (float) this.getHeightByMonth(calendar);
            int h = (int) Math.ceil(CtripCalendarUtil.px2dp(this.getContext(), height));
            this.logCallBackHeight(calendar, h, this.options.isFourLines());
            this.options.getPagerHightChangeListener().onPagerHightChange(h);
        }
    }

    /**
     * Applies new options after setDate. Without a global refresh, or with one that keeps the
     * month, the existing pages are rebound; otherwise a new adapter replaces all pages. isSame
     * ends true on the path that builds the first adapter.
     */
    private void updateView(DiffConfig diffConfig) {
        if (PatchProxy.proxy(new Object[]{diffConfig}, this, changeQuickRedirect, false, 31459, new Class[]{DiffConfig.class}).isSupported) {
            return;
        }
        boolean isSame = true;
        // In single-select mode the highlighted day is cleared, and its reference dropped, when
        // the options no longer name a start day. When they name a different day it is only
        // unhighlighted, and selectStartView is kept.
        if (this.options.isSingleSelect() && this.calendarBaseView.selectStartView != null) {
            if (this.options.getSelectCalendarStart() == null) {
                this.calendarBaseView.selectStartView.setSelect(false);
                this.calendarBaseView.selectStartView = null;
            } else if (!CtripCalendarUtil.calendarsIsSameDay(this.calendarBaseView.selectStartView.getCalendar(), this.options.getSelectCalendarStart())) {
                this.calendarBaseView.selectStartView.setSelect(false);
            }
        }

        // Plain refresh: rebind the live pages to the current options and keep the page where it
        // is.
        if (this.myAdapter != null && !diffConfig.isFromGlobalRefresh) {
            this.refreshRecyclerViews();
        } else {
            if (this.myAdapter != null && diffConfig.isFromGlobalRefresh && !diffConfig.isMonthChange) {
                this.refreshRecyclerViews();
                isSame = false;
            } else {
                if (this.myAdapter != null) {
                    isSame = false;
                }

                // Old page views are dropped from the map, since the new adapter rebuilds every
                // page and keys them afresh.
                this.monthPagerViewMap.clear();
                this.myAdapter = new DatePagerView.MyAdapter(this.totalMonth);
                this.setAdapter(this.myAdapter);
            }

            // The jump to scrollToPosition is skipped only when three things hold: the options ask
            // not to scroll after reload, the month is unchanged, and an adapter already existed.
            if (!this.options.isUnScrollToDayAfterReload() || diffConfig.isMonthChange || isSame) {
                // An out-of-range start, such as 14 with 12 months, falls back to the first page.
                if (this.scrollToPosition >= this.totalMonth) {
                    this.scrollToPosition = 0;
                }

                this.setCurrentItem(this.scrollToPosition, false);
                // ViewPager does not dispatch onPageSelected when the target already is the
                // current item, as page 0 is after setAdapter. The same updates are therefore made
                // here by hand.
                if (this.scrollToPosition == 0) {
                    this.currentSelectedPosition = this.scrollToPosition;
                    this.onSelectedMonthListener(this.scrollToPosition);
                    if (this.mMonthDateListener != null) {
                        this.mMonthDateListener.onDatePagerMonthChanged(this.scrollToPosition);
                    }
                }
            }
        }
    }

    /**
     * Forces the height to the rows of the current month, ignoring the parent's height spec.
     * Before setDate has supplied the base view and options, the lookup throws and the pager
     * measures at height 0.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 31462, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        int monthHeight = 0;

        try {
            Calendar calendar = CtripCalendarUtil.getCalendarByPosition(this.calendarStart, this.currentSelectedPosition);
            monthHeight = this.getHeightByMonth(calendar);
        } catch (Exception ignored) {
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(monthHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Rebinds each live page to the current base view and reloads it for its own yyyyMM key. Pages
     * not yet instantiated get the data when they are created.
     */
    public void refreshRecyclerViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31460, new Class[0]).isSupported) {
            return;
        }
        if (this.monthPagerViewMap != null && !this.monthPagerViewMap.isEmpty()) {
            for (String key : this.monthPagerViewMap.keySet()) {
                if (this.monthPagerViewMap.get(key) != null) {
                    this.monthPagerViewMap.get(key).setCalendarBaseView(this.calendarBaseView);
                    this.monthPagerViewMap.get(key).updateDataAndView(key);
                }
            }
        }
    }

    /**
     * Animated jump used when a month tab is picked. Positions at or beyond totalMonth are
     * ignored, and scrollToPosition is kept so a later updateView returns to the same page.
     */
    public void setCurrentPosition(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 31461, new Class[]{int.class}).isSupported) {
            return;
        }
        if (position < this.totalMonth) {
            this.scrollToPosition = position;
            this.setCurrentItem(position, true);
        }
    }

    /**
     * Entry point that must run before the pager shows anything. It takes the options and the
     * start calendar from the base view, then lets updateView build or refresh the pages.
     */
    public void setDate(CalendarScrollBaseView calendarBaseView, int initPosition, int totalMonth, OnDatePagerMonthChangedListener mDateListener, DiffConfig diffConfig) {
        if (PatchProxy.proxy(new Object[]{calendarBaseView, new Integer(initPosition), new Integer(totalMonth), mDateListener, diffConfig}, this, changeQuickRedirect, false, 31458, new Class[]{CalendarScrollBaseView.class, int.class, int.class, OnDatePagerMonthChangedListener.class, DiffConfig.class}).isSupported) {
            return;
        }
        this.calendarBaseView = calendarBaseView;
        this.options = calendarBaseView.calendarOptions;
        this.mMonthDateListener = mDateListener;
        this.calendarStart = this.options.getStartCalendar();
        this.totalMonth = totalMonth;
        this.scrollToPosition = initPosition;
        this.updateView(diffConfig);
    }

    /**
     * Pages map one-to-one to months counted from calendarStart. The page object is the
     * DatePagerMonthView itself.
     */
    public class MyAdapter extends PagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int totalMonth;

        public MyAdapter(int totalMonth) {
            this.totalMonth = totalMonth;
        }

        /**
         * Removes the page, forgets its month key, and parks the view in the pool if fewer than
         * three are waiting. Any further views are not kept.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 31470, new Class[]{ViewGroup.class, int.class, Object.class}).isSupported) {
                return;
            }
            container.removeView((View) object);
            if (DatePagerView.this.monthPagerViewMap.size() > 0) {
                DatePagerMonthView datePagerMonthView = (DatePagerMonthView) object;
                DatePagerView.this.monthPagerViewMap.remove(datePagerMonthView.getMonthStr());
            }

            if (DatePagerView.this.recyclerviews.size() < 3) {
                DatePagerView.this.recyclerviews.add((DatePagerMonthView) object);
            }
        }

        public int getCount() {
            return this.totalMonth;
        }

        /**
         * Takes the oldest pooled view or makes a new one, binds it to the month at position, tags
         * it with the position and registers it under its yyyyMM key.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 31471, new Class[]{ViewGroup.class, int.class});
            if (result.isSupported) {
                return result.result;
            }
            View view = null;
            if (!DatePagerView.this.recyclerviews.isEmpty()) {
                view = (View) DatePagerView.this.recyclerviews.get(0);
                DatePagerView.this.recyclerviews.remove(0);
            }

            if (view == null) {
                view = new DatePagerMonthView(DatePagerView.this.context);
            }

            Calendar calendar = CtripCalendarUtil.getCalendarByPosition(DatePagerView.this.calendarStart, position);
            String date = CtripCalendarUtil.calendar2yyyyMM(calendar);
            ((DatePagerMonthView) view).setCalendarBaseView(DatePagerView.this.calendarBaseView);
            ((DatePagerMonthView) view).updateDataAndView(date);
            view.setTag(position);
            container.addView((View) view);
            DatePagerView.this.monthPagerViewMap.put(date, (DatePagerMonthView) view);
            return view;
        }

        /**
         * True when the view is the object that instantiateItem returned, since pages are their
         * own keys.
         */
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    public class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Records the new page for onMeasure and schedules a relayout 50 ms later, so the height
         * follows the new month's row count. It then moves the month tab and sends the month and
         * height callbacks.
         */
        public void onPageSelected(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 31472, new Class[]{int.class}).isSupported) {
                return;
            }
            DatePagerView.this.currentSelectedPosition = position;
            DatePagerView.this.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31473, new Class[0]).isSupported) {
                        return;
                    }
                    DatePagerView.this.height = -1;
                    DatePagerView.this.requestLayout();
                }
            }, 50L);
            if (DatePagerView.this.mMonthDateListener != null) {
                DatePagerView.this.mMonthDateListener.onDatePagerMonthChanged(position);
            }

            DatePagerView.this.onSelectedMonthListener(position);
        }

        public void onPageScrollStateChanged(int state) {

        }
    }
}
