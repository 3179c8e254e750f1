/*
 * Shows a vertically scrolling list of calendar months with a pinned month title bar. When the
 * next month's header reaches the bar, the header pushes the bar up. refreshData takes a
 * CalendarScrollBaseView and copies its options and month keys into the adapter. On first load or
 * a global refresh it works out a target month and week row and posts a delayed scroll. A smooth
 * scroll to a month away from the top stores the target in scrollTargetPosition/Offset, and the
 * scroll-state listener applies the exact offset when scrolling goes idle. Each scroll step also
 * moves the pinned bar and reports the direction, whether the user is driving the scroll and
 * whether the list is at the top.
 */
package ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.util.CalendarTextUtil;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarOptions;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.v2.model.DayModel;
import ctrip.base.ui.ctcalendar.v2.model.DiffConfig;
import ctrip.base.ui.ctcalendar.v2.model.OnCalendarScrolledModel;
import ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.CalendarScrollBaseView;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarRecyclerView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RecyclerView recyclerView;
    private ViewGroup suspensionBar;
    private TextView suspensionTitleTV;
    private CalendarRecyclerViewAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private CalendarScrollBaseView calendarBaseView;
    private CtripCalendarOptions calendarOptions;
    /**
     * Adapter position of the month whose title the pinned bar shows. It is compared with the
     * first visible item on every scroll step.
     */
    private int mCurrentPosition = 0;
    /**
     * Pending target left by smoothScrollToPosition. It stays non-null only until the next idle
     * state, which applies it exactly and clears it.
     */
    private Integer scrollTargetPosition = null;
    /**
     * Pixel distance of the target week row below the top of the month item. It is applied
     * negated, so the item moves up by that many pixels.
     */
    private Integer scrollTargetPositionOffset = null;
    private boolean isSmoothScroll = true;    // 控制滚动时是否要有动画
    /**
     * Starts from the dimension resource and is re-read from the bar's real height on each scroll
     * state change.
     */
    private int suspensionBarHeight;
    /**
     * Keeps DRAGGING through the settling that follows a drag, so onScrolled can tell a user
     * scroll from a programmatic one.
     */
    private int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Either "up" or "down". It keeps the last non-zero direction when dy is 0.
     */
    private String lastDirection;
    private int totalDy = 0;

    public CalendarRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CalendarRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // If PatchProxy reports the call as supported, the replacement has handled it and this
        // body is skipped. The same guard opens every method below.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31480, new Class[0]).isSupported) {
            return;
        }
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_v2_vertical_date_view, this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.calendar_view_rl);
        suspensionBar = (ViewGroup) rootView.findViewById(R.id.calendar_month_title_layout);
        suspensionTitleTV = (TextView) rootView.findViewById(R.id.calendar_month_title_left_tv);
        linearLayoutManager = new CalendarScrollLinearLayoutManger(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // With no item animator, notifyDataSetChanged rebinds months without change animations.
        recyclerView.setItemAnimator(null);
        // Initial estimate only, because the bar has not been laid out yet.
        suspensionBarHeight = getResources().getDimensionPixelOffset(R.dimen.calendar_v_month_title_hight);
        initScrollListener();
        CalendarTextUtil.setTextBold(suspensionTitleTV);
    }

    private void initScrollListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31481, new Class[0]).isSupported) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 31493, new Class[]{RecyclerView.class, Integer.TYPE}).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Takes the laid-out height, which can differ from the dimension read in init.
                suspensionBarHeight = suspensionBar.getHeight();
                // State 0 is SCROLL_STATE_IDLE. smoothScrollToPosition only brings the month into
                // view, so on idle the stored row offset is applied exactly. For example, target 5
                // with offset 120 calls scrollToPositionWithOffset(5, -120), which puts month 5's
                // top 120px above the list top.
                if (newState == 0 && isSmoothScroll && scrollTargetPosition != null && scrollTargetPosition >= 0) {
                    linearLayoutManager.scrollToPositionWithOffset(scrollTargetPosition, scrollTargetPositionOffset != null ? -scrollTargetPositionOffset : 0);
                    scrollTargetPosition = null;
                    scrollTargetPositionOffset = null;
                }
                // DRAGGING followed by SETTLING stays DRAGGING, and only IDLE resets it. A
                // programmatic smooth scroll goes from IDLE to SETTLING and is recorded as
                // SETTLING, so isUser is false for it.
                if (lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING &&
                        newState != RecyclerView.SCROLL_STATE_IDLE) {
                    lastScrollState = RecyclerView.SCROLL_STATE_DRAGGING;
                } else {
                    lastScrollState = newState;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 31494, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                updateSuspensionBarPosition();
                totalDy += dy;
                // Offset from the very top of the content. It is 0 when the list is at the top,
                // and it is what gets reported, not totalDy.
                int scrollY = recyclerView.computeVerticalScrollOffset();

                String nowDirection = null;
                // A positive dy means the content moves up. A dy of 0 leaves nowDirection null, so
                // lastDirection is kept.
                if (dy > 0) {
                    nowDirection = "up";
                }
                if (dy < 0) {
                    nowDirection = "down";
                }
                if (nowDirection != null && !nowDirection.equals(lastDirection)) {
                    lastDirection = nowDirection;
                }
                // Fires on every scroll step, even when the direction has not changed.
                onScrollStartEvent(lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING, lastDirection, scrollY);
            }
        });
    }

    /**
     * The third argument receives the vertical scroll offset. Nothing is reported until a first
     * non-zero dy has set a direction, and isScrollTop is true only when the offset is 0.
     */
    private void onScrollStartEvent(boolean isUser, String direction, int totalDy) {
        if (PatchProxy.proxy(new Object[]{new Byte(isUser ? (byte) 1 : (byte) 0), direction, Integer.valueOf(totalDy)}, this, changeQuickRedirect, false, 31482, new Class[]{Boolean.TYPE, String.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (direction == null) {
            return;
        }
        OnCalendarScrolledModel scrollModel = new OnCalendarScrolledModel();
        scrollModel.isFromUser = isUser;
        scrollModel.direction = direction;
        scrollModel.isScrollTop = totalDy < 1;
        if (calendarOptions != null && calendarOptions.getOnScrollListener() != null) {
            calendarOptions.getOnScrollListener().onScrolled(scrollModel);
        }
    }

    /**
     * isLongDelay is true only when the adapter has just been created. In that case the scroll
     * happens even if isUnScrollToDayAfterReload is set, and it waits 260ms instead of 200ms.
     */
    private void scrollToPosition(boolean isLongDelay) {
        if (PatchProxy.proxy(new Object[]{new Byte(isLongDelay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31487, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (calendarOptions == null) {
            return;
        }
        if (!isLongDelay && calendarOptions.isUnScrollToDayAfterReload()) {
            return;
        }
        Calendar minDate = calendarOptions.getStartCalendar();
        Calendar scrollDate = calendarOptions.getSelectCalendarStart();
        // Starts from the selected start date. It falls back to the minimum date when there is no
        // selection or the selection is earlier than the minimum.
        if (scrollDate == null || CtripCalendarUtil.dayBeforeOtherByDay(scrollDate, minDate)) {
            scrollDate = minDate;
        }
        if (scrollDate == null || minDate == null) {
            return;
        }
        Calendar scrollTarget;
        // When the target is in the first month, it aims at the date getPreviousWeekFirstDate
        // gives for minDate. If that date is null or falls in another month, it uses the first day
        // of the selected month. For any later month it always uses that month's first day.
        if (CtripCalendarUtil.calendarsIsSameMonth(minDate, scrollDate)) {
            scrollTarget = CtripCalendarUtil.getPreviousWeekFirstDate(minDate);
            if (scrollTarget == null || !CtripCalendarUtil.calendarsIsSameMonth(scrollTarget, minDate)) {
                scrollTarget = CtripCalendarUtil.getFirstDayOfMonth(scrollDate);
            }
        } else {
            scrollTarget = CtripCalendarUtil.getFirstDayOfMonth(scrollDate);
        }

        scrollToTargetCalendar(scrollTarget, isLongDelay);
    }

    /**
     * Finds the month's adapter index by matching yyyyMM keys, then the pixel offset of the row
     * holding the date. Both are handed to a delayed UI-thread scroll.
     */
    private void scrollToTargetCalendar(Calendar calendar, final boolean isLongDelay) {
        if (PatchProxy.proxy(new Object[]{calendar, new Byte(isLongDelay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31488, new Class[]{Calendar.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (adapter == null || calendarBaseView == null || calendarBaseView.calendarViewData == null) {
            return;
        }
        List<String> monthList = adapter.getDataList();

        Integer finalScrollTargetPosition = null;
        if (monthList != null) {
            for (int i = 0; i < monthList.size(); i++) {
                String date = monthList.get(i);
                // If no month key matches, the position stays null and the delayed scroll only
                // clears the pending target.
                if (date != null && date.equals(CtripCalendarUtil.calendar2yyyyMM(calendar))) {
                    finalScrollTargetPosition = i;
                    break;
                }
            }
        }

        Integer finalScrollTargetPositionOffset = null;
        if (finalScrollTargetPosition != null && calendarBaseView.calendarViewData.dataMap != null) {
            ArrayList<DayModel> list = calendarBaseView.calendarViewData.dataMap
                    .get(CtripCalendarUtil.calendar2yyyyMM(calendar));

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (CtripCalendarUtil.calendarsIsSameDay(list.get(i).calendar, calendar)) {
                        // Days are laid out 7 per row, so index / 7 is the row. For example, index
                        // 15 gives row 2, and the offset is 2 item heights plus 2 week dividers.
                        // The item height depends on isFourLines.
                        int totalRow = i / 7;
                        finalScrollTargetPositionOffset = calendarBaseView.getItemHight(calendarOptions.isFourLines()) * totalRow + totalRow * calendarBaseView.getWeekDividerHeight();
                        break;
                    }
                }
            }
        }

        final Integer finalScrollTargetPositionInner = finalScrollTargetPosition;
        final Integer finalScrollTargetPositionOffsetInner = finalScrollTargetPositionOffset;

        // The position and offset are captured now but applied after 260ms on first creation, or
        // 200ms otherwise.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31495, new Class[0]).isSupported) {
                    return;
                }
                scrollToTargetPosition(finalScrollTargetPositionInner, finalScrollTargetPositionOffsetInner);
            }
        }, isLongDelay ? 260L : 200L);

    }

    private void scrollToTargetPosition(Integer position, Integer positionOffset) {
        if (PatchProxy.proxy(new Object[]{position, positionOffset}, this, changeQuickRedirect, false, 31489, new Class[]{Integer.class, Integer.class}).isSupported) {
            return;
        }

        // Halts any running fling so it does not continue past the new target. Exceptions from
        // stopScroll are ignored.
        try {
            recyclerView.stopScroll();
        } catch (Exception e) {
        }
        // Drops any pending target from an earlier scroll before choosing the new one.
        scrollTargetPosition = null;
        scrollTargetPositionOffset = null;
        if (isSmoothScroll) {
            // If the target month is already the first visible item, it scrolls by the exact pixel
            // distance. For example, a top of -40 and an offset of 120 scroll by 80.
            if (position != null && position == linearLayoutManager.findFirstVisibleItemPosition()) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null
                        && positionOffset != null) {
                    recyclerView.smoothScrollBy(0, positionOffset + holder.itemView.getTop());
                }
                scrollTargetPosition = null;
                scrollTargetPositionOffset = null;
            } else if (position != null) {
                recyclerView.smoothScrollToPosition(position);
                scrollTargetPosition = position;
                scrollTargetPositionOffset = positionOffset;
            }
        } else {
            // Non-animated path: jumps straight to the row, and nothing stays pending.
            if (position != null) {
                linearLayoutManager.scrollToPositionWithOffset(position, positionOffset != null ? -positionOffset : 0);
            }
            scrollTargetPosition = null;
            scrollTargetPositionOffset = null;
        }
    }

    /**
     * Runs on every scroll step. When the top of the item after the current month comes within the
     * bar's height, the bar shifts up by the overlap. For example, a bar height of 40 and a next
     * top of 25 give setY(-15).
     */
    private void updateSuspensionBarPosition() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31483, new Class[0]).isSupported) {
            return;
        }
        if (linearLayoutManager == null) {
            return;
        }
        View viewUnder = linearLayoutManager.findViewByPosition(mCurrentPosition + 1);
        if (viewUnder != null) {
            int deltaY = viewUnder.getTop();
            if (deltaY <= suspensionBarHeight) {
                suspensionBar.setY(-(suspensionBarHeight - viewUnder.getTop()));
            } else {
                suspensionBar.setY(0);
            }
        }

        // When the first visible month changes, it rebinds the title and puts the bar back at 0.
        if (mCurrentPosition != linearLayoutManager.findFirstVisibleItemPosition()) {
            mCurrentPosition = linearLayoutManager.findFirstVisibleItemPosition();
            updateSuspensionBarView(mCurrentPosition);
            suspensionBar.setY(0);
        }
    }

    /**
     * An out-of-range position yields "" from the adapter, and the formatter turns that into an
     * empty title.
     */
    private void updateSuspensionBarView(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 31484, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (adapter == null) {
            return;
        }
        String data = adapter.getItemByPosition(position);
        suspensionTitleTV.setText(CalendarRecyclerViewAdapter.getYearMothStr(data));
    }

    /**
     * Rebinds all months with the current data and leaves the scroll position unchanged.
     */
    public void refresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31486, new Class[0]).isSupported) {
            return;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The scroll helpers return early until this has set the options, base view and adapter. The
     * first call creates the adapter, shows the first month's title and scrolls with the long
     * delay. Later calls replace the month keys and scroll only on a global refresh. diffConfig is
     * dereferenced on those later calls, so it must be non-null then.
     */
    public void refreshData(CalendarScrollBaseView calendarBaseView, DiffConfig diffConfig) {
        if (PatchProxy.proxy(new Object[]{calendarBaseView, diffConfig}, this, changeQuickRedirect, false, 31485, new Class[]{CalendarScrollBaseView.class, DiffConfig.class}).isSupported) {
            return;
        }
        if (calendarBaseView.calendarViewData == null) {
            return;
        }
        calendarOptions = calendarBaseView.calendarOptions;
        this.calendarBaseView = calendarBaseView;
        boolean isAdapterCreate = false;
        if (adapter == null) {
            adapter = new CalendarRecyclerViewAdapter();
            adapter.setCalendarBaseView(calendarBaseView);
            adapter.setMonthData(calendarBaseView.calendarViewData.dateMonthList);
            recyclerView.setAdapter(adapter);
            updateSuspensionBarView(0);
            isAdapterCreate = true;
        } else {
            adapter.setCalendarBaseView(calendarBaseView);
            adapter.setMonthData(calendarBaseView.calendarViewData.dateMonthList);
            adapter.notifyDataSetChanged();
        }
        if (isAdapterCreate || diffConfig.isFromGlobalRefresh) {
            scrollToPosition(isAdapterCreate);
        }
    }

}
