/*
 * Drives a two-date calendar screen: one tap or drag sets the departure (left) date and a later
 * one sets the return (right) date. Both dates live in shared fields, and week rows receive them
 * through setValue. prepareData loads the CtripCalendarModel and normalises every date to
 * midnight, initView wires the title, touch and scroll listeners, and then onDateSelected or the
 * sliding touch listener moves the pair, refreshes the adapter and fires listener callbacks.
 * Toasts, a triangle pointer and a floating tip above the departure cell are placed from the week
 * view's cell size and the layout padding. The confirm handlers finish the activity only for
 * certain confirm types and date combinations.
 */
package ctrip.base.ui.ctcalendar;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.flexible.model.CalendarFlexibleDateModel;
import ctrip.base.ui.ctcalendar.floattips.CalendarCellTopFloatTipsPopupWindow;
import ctrip.base.ui.ctcalendar.model.CalendarConfirmDescribeResult;
import ctrip.base.ui.ctcalendar.model.CalendarSelectFlexInfo;
import ctrip.base.ui.ctcalendar.model.CtripCalendarSelectedLableModel;
import ctrip.base.ui.ctcalendar.model.CtripCalendarSlideChangeModel;
import ctrip.base.ui.ctcalendar.timepicker.CalendarTimeSelectHolderView;
import ctrip.base.ui.ctcalendar.timepicker.CalendarTimeSelectListener;
import ctrip.base.ui.ctcalendar.timepicker.model.CalendarTimeSelectCallbackData;
import ctrip.base.ui.ctcalendar.timepicker.v2.CalendarTimeSelectHolderViewV2;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.view.CalendarCustomListView;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CtripCalendarViewForInterval extends CtripCalendarViewBase {
    private String mText = "";
    protected String mClassName = "";

    /**
     * Selectable bounds: onDateSelected and onDateSelectedLong ignore any day before mMinDate or
     * after mMaxDate, and they also ignore every tap while either bound is null.
     */
    protected Calendar mMinDate = null;
    protected Calendar mMaxDate = null;

    /**
     * Lower bound for a return date, derived from the departure date in setLeftSelectDate. A tap
     * before it is treated as a new departure instead of a return.
     */
    protected Calendar mBackMinDate = null;
    protected Calendar mBackMaxDate = null;

    /**
     * The selected pair. mSelectedDate is the departure and mReturnSelectedDate the return, and a
     * null return means only the departure is chosen so far. setValue may put a 1970-01-01
     * placeholder in mSelectedDate, which getRelLeftSelectedDate and onConfirmButtonClick treat as
     * no selection.
     */
    protected Calendar mSelectedDate = null;
    protected Calendar mReturnSelectedDate = null;
    /**
     * Snapshots taken before each slide step so the touch listener can tell whether the step
     * changed anything. They are cleared when the whole touch ends.
     */
    private Calendar mLastSelectedDate = null;
    private Calendar mLastReturnSelectedDate = null;
    /**
     * 是否可以选择同一天，默认可以
     */

    protected boolean bCanChooseSameDay = true;

    /**
     * Number of days after the departure date used to compute mBackMaxDate. A value of zero or
     * less leaves mBackMaxDate as it was.
     */
    protected int nDelayOffset = 100;
    /**
     * Cleared once a right-side tip schedules the activity to close, so that no further tap can
     * change the dates before the screen goes away.
     */
    protected boolean mCanSelectDate = true;
    protected String mRightToast;
    protected String mLeftToast;
    protected String mLeftLable;
    protected String mRightLable;
    protected String mLine4LeftLable;
    protected String mLine4RightLable;
    /**
     * Explicit bottom offset for the single-line toast. Zero or less makes
     * getLeftToastBottomDistance fall back to a computed value.
     */
    private int mToastBottomDistance;
    private String mLeftSelectedLable;
    private String mRightSelectedLable;
    private String mSomeSelectedLabel;

    protected String mTitleStr;
    protected String mSubTitleStr;

    /**
     * Text bubble and pointer triangle shown together by showTriangle. Both are recreated on each
     * call and dismissed by dismissToastPopWindow.
     */
    CalendarToastPopupWindow popupWindow;
    CalendarToastPopupWindow trianglePopupWindow;
    private CalendarToastPopupWindow slideTopToastPopupWindow;

    /**
     * Upper limit for the span between the two dates while sliding. It only applies when it is
     * positive and selectedCountMaxToast is non-empty.
     */
    private int selectedCountMax;
    private String selectedCountMaxToast;
    /**
     * Delay in milliseconds before the activity is finished after a right-side tip is set.
     */
    private int mDismissDelayTime;
    /**
     * Lets the first tap after a preloaded full pair extend the return date instead of restarting
     * the selection. It is cleared after one tap, and prepareData clears it when the pair is
     * incomplete.
     */
    private boolean isSecondCanReselect;
    /**
     * Lazily created handler that schedules the right toast's 3000 ms auto-dismiss. onDestroy
     * releases it.
     */
    private CalendarDelayTaskHandler mDelayDismissRightToastHandler;
    /**
     * Which end the last tap set: true for departure, false for return, null before any tap.
     * showSelectTips uses it to decide which day gets the tip.
     */
    private Boolean lastSelectedIsLeft = null;
    /**
     * Multi-select mode data: the list, its earliest date and the string set passed to week rows.
     * While the list is non-empty, sliding selection is off and setValue skips the 1970
     * placeholder.
     */
    private List<Calendar> mMultipleSelectDates;
    private Calendar mMinDateFromMultipleSelectDates;
    private Set mMultipleSelectDateSet;
    private CalendarCellTopFloatTipsPopupWindow mFloatTopTipsPopupWindow;
    /**
     * Ensures the drag trace is logged once per touch sequence. onAllTouchCancle resets it.
     */
    private boolean hasSlidTouchForLog;

    /**
     * The distance is stored only for the left side, because only the left (single-view) toast is
     * anchored to the bottom of the screen.
     */
    public void setSelectTips(String lable, String tips, boolean isLeft, int toastBottomDistance) {
        if (isLeft) {
            mToastBottomDistance = toastBottomDistance;
        }
        setSelectTips(lable, tips, isLeft);
    }

    /**
     * @param isLeft true 显示出发文案，false返回文案
     * @param tips  显示气泡的文案
     */
    public void setSelectTips(final String lable, final String tips, final boolean isLeft) {
        // Setting a right-side tip means the pair is complete. Unless isUnSelectedClose is set,
        // taps are blocked and the activity is finished on the UI thread after mDismissDelayTime
        // ms.
        if (isLeft) {
            mLeftLable = lable;
            mLeftToast = tips;
        } else {
            mRightLable = lable;
            mRightToast = tips;
            if (!isUnSelectedClose) {
                mCanSelectDate = false;

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, mDismissDelayTime);
            }
        }
    }

    //单独设置lable和tips
    public void setSelectTips(CtripCalendarSelectedTipsDataModel model) {
        // Same routing as the string overload, but it writes the selected-label fields that week
        // rows show under the chosen days, not the plain lables.
        if (model == null) {
            return;
        }

        if (model.isLeft) {
            mToastBottomDistance = model.toastBottomDistance;
            mLeftSelectedLable = model.lable;
            mLeftToast = model.toast;
        } else {
            mRightSelectedLable = model.lable;
            mRightToast = model.toast;
            if (!isUnSelectedClose) {
                mCanSelectDate = false;

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, mDismissDelayTime);
            }
        }
    }

    /**
     * The external listener runs first, then the overridable hook, then the time picker refresh
     * with needCloseExpand true, which may scroll to the departure date.
     */
    private void callbackLeftSelected(CtripCalendarSelectModel calendarSelectModel) {
        if (calendarIntervalSelectListener != null) {
            calendarIntervalSelectListener.onLeftDateSelected(calendarSelectModel);
        }
        onLeftDateSelected(calendarSelectModel);
        // 选中左边时刷新时间选择控件
        updateTimeSelectViewWhenDateSelected(true);
    }

    private void callbackRightSelected(CtripCalendarSelectModel calendarSelectModel) {
        if (calendarIntervalSelectListener != null) {
            calendarIntervalSelectListener.onRightDataSelected(calendarSelectModel);
        }
        onRightDataSelected(calendarSelectModel);
        // 选中右边时刷新时间选择控件
        updateTimeSelectViewWhenDateSelected(true);
    }

    /**
     * Each call goes through the same handler, so showing a new right toast re-arms a 3000 ms
     * timer that dismisses both the bubble and the triangle.
     */
    private void delayDismissRightToast() {
        if (mDelayDismissRightToastHandler == null) {
            mDelayDismissRightToastHandler = new CalendarDelayTaskHandler();
        }

        mDelayDismissRightToastHandler.delayTask(3000, new Runnable() {
            @Override
            public void run() {
                dismissToastPopWindow();
            }
        });
    }

    private void dismissSlideTopToast() {
        if (slideTopToastPopupWindow != null && slideTopToastPopupWindow.isShowing()) {
            slideTopToastPopupWindow.dismiss();
        }
    }

    private void dismissSlideTopTipsPopupWindow() {
        if (mFloatTopTipsPopupWindow != null && mFloatTopTipsPopupWindow.isShowing()) {
            mFloatTopTipsPopupWindow.dismiss();
        }
    }

    /**
     * Logs the first drag step of a touch sequence. The type is "from" or "to" depending on which
     * end is being dragged, and it is omitted when no end is known.
     */
    private void dragLog(Boolean isLeft) {
        if (!hasSlidTouchForLog) {
            hasSlidTouchForLog = true;
            Map map = new HashMap<>();
            map.put("biztype", bizType);
            if (isLeft != null) {
                map.put("type", isLeft ? "from" : "to");
            }
            UBTLogUtil.logTrace("c_platform_calendar_drag", map);
        }
    }

    /**
     * Scans only the rows currently attached to the list. Child index is the adapter position
     * minus the first visible position, for example position 7 with first visible 5 gives child 2.
     * Only rows of type 1 are searched, and only cells within the current month match, so padding
     * days shown from a neighbouring month are never returned. It returns null when the day is
     * scrolled off screen.
     */
    private CtripWeekViewBase findWeekViewByCalendar(Calendar calendar) {
        if (mListView != null && calendar != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int lastVisiblePosition = mListView.getLastVisiblePosition();
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                View view = mListView.getChildAt(i - firstVisiblePosition);
                if (view instanceof CtripWeekViewBase) {
                    CtripWeekViewBase weekView = (CtripWeekViewBase) view;
                    if (weekView.getType() == 1) {
                        ArrayList<CalendarSelectViewHelper.CalendarModel> mDayNumbers = weekView.getmDayNumbers();
                        if (mDayNumbers != null) {
                            for (CalendarSelectViewHelper.CalendarModel model : mDayNumbers) {
                                if (model.isWithinCurrentMonth()) {
                                    Calendar modelCalendar = model.getCalendar();
                                    if (CtripCalendarUtil.calendarsIsSameDay(modelCalendar, calendar)) {
                                        return weekView;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private ViewGroup getContentView() {
        if (getActivity() != null) {
            return (ViewGroup) getActivity().findViewById(android.R.id.content);
        }
        return null;
    }

    /**
     * Returns the adapter position the matching visible week row is bound to, or null when that
     * row is not visible.
     */
    private Integer getFloatTopTipsPopupWindowPosition(Calendar calendar) {
        CtripWeekViewBase findCalendarView = findWeekViewByCalendar(calendar);
        if (findCalendarView != null) {
            return findCalendarView.getBindPosition();
        }
        return null;
    }

    /**
     * Picks the bottom offset for the single-view toast. It is 0 without a content view and half
     * the screen height when a time picker is present. Otherwise it uses the explicit distance, or
     * 50dp plus the bottom container height.
     */
    private int getLeftToastBottomDistance() {
        if (getContentView() == null) {
            return 0;
        }
        if (timeSelectHolderView != null) {
            return DeviceUtil.getScreenHeight() / 2;
        }
        int distance = mToastBottomDistance > 0 ? mToastBottomDistance : DeviceUtil.getPixelFromDip(50) + getBottomViewContainerHeight();
        return distance;
    }

    private boolean isMultipleSelectDatesExit() {
        return mMultipleSelectDates != null && mMultipleSelectDates.size() > 0;
    }

    /**
     * Delayed 300 ms so list rows are laid out before findWeekViewByCalendar looks for the
     * departure cell on the first resume.
     */
    private void onFirstResume() {
        if (mListView != null) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListView != null && mSelectedDate != null) {
                        if (isSupportSlidingSelectedStyleTypeTips()) {
                            showSlideFloatTopTips(mSelectedDate);
                        }
                    }
                }
            }, 300);
        }
    }

    /**
     * Keeps the floating departure tip in step with scrolling. When the departure's row is
     * visible, the tip shows only if that row is not the topmost visible position, for example
     * first=4, last=9, row=4 dismisses it while row=5 shows it. When the row is not visible,
     * showSlideFloatTopTips finds no week view and dismisses the tip itself.
     */
    private void onListviewScrollCallback() {
        if (mListView != null && isSupportSlidingSelectedStyleTypeTips()) {
            int first = mListView.getFirstVisiblePosition();
            int last = mListView.getLastVisiblePosition();
            Integer position = getFloatTopTipsPopupWindowPosition(mSelectedDate);
            if (position != null) {
                if (first < position && last >= position) {
                    showSlideFloatTopTips(mSelectedDate);
                } else {
                    dismissSlideTopTipsPopupWindow();
                }
            } else {
                showSlideFloatTopTips(mSelectedDate);
            }
        }
    }

    private void removeRightToastTimeOutRunnable() {
        if (mDelayDismissRightToastHandler != null) {
            mDelayDismissRightToastHandler.release();
        }
    }

    /**
     * Clamps the span during a slide. If the day difference between the dragged day and the fixed
     * end exceeds selectedCountMax, the moving end is reset to selectedCountMax-1 days from the
     * fixed end. Example: return on the 20th, max 5, dragging departure to the 10th gives a
     * difference above 5, so departure becomes the 16th. It returns true so the caller shows
     * selectedCountMaxToast instead of the normal slide feedback. A null isLeft means no end is
     * active, so it returns false.
     */
    private boolean selectedCountMaxlimit(Boolean isLeft, Calendar calendar) {
        if (isLeft == null) {
            return false;
        }
        if (selectedCountMax > 0 && !TextUtils.isEmpty(selectedCountMaxToast)) {
            long diff = isLeft ? CalendarUtils.getDiffDayCount(calendar, mReturnSelectedDate) : CalendarUtils.getDiffDayCount(mSelectedDate, calendar);
            if (Math.abs(diff) > selectedCountMax) {
                if (isLeft) {
                    Calendar newReturnSelectedDate = (Calendar) mReturnSelectedDate.clone();
                    // DAY_OF_MONTH is set arithmetically. Calendar's default lenient mode rolls
                    // out-of-range values into the neighbouring month, for example day 3 minus 4
                    // becomes the last days of the previous month.
                    newReturnSelectedDate.set(Calendar.DAY_OF_MONTH, mReturnSelectedDate.get(Calendar.DAY_OF_MONTH) - (selectedCountMax - 1));
                    mSelectedDate = newReturnSelectedDate;
                } else {
                    Calendar newSelectedDate = (Calendar) mSelectedDate.clone();
                    newSelectedDate.set(Calendar.DAY_OF_MONTH, mSelectedDate.get(Calendar.DAY_OF_MONTH) + (selectedCountMax - 1));
                    mReturnSelectedDate = newSelectedDate;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * @param isInit 是否是第一次初始化，第一次初始化 不用执行日历选择成功后的逻辑步骤
     */
    private void setLeftSelectDate(Calendar calendar, boolean isInit, CalendarSelectViewHelper.CalendarModel calendarModel) {
        // The date is cloned so later in-place edits of the caller's Calendar cannot move the
        // selection. Choosing a new departure always discards the old return.
        mSelectedDate = (Calendar) calendar.clone();
        mReturnSelectedDate = null;

        // mBackMaxDate is recomputed only when the offset is positive. For example, a departure on
        // 1 March with an offset of 100 gives 9 June.
        if (nDelayOffset > 0) {
            mBackMaxDate = (Calendar) calendar.clone();
            mBackMaxDate.add(Calendar.DAY_OF_MONTH, nDelayOffset);
        }

        mBackMinDate = (Calendar) calendar.clone();

        // The next ordinary tap is treated as a return date. onDateSelected checks bIsLeft for
        // this.
        bIsLeft = false;

        // During init (from prepareData) no callbacks, logs or button changes run, because the
        // screen is not built yet.
        if (!isInit) {
            CtripCalendarSelectModel calendarSelectModel = new CtripCalendarSelectModel();
            calendarSelectModel.ctripCalendarView = this;
            calendarSelectModel.leftSelectDate = mSelectedDate;
            calendarSelectModel.isLeftDate = true;
            calendarSelectModel.leftHolidayName = CtripHolidayUtil.getInstance().getHolidayName(calendarSelectModel.leftSelectDate);
            onLeftDateSelectedPrivate(calendarSelectModel);
            callbackLeftSelected(calendarSelectModel);
            onSelectedLog("from");
            onSelectedLog2("selectLeft", calendarModel, calendarSelectModel.leftSelectDate, calendarSelectModel.rightSelectDate);
            // With BOTH, a departure alone is enough to confirm, so the button is enabled. Other
            // types disable it until a return is chosen.
            if (confirmSelectedTypeEnum == CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH) {
                setComfimBtnClickAble(true);
            } else {
                setComfimBtnClickAble(false);
            }
        }

        // Applied after the callbacks so it only shifts the return lower bound. With same-day
        // disabled, a departure on the 10th makes the 11th the earliest return, and tapping the
        // 10th again re-picks the departure.
        if (!bCanChooseSameDay) {
            mBackMinDate.add(Calendar.DAY_OF_MONTH, 1);
        }

    }

    /**
     * Handles drag-to-adjust. The first touched cell decides which end is held, each later cell
     * moves that end, and the ends swap roles when one is dragged past the other.
     */
    private void setListViewTouchListener() {
        mListView.setOnListViewTouchListener(new CalendarCustomListView.OnListViewTouchListener() {
            // Which end the current gesture holds: true for departure, false for return, null when
            // the gesture did not start on a selected day. It stays null until a selected day is
            // touched and is reset in onAllTouchCancle.
            private Boolean isLeftPresss = null;

            @Override
            public boolean onTouchListener(CalendarSelectViewHelper.CalendarModel calendarModel, CtripWeekViewForInterval ctripWeekViewForInterval) {
                if (!isCanSlidingSelection()) {
                    return false;
                }
                boolean isDateDisable = ctripWeekViewForInterval.isDateDisable(calendarModel);
                Calendar calendar = calendarModel.getCalendar();
                if (calendar == null) {
                    return false;
                }
                if (isLeftPresss == null) {
                    if (mSelectedDate != null && CtripCalendarUtil.calendarsIsSameDay(mSelectedDate, calendar)) {
                        isLeftPresss = true;
                    } else if (mReturnSelectedDate != null && CtripCalendarUtil.calendarsIsSameDay(mReturnSelectedDate, calendar)) {
                        isLeftPresss = false;
                    }
                }
                // Disabled cells are ignored but do not end the gesture. Dragging across them
                // leaves the dates at the last enabled cell.
                if (!isDateDisable && isLeftPresss != null) {
                    if (mSelectedDate != null) {
                        mLastSelectedDate = (Calendar) mSelectedDate.clone();
                    }
                    if (mReturnSelectedDate != null) {
                        mLastReturnSelectedDate = (Calendar) mReturnSelectedDate.clone();
                    }

                    // Both dates are set. Moving an end toward the other keeps roles. Reaching the
                    // other end collapses both onto that day, but only when same-day is allowed.
                    // Crossing it swaps the ends, for example departure 10 and return 15 with the
                    // departure dragged to 17 gives 15–17, and the gesture now holds the return.
                    if (mSelectedDate != null && mReturnSelectedDate != null) {
                        if (isLeftPresss) {
                            if (CtripCalendarUtil.dayBeforeOtherByDay(calendar, mReturnSelectedDate)) {
                                mSelectedDate = (Calendar) calendar.clone();
                            } else if (CtripCalendarUtil.calendarsIsSameDay(mReturnSelectedDate, calendar)) {
                                if (bCanChooseSameDay) {
                                    mSelectedDate = (Calendar) calendar.clone();
                                    mReturnSelectedDate = (Calendar) calendar.clone();
                                    isLeftPresss = true;
                                }
                            } else if (CtripCalendarUtil.dayBeforeOtherByDay(mReturnSelectedDate, calendar)) {
                                mSelectedDate = (Calendar) mReturnSelectedDate.clone();
                                mReturnSelectedDate = (Calendar) calendar.clone();
                                isLeftPresss = false;
                            }
                        } else {
                            if (CtripCalendarUtil.dayBeforeOtherByDay(mReturnSelectedDate, calendar)) {
                                mReturnSelectedDate = (Calendar) calendar.clone();
                            } else if (CtripCalendarUtil.calendarsIsSameDay(mSelectedDate, calendar)) {
                                if (bCanChooseSameDay) {
                                    mSelectedDate = (Calendar) calendar.clone();
                                    mReturnSelectedDate = (Calendar) calendar.clone();
                                    isLeftPresss = true;
                                }
                            } else if (CtripCalendarUtil.dayBeforeOtherByDay(mSelectedDate, calendar) && CtripCalendarUtil.dayBeforeOtherByDay(calendar, mReturnSelectedDate)) {
                                mReturnSelectedDate = (Calendar) calendar.clone();
                            } else if (CtripCalendarUtil.dayBeforeOtherByDay(calendar, mSelectedDate)) {
                                mReturnSelectedDate = (Calendar) mSelectedDate.clone();
                                mSelectedDate = (Calendar) calendar.clone();
                                isLeftPresss = true;
                            }
                        }
                    } else if (mSelectedDate != null && mReturnSelectedDate == null) {
                        if (CtripCalendarUtil.dayBeforeOtherByDay(calendar, mSelectedDate)) {
                            mReturnSelectedDate = (Calendar) mSelectedDate.clone();
                            mSelectedDate = (Calendar) calendar.clone();
                        } else if (CtripCalendarUtil.calendarsIsSameDay(calendar, mSelectedDate)) {
                            if (bCanChooseSameDay) {
                                mSelectedDate = (Calendar) calendar.clone();
                                mReturnSelectedDate = (Calendar) calendar.clone();
                                isLeftPresss = true;
                            }
                        } else {
                            isLeftPresss = false;
                            mReturnSelectedDate = (Calendar) calendar.clone();
                        }
                    }

                    currentSlidPressDate = calendar;
                    // The clamp runs after the move so it can correct the end that just moved. The
                    // change check then compares with the snapshots so that unchanged steps do not
                    // redraw or call back.
                    boolean exceededLimit = selectedCountMaxlimit(isLeftPresss, calendar);
                    boolean isNoChanage = false;
                    if (CtripCalendarUtil.calendarsIsSameDayOrObject(mLastSelectedDate, mSelectedDate) && CtripCalendarUtil.calendarsIsSameDayOrObject(mLastReturnSelectedDate, mReturnSelectedDate)) {
                        isNoChanage = true;
                    }
                    // When clamped, the adapter is refreshed if the pair changed, and the limit
                    // toast replaces the slide toast. The early return skips the slide callback
                    // and the floating tip.
                    if (exceededLimit) {
                        if (!isNoChanage) {
                            requestAdapterDataChange();
                        }
                        dismissSlideTopToast();
                        showSinglePopupWindow(getActivity(), selectedCountMaxToast);
                        return true;
                    } else {
                        if (isLeftPresss != null && !isNoChanage) {
                            whenSlideDataChange(isLeftPresss, mSelectedDate, mReturnSelectedDate);
                            requestAdapterDataChange();
                            dragLog(isLeftPresss);
                            showSlideTopToast(calendarModel, ctripWeekViewForInterval);
                        }
                    }

                    if (mSelectedDate != null && !isNoChanage) {
                        if (isSupportSlidingSelectedStyleTypeTips()) {
                            showSlideFloatTopTips(mSelectedDate);
                        }
                    }

                    // Once both ends exist, the next ordinary tap starts a fresh departure.
                    if (mSelectedDate != null && mReturnSelectedDate != null) {
                        bIsLeft = true;
                    }

                    // The touch is consumed only while a selected end is being dragged, so other
                    // gestures reach the list.
                    return isLeftPresss != null;
                }
                return false;
            }

            @Override
            public void onSelectedTouchCancle() {
                // Runs when a selected-day drag ends. It enables confirm only for a full pair,
                // refreshes the confirm summary, then reports the departure if it stands alone and
                // the return otherwise.
                if (mReturnSelectedDate != null && mSelectedDate != null) {
                    setComfimBtnClickAble(true);
                } else {
                    setComfimBtnClickAble(false);
                }

                CtripCalendarSelectModel calendarSelectModel = new CtripCalendarSelectModel();
                calendarSelectModel.leftSelectDate = mSelectedDate;
                calendarSelectModel.rightSelectDate = mReturnSelectedDate;
                updateConfirmSelectedDateShow(calendarSelectModel);

                if (mSelectedDate != null && mReturnSelectedDate == null) {
                    calendarSelectModel.isLeftDate = true;
                    callbackLeftSelected(calendarSelectModel);
                } else {
                    calendarSelectModel.isLeftDate = false;
                    callbackRightSelected(calendarSelectModel);
                }
            }

            @Override
            public void onAllTouchCancle() {
                // Ends the gesture completely: clears the held end, the drag-log flag and the
                // snapshots, and redraws only if a pressed day was highlighted.
                isLeftPresss = null;
                hasSlidTouchForLog = false;
                mLastSelectedDate = null;
                mLastReturnSelectedDate = null;
                if (currentSlidPressDate != null) {
                    currentSlidPressDate = null;
                    refreshListView();
                }
                dismissSlideTopToast();
            }
        });
    }

    /**
     * @param isInit 是否是第一次初始化，第一次初始化 不用执行日历选择成功后的逻辑步骤
     */
    private void setRightSelectDate(Calendar calendar, boolean isInit, CalendarSelectViewHelper.CalendarModel calendarModel) {
        // Only the return is replaced, so the departure and the bounds derived from it stay as
        // they are. Both paths leave bIsLeft true, so the next tap starts a new departure.
        mReturnSelectedDate = (Calendar) calendar.clone();

        if (!isInit) {
            CtripCalendarSelectModel calendarSelectModel = new CtripCalendarSelectModel();
            calendarSelectModel.ctripCalendarView = this;
            calendarSelectModel.leftSelectDate = mSelectedDate;
            calendarSelectModel.rightSelectDate = mReturnSelectedDate;
            calendarSelectModel.isLeftDate = false;
            calendarSelectModel.leftHolidayName = CtripHolidayUtil.getInstance().getHolidayName(calendarSelectModel.leftSelectDate);
            calendarSelectModel.rightHolidayName = CtripHolidayUtil.getInstance().getHolidayName(calendarSelectModel.rightSelectDate);

            onRightDateSelectedPrivate(calendarSelectModel);
            callbackRightSelected(calendarSelectModel);
            onSelectedLog("to");
            onSelectedLog2("selectRight", calendarModel, calendarSelectModel.leftSelectDate, calendarSelectModel.rightSelectDate);
            setComfimBtnClickAble(true);
            bIsLeft = true;
        } else {
            bIsLeft = true;
        }
    }

    /**
     * The date is cloned so the search cannot alter the selection. With no departure, the earliest
     * multi-select date is used instead.
     */
    private void showSlideFloatTopTips(Calendar calendar) {
        calendar = calendar == null ? null : (Calendar) calendar.clone();
        if (calendar == null && mMinDateFromMultipleSelectDates != null && isMultipleSelectDatesExit()) {
            calendar = mMinDateFromMultipleSelectDates;
        }

        try {
            CtripWeekViewBase modelWeekView = findWeekViewByCalendar(calendar);

            if (isSupportSlidingSelectedStyleTypeTips() && modelWeekView != null) {
                int xOffset = 0;
                // Cells are walked left to right and xOffset grows by one cell width per cell. The
                // third cell with width 100 gets xOffset 200.
                for (CalendarSelectViewHelper.CalendarModel model : modelWeekView.getmDayNumbers()) {
                    if (CtripCalendarUtil.calendarsIsSameDay(model.getCalendar(), calendar)) {
                        // A showing popup is reused and moved with update. A new one is created
                        // only when none exists or it was dismissed.
                        if (mFloatTopTipsPopupWindow == null || !mFloatTopTipsPopupWindow.isShowing()) {
                            mFloatTopTipsPopupWindow = new CalendarCellTopFloatTipsPopupWindow(modelWeekView.getContext(), mThemeColorType);
                        }
                        mFloatTopTipsPopupWindow.bindPosition(modelWeekView.getBindPosition());
                        mFloatTopTipsPopupWindow.setShowText(mSelectedStyleTypeTips);

                        int itemWidth = modelWeekView.itemWidth;
                        mFloatTopTipsPopupWindow.setWidth(itemWidth);

                        int paddingLeft = mPartProcessLayout.getPaddingLeft();
                        int offsetX = paddingLeft - (itemWidth - modelWeekView.itemWidth) / 2;
                        if (mFloatTopTipsPopupWindow.isShowing()) {
                            // A negative y of the cell height plus the popup height lifts the tip
                            // from below the row to just above the matching cell.
                            mFloatTopTipsPopupWindow.update(modelWeekView, offsetX + xOffset, -(modelWeekView.itemHeight + mFloatTopTipsPopupWindow.mWindowHeight), -1, -1);
                        } else {
                            mFloatTopTipsPopupWindow.showAsDropDown(modelWeekView, offsetX + xOffset, -(modelWeekView.itemHeight + mFloatTopTipsPopupWindow.mWindowHeight));
                        }
                        break;
                    }

                    xOffset += modelWeekView.itemWidth;
                }
            } else {
                dismissSlideTopTipsPopupWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both the bubble toasts and the slide toast before anything else, so they are gone
     * even when the early-return guard fires.
     */
    private void showSlideTopToast(CalendarSelectViewHelper.CalendarModel calendarModel, CtripWeekViewBase view) {
        dismissToastPopWindow();
        dismissSlideTopToast();
        if (getActivity() == null || mContent == null || view == null || calendarModel == null) {
            return;
        }
        calendarModel.getCalendar();
    }

    /**
     * Builds a toast for the touched cell. The single (departure) view uses a larger 15dip text,
     * sits near the screen bottom and stays up. The return view uses a 12dip bubble plus a
     * triangle above the cell and is auto-dismissed after 3 seconds. It does nothing when the
     * matching tip text is empty or no week row was touched.
     */
    private void showTriangle(CalendarSelectViewHelper.CalendarModel calendarModel, boolean singleView, String leftToast, String rightToast) {
        ViewGroup contentView = getContentView();
        if (contentView == null || getActivity() == null || getResources() == null || mContent == null) {
            return;
        }
        dismissToastPopWindow();

        if (currenTouchView == null) {
            return;
        }
        if (singleView) {
            if (TextUtils.isEmpty(leftToast)) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(rightToast)) {
                return;
            }
        }

        TextView textView = new TextView(getContext());
        textView.setTextColor(0xffffffff);
        Drawable drawable = getResources().getDrawable(R.drawable.common_calendar_toast_bg);
        textView.setBackground(drawable);
        textView.setGravity(Gravity.CENTER);
        if (singleView) {
            textView.setLineSpacing(DeviceUtil.getPixelFromDip(2), 1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setPadding(DeviceUtil.getPixelFromDip(14), DeviceUtil.getPixelFromDip(12), DeviceUtil.getPixelFromDip(14), DeviceUtil.getPixelFromDip(12));
            textView.setText(leftToast);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setPadding(DeviceUtil.getPixelFromDip(10), DeviceUtil.getPixelFromDip(10), DeviceUtil.getPixelFromDip(10), DeviceUtil.getPixelFromDip(10));
            textView.setText(rightToast);

        }

        View triangle = getLayoutInflater().inflate(R.layout.common_calendar_trangle_view, null);

        CtripWeekViewBase view = (CtripWeekViewBase) currenTouchView;
        popupWindow = new CalendarToastPopupWindow(view.getContext(), textView);
        trianglePopupWindow = new CalendarToastPopupWindow(view.getContext(), triangle);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        //指向view左右两边到实际显示view左右两边的一半
        int itemWidth = view.itemWidth;

        // The cell's x inside the row is its index times the cell width plus the row's left
        // padding. Index 3, width 100 and padding 20 give 320.
        int xFrom = view.itemWidth * view.getmDayNumbers().indexOf(calendarModel);
        xFrom += mPartProcessLayout.getPaddingLeft();

        //将气泡指向点，bgview的中心为参照点，并调整位置,注意减号
        int innerWidth = ((xFrom + itemWidth / 2) - trianglePopupWindow.mWindowHeight / 2);

        // Centers the bubble on the cell. With a cell at 320, width 100 and bubble width 200, the
        // offset is 320 - 50 = 270.
        int offsetXalignCenter = xFrom - (popupWindow.mWindowWidth - itemWidth) / 2;

        // The bubble sits above the row by the cell height, its own height and half the triangle
        // height, so the triangle overlaps its lower edge.
        int yFrom = -(view.itemHeight + popupWindow.mWindowHeight + trianglePopupWindow.mWindowHeight / 2 - 0);

        if (singleView) {
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, getLeftToastBottomDistance());
        } else {
            popupWindow.showAsDropDown(view, offsetXalignCenter, yFrom);
            trianglePopupWindow.showAsDropDown(view, innerWidth, -(view.itemHeight + trianglePopupWindow.mWindowHeight / 2));
            delayDismissRightToast();
        }

    }

    /**
     * Enables or disables the time picker from the selection. The V1 picker needs both dates,
     * while the V2 picker needs only a departure. needCloseExpand true also scrolls to the
     * departure and logs the time-select trace, which addCoverFloatView avoids by passing false.
     */
    private void updateTimeSelectViewWhenDateSelected(boolean needCloseExpand) {
        if (this.timeSelectHolderView != null) {
            if (timeSelectHolderView instanceof CalendarTimeSelectHolderView) {
                if (mSelectedDate != null && mReturnSelectedDate != null) {
                    timeSelectHolderView.onDateEnableChanged(true);
                    // 只选择第一次时不展开，选择了第二次后打开时间选择控件
                    // 高铁往返切换返程tab时也需要展开
                    if (needCloseExpand) {
                        scrollToDayInternal(mSelectedDate);
                    }
                } else {
                    timeSelectHolderView.onDateEnableChanged(false);
                }
            } else if (timeSelectHolderView instanceof CalendarTimeSelectHolderViewV2) {
                if (mSelectedDate != null) {
                    timeSelectHolderView.onDateEnableChanged(true);
                    // 只选择第一次时不展开，选择了第二次后打开时间选择控件
                    // 高铁往返切换返程tab时也需要展开
                    if (needCloseExpand) {
                        scrollToDayInternal(mSelectedDate);
                    }
                } else {
                    timeSelectHolderView.onDateEnableChanged(false);
                }
            }
            if (needCloseExpand) {
                //选择开始tab log
                UBTLogUtil.logTrace("o_platform_time_select", getLogMap());
            }
        }
    }

    private void whenSlideDataChange(Boolean isLeft, Calendar leftDate, Calendar rightDate) {
        CtripCalendarSlideChangeModel model = new CtripCalendarSlideChangeModel();
        if (leftDate != null) {
            model.leftDate = (Calendar) leftDate.clone();
        }
        if (rightDate != null) {
            model.rightDate = (Calendar) rightDate.clone();
        }
        onSlideDataChangeCallback(model);
    }

    /**
     * Sets the initial confirm state: DOUBLE requires both dates and BOTH accepts either. With any
     * confirm type, it also replays the private selected hook for the preloaded dates, because
     * setLeftSelectDate and setRightSelectDate skip it on init.
     */
    @Override
    void addBottomConfirmView() {
        super.addBottomConfirmView();
        if (confirmSelectedTypeEnum == CtripCalendarModel.ConfirmSelectedTypeEnum.DOUBLE) {
            if (mSelectedDate != null && mReturnSelectedDate != null) {
                setComfimBtnClickAble(true);
            } else {
                setComfimBtnClickAble(false);
            }
        }
        if (confirmSelectedTypeEnum == CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH) {
            if (mSelectedDate != null || mReturnSelectedDate != null) {
                setComfimBtnClickAble(true);
            } else {
                setComfimBtnClickAble(false);
            }
        }
        if (confirmSelectedTypeEnum != null) {
            if (mSelectedDate != null && mReturnSelectedDate == null) {
                final CtripCalendarSelectModel calendarSelectModel = new CtripCalendarSelectModel();
                calendarSelectModel.leftSelectDate = mSelectedDate;
                calendarSelectModel.isLeftDate = true;
                onLeftDateSelectedPrivate(calendarSelectModel);
            }
            if (mSelectedDate != null && mReturnSelectedDate != null) {
                final CtripCalendarSelectModel calendarSelectModel = new CtripCalendarSelectModel();
                calendarSelectModel.leftSelectDate = mSelectedDate;
                calendarSelectModel.rightSelectDate = mReturnSelectedDate;
                calendarSelectModel.isLeftDate = false;
                onRightDateSelectedPrivate(calendarSelectModel);
            }
        }
    }

    /**
     * The time picker state is refreshed before the listener is attached, without the scroll.
     * Expanding the picker scrolls to the departure only when a full pair exists.
     */
    @Override
    void addCoverFloatView() {
        super.addCoverFloatView();
        updateTimeSelectViewWhenDateSelected(false);
        updateTimeSelectData(initTimeSelectConfig);
        //时间选择
        if (timeSelectHolderView != null) {
            timeSelectHolderView.setTimeSelectListener(new CalendarTimeSelectListener() {
                @Override
                public void onClickExtendBtn(boolean isExpand) {
                    if (isExpand) {
                        if (mSelectedDate != null && mReturnSelectedDate != null) {
                            scrollToDayInternal(mSelectedDate);
                        }
                    }
                }

                @Override
                public void onTimePickChanged(int feature) {
                    onCalendarTimeSelectTimePickChangedCallback(getCalendarTimeSelectCallbackData(feature));
                }

                @Override
                public Map getCalendarBaseLog() {
                    return getLogMap();
                }

                @Override
                public void onConfirmClick() {
                    onCalendarTimeSelectConfimClickCallback(getCalendarTimeSelectCallbackData(-1));
                }
            });
        }
    }

    /**
     * 清空多选所有选中日期
     */
    public void clearMultipleSelectDates() {
        mMultipleSelectDates = null;
        mMultipleSelectDateSet = null;
        mMinDateFromMultipleSelectDates = null;
    }

    public void dismissToastPopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (trianglePopupWindow != null && trianglePopupWindow.isShowing()) {
            trianglePopupWindow.dismiss();
        }
    }

    public void drawTriangle(CalendarSelectViewHelper.CalendarModel calendarModel, boolean singleView) {
        showTriangle(calendarModel, singleView, mLeftToast, mRightToast);
    }

    /**
     * Packages the current dates and picker times, or returns null without a picker. V2 reports
     * its end value as a duration and V1 as an end time. Only positive feature numbers are copied,
     * so the -1 passed by the picker's confirm button leaves number unset.
     */
    public CalendarTimeSelectCallbackData getCalendarTimeSelectCallbackData(int number) {
        if (this.timeSelectHolderView != null) {
            CalendarTimeSelectCallbackData calendarTimeSelectCallbackData = new CalendarTimeSelectCallbackData();
            calendarTimeSelectCallbackData.startDate = CtripCalendarUtil.calendar2yyyyMMdd(mSelectedDate);
            calendarTimeSelectCallbackData.endDate = CtripCalendarUtil.calendar2yyyyMMdd(mReturnSelectedDate);
            calendarTimeSelectCallbackData.startTime = timeSelectHolderView.getCurrentSelectedStartTime();
            if (timeSelectHolderView instanceof CalendarTimeSelectHolderViewV2) {
                // 形式二
                calendarTimeSelectCallbackData.endDuration = timeSelectHolderView.getCurrentSelectedEndTime();
            } else {
                // 形式一
                calendarTimeSelectCallbackData.endTime = timeSelectHolderView.getCurrentSelectedEndTime();
            }
            // 底部确认按钮时number为-1
            if (number > 0) {
                calendarTimeSelectCallbackData.number = number;
            }
            return calendarTimeSelectCallbackData;
        }
        return null;
    }

    @Override
    public CtripWeekViewBase getCtripWeekView() {
        if (getActivity() != null) {
            return new CtripWeekViewForInterval(getActivity(), mCalendarTheme, mIsShowFourLines, mIsDefaultDisable, mCalendarModel, this);
        }
        return null;
    }

    /**
     * Returns a new list, so callers cannot change the stored selection through it, though the
     * Calendar objects inside are shared.
     */
    public List<Calendar> getCurrentMultipleSelectDates() {
        if (mMultipleSelectDates == null) {
            return null;
        }

        List<Calendar> dates = new ArrayList<>(mMultipleSelectDates);
        return dates;
    }

    public Calendar getMinDate() {
        return mMinDate;
    }

    /**
     * The year 1970 marks the placeholder that setValue inserts, so such a date is reported as
     * null.
     */
    Calendar getRelLeftSelectedDate() {
        return mSelectedDate != null && mSelectedDate.get(Calendar.YEAR) != 1970 ? mSelectedDate : null;
    }

    @Override
    public void initView() {
        mTitleView.setOnTitleClickListener(mTitleClickListener);
        if (!StringUtil.emptyOrNull(mTitleStr)) {
            mTitleView.setTitleText(mTitleStr);
        } else {
            mTitleView.setTitleText("选择日期");
        }
        if (!StringUtil.emptyOrNull(mSubTitleStr)) {
            mTitleView.setSubTitleText(mSubTitleStr);
        } else {
            mTitleView.setSubTitleText("");
        }
        // Scrolls to the departure, falling back to the minimum date, before listeners are
        // attached.
        this.scrollToSelectedDate(mSelectedDate, mMinDate);

        // The sliding listener is installed only when sliding is supported and no multi-select
        // list exists, as decided here at init.
        if (isCanSlidingSelection()) {
            setListViewTouchListener();
        }

        // Any finger movement on the list hides the tap toasts and collapses the time picker so
        // they do not float over scrolled content.
        mListView.setOnListviewTouchMove(new CalendarCustomListView.OnListviewTouchMove() {
            @Override
            public void onTouchMove() {
                dismissToastPopWindow();
                closeExtendTimeSelecView();
            }
        });
        onSelectedLog2("initSelect", null, mSelectedDate, mReturnSelectedDate);
    }

    boolean isCanSlidingSelection() {
        return isSupportSlidingSelection && !isMultipleSelectDatesExit();
    }

    /**
     * The confirm callback always fires with the current dates. The activity finishes only for a
     * departure alone under BOTH, or a full pair under BOTH or DOUBLE.
     */
    @Override
    void onConfirmButtonClick() {
        super.onConfirmButtonClick();
        // A 1970 placeholder departure is sent as null, so an empty selection is never reported as
        // 1 January 1970.
        Calendar tmpLeftSelectDate = mSelectedDate == null || mSelectedDate.get(Calendar.YEAR) == 1970 ? null
                : mSelectedDate;

        CtripCalendarConfirmSelectModel calendarConfirmSelectModel = new CtripCalendarConfirmSelectModel();

        calendarConfirmSelectModel.leftSelectDate = tmpLeftSelectDate;
        calendarConfirmSelectModel.rightSelectDate = mReturnSelectedDate;
        calendarConfirmSelectModel.leftHolidayName = CtripHolidayUtil.getHolidayName(tmpLeftSelectDate);
        calendarConfirmSelectModel.rightHolidayName = CtripHolidayUtil.getHolidayName(
                calendarConfirmSelectModel.rightSelectDate);
        boolean needfinishActivity = false;
        if (calendarConfirmSelectModel.leftSelectDate != null && calendarConfirmSelectModel.rightSelectDate == null) {
            if (confirmSelectedTypeEnum == CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH) {
                needfinishActivity = true;
            }
        } else if (calendarConfirmSelectModel.leftSelectDate != null
                && calendarConfirmSelectModel.rightSelectDate != null) {
            if (confirmSelectedTypeEnum == CtripCalendarModel.ConfirmSelectedTypeEnum.BOTH || confirmSelectedTypeEnum == CtripCalendarModel.ConfirmSelectedTypeEnum.DOUBLE) {
                needfinishActivity = true;
            }
        }
        onConfirmButtonClickCallBack(calendarConfirmSelectModel);
        if (needfinishActivity) {
            onConfirmButtonClickFinishActivity();
        }
    }

    /**
     * Handles a tap. Disabled days show the disable tip only when allowed, and days outside the
     * bounds are ignored. If bIsLeft is set, the tap becomes a new departure. Otherwise a day
     * before mBackMinDate re-picks the departure and any other day becomes the return. Afterwards
     * the toast is drawn, multi-select is cleared and the adapter is refreshed.
     */
    @Override
    public void onDateSelected(CalendarSelectViewHelper.CalendarModel calendarModel) {
        if (!mCanSelectDate) {
            return;
        }
        // With mIsDefaultDisable, every day counts as disabled unless it is explicitly enabled.
        boolean isDisable = calendarModel.isDisable();
        if (mIsDefaultDisable) {
            isDisable = !calendarModel.isEnable();
        }
        if (isDisable) {
            if (calendarModel.isAllowSelectDisable()) {
                showSinglePopupWindow(getActivity(), mSelectDisableDayTips);
            }
            return;
        }
        final Calendar calendar = calendarModel.getCalendar();

        if (mMinDate == null || calendar.before(mMinDate)) {
            return;
        }
        if (mMaxDate == null || calendar.after(mMaxDate)) {
            return;
        }

        // With a preloaded pair and isSecondCanReselect, a first tap after the current return (per
        // CtripCalendarUtil.dayBeforeOtherByDay) becomes the new return instead of starting over.
        // For example, with 10–15 loaded, tapping the 18th gives 10–18.
        if (mReturnSelectedDate != null && mSelectedDate != null && isSecondCanReselect) {
            if (CtripCalendarUtil.dayBeforeOtherByDay(mReturnSelectedDate, calendar)) {
                bIsLeft = false;
            }
        }
        isSecondCanReselect = false;
        boolean isLeftToast = true;
        if (!bIsLeft) {
            // A null mBackMinDate means no departure was ever set. The day is then neither left
            // nor right and only the return-style toast is attempted.
            if (mBackMinDate != null && calendar.before(mBackMinDate)) {
                lastSelectedIsLeft = true;
                setLeftSelectDate(calendar, false, calendarModel);
            } else if (mBackMinDate != null) {
                lastSelectedIsLeft = false;
                setRightSelectDate(calendar, false, calendarModel);
                isLeftToast = false;
            } else {
                isLeftToast = false;
            }
        } else {
            lastSelectedIsLeft = true;
            setLeftSelectDate(calendar, false, calendarModel);
        }

        drawTriangle(calendarModel, isLeftToast);
        if (isSupportSlidingSelectedStyleTypeTips()) {
            showSlideFloatTopTips(mSelectedDate);
        }
        // Any tap ends multi-select mode, so week rows switch back to range display after the
        // refresh.
        clearMultipleSelectDates();
        requestAdapterDataChange();
        super.onDateSelected(calendarModel);
    }

    /**
     * A long press moves only the departure's year, month and day and keeps the existing time
     * fields. If nothing is selected, it starts from the current time.
     */
    @Override
    public void onDateSelectedLong(CalendarSelectViewHelper.CalendarModel calendarModel) {
        Calendar calendar = calendarModel.getCalendar();

        if (mMinDate == null || calendar.before(mMinDate)) {
            return;
        }
        if (mMaxDate == null || calendar.after(mMaxDate)) {
            return;
        }
        if (mSelectedDate == null) {
            mSelectedDate = DateUtil.getCurrentCalendar();
        }

        mSelectedDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        super.onDateSelectedLong(calendarModel);
    }

    /**
     * Cancels the pending auto-dismiss and closes every popup before the base teardown, so none
     * outlives the activity.
     */
    @Override
    public void onDestroy() {
        removeRightToastTimeOutRunnable();
        dismissToastPopWindow();
        dismissSlideTopToast();
        dismissSlideTopTipsPopupWindow();
        super.onDestroy();
    }

    @Override
    public void onListviewScroll(AbsListView absListView, int i, int i2, int i3) {
        super.onListviewScroll(absListView, i, i2, i3);
        onListviewScrollCallback();
    }

    @Override
    public void onListviewScrollStateChanged(AbsListView absListView, int i) {
        super.onListviewScrollStateChanged(absListView, i);
        onListviewScrollCallback();
    }

    /**
     * Makes onFirstResume run only on the first resume, so the departure tip is not re-posted each
     * time the screen returns.
     */
    boolean hasResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!hasResume) {
            onFirstResume();
        }
        hasResume = true;
    }

    @Override
    public void onScrollCalendar() {
        super.onScrollCalendar();
        dismissSlideTopToast();
    }

    /**
     * Hook for subclasses. It receives clones of the dates after each changing slide step and does
     * nothing by default.
     */
    public void onSlideDataChangeCallback(CtripCalendarSlideChangeModel model) {

    }

    /**
     * Loads configuration from mCalendarModel, or from the serialized model in mExtraData when
     * that field is null. Each date is then rebuilt at midnight on CtripTime's current calendar.
     * The departure is processed before the return because setLeftSelectDate clears
     * mReturnSelectedDate.
     */
    @Override
    public void prepareData() {
        super.prepareData();

        Calendar selectedCal = null;
        Calendar selectedCal_end = null;
        Calendar minCal = null;
        Calendar maxCal = null;

        if (this.mExtraData != null) {
            CtripCalendarModel calendarModel = this.mCalendarModel;
            if (calendarModel == null) {
                calendarModel = (CtripCalendarModel) this.mExtraData.getSerializable("key_CtripCalendarModel");
            }
            if (calendarModel != null) {
                nTotalMonth = calendarModel.getnTotalMonth();

                selectedCal = calendarModel.getmSelectedDate();
                selectedCal_end = calendarModel.getmReturnSelectedDate();

                minCal = calendarModel.getmMinDate();
                maxCal = calendarModel.getmMaxDate();

                mText = calendarModel.getmDepartText();
                mClassName = calendarModel.getmCodeTitle();
                mTitleStr = calendarModel.getmTitleText();
                mSubTitleStr = calendarModel.getSubTitleText();
                bCanChooseSameDay = calendarModel.getCanChooseSameDay();
                mIsDefaultDisable = calendarModel.getIsDefaultDisable();
                selectedCountMax = calendarModel.getSelectedCountMax();
                selectedCountMaxToast = calendarModel.getSelectedCountMaxToast();
                mLeftSelectedLable = calendarModel.getLeftSelectedLabel();
                mRightSelectedLable = calendarModel.getRightSelectedLabel();
                mSomeSelectedLabel = calendarModel.getSomeSelectedLabel();
                mDismissDelayTime = calendarModel.getDismissDelayTime();
                isSecondCanReselect = calendarModel.isSecondCanReselect();
            }
        }

        if (selectedCal != null) {
            mSelectedDate = CtripTime.getCurrentCalendar();
            // Hours, minutes, seconds and milliseconds are zeroed, so the day comparisons and the
            // before/after bound checks work on whole days.
            mSelectedDate.set(selectedCal.get(Calendar.YEAR), selectedCal.get(Calendar.MONTH), selectedCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            mSelectedDate.set(Calendar.MILLISECOND, 0);
            setLeftSelectDate(mSelectedDate, true, null);
        } else {
            mSelectedDate = null;
        }
        if (selectedCal_end != null) {
            mReturnSelectedDate = CtripTime.getCurrentCalendar();
            mReturnSelectedDate.set(selectedCal_end.get(Calendar.YEAR), selectedCal_end.get(Calendar.MONTH),
                    selectedCal_end.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            mReturnSelectedDate.set(Calendar.MILLISECOND, 0);
            // With init true, this only stores the date and sets bIsLeft, so the next tap starts a
            // new departure.
            setRightSelectDate(mReturnSelectedDate, true, null);
        } else {
            mReturnSelectedDate = null;
        }

        // Without a model bound, mMinDate or mMaxDate stays null and onDateSelected then rejects
        // every tap.
        if (minCal != null) {
            mMinDate = CtripTime.getCurrentCalendar();
            mMinDate.set(minCal.get(Calendar.YEAR), minCal.get(Calendar.MONTH), minCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            mMinDate.set(Calendar.MILLISECOND, 0);
        }
        if (maxCal != null) {
            mMaxDate = CtripTime.getCurrentCalendar();
            mMaxDate.set(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH), maxCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            mMaxDate.set(Calendar.MILLISECOND, 0);
        }
        // Extending the return on the first tap only makes sense when a full pair was preloaded.
        if (mSelectedDate == null || mReturnSelectedDate == null) {
            isSecondCanReselect = false;
        }

        // With no preloaded dates, the first tap sets the departure and no previous side is known.
        if (mSelectedDate == null && mReturnSelectedDate == null) {
            bIsLeft = true;
            lastSelectedIsLeft = null;
        }
    }

    /**
     * The describe callback fires and the activity finishes only when a real departure and a
     * return both exist. Otherwise nothing happens after the base call.
     */
    @Override
    void privateOnConfirmDescribeConfirmBtnClick(CalendarFlexibleDateModel selectedDateModel) {
        super.privateOnConfirmDescribeConfirmBtnClick(selectedDateModel);

        Calendar leftSelectedDate = getRelLeftSelectedDate();
        if (leftSelectedDate != null && mReturnSelectedDate != null) {
            CalendarConfirmDescribeResult result = new CalendarConfirmDescribeResult();
            result.leftSelectDate = leftSelectedDate;
            result.rightSelectDate = mReturnSelectedDate;
            result.selectedDateModel = selectedDateModel;

            onConfirmDescribeSelectedCallback(result);
            finishActivity();
        }
    }

    @Override
    void privateOnFlexInfoSelect(CalendarFlexibleDateModel selectedDateModel) {
        CalendarSelectFlexInfo resultModel = new CalendarSelectFlexInfo();
        resultModel.selectedDateModel = selectedDateModel;
        onFlexInfoSelectCallback(resultModel);
    }

    /**
     * 设置是否可以选择当日
     */
    public void setCanChooseSameDay(boolean canChooseSameDay) {
        this.bCanChooseSameDay = canChooseSameDay;
    }

    /**
     * Enters multi-select mode. The earliest date and the string set are precomputed for the tip
     * and the week rows, and the single range is cleared. The sliding listener is not removed
     * here, but it stays inactive because isCanSlidingSelection turns false.
     */
    public void setMultipleSelectDates(List<Calendar> dates) {
        mMultipleSelectDates = dates;
        mMinDateFromMultipleSelectDates = CalendarUtils.findMinDateFromCalendarList(mMultipleSelectDates);
        mMultipleSelectDateSet = CalendarUtils.getDateStrSetFromCalendarList(mMultipleSelectDates);

        mSelectedDate = null;
        mReturnSelectedDate = null;
        requestAdapterDataChange();
    }

    /**
     * 设置第四行的两行文案
     */
    public void setSelectLineFourTips(CtripCalendarSelectedTipsDataModel model) {
        // Same routing as setSelectTips, including the delayed close for the right side, but the
        // labels go to the fourth-line fields of the week rows.
        if (model == null) {
            return;
        }

        if (model.isLeft) {
            mToastBottomDistance = model.toastBottomDistance;
            mLine4LeftLable = model.lable;
            mLeftToast = model.toast;
        } else {
            mLine4RightLable = model.lable;
            mRightToast = model.toast;
            if (!isUnSelectedClose) {
                mCanSelectDate = false;

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, mDismissDelayTime);
            }
        }
    }

    /**
     * Passes the shared selection and text state to each week row. When nothing is selected
     * outside multi-select, a 1970-01-01 placeholder is stored first, so rows always receive a
     * departure and no real day matches it.
     */
    @Override
    public void setValue(CtripWeekViewBase weekView) {
        if (!isMultipleSelectDatesExit() && mSelectedDate == null) {
            mSelectedDate = CtripTime.getCurrentCalendar();
            mSelectedDate.set(1970, 0, 1);
        }

        ((CtripWeekViewForInterval) weekView).initValue(mMinDate, mMaxDate, mSelectedDate, mReturnSelectedDate, mText,
                mLeftLable, mLeftToast, mRightLable, mRightToast, mLine4LeftLable, mLine4RightLable, mLeftSelectedLable, mRightSelectedLable, mSomeSelectedLabel, mMultipleSelectDateSet);
    }

    /**
     * Shows a tip on the day set by the last tap, searched only within the last touched week row.
     * The tip is skipped when that day is not in that row.
     */
    public void showSelectTips(CtripCalendarSelectTipsModel calendarSelectTipsModel) {
        if (currenTouchView == null || lastSelectedIsLeft == null || calendarSelectTipsModel == null ||
                getActivity() == null) {
            return;
        }
        ArrayList<CalendarSelectViewHelper.CalendarModel> dayNumber = ((CtripWeekViewBase) currenTouchView).getmDayNumbers();
        if (dayNumber == null) {
            return;
        }
        Calendar calendar = null;
        String leftToast = null;
        String rightToast = null;
        if (lastSelectedIsLeft) {
            leftToast = calendarSelectTipsModel.tips;
            calendar = mSelectedDate;
        } else {
            rightToast = calendarSelectTipsModel.tips;
            calendar = mReturnSelectedDate;
        }
        for (CalendarSelectViewHelper.CalendarModel model : dayNumber) {
            if (CtripCalendarUtil.calendarsIsSameDay(model.getCalendar(), calendar)) {
                try {
                    showTriangle(model, lastSelectedIsLeft, leftToast, rightToast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Each label is replaced only when the model provides a non-null value, so callers can update
     * one label without clearing the others.
     */
    public void updateSelectedLableText(CtripCalendarSelectedLableModel model) {
        if (model != null && model.leftSelectedLable != null) {
            mLeftSelectedLable = model.leftSelectedLable;
        }
        if (model != null && model.rightSelectedLable != null) {
            mRightSelectedLable = model.rightSelectedLable;
        }
        if (model != null && model.smeSelectedLabel != null) {
            mSomeSelectedLabel = model.smeSelectedLabel;
        }
    }

    /**
     * 顶部title view按钮点击监听
     */
    private CtripTitleView.SimpleTitleClickListener mTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        /**
         * 顶部title view确定按钮点击
         */
        @Override
        public void onButtonClick(View view) {

        }

        /**
         * 顶部title view关闭按钮点击
         */
        @Override
        public void onLogoClick(View view) {
            // Closing from the title logo goes through the base close handling. The title's
            // confirm button does nothing here.
            onViewCalendarCloseButtonClick();
        }
    };
}
