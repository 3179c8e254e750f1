/*
 * Calendar view in which the user toggles any number of days inside a minimum and maximum date.
 * prepareData loads the calendar model, resets both bounds to the start of their day and copies
 * any preselected dates; initView and setValue then read those fields. initView sets the titles
 * and scrolls to a selected date, and setValue hands the bounds and the live selection list to the
 * week view. onDateSelected toggles the tapped day in mSelectedDates, calls the select or deselect
 * hook, and refreshes the confirm button and the selected count. onConfirmButtonClick turns the
 * list into date models, always invokes the callback, and finishes only when something is
 * selected.
 */
package ctrip.base.ui.ctcalendar;

import android.os.Bundle;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.base.ui.ctcalendar.model.CtripCalendarDateModel;
import ctrip.base.ui.ctcalendar.model.CtripCalendarReturnInfo;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Multiple selection calendar
 *
 */
public class CtripCalendarViewForMultiple extends CtripCalendarViewBase {
    /**
     * Static hook checked by the methods below; when PatchProxy.proxy reports isSupported, its
     * result is used and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Minimum available date
     */
    protected Calendar mMinDate = null;
    /**
     * Largest available date
     */
    protected Calendar mMaxDate = null;
    /**
     * Pre-selected date
     * Initial pre-selected date
     */
    private ArrayList<Calendar> mSelectedDates = new ArrayList<>();

    /**
     * Title and subtitle are copied from the model in prepareData; initView falls back to defaults
     * when either is null or empty.
     */
    protected String mTitleStr;
    protected String mSubTitleStr;

    /**
     * A logo tap closes the calendar; the title button does nothing.
     */
    private CtripTitleView.SimpleTitleClickListener mTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onLogoClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31122, new Class[]{View.class}).isSupported) {
                return;
            }
            onViewCalendarCloseButtonClick();
        }

        @Override
        public void onButtonClick(View v) {
        }
    };

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31112, new Class[0]).isSupported) {
            return;
        }
        mTitleView.setOnTitleClickListener(mTitleClickListener);
        //设置标题
        if (!StringUtil.emptyOrNull(mTitleStr)) {
            mTitleView.setTitleText(mTitleStr);
        } else {
            // A null or empty title falls back to the fixed default text, and a missing subtitle
            // is cleared to an empty string.
            mTitleView.setTitleText("选择日期");
        }
        //设置小标题
        if (!StringUtil.emptyOrNull(mSubTitleStr)) {
            mTitleView.setSubTitleText(mSubTitleStr);
        } else {
            mTitleView.setSubTitleText("");
        }

        // Scrolls to the value from getMinSelectedDate, which is null when nothing is selected;
        // mMinDate is passed alongside it.
        scrollToSelectedDate(getMinSelectedDate(), mMinDate);
    }

    @Override
    public CtripWeekViewBase getCtripWeekView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31115, new Class[0]);
        if (result.isSupported) {
            return (CtripWeekViewBase) result.result;
        }
        if (getActivity() != null) {
            // No week view is created when the view is not attached to an activity.
            return new CtripWeekViewForMultple(getActivity(), mCalendarTheme, mIsShowFourLines, mIsDefaultDisable, mCalendarModel, this);
        } else {
            return null;
        }
    }

    @Override
    void addBottomConfirmView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31120, new Class[0]).isSupported) {
            return;
        }
        super.addBottomConfirmView();
        // The confirm button starts enabled only if there is at least one preselected date.
        if (mSelectedDates.size() > 0) {
            setComfimBtnClickAble(true);
        } else {
            setComfimBtnClickAble(false);
        }
    }

    @Override
    Integer getMultipleSelectedCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31114, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mSelectedDates.size();
    }

    @Override
    public void onDateSelected(CalendarSelectViewHelper.CalendarModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 31113, new Class[]{CalendarSelectViewHelper.CalendarModel.class}).isSupported) {
            return;
        }
        boolean isDisable = model.isDisable();
        // With mIsDefaultDisable set, a day counts as disabled unless it is explicitly enabled;
        // otherwise its own disabled flag decides.
        if (mIsDefaultDisable) {
            isDisable = !model.isEnable();
        }
        if (isDisable) {
            // A disabled day never changes the selection; the tip popup appears only when the day
            // allows selecting while disabled.
            if (model.isAllowSelectDisable()) {
                showSinglePopupWindow(getActivity(), mSelectDisableDayTips);
            }
            return;
        }
        Calendar calendarDay = model.getCalendar();
        if (calendarDay == null) {
            return;
        }
        // If either bound is null, or the day falls before mMinDate or after mMaxDate, the tap is
        // ignored.
        if (mMinDate == null || calendarDay.before(mMinDate)) {
            return;
        }
        if (mMaxDate == null || calendarDay.after(mMaxDate)) {
            return;
        }
        CtripCalendarDateModel ctripDateModel = new CtripCalendarDateModel();
        // The date model gets a clone, while the uncloned calendarDay is what goes into
        // mSelectedDates.
        ctripDateModel.calendar = (Calendar) calendarDay.clone();
        ctripDateModel.holidayName = CtripHolidayUtil.getHolidayName(calendarDay);
        ctripDateModel.calendarContainerId = calendarContainerId;
        CtripCalendarReturnInfo returnInfo = new CtripCalendarReturnInfo();
        returnInfo.currentDateModel = ctripDateModel;
        //当前点击的日期是否被选中
        boolean alreadySelectedOfCurrentDate = CalendarUtils.isContainsCalendar(mSelectedDates, calendarDay);
        // Toggle: a day already in the list is removed and reported as deselected; otherwise it is
        // appended and reported as selected.
        if (alreadySelectedOfCurrentDate) {
            CalendarUtils.removeOneDayFromCalendarList(mSelectedDates, calendarDay);  //删除，取消选中
            onDeselectDatePicked(returnInfo);
        } else {
            mSelectedDates.add(calendarDay); //添加，选中
            onSelectedDatePicked(returnInfo);
        }

        //底部 buttom
        if (mSelectedDates.size() > 0) {
            setComfimBtnClickAble(true);
        } else {
            setComfimBtnClickAble(false);
        }
        //顶部
        updateSingleMessageSelectedCount(mSelectedDates.size());
        // The base handling runs only after the selection, button and count have been updated.
        super.onDateSelected(model);
    }

    /**
     * Empty hook for subclasses, called with the tapped day after it is added.
     */
    public void onSelectedDatePicked(CtripCalendarReturnInfo returnInfo) {
    }

    /**
     * Empty hook for subclasses, called with the tapped day after it is removed.
     */
    public void onDeselectDatePicked(CtripCalendarReturnInfo returnInfo) {
    }

    @Override
    public void prepareData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31117, new Class[0]).isSupported) {
            return;
        }
        super.prepareData();
        if (mExtraData != null) {
            // A model already held in mCalendarModel takes precedence over the serialized one in
            // the extras.
            CtripCalendarModel model = mCalendarModel != null ? mCalendarModel : (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
            if (model != null) {
                nTotalMonth = model.getnTotalMonth();
                Calendar minDate = model.getmMinDate();
                Calendar maxDate = model.getmMaxDate();
                mTitleStr = model.getmTitleText();
                mSubTitleStr = model.getSubTitleText();
                // A null or empty preselection in the model leaves the existing list unchanged;
                // otherwise the list is replaced.
                if (model.getSelectedDates() != null && model.getSelectedDates().size() > 0) {
                    mSelectedDates.clear();
                    mSelectedDates.addAll(model.getSelectedDates());
                }
                if (null != minDate) {
                    // Each bound is rebuilt from the current calendar with the year, month and day
                    // copied and the time set to 00:00:00.000. For example, a maximum at 18:30 on
                    // some day becomes midnight of that same day.
                    mMinDate = CtripTime.getCurrentCalendar();
                    mMinDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DATE), 0, 0, 0);
                    mMinDate.set(Calendar.MILLISECOND, 0);
                }
                if (null != maxDate) {
                    mMaxDate = CtripTime.getCurrentCalendar();
                    mMaxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DATE), 0, 0, 0);
                    mMaxDate.set(Calendar.MILLISECOND, 0);
                }
            }
        }
    }

    /**
     * 最小选中日期
     */
    private Calendar getMinSelectedDate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31121, new Class[0]);
        if (result.isSupported) {
            return (Calendar) result.result;
        }
        // The first list element seeds the result unconditionally. A later element replaces it
        // only when both range checks against mMinDate and mMaxDate pass and dayBeforeOtherByDay
        // reports it earlier than the current result. An empty list returns null.
        Calendar minCalendardate = null;
        for (Calendar calendar : mSelectedDates) {
            if (minCalendardate == null) {
                minCalendardate = (Calendar) calendar.clone();
            }
            if (calendar != null && minCalendardate != null) {
                if (!CtripCalendarUtil.dayBeforeOtherByDay(calendar, mMinDate) && !CtripCalendarUtil.dayBeforeOtherByDay(mMaxDate, calendar)) {
                    if (CtripCalendarUtil.dayBeforeOtherByDay(calendar, minCalendardate)) {
                        minCalendardate = (Calendar) calendar.clone();
                    }
                }
            }
        }
        return minCalendardate;
    }


    /**
     * Passes the live mSelectedDates list, not a copy, together with the normalized bounds; the
     * week view must be a CtripWeekViewForMultple for the cast to succeed.
     */
    @Override
    public void setValue(CtripWeekViewBase ctripWeekView) {
        if (PatchProxy.proxy(new Object[]{ctripWeekView}, this, changeQuickRedirect, false, 31116, new Class[]{CtripWeekViewBase.class}).isSupported) {
            return;
        }
        ((CtripWeekViewForMultple) ctripWeekView).initValue(mMinDate, mMaxDate, mSelectedDates);
    }

    @Override
    void onConfirmButtonClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31118, new Class[0]).isSupported) {
            return;
        }
        super.onConfirmButtonClick();
        //是否有选中日期
        List<CtripCalendarDateModel> dates = getCurrentSelectedDateModel();
        // isNext is true only when at least one date is selected.
        boolean isNext = (dates.size() > 0);
        //回调 callBack
        CtripCalendarConfirmSelectModel confimModel = new CtripCalendarConfirmSelectModel();
        confimModel.selectDateModels = dates;
        // The callback runs even when the selection is empty.
        onConfirmButtonClickCallBack(confimModel);
        //有选中日期时关闭
        if (isNext) {
            // The screen closes only when at least one date was confirmed.
            onConfirmButtonClickFinishActivity();
        }
    }

    private List<CtripCalendarDateModel> getCurrentSelectedDateModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31119, new Class[0]);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Each model wraps the stored calendar directly, without cloning, and is built in list
        // order; calendarContainerId is not set here.
        List<CtripCalendarDateModel> ctripCalendarDateModels = new ArrayList();
        for (Calendar calendar : mSelectedDates) {
            CtripCalendarDateModel model = new CtripCalendarDateModel();
            model.calendar = calendar;
            model.holidayName = CtripHolidayUtil.getHolidayName(calendar);
            ctripCalendarDateModels.add(model);
        }
        return ctripCalendarDateModels;
    }
}
