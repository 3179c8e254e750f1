/*
 * Shows one month as a seven-column grid of day cells and turns taps on those cells into selection
 * changes and listener callbacks. setCalendarBaseView has to run first, because it supplies the
 * parent CalendarScrollBaseView together with the CtripCalendarViewData and CtripCalendarOptions
 * that the parent holds. updateDataAndView then looks up the month's DayModel list by its yyyyMM
 * key, recomputes each real day's selection and enabled flags from the options, and hands the list
 * to MyAdapter. Enabled cells get onClickListener, which leads to onDatePicked. That method writes
 * the new start or end date into the shared options, updates the parent's selected-view fields and
 * posts the matching callback through ThreadUtils.runOnUiThread. Selection state therefore lives
 * in the options and the parent view, not in this class.
 */
package ctrip.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.CtripHolidayUtil;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarOptions;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarViewData;
import ctrip.base.ui.ctcalendar.v2.model.DayConfig;
import ctrip.base.ui.ctcalendar.v2.model.DayModel;
import ctrip.base.ui.ctcalendar.v2.model.ViewCalendarSelectedModel;
import ctrip.base.ui.ctcalendar.v2.view.scrollcalendar.CalendarScrollBaseView;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 月视图
 */
public class DatePagerMonthView extends FrameLayout {
    /**
     * Every method here first passes its arguments and this field to PatchProxy.proxy; when the
     * result reports isSupported, the method returns at once, with the proxied result where it has
     * a return value, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Key into calendarViewData.dataMap; it stays null until updateDataAndView is called.
     */
    private String monthStr;    //当前月的 yyyyMM
    private Context context;

    /**
     * This field, options and calendarBaseView are all set in setCalendarBaseView; the item
     * decoration and DayViewHolder read calendarBaseView without a null check, so that call must
     * come before any cell is laid out or created.
     */
    protected CtripCalendarViewData calendarViewData;
    private CtripCalendarOptions options;
    private CalendarScrollBaseView calendarBaseView;

    private RecyclerView mRecyclerView;

    public DatePagerMonthView(Context context) {
        this(context, null);
    }

    public DatePagerMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePagerMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 31390, new Class[]{Context.class}).isSupported) {
            return;
        }
        this.context = context;

        // With attachToRoot set to true the returned view is this FrameLayout, so findViewById
        // searches the inflated children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_month_data_pager_item_view, this, true);
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);

        // Seven spans means adapter position p falls in column p % 7 and row p / 7, so the month
        // list must already hold its blank leading cells for the weekdays to line up.
        GridLayoutManager layoutManager = new GridLayoutManager(context,7);
        mRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the grid takes no part in nested scrolling with the views
        // around it.
        mRecyclerView.setNestedScrollingEnabled(false);
        // With no item animator, notifyDataSetChanged swaps the cells without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);


        SpacingItemDecoration decoration = new SpacingItemDecoration();
        mRecyclerView.addItemDecoration(decoration);

        RecyclerView.RecycledViewPool pool = mRecyclerView.getRecycledViewPool();
        // The adapter never overrides getItemViewType, so every cell uses view type 0; the pool
        // may keep up to 45 of them for reuse.
        pool.setMaxRecycledViews(0, 45);

        adapter = new MyAdapter();
        mRecyclerView.setAdapter(adapter);

    }
    /**
     * 添加item分割线
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public static ChangeQuickRedirect changeQuickRedirect;

        SpacingItemDecoration() {}

        /**
         * Puts one divider height below every cell, plus one above each cell of the first row, so
         * the gap above the first row equals the gap between rows. Example: with a divider height
         * of 2, the cells at positions 0 to 6 get top 2 and bottom 2, and all later cells get top
         * 0 and bottom 2.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 31413,
                    new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
                return;
            }
            if(getResources() == null) return;

            // For a view that is being removed this can be RecyclerView.NO_POSITION (-1), which is
            // below 7 and so also receives the top offset.
            int position = parent.getChildAdapterPosition(view);

            if (position < 7) {
                outRect.top = calendarBaseView.getWeekDividerHeight();
            }
            outRect.bottom = calendarBaseView.getWeekDividerHeight();
        }

    }

    /**
     * 指定月的数据
     */
    private ArrayList<DayModel> getMonthData() {
        // Returns the very list stored in dataMap, not a copy, and updates its DayModel entries in
        // place, so the flags persist for later reads. It returns null when dataMap is null; it
        // also returns null when no list exists for monthStr.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31392, new Class[0]);
        if (result.isSupported) {
            return (ArrayList<DayModel>) result.result;
        }
        if (calendarViewData.dataMap != null) {
            final ArrayList<DayModel> monthData = calendarViewData.dataMap.get(monthStr);
            if(monthData != null) {
                for (int i = 0; i < monthData.size(); i++) {
                    DayModel temp = monthData.get(i);
                    // Entries with no calendar, and the blank isEmpty padding entries, are left
                    // exactly as they are.
                    if (temp.calendar == null) {
                        //UI数据
                        continue;
                    }
                    if (temp.isEmpty) {
                        //填充数据，空白视图
                        continue;
                    }
                    updateDayModel(temp);
                }
            }
            return monthData;
        }
        return null;
    }

    /**
     * 更新Day数据项
     */
    private void updateDayModel(DayModel temp) {
        // Recomputes one real day from the current options: its DayConfig, its start, end and
        // selected flags, its in-range highlight, and whether it can be tapped.
        if (PatchProxy.proxy(new Object[]{temp}, this, changeQuickRedirect, false, 31393, new Class[]{DayModel.class}).isSupported) {
            return;
        }

        // The config is looked up under the day's yyyyMMdd key; when getDayConfigs returns null,
        // temp.dayConfig keeps whatever value it had before.
        final Map<String, DayConfig> map = options.getDayConfigs();
        if (map != null) {
            temp.dayConfig = map.get(CtripCalendarUtil.calendar2yyyyMMdd(temp.calendar));
        }

        Calendar calendar = temp.calendar;

        // A day can only be the start day when a start date is set.
        temp.isStartDay = options.getSelectCalendarStart() != null && CtripCalendarUtil.calendarsIsSameDay(calendar, options.getSelectCalendarStart());

        // In single-select mode the selected flag simply mirrors isStartDay.
        if (options.isSingleSelect()) {
            if (temp.isStartDay) {
                temp.isSelect = true;
            } else {
                temp.isSelect = false;
            }
        }

        // In double-select mode both endpoints count as selected; the range background needs both
        // dates set and the day to sit between them as judged by dayBeforeOtherByDay.
        if (options.isDoubleSelect()) {
            temp.isEndDay = options.getSelectEndCalendar() != null && CtripCalendarUtil.calendarsIsSameDay(calendar, options.getSelectEndCalendar());
            temp.isSelect = temp.isStartDay || temp.isEndDay;
            if (options.getSelectCalendarStart() == null || options.getSelectEndCalendar() == null) {
                temp.isSelectLight = false; //选中区间的背景
            } else {
                temp.isSelectLight = CtripCalendarUtil.dayBeforeOtherByDay(options.getSelectCalendarStart(), calendar) && CtripCalendarUtil.dayBeforeOtherByDay(calendar, options.getSelectEndCalendar());
            }
        }

        //是否在日历范围内
        boolean isNoIn = CtripCalendarUtil.dayBeforeOtherByDay(calendar, options.getStartCalendar()) || CtripCalendarUtil.dayBeforeOtherByDay(options.getEndCalendar(), calendar);
        // A day counts as in range unless dayBeforeOtherByDay places it before the options' start
        // calendar or after their end calendar.
        boolean isIn = !isNoIn;
        if (temp.dayConfig != null) {
            // A missing disable value is written back into the shared DayConfig, true in reverse
            // mode and false otherwise, so later passes find it defined.
            if (temp.dayConfig.isDisable() == null) {
                //未定义 disable 属性时，根据反选的逻辑处理
                if (options.isReverse()) {
                    //反选逻辑
                    //处于反选状态，或的关系
                    temp.dayConfig.setDisable(true);
                } else {
                    temp.dayConfig.setDisable(false);
                }
            }

            // Example: in reverse mode a config with no disable value becomes disabled, so the day
            // cannot be tapped; a config that sets disable to false stays enabled when the day is
            // in range.
            temp.isAble = isIn && !temp.dayConfig.isDisable();
        } else {
            // Without any DayConfig, reverse mode disables the day outright; otherwise only the
            // range check decides.
            if (options.isReverse()) {
                //反选逻辑
                //处于反选状态，或的关系
                temp.isAble = false;
            } else {
                temp.isAble = isIn;
            }
        }

    }

    public String getMonthStr() {
        return monthStr;
    }

    /**
     * 单击选按钮回调
     */
    private void dateSingleSelectedCallback(final DayModel dayModel) {
        // Logs the tap even if the day has no calendar, and only then returns early; the callbacks
        // run inside a Runnable handed to ThreadUtils.runOnUiThread together with the value 50.
        if (PatchProxy.proxy(new Object[]{dayModel}, this, changeQuickRedirect, false, 31395,
                new Class[]{DayModel.class}).isSupported) {
            return;
        }
        onSelectedLog("exclusive");
        onSelectedLog2("exclusive", dayModel);
        if (dayModel.calendar == null) return;
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31403, new Class[0]).isSupported) {
                    return;
                }
                // Both listener kinds are optional and are called independently: the plain
                // listener gets the DayModel's Calendar, and the view listener gets a model that
                // also carries the holiday name.
                if (options.getDateSingleSelectListener() != null) {
                    options.getDateSingleSelectListener().onDateSingleSelected(dayModel.calendar);
                }
                if (options.getViewCalendarDateSingleSelectListener() != null) {
                    ViewCalendarSelectedModel temp = new ViewCalendarSelectedModel();
                    // clone gives the view listener a separate Calendar object from the one held
                    // by the DayModel.
                    temp.calendar = (Calendar) dayModel.calendar.clone();
                    temp.holidayName = dayModel.holiday;
                    options.getViewCalendarDateSingleSelectListener().onDateSingleSelected(temp);
                }
            }
        }, 50);
    }

    /**
     * 相同日期取消选中的回调
     */
    private void dateSingleCancleSelectedCallback(final DayModel dayModel) {
        // Unlike the select callbacks, the cancel path records no log events.
        if (PatchProxy.proxy(new Object[]{dayModel}, this, changeQuickRedirect, false, 31396,
                new Class[]{DayModel.class}).isSupported) {
            return;
        }
        if (dayModel.calendar == null) return;
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31404, new Class[0]).isSupported) {
                    return;
                }
                if (options.getDateSingleSelectListener() != null) {
                    options.getDateSingleSelectListener().onDateSingleCancleSelected(dayModel.calendar);
                }
                if (options.getViewCalendarDateSingleSelectListener() != null) {
                    ViewCalendarSelectedModel temp = new ViewCalendarSelectedModel();
                    temp.calendar = dayModel.calendar;
                    temp.holidayName = dayModel.holiday;
                    options.getViewCalendarDateSingleSelectListener().onDateSingleCancleSelected(temp);
                }
            }
        }, 50);
    }

    /**
     * 起始日期选中的回调
     */
    private void dateDoubleSelectedLeftCallback(final DayModel dayModel) {
        // Starting a new range clears the parent's end-view reference before the left-date
        // listeners run.
        if (PatchProxy.proxy(new Object[]{dayModel}, this, changeQuickRedirect, false, 31397,
                new Class[]{DayModel.class}).isSupported) {
            return;
        }
        onSelectedLog("from");
        onSelectedLog2("selectLeft", dayModel);
        if (dayModel.calendar == null) return;
        calendarBaseView.currentSelectEndView = null;
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31405, new Class[0]).isSupported) {
                    return;
                }
                //起始日期点击
                if (options.getDateDoubleSelectListener() != null) {
                    options.getDateDoubleSelectListener().onDateDoubleLeftSelected(dayModel.calendar);
                }
                if (options.getViewCalendarDateDoubleSelectListener() != null) {
                    ViewCalendarSelectedModel temp = new ViewCalendarSelectedModel();
                    temp.calendar = (Calendar) dayModel.calendar.clone();
                    temp.holidayName = dayModel.holiday;
                    options.getViewCalendarDateDoubleSelectListener().onLeftDateSelected(temp);
                }

            }
        }, 50);
    }

    /**
     * 结束日期选中回调
     */
    private void dateDoubleSelectedRightCallback(final Calendar leftSelectCalendar, final DayModel dayModelRight, final DatePagerDayView currentSelectEndView) {
        // Both Calendar references are checked for null after logging; the tapped end cell becomes
        // the parent's currentSelectEndView.
        if (PatchProxy.proxy(new Object[]{leftSelectCalendar, dayModelRight, currentSelectEndView}, this,
                changeQuickRedirect, false, 31398, new Class[]{Calendar.class, DayModel.class, DatePagerDayView.class}).isSupported) {
            return;
        }
        onSelectedLog("to");
        onSelectedLog2("selectRight", dayModelRight);
        if (leftSelectCalendar == null || dayModelRight.calendar == null) return;
        calendarBaseView.currentSelectEndView = currentSelectEndView;
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31406, new Class[0]).isSupported) {
                    return;
                }
                if (options.getDateDoubleSelectListener() != null) {
                    options.getDateDoubleSelectListener().onDateDoubleRightSelected(dayModelRight.calendar);
                }
                if (options.getViewCalendarDateDoubleSelectListener() != null) {
                    ViewCalendarSelectedModel tempLeft = new ViewCalendarSelectedModel();
                    // Only the start Calendar is available here, so its holiday name is looked up
                    // through CtripHolidayUtil, while the end day takes the name stored on its
                    // DayModel.
                    tempLeft.calendar = leftSelectCalendar;
                    tempLeft.holidayName = CtripHolidayUtil.getHolidayName(tempLeft.calendar);

                    ViewCalendarSelectedModel tempRight = new ViewCalendarSelectedModel();
                    tempRight.calendar = dayModelRight.calendar;
                    tempRight.holidayName = dayModelRight.holiday;

                    // The view listener receives the start model first and the end model second.
                    List<ViewCalendarSelectedModel> list = new ArrayList<>();
                    list.add(tempLeft);
                    list.add(tempRight);

                    options.getViewCalendarDateDoubleSelectListener().onRightDateSelected(list);
                }
            }
        }, 50);
    }

    /**
     * Set only on enabled, non-blank cells by onBindViewHolder; any other view type is ignored.
     */
    OnClickListener onClickListener = new OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 31402, new Class[]{View.class}).isSupported) {
                return;
            }

            if (view instanceof DatePagerDayView) {
                DatePagerDayView itemView = (DatePagerDayView) view;
                onDatePicked(itemView);
            }
        }
    };

    /**
     * 被选中
     */
    private void onDatePicked(DatePagerDayView selectStartView) {
        // Reads the start and end dates before changing anything, so each branch below compares
        // the tap against the selection as it stood when the tap happened.
        if (PatchProxy.proxy(new Object[]{selectStartView}, this, changeQuickRedirect, false, 31394,
                new Class[]{DatePagerDayView.class}).isSupported) {
            return;
        }

        DayModel dayModel = selectStartView.getDayModel();
        Calendar calendar = selectStartView.getCalendar();
        if (calendar == null) return;

        final Calendar curCalendarStart = options.getSelectCalendarStart();
        final Calendar curCalendarEnd = options.getSelectEndCalendar();

        // In single-select mode, tapping the current start day clears the selection only when
        // isCanCancelSameDayOnSingleSelectType allows it; any other tap moves the selection,
        // switches off the previously selected cell and stores the tapped cell as the parent's
        // selectStartView. The cells are switched here directly, and no refresh is called.
        if (options.isSingleSelect()) {
            //单击
            if (CtripCalendarUtil.calendarsIsSameDay(calendar, curCalendarStart) && options.isCanCancelSameDayOnSingleSelectType()) {
                //点击相同且允许取消同天选中时，取消选中
                options.setSelectCalendarStart(null);
                selectStartView.setSelect(false);

                calendarBaseView.selectStartView = null;
                dateSingleCancleSelectedCallback(dayModel);
            } else {
                //点击不同时
                options.setSelectCalendarStart(calendar);
                if (calendarBaseView.selectStartView != null) calendarBaseView.selectStartView.setSelect(false);
                selectStartView.setSelect(true);
                calendarBaseView.selectStartView = selectStartView;
                dateSingleSelectedCallback(dayModel);
            }
        }


        // Double-select mode moves through a small cycle. Example: with no start, tapping the 10th
        // makes it the start; tapping the 8th moves the start to the 8th; tapping the 12th sets
        // the end; tapping the 15th then starts over with the 15th as start and no end.
        if (options.isDoubleSelect()) {
            //起始
            if ((curCalendarStart != null && curCalendarEnd != null) || curCalendarStart == null) {
                //起始选择不为空时，切换起始点。起始选择为空时。切换起始点
                options.setSelectCalendarStart(calendar);
                options.setSelectCalendarEnd(null);
                dateDoubleSelectedLeftCallback(dayModel);
            } else if (CtripCalendarUtil.dayBeforeOtherByDay(calendar, curCalendarStart)) {
                //小于起始日期时
                options.setSelectCalendarStart(calendar);
                options.setSelectCalendarEnd(null);
                dateDoubleSelectedLeftCallback(dayModel);
            } else {
                //不能选中同一天
                if (CtripCalendarUtil.calendarsIsSameDay(calendar, curCalendarStart) && !options.canChooseSameDay()) {
                    return;
                }
                //结束
                options.setSelectCalendarEnd(calendar);
                dateDoubleSelectedRightCallback(curCalendarStart, dayModel, selectStartView);
            }
            // Runs after every double-select branch that changed a date, so the parent can redraw
            // the selected and in-range cells.
            calendarBaseView.refresh();
        }
    }

    private MyAdapter adapter;

    /**
     * Does nothing until setCalendarBaseView has supplied data and options; otherwise it stores
     * the month key, recomputes that month's days and rebinds the whole grid.
     */
    public void updateDataAndView(String monthStr) {
        if (PatchProxy.proxy(new Object[]{monthStr}, this, changeQuickRedirect, false, 31391, new Class[]{String.class}).isSupported) {
            return;
        }
        if (calendarViewData == null || options == null) return;
        this.monthStr = monthStr;
        final ArrayList<DayModel> dayList = getMonthData();
        adapter.setData(dayList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the parent's own calendarViewData and calendarOptions objects, so date changes written
     * through options are the same state the parent reads.
     */
    public void setCalendarBaseView(CalendarScrollBaseView calendarBaseView) {
        this.calendarBaseView = calendarBaseView;

        this.calendarViewData = calendarBaseView.calendarViewData;
        this.options = calendarBaseView.calendarOptions;
    }

    /**
     * Holds its own list of the month's DayModel objects; the list is a separate ArrayList, but
     * its entries are the same objects stored in dataMap.
     */
    public class MyAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private ArrayList<DayModel> dataList = new ArrayList<>();

        private MyAdapter() {}

        /**
         * Clears before copying, so passing null leaves an empty grid instead of keeping the
         * previous month's cells.
         */
        public void setData(ArrayList<DayModel> mData) {
            if (PatchProxy.proxy(new Object[]{mData}, this, changeQuickRedirect, false, 31407,
                    new Class[]{ArrayList.class}).isSupported) {
                return;
            }
            this.dataList.clear();
            if (mData != null) {
                this.dataList.addAll(mData);
            }
        }

        @Override
        public int getItemCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31408,
                    new Class[0]);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            if (dataList != null) {
                return dataList.size();
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect,
                    false, 31412, new Class[]{ViewGroup.class, int.class});
            if (result.isSupported) {
                return (RecyclerView.ViewHolder) result.result;
            }
            return createDayViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)}, this, changeQuickRedirect, false, 31411,
                    new Class[]{RecyclerView.ViewHolder.class, int.class}).isSupported) {
                return;
            }
            // Every holder comes from createDayViewHolder, so this cast matches what
            // onCreateViewHolder returns and hands the work to the typed overload below.
            onBindViewHolder((DayViewHolder)viewHolder, i);
        }

        /**
         * Cells are recycled, so the click listener is set or removed on every bind; otherwise a
         * blank or disabled cell could keep the listener from an earlier day.
         */
        public void onBindViewHolder(DayViewHolder holder, int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 31410,
                    new Class[]{DayViewHolder.class, int.class}).isSupported) {
                return;
            }
            DayModel dayModel = dataList.get(position);
            holder.mDayView.setDateModel(dayModel, options);
            if (!dayModel.isEmpty && dayModel.isAble) {
                // In single-select mode, binding the selected day records its cell as the parent's
                // selectStartView, so a later tap elsewhere can switch that cell off.
                if (options.isSingleSelect() && dayModel.isSelect) {
                    calendarBaseView.selectStartView = holder.mDayView;
                }
                holder.mDayView.setOnClickListener(onClickListener);
            } else {
                holder.mDayView.setOnClickListener(null);
            }
        }

        /**
         * Each cell is a new DatePagerDayView built with the context saved in init.
         */
        public DayViewHolder createDayViewHolder(ViewGroup parent, int viewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect,
                    false, 31409, new Class[]{ViewGroup.class, int.class});
            if (result.isSupported) {
                return (DayViewHolder) result.result;
            }
            return new DayViewHolder(new DatePagerDayView(context));
        }
    }

    /**
     * 绑定数据
     */
    public class DayViewHolder extends RecyclerView.ViewHolder {
        /**
         * Sets the cell's height from the parent's getItemHight for the current isFourLines
         * option; the cell fills the width of its grid column.
         */
        public DatePagerDayView mDayView;

        public DayViewHolder(DatePagerDayView itemView) {
            super(itemView);
            mDayView = itemView;
            int itemHight = calendarBaseView.getItemHight(options.isFourLines());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHight);
            mDayView.setLayoutParams(lp);
        }
    }

    /***
     * 日历事件埋点
     * method:点击方式（from\to\exclusive）
     */
    void onSelectedLog(String method) {
        // Adds the tap kind, such as from, to or exclusive, to the base fields taken from the
        // options, and records it as an action event.
        if (PatchProxy.proxy(new Object[]{method}, this, changeQuickRedirect, false, 31399, new Class[]{String.class}).isSupported) {
            return;
        }
        Map<String, Object> dataMap = CtripCalendarUtil.getEmbedLogBase(options);
        dataMap.put("type", method);
        UBTLogUtil.logAction("c_platform_calendar_select", dataMap);
    }

    /**
     * Records a metric with value 0 whose fields carry the tap source and, when a model is given,
     * the day's toLogString text.
     */
    void onSelectedLog2(String fromType, DayModel model) {
        if (PatchProxy.proxy(new Object[]{fromType, model}, this, changeQuickRedirect, false, 31400,
                new Class[]{String.class, DayModel.class}).isSupported) {
            return;
        }
        Map<String, Object> dataMap = CtripCalendarUtil.getEmbedLogBase(options);
        dataMap.put("fromType", fromType);
        if (model != null) {
            dataMap.put("dateDetail", model.toLogString());
        }
        UBTLogUtil.logMetric("o_platform_calendar_select_date_detail", Float.valueOf(0.0f), dataMap);
    }

}
