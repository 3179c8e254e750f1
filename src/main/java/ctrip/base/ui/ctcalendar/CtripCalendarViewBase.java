package ctrip.base.ui.ctcalendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.calendar.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.ui.ctcalendar.confirmdescribe.CalendarConfirmDescribeEventListener;
import ctrip.base.ui.ctcalendar.confirmdescribe.CalendarConfirmDescribeWidget;
import ctrip.base.ui.ctcalendar.flexible.model.CalendarFlexibleDateModel;
import ctrip.base.ui.ctcalendar.manager.CtripCalendarRefreshConfigManager;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmDescribeConfig;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmDescribeResult;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmUpdateInfo;
import ctrip.base.ui.ctcalendar.model.CalendarSelectFlexInfo;
import ctrip.base.ui.ctcalendar.model.ConfirmTopInfoModel;
import ctrip.base.ui.ctcalendar.tabview.CalendarTopTabItem;
import ctrip.base.ui.ctcalendar.tabview.CalendarTopTabLayout;
import ctrip.base.ui.ctcalendar.timepicker.CalendarTimeSelectHolderBaseView;
import ctrip.base.ui.ctcalendar.timepicker.CalendarTimeSelectHolderView;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectCallbackData;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectConfig;
import ctrip.base.ui.ctcalendar.timepicker.v2.CalendarTimeSelectHolderViewV2;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.view.CalendarCustomListView;
import ctrip.base.ui.ctcalendar.view.ConfirmBtnTopView;
import ctrip.business.plugin.CalendarInvokFromPlatform;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base page of the list calendar opened by CtripCalendarManager in CalendarSelectActivity (single,
 * range and multiple selection subclasses, and their CRN/H5/Flutter variants). It reads the
 * CtripCalendarModel from the fragment extras ("key_CtripCalendarModel"), builds the month grids
 * with CalendarSelectViewHelper and shows them as rows of week views (a month title row, then one
 * row per week) in a CalendarCustomListView, under a title bar, optional tabs, a tips line and the
 * week-day header. Below the list sit the confirm bar (or the confirm-describe widget) and, for a
 * time-select config, the time picker. Taps on a day go to {@link #onDateSelected}, which the
 * subclasses implement; the selection callbacks and hooks below let callers follow the selection.
 */
public abstract class CtripCalendarViewBase extends CtripBaseFragment {

    /** Old listener of the single calendar: only the chosen day. */
    public interface OnCalendarSingleSelectListener {
        void onCalendarSingleSelected(Calendar selectedDate);
    }

    /** Listener of the single calendar: the chosen day with its holiday name. */
    public interface OnCalendarSingleSelectDateModelListener {
        void onCalendarSingleSelectedDateModel(CtripCalendarSingleSelectModel calendarSingleSelectModel);
    }

    /** Listener of the range calendar: start day picked, then end day picked. */
    public interface OnCalendarIntervalSelectListener {
        void onLeftDateSelected(CtripCalendarSelectModel calendarSelectModel);

        void onRightDataSelected(CtripCalendarSelectModel calendarSelectModel);
    }

    private static final String KEY_CALENDAR_MODEL = "key_CtripCalendarModel";
    private static final long TOAST_SHOW_TIME = 2500L;

    protected CtripCalendarTheme mCalendarTheme = new CtripCalendarPriceTheme();
    protected CtripCalendarModel mCalendarModel;
    protected boolean mIsShowFourLines;
    protected boolean mIsDefaultDisable;
    protected Calendar mMinDate;
    protected Calendar mMaxDate;
    protected Calendar mCurrentDate;
    protected int nTotalMonth;
    protected String mSelectDisableDayTips;
    protected boolean isUnChangeSelectedState;
    protected boolean isUnSelectedClose;
    protected String toastMessage;
    protected String calendarContainerId;
    protected String bizType;
    protected int mThemeColorType;
    protected String mSelectedStyleTypeTips;
    protected boolean isSupportSlidingSelection;
    protected CtripCalendarModel.ConfirmSelectedTypeEnum confirmSelectedTypeEnum;
    protected CalendarTimeSelectConfig initTimeSelectConfig;
    /** true while the next tap of the range calendar picks the start day. */
    protected boolean bIsLeft = true;
    /** Day under the finger while a range end is dragged, drawn pressed by the week view. */
    protected Calendar currentSlidPressDate;

    protected OnCalendarSingleSelectListener calendarSingleSelectListener;
    protected OnCalendarSingleSelectDateModelListener calendarSingleSelectDateModelListener;
    protected OnCalendarIntervalSelectListener calendarIntervalSelectListener;

    /** Month grids (one list of day cells per month) shown by the list. */
    protected ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> allDates = new ArrayList<>();

    protected View mContent;
    protected CtripTitleView mTitleView;
    protected CalendarCustomListView mListView;
    /** Holder of the list; its left padding is the start of the first day column. */
    protected FrameLayout mPartProcessLayout;
    /** The week view last touched. */
    protected View currenTouchView;
    protected CalendarTimeSelectHolderBaseView timeSelectHolderView;

    private LinearLayout mBottomViewContainer;
    private ConfirmBtnTopView mConfirmBtnTopView;
    private CalendarConfirmDescribeWidget mConfirmDescribeWidget;
    private CalendarTopTabLayout mTopTabLayout;
    private TextView mTipsView;
    private String mTipText;
    private boolean mConfirmBtnClickAble = true;
    private int mSelectedTabIndex;
    private final List<RowItem> mRows = new ArrayList<>();
    private WeekRowAdapter mAdapter;

    private CalendarToastPopupWindow mToastPopupWindow;
    private final Runnable mDismissToastRunnable = new Runnable() {
        @Override
        public void run() {
            dismissSingleToast();
        }
    };

    /** Cell bitmaps shared by all week views of this calendar, made by the first measured row. */
    private Bitmap selectBitmap;
    private Bitmap duringBitmap;
    private Bitmap normalBitmap;
    private Bitmap selectBackBitmap;
    private Bitmap workBitmap;
    private Bitmap restBitmap;

    /** One row of the list: a month title (type 0) or a week of days (type 1). */
    private static class RowItem {
        int type;
        String month;
        ArrayList<CalendarSelectViewHelper.CalendarModel> days;
    }

    /** Builds the week view of one row, with the subclass's own drawing. */
    public abstract CtripWeekViewBase getCtripWeekView();

    /** Passes the current selection to a week view before it is drawn. */
    public abstract void setValue(CtripWeekViewBase weekViewBase);

    /** Sets the title and the first scroll position once the views exist. */
    public abstract void initView();

    public void setCalendarModel(CtripCalendarModel calendarModel) {
        this.mCalendarModel = calendarModel;
    }

    public CtripCalendarModel getCalendarModel() {
        return mCalendarModel;
    }

    public void setCalendarSingleSelectListener(OnCalendarSingleSelectListener listener) {
        this.calendarSingleSelectListener = listener;
    }

    public void setCalendarSingleSelectDateModelListener(OnCalendarSingleSelectDateModelListener listener) {
        this.calendarSingleSelectDateModelListener = listener;
    }

    public void setCalendarIntervalSelectListener(OnCalendarIntervalSelectListener listener) {
        this.calendarIntervalSelectListener = listener;
    }

    /**
     * Reads the settings shared by all calendars from the model; subclasses then read their dates.
     */
    public void prepareData() {
        CtripCalendarModel model = mCalendarModel;
        if (model == null && mExtraData != null) {
            model = (CtripCalendarModel) mExtraData.getSerializable(KEY_CALENDAR_MODEL);
        }
        if (model == null) {
            return;
        }
        // The week views and the bottom bar read the same model.
        mCalendarModel = model;
        mIsShowFourLines = model.getIsShowFourLines();
        mIsDefaultDisable = model.getIsDefaultDisable();
        isUnChangeSelectedState = model.isUnChangeSelectedState();
        isUnSelectedClose = model.isUnSelectedClose();
        toastMessage = model.getToastMessage();
        mSelectDisableDayTips = model.getSelectDisableDayTips();
        calendarContainerId = model.getCalendarContainerId();
        bizType = model.getBizType();
        mThemeColorType = model.getThemeColorType();
        mSelectedStyleTypeTips = model.getSelectedStyleTypeTips();
        isSupportSlidingSelection = model.isSlidingSelection();
        confirmSelectedTypeEnum = model.getConfirmSelectedTypeEnum();
        initTimeSelectConfig = model.getTimeSelectConfig();
        nTotalMonth = model.getnTotalMonth();
        mCurrentDate = model.getCurrentDate();
        mTipText = model.getTipsMessage();
    }

    /**
     * Builds the month grids from the first selectable month to the last one (the max date, or
     * nTotalMonth months, or a year).
     */
    public void loadData() {
        Calendar current = mCurrentDate != null ? mCurrentDate : CtripTime.getCurrentCalendar();
        Calendar start = mMinDate != null ? mMinDate : current;
        Calendar end = mMaxDate;
        if (end == null || end.before(start)) {
            end = (Calendar) start.clone();
            end.add(Calendar.MONTH, nTotalMonth > 0 ? nTotalMonth - 1 : 11);
        }
        ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> dates = CalendarSelectViewHelper.getInstance().getAllDates(current, start, end);
        allDates.clear();
        if (dates != null) {
            allDates.addAll(dates);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepareData();
        loadData();
        Context context = inflater.getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);
        mContent = root;

        mTitleView = (CtripTitleView) inflater.inflate(R.layout.common_calendar_title_view, root, false);
        root.addView(mTitleView);

        if (mCalendarModel != null && mCalendarModel.getTopTabNames() != null && !mCalendarModel.getTopTabNames().isEmpty()) {
            mTopTabLayout = new CalendarTopTabLayout(context);
            mTopTabLayout.setTabColor(CalendarUtils.getThemeColorByType(mThemeColorType));
            mTopTabLayout.addTabsData(mCalendarModel.getTopTabNames(), 0);
            mTopTabLayout.setOnTabSelectedListener(new CalendarTopTabLayout.OnTabSelectedListener() {
                @Override
                public void tabSelected(CalendarTopTabItem topTab, int index) {
                    onTabSelected(index);
                }

                @Override
                public void onCloseClick() {
                    onViewCalendarCloseButtonClick();
                }
            });
            root.addView(mTopTabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        mTipsView = new TextView(context);
        mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mTipsView.setTextColor(mCalendarTheme.getTopTipNormalColor());
        int padding = DeviceUtil.getPixelFromDip(8);
        mTipsView.setPadding(padding * 2, padding, padding * 2, padding);
        root.addView(mTipsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setTipText(mTipText);

        CtripWeekTitleView weekTitleView = new CtripWeekTitleView(context, null);
        weekTitleView.setTheme(mCalendarTheme);
        root.addView(weekTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip(30)));

        mPartProcessLayout = new FrameLayout(context);
        mListView = new CalendarCustomListView(context);
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setSelector(android.R.color.transparent);
        mPartProcessLayout.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mPartProcessLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mBottomViewContainer = new LinearLayout(context);
        mBottomViewContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(mBottomViewContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buildRows();
        mAdapter = new WeekRowAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                onListviewScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListviewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        addBottomConfirmView();
        addCoverFloatView();
        initView();
        return root;
    }

    /** Splits each month grid into a title row and the week rows that hold days of the month. */
    private void buildRows() {
        mRows.clear();
        for (ArrayList<CalendarSelectViewHelper.CalendarModel> month : allDates) {
            if (month == null || month.isEmpty()) {
                continue;
            }
            Calendar monthCalendar = null;
            for (CalendarSelectViewHelper.CalendarModel model : month) {
                if (model.isWithinCurrentMonth() && model.getCalendar() != null) {
                    monthCalendar = model.getCalendar();
                    break;
                }
            }
            if (monthCalendar == null) {
                continue;
            }
            RowItem title = new RowItem();
            title.type = 0;
            title.month = monthCalendar.get(Calendar.YEAR) + "年" + (monthCalendar.get(Calendar.MONTH) + 1) + "月";
            title.days = new ArrayList<>();
            mRows.add(title);
            for (int i = 0; i < month.size(); i += 7) {
                ArrayList<CalendarSelectViewHelper.CalendarModel> week = new ArrayList<>(month.subList(i, Math.min(i + 7, month.size())));
                boolean hasDayOfMonth = false;
                for (CalendarSelectViewHelper.CalendarModel model : week) {
                    if (model.isWithinCurrentMonth()) {
                        hasDayOfMonth = true;
                        break;
                    }
                }
                if (hasDayOfMonth) {
                    RowItem row = new RowItem();
                    row.type = 1;
                    row.month = title.month;
                    row.days = week;
                    mRows.add(row);
                }
            }
        }
    }

    /** Position of the week row holding the day, or of its month title when titleOnly; -1 if none. */
    private int findRowPosition(Calendar day, boolean titleOnly) {
        if (day == null) {
            return -1;
        }
        int titlePosition = -1;
        for (int i = 0; i < mRows.size(); i++) {
            RowItem row = mRows.get(i);
            if (row.type == 0) {
                titlePosition = i;
                continue;
            }
            for (CalendarSelectViewHelper.CalendarModel model : row.days) {
                if (model.isWithinCurrentMonth() && CtripCalendarUtil.calendarsIsSameDay(model.getCalendar(), day)) {
                    return titleOnly ? titlePosition : i;
                }
            }
        }
        return -1;
    }

    /**
     * Scrolls so the week before the selected day (or its month title, for the first week) is at
     * the top; without a real selection the month of the min date is shown.
     */
    protected void scrollToSelectedDate(Calendar selectedDate, Calendar minDate) {
        if (mListView == null) {
            return;
        }
        Calendar target = selectedDate != null && selectedDate.get(Calendar.YEAR) != 1970 ? selectedDate : null;
        int position;
        if (target != null) {
            Calendar previousWeek = CalendarUtils.getPreviousWeekFirstDate(target);
            position = previousWeek == null ? findRowPosition(target, true) : findRowPosition(previousWeek, false);
            if (position < 0) {
                position = findRowPosition(target, true);
            }
        } else {
            position = findRowPosition(minDate, true);
        }
        if (position > 0) {
            mListView.setSelection(position);
        }
    }

    /** Smoothly scrolls the week of the day to the top of the list. */
    protected void scrollToDayInternal(Calendar day) {
        int position = findRowPosition(day, false);
        if (mListView != null && position >= 0) {
            CalendarUtils.smoothScrollToPositionFromTop(mListView, position, 300);
        }
    }

    /** Rebinds every row, after the selection or the day data changed. */
    protected void requestAdapterDataChange() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Redraws the rows on screen without rebinding them. */
    protected void refreshListView() {
        if (mListView != null) {
            for (int i = 0; i < mListView.getChildCount(); i++) {
                mListView.getChildAt(i).invalidate();
            }
        }
    }

    /** Applies a new model sent by the caller while the calendar is open and redraws. */
    public void refreshCalendarData(CtripCalendarModel calendarModel) {
        if (calendarModel == null) {
            return;
        }
        if (mCalendarModel != null && mCalendarModel != calendarModel) {
            CtripCalendarRefreshConfigManager.differenceUpdateCtripCalendarModel(calendarModel, mCalendarModel);
        }
        if (calendarModel.getTipsMessage() != null) {
            setTipText(calendarModel.getTipsMessage());
        }
        requestAdapterDataChange();
    }

    /** Shows the tips line above the week-day header; an empty text hides it. */
    public void setTipText(String tipText) {
        mTipText = tipText;
        if (mTipsView != null) {
            mTipsView.setText(tipText);
            mTipsView.setVisibility(TextUtils.isEmpty(tipText) ? View.GONE : View.VISIBLE);
        }
    }

    /** Adds the confirm bar (or the confirm-describe widget) under the list. */
    void addBottomConfirmView() {
        if (mBottomViewContainer == null || getActivity() == null || mCalendarModel == null) {
            return;
        }
        CalendarConfirmDescribeConfig describeConfig = mCalendarModel.getConfirmDescribeConfig();
        if (describeConfig != null) {
            mConfirmDescribeWidget = new CalendarConfirmDescribeWidget(getActivity());
            mConfirmDescribeWidget.setConfig(describeConfig);
            mConfirmDescribeWidget.setCalendarConfirmDescribeEventListener(new CalendarConfirmDescribeEventListener() {
                @Override
                public Map<String, Object> getBaseLogMap() {
                    return getLogMap();
                }

                @Override
                public void showCalendarToast(String toast) {
                    showSinglePopupWindow(getActivity(), toast);
                }

                @Override
                public void onConfirmDescribeConfirmBtnClick(CalendarFlexibleDateModel selectedDateModel) {
                    privateOnConfirmDescribeConfirmBtnClick(selectedDateModel);
                }

                @Override
                public void onFlexibleDateSelect(CalendarFlexibleDateModel model) {
                    privateOnFlexInfoSelect(model);
                }
            });
            mBottomViewContainer.addView(mConfirmDescribeWidget);
            return;
        }
        Integer multipleCount = getMultipleSelectedCount();
        ConfirmTopInfoModel topInfo = mCalendarModel.getConfirmTopInfo();
        if (confirmSelectedTypeEnum == null && topInfo == null && multipleCount == null) {
            return;
        }
        if (topInfo == null) {
            topInfo = new ConfirmTopInfoModel();
        }
        if (multipleCount != null) {
            topInfo.multipleSelectedCount = multipleCount;
        }
        mConfirmBtnTopView = new ConfirmBtnTopView(getActivity());
        mConfirmBtnTopView.setData(topInfo, mCurrentDate != null ? mCurrentDate : CtripTime.getCurrentCalendar());
        mConfirmBtnTopView.setOnComfimBtnClickListener(new ConfirmBtnTopView.OnComfimBtnClickListener() {
            @Override
            public void onClick() {
                if (mConfirmBtnClickAble) {
                    onConfirmButtonClick();
                }
            }
        });
        mBottomViewContainer.addView(mConfirmBtnTopView);
    }

    /** Adds the time picker over the bottom of the list when the model has a time-select config. */
    void addCoverFloatView() {
        if (initTimeSelectConfig == null || mPartProcessLayout == null || getActivity() == null) {
            return;
        }
        if (initTimeSelectConfig.endDurationData != null && !initTimeSelectConfig.endDurationData.isEmpty()) {
            timeSelectHolderView = new CalendarTimeSelectHolderViewV2(getActivity());
        } else {
            timeSelectHolderView = new CalendarTimeSelectHolderView(getActivity());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        mPartProcessLayout.addView(timeSelectHolderView, params);
    }

    /** Shows new time-select data in the picker. */
    public void updateTimeSelectData(CalendarTimeSelectConfig config) {
        if (config == null) {
            return;
        }
        initTimeSelectConfig = config;
        if (timeSelectHolderView != null) {
            timeSelectHolderView.updateTimeSelectViewShow(config);
        }
    }

    /** Folds the time picker, e.g. when the list is dragged. */
    protected void closeExtendTimeSelecView() {
        if (timeSelectHolderView != null) {
            timeSelectHolderView.onExtendStateChange(false);
        }
    }

    public void setComfimBtnClickAble(boolean clickAble) {
        if (mCalendarModel != null && mCalendarModel.isConfirmButtonKeepEnabled()) {
            clickAble = true;
        }
        mConfirmBtnClickAble = clickAble;
        if (mConfirmBtnTopView != null) {
            mConfirmBtnTopView.updateComfimBtnStyle(clickAble);
        }
    }

    /** Height of the bar under the list, 0 before layout or without a bar. */
    protected int getBottomViewContainerHeight() {
        return mBottomViewContainer != null ? mBottomViewContainer.getHeight() : 0;
    }

    /** Selected count of the multiple calendar; null for the other calendars. */
    Integer getMultipleSelectedCount() {
        return null;
    }

    protected void updateSingleMessageSelectedCount(int count) {
        if (mConfirmBtnTopView != null) {
            mConfirmBtnTopView.updateSingleMessageSelectedCount(count);
        }
    }

    /** Shows the chosen range in the confirm bar or describe widget. */
    protected void updateConfirmSelectedDateShow(CtripCalendarSelectModel calendarSelectModel) {
        if (calendarSelectModel == null) {
            return;
        }
        Calendar left = calendarSelectModel.leftSelectDate;
        if (left != null && left.get(Calendar.YEAR) == 1970) {
            left = null;
        }
        if (mConfirmBtnTopView != null) {
            mConfirmBtnTopView.updateKey1AndKey2Value(left, calendarSelectModel.rightSelectDate);
        }
        if (mConfirmDescribeWidget != null) {
            mConfirmDescribeWidget.setSelectedDate(left, calendarSelectModel.rightSelectDate);
        }
    }

    protected void onSingleSelectedPrivate(CtripCalendarSingleSelectModel singleSelectModel) {
        if (singleSelectModel == null) {
            return;
        }
        if (mConfirmBtnTopView != null) {
            mConfirmBtnTopView.updateKey1Value(singleSelectModel.selectedDate);
        }
        if (mConfirmDescribeWidget != null) {
            mConfirmDescribeWidget.setSelectedDate(singleSelectModel.selectedDate, null);
        }
    }

    protected void onLeftDateSelectedPrivate(CtripCalendarSelectModel calendarSelectModel) {
        updateConfirmSelectedDateShow(calendarSelectModel);
    }

    protected void onRightDateSelectedPrivate(CtripCalendarSelectModel calendarSelectModel) {
        updateConfirmSelectedDateShow(calendarSelectModel);
    }

    /** Hook: the start day of the range was picked. */
    public void onLeftDateSelected(CtripCalendarSelectModel calendarSelectModel) {
    }

    /** Hook: the end day of the range was picked. */
    public void onRightDataSelected(CtripCalendarSelectModel calendarSelectModel) {
    }

    /** Sets the price and describe texts of the confirm bar. */
    public void updateConfirmBtnData(CalendarConfirmUpdateInfo updateInfo) {
        if (updateInfo == null || mConfirmBtnTopView == null) {
            return;
        }
        if (updateInfo.value3 != null) {
            mConfirmBtnTopView.updateValue3(updateInfo.value3);
        }
        if (updateInfo.describe != null) {
            mConfirmBtnTopView.updateDescribe(updateInfo.describe);
        }
    }

    /** Sets new texts of the confirm-describe widget. */
    public void updateConfirmDescribeInfo(CalendarConfirmDescribeConfig config) {
        if (config != null && mConfirmDescribeWidget != null) {
            mConfirmDescribeWidget.setConfig(config);
        }
    }

    /** A day was tapped; subclasses update their selection, then call this to redraw and trace. */
    public void onDateSelected(CalendarSelectViewHelper.CalendarModel calendarModel) {
        requestAdapterDataChange();
    }

    /** A day was long-pressed. */
    public void onDateSelectedLong(CalendarSelectViewHelper.CalendarModel calendarModel) {
        requestAdapterDataChange();
    }

    void onConfirmButtonClick() {
        UBTLogUtil.logTrace("c_platform_calendar_confirm", getLogMap());
    }

    /** Hook: the confirm button was pressed; the model holds the selection. */
    public void onConfirmButtonClickCallBack(CtripCalendarConfirmSelectModel confirmSelectModel) {
    }

    protected void onConfirmButtonClickFinishActivity() {
        finishActivity();
    }

    /** The close button of the title bar or the tabs. */
    protected void onViewCalendarCloseButtonClick() {
        UBTLogUtil.logTrace("c_platform_calendar_close", getLogMap());
        finishActivity();
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Hook: a top tab was chosen. */
    public void onTabSelected(int tabPos) {
        mSelectedTabIndex = tabPos;
        Map<String, Object> map = getLogMap();
        map.put("index", tabPos);
        UBTLogUtil.logTrace("c_platform_calendar_tab_click", map);
    }

    void privateOnConfirmDescribeConfirmBtnClick(CalendarFlexibleDateModel selectedDateModel) {
        UBTLogUtil.logTrace("c_platform_calendar_describe_confirm", getLogMap());
    }

    void privateOnFlexInfoSelect(CalendarFlexibleDateModel selectedDateModel) {
        CalendarSelectFlexInfo flexInfo = new CalendarSelectFlexInfo();
        flexInfo.selectedDateModel = selectedDateModel;
        onFlexInfoSelectCallback(flexInfo);
    }

    /** Hook: the confirm-describe widget confirmed a range. */
    public void onConfirmDescribeSelectedCallback(CalendarConfirmDescribeResult result) {
    }

    /** Hook: a flexible date entry was chosen. */
    public void onFlexInfoSelectCallback(CalendarSelectFlexInfo flexInfo) {
    }

    /** Hook: a wheel of the time picker changed. */
    public void onCalendarTimeSelectTimePickChangedCallback(CalendarTimeSelectCallbackData callbackData) {
    }

    /** Hook: the confirm button of the time picker was pressed. */
    public void onCalendarTimeSelectConfimClickCallback(CalendarTimeSelectCallbackData callbackData) {
    }

    /** The start-day tips float above the selected cell during a sliding selection. */
    protected boolean isSupportSlidingSelectedStyleTypeTips() {
        return isSupportSlidingSelection && !TextUtils.isEmpty(mSelectedStyleTypeTips);
    }

    public boolean isFromH5View() {
        return mCalendarModel != null && mCalendarModel.isFromH5View();
    }

    public CalendarInvokFromPlatform getInvokFromPlatform() {
        return mCalendarModel != null ? mCalendarModel.getInvokFromPlatform() : null;
    }

    /** Base trace data of this calendar. */
    protected Map<String, Object> getLogMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("biztype", bizType);
        map.put("mode", mCalendarModel != null && mCalendarModel.getIsOpenCalendarView() ? "layer" : "page");
        map.put("calendarContainerId", calendarContainerId);
        map.put("tabIndex", mSelectedTabIndex);
        return map;
    }

    protected void onSelectedLog(String type) {
        Map<String, Object> map = getLogMap();
        map.put("type", type);
        UBTLogUtil.logTrace("c_platform_calendar_select", map);
    }

    protected void onSelectedLog2(String action, CalendarSelectViewHelper.CalendarModel calendarModel, Calendar leftDate, Calendar rightDate) {
        Map<String, Object> map = getLogMap();
        map.put("action", action);
        map.put("leftDate", leftDate != null && leftDate.get(Calendar.YEAR) != 1970 ? CtripCalendarUtil.calendar2yyyyMMdd(leftDate) : "");
        map.put("rightDate", rightDate != null ? CtripCalendarUtil.calendar2yyyyMMdd(rightDate) : "");
        if (calendarModel != null) {
            map.put("cell", calendarModel.toLogString());
        }
        UBTLogUtil.logTrace("o_platform_calendar_select_info", map);
    }

    /** Shows a toast at the bottom of the page for 2.5 seconds; an empty text shows nothing. */
    protected void showSinglePopupWindow(Activity activity, String msg) {
        dismissSingleToast();
        ThreadUtils.removeCallback(mDismissToastRunnable);
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        mToastPopupWindow = new CalendarToastPopupWindow(activity, CalendarUtils.createToastView(activity, msg));
        try {
            mToastPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DeviceUtil.getPixelFromDip(50) + getBottomViewContainerHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ThreadUtils.runOnUiThread(mDismissToastRunnable, TOAST_SHOW_TIME);
    }

    private void dismissSingleToast() {
        if (mToastPopupWindow != null && mToastPopupWindow.isShowing()) {
            try {
                mToastPopupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mToastPopupWindow = null;
    }

    public void onListviewScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onListviewScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            onScrollCalendar();
        }
    }

    /** The user scrolls the list: transient toasts go away. */
    public void onScrollCalendar() {
        dismissSingleToast();
    }

    @Override
    public void onDestroyView() {
        ThreadUtils.removeCallback(mDismissToastRunnable);
        dismissSingleToast();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        recycle(selectBitmap);
        recycle(duringBitmap);
        recycle(normalBitmap);
        recycle(selectBackBitmap);
        recycle(workBitmap);
        recycle(restBitmap);
        selectBitmap = duringBitmap = normalBitmap = selectBackBitmap = workBitmap = restBitmap = null;
        super.onDestroy();
    }

    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public Bitmap getSelectBitmap() {
        return selectBitmap;
    }

    public void setSelectBitmap(Bitmap selectBitmap) {
        this.selectBitmap = selectBitmap;
    }

    public Bitmap getDuringBitmap() {
        return duringBitmap;
    }

    public void setDuringBitmap(Bitmap duringBitmap) {
        this.duringBitmap = duringBitmap;
    }

    public Bitmap getNormalBitmap() {
        return normalBitmap;
    }

    public void setNormalBitmap(Bitmap normalBitmap) {
        this.normalBitmap = normalBitmap;
    }

    public Bitmap getSelectBackBitmap() {
        return selectBackBitmap;
    }

    public void setSelectBackBitmap(Bitmap selectBackBitmap) {
        this.selectBackBitmap = selectBackBitmap;
    }

    public Bitmap getWorkBitmap() {
        return workBitmap;
    }

    public void setWorkBitmap(Bitmap workBitmap) {
        this.workBitmap = workBitmap;
    }

    public Bitmap getRestBitmap() {
        return restBitmap;
    }

    public void setRestBitmap(Bitmap restBitmap) {
        this.restBitmap = restBitmap;
    }

    /** Rows of the list; each row is a week view made by the subclass and fed its selection. */
    private class WeekRowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CtripWeekViewBase weekView;
            if (convertView instanceof CtripWeekViewBase) {
                weekView = (CtripWeekViewBase) convertView;
            } else {
                weekView = getCtripWeekView();
                if (weekView == null) {
                    return new View(parent.getContext());
                }
                attachTouchHandler(weekView);
            }
            RowItem row = mRows.get(position);
            setValue(weekView);
            weekView.init(0, row.days, row.type, row.month);
            weekView.bindPosition(position);
            weekView.invalidate();
            return weekView;
        }
    }

    /** Taps on a week row select the day under the finger; a long press reports it too. */
    private void attachTouchHandler(final CtripWeekViewBase weekView) {
        final GestureDetector detector = new GestureDetector(weekView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                CalendarSelectViewHelper.CalendarModel model = findDay(weekView, e);
                if (model != null) {
                    currenTouchView = weekView;
                    onDateSelected(model);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                CalendarSelectViewHelper.CalendarModel model = findDay(weekView, e);
                if (model != null) {
                    currenTouchView = weekView;
                    onDateSelectedLong(model);
                }
            }
        });
        weekView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return weekView.getType() == 1 && detector.onTouchEvent(event);
            }
        });
    }

    private static CalendarSelectViewHelper.CalendarModel findDay(CtripWeekViewBase weekView, MotionEvent e) {
        CalendarSelectViewHelper.CalendarModel model = weekView.getDateFromOffset(e.getX());
        if (model == null || !model.isWithinCurrentMonth() || model.getCalendar() == null) {
            return null;
        }
        return model;
    }
}
