/*
 * Drives a single-day calendar picker: prepareData reads a CtripCalendarModel (mCalendarModel, or
 * the extras bundle) into start-of-day min, max and selected Calendars, setValue and
 * getCtripWeekView hand them to CtripWeekViewForSingle rows, and initView sets the titles and
 * scrolls to the selection. Taps arrive in onDateSelected, which filters disabled and out-of-range
 * days, rewrites mSelectedDate in place, notifies listeners and enables the confirm button.
 * onConfirmButtonClick then packages the date and holiday name and finishes the activity. A bottom
 * toast PopupWindow shows toastMessage after accepted taps when isUnChangeSelectedState is set,
 * and closes after 2.5 seconds or in onDestroyView. Most methods skip their body when
 * PatchProxy.proxy reports the call as supported.
 */
package ctrip.base.ui.ctcalendar;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Calendar;

public class CtripCalendarViewForSingle extends CtripCalendarViewBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until prepareData supplies a day, a tap is accepted, or setValue fills it. Once
     * created, it is changed in place by set calls, so any listener that kept the reference sees
     * later selections.
     */
    protected Calendar mSelectedDate;
    protected String mTitleStr;
    protected String mSubTitleStr;
    /**
     * Passed to each week view through initValue. It is empty by default and is overwritten by the
     * model's getmDepartText whenever a model is read, even if that value is null.
     */
    private String mText;
    private PopupWindow popupWindow;
    protected String mClassName;
    /**
     * Cell model of the last accepted tap. onConfirmButtonClick prefers its holiday text over a
     * lookup, and onDateSelectedLong leaves it unchanged.
     */
    private CalendarSelectViewHelper.CalendarModel mSelectedCalendarModel;
    private CtripTitleView.SimpleTitleClickListener mTitleClickListener;

    public CtripCalendarViewForSingle() {
        this.mSelectedDate = null;
        this.mText = "";
        this.mClassName = "";
        this.mTitleClickListener = new TitleClickListener();
        // Closes the toast after its delay. showPopupWindow removes any pending run before posting
        // again, so an older timer cannot close a newer toast early.
        this.popupWindowRunnable = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31136, new Class[0]).isSupported) {
                    return;
                }
                CtripCalendarViewForSingle.this.dismissPopupWindow();
            }
        };
    }

    private void dismissPopupWindow() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31133, new Class[0]).isSupported) {
            if (this.popupWindow != null && this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }
            // Cleared even when the window was not showing, so the next show always builds a fresh
            // window.
            this.popupWindow = null;
        }
    }

    private void showPopupWindow(String msg) {
        if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 31131, new Class[]{String.class}).isSupported) {
            // Only one toast exists at a time: the current one is closed and its pending
            // auto-dismiss is cancelled before anything new is shown.
            dismissPopupWindow();
            ThreadUtils.removeCallback(this.popupWindowRunnable);
            // An empty message or a missing activity leaves the old toast closed and posts no new
            // timer.
            if (!StringUtil.isEmpty(msg) && this.getActivity() != null) {
                this.popupWindow = new CalendarToastPopupWindow(this.getActivity(), CalendarUtils.createToastView(this.getActivity(), msg));
                try {
                    // Placed 50dp above the bottom of the decor view. A failed show is ignored,
                    // and the auto-dismiss is still scheduled.
                    this.popupWindow.showAtLocation(this.getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DeviceUtil.getPixelFromDip(50.0F));
                } catch (Exception e) {
                }

                // Auto-dismiss 2500 ms later; this is the same runnable that removeCallback
                // cancelled above.
                ThreadUtils.runOnUiThread(this.popupWindowRunnable, 2500L);
            }

        }
    }

    void addBottomConfirmView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31130, new Class[0]).isSupported) {
            super.addBottomConfirmView();
            // The confirm button starts usable only if prepareData produced a preselected day.
            if (this.mSelectedDate != null) {
                this.setComfimBtnClickAble(true);
            } else {
                this.setComfimBtnClickAble(false);
            }

            // Replays the preset selection through onSingleSelectedPrivate. Unlike a tap, the
            // model built here carries no holiday name.
            if (this.mSelectedDate != null) {
                CtripCalendarSingleSelectModel nightDateModel = new CtripCalendarSingleSelectModel();
                nightDateModel.selectedDate = this.mSelectedDate;
                this.onSingleSelectedPrivate(nightDateModel);
            }

        }
    }

    public CtripWeekViewBase getCtripWeekView() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean isStatic = false;
        Class[] paramTypes = new Class[0];
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, isStatic, 31127, paramTypes);
        if (result.isSupported) {
            CtripWeekViewBase patchedView = (CtripWeekViewBase) result.result;
            return patchedView;
        } else {
            // Stays null when the fragment has no activity, so the method then returns null.
            CtripWeekViewForSingle ctripWeekView = null;
            if (this.getActivity() != null) {
                ctripWeekView = new CtripWeekViewForSingle(this.getActivity(), this.mCalendarTheme, this.mIsShowFourLines, this.mIsDefaultDisable, this.mCalendarModel, this);
            }

            CtripWeekViewForSingle weekView = ctripWeekView;
            return weekView;
        }
    }

    /**
     * Returns the live mMinDate object, so a caller that changes it also changes the range check
     * in onDateSelected.
     */
    public Calendar getMinDate() {
        return this.mMinDate;
    }

    public void initView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31123, new Class[0]).isSupported) {
            this.mTitleView.setOnTitleClickListener(this.mTitleClickListener);
            // A missing or empty title falls back to a fixed default title. An empty subtitle is
            // written explicitly, so a previous value is cleared.
            if (!StringUtil.emptyOrNull(this.mTitleStr)) {
                this.mTitleView.setTitleText(this.mTitleStr);
            } else {
                this.mTitleView.setTitleText("选择日期");
            }

            if (!StringUtil.emptyOrNull(this.mSubTitleStr)) {
                this.mTitleView.setSubTitleText(this.mSubTitleStr);
            } else {
                this.mTitleView.setSubTitleText("");
            }

            // mSelectedDate is passed as it is, possibly null, together with mMinDate.
            this.scrollToSelectedDate(this.mSelectedDate, this.mMinDate);
        }
    }

    void onConfirmButtonClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31125, new Class[0]).isSupported) {
            super.onConfirmButtonClick();
            // Without a selected day, the click does nothing beyond the base handling.
            if (this.mSelectedDate != null) {
                CtripCalendarConfirmSelectModel calendarConfirmSelectModel = new CtripCalendarConfirmSelectModel();
                calendarConfirmSelectModel.leftSelectDate = this.mSelectedDate;
                // The holiday name comes from the tapped cell when there is one: its colorless
                // text, or empty when it is not a holiday. A preset day that was never tapped uses
                // the static CtripHolidayUtil lookup instead.
                if (this.mSelectedCalendarModel == null) {
                    calendarConfirmSelectModel.leftHolidayName = CtripHolidayUtil.getHolidayName(this.mSelectedDate);
                } else {
                    calendarConfirmSelectModel.leftHolidayName = this.mSelectedCalendarModel.isHoliday() ? this.mSelectedCalendarModel.getColorlessText() : "";
                }

                // The callback runs before the activity is finished.
                this.onConfirmButtonClickCallBack(calendarConfirmSelectModel);
                this.onConfirmButtonClickFinishActivity();
            }
        }
    }

    public void onDateSelected(CalendarSelectViewHelper.CalendarModel calendarModel) {
        if (!PatchProxy.proxy(new Object[]{calendarModel}, this, changeQuickRedirect, false, 31124, new Class[]{CalendarSelectViewHelper.CalendarModel.class}).isSupported) {
            // With mIsDefaultDisable set, a day counts as disabled unless it is explicitly
            // enabled. Otherwise only days marked disabled count.
            boolean isDisableDate = calendarModel.isDisable();
            if (this.mIsDefaultDisable) {
                isDisableDate = !calendarModel.isEnable();
            }

            if (isDisableDate) {
                // A disabled day never changes the selection. It only shows mSelectDisableDayTips,
                // and only when the cell allows it.
                if (calendarModel.isAllowSelectDisable()) {
                    showSinglePopupWindow(this.getActivity(), this.mSelectDisableDayTips);
                }

            } else {
                Calendar nextDate = calendarModel.getCalendar();
                // Both bounds must be set and the day must lie inclusively between them, or the
                // tap is ignored. Example: with min on the 10th and max on the 20th, taps on the
                // 10th and the 20th are accepted, and a tap on the 21st has no effect.
                if (this.mMinDate != null && !nextDate.before(this.mMinDate)) {
                    if (this.mMaxDate != null && !nextDate.after(this.mMaxDate)) {
                        if (this.mSelectedDate == null) {
                            this.mSelectedDate = DateUtil.getCurrentCalendar();
                        }

                        // Copies only year, month and day into the existing object, so its time
                        // fields keep whatever they held when it was created.
                        this.mSelectedDate.set(nextDate.get(Calendar.YEAR), nextDate.get(Calendar.MONTH), nextDate.get(Calendar.DAY_OF_MONTH));
                        this.mSelectedCalendarModel = calendarModel;
                        if (this.calendarSingleSelectListener != null) {
                            this.calendarSingleSelectListener.onCalendarSingleSelected(this.mSelectedDate);
                        }

                        CtripCalendarSingleSelectModel calendarSingleSelectModel = new CtripCalendarSingleSelectModel();
                        calendarSingleSelectModel.selectedDate = this.mSelectedDate;
                        // The name here comes from CtripHolidayUtil's instance lookup, not from
                        // the cell text used at confirm time.
                        calendarSingleSelectModel.holidayName = CtripHolidayUtil.getInstance().getHolidayName(calendarSingleSelectModel.selectedDate);
                        if (this.calendarSingleSelectDateModelListener != null) {
                            this.calendarSingleSelectDateModelListener.onCalendarSingleSelectedDateModel(calendarSingleSelectModel);
                        }

                        this.onSingleSelectedPrivate(calendarSingleSelectModel);
                        if (this.isUnChangeSelectedState && StringUtil.isNotEmpty(this.toastMessage)) {
                            this.showPopupWindow(this.toastMessage);
                        }

                        this.setComfimBtnClickAble(true);
                        // The base handling runs last, after the selection, the listeners and the
                        // confirm state are updated.
                        super.onDateSelected(calendarModel);
                    }

                }
            }
        }
    }

    /**
     * Long press applies the same range check but only stores the day. It makes no disabled check,
     * calls no listeners, keeps the old cell model and leaves the confirm state as it was.
     */
    public void onDateSelectedLong(CalendarSelectViewHelper.CalendarModel calendarModel) {
        if (!PatchProxy.proxy(new Object[]{calendarModel}, this, changeQuickRedirect, false, 31126, new Class[]{CalendarSelectViewHelper.CalendarModel.class}).isSupported) {
            Calendar nextDate = calendarModel.getCalendar();
            if (this.mMinDate != null && !nextDate.before(this.mMinDate)) {
                if (this.mMaxDate != null && !nextDate.after(this.mMaxDate)) {
                    if (this.mSelectedDate == null) {
                        this.mSelectedDate = DateUtil.getCurrentCalendar();
                    }

                    this.mSelectedDate.set(nextDate.get(Calendar.YEAR), nextDate.get(Calendar.MONTH), nextDate.get(Calendar.DAY_OF_MONTH));
                    super.onDateSelectedLong(calendarModel);
                }

            }
        }
    }

    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31132, new Class[0]).isSupported) {
            super.onDestroyView();
            // The toast is closed after base teardown. A posted auto-dismiss that runs later finds
            // popupWindow null and does nothing.
            this.dismissPopupWindow();
        }
    }

    public void prepareData() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31129, new Class[0]).isSupported) {
            super.prepareData();
            Calendar selectedDate = null;
            Calendar startDate = null;
            Calendar endDate = null;
            // Without extras nothing is read, even when mCalendarModel is set.
            if (this.mExtraData != null) {
                CtripCalendarModel model = this.mCalendarModel;
                // The in-memory model wins. The serialized one under key_CtripCalendarModel is
                // read only when none was set.
                if (model == null) {
                    model = (CtripCalendarModel) this.mExtraData.getSerializable("key_CtripCalendarModel");
                }

                if (model != null) {
                    this.nTotalMonth = model.getnTotalMonth();
                    selectedDate = model.getmSelectedDate();
                    startDate = model.getmMinDate();
                    endDate = model.getmMaxDate();
                    this.mText = model.getmDepartText();
                    this.mClassName = model.getmCodeTitle();
                    this.mTitleStr = model.getmTitleText();
                    this.mSubTitleStr = model.getSubTitleText();
                }
            }

            // Each value is rebuilt as a new Calendar at midnight with zero milliseconds. This
            // puts the day at the start of its day, and later in-place edits to mSelectedDate
            // leave the model's own objects untouched.
            if (selectedDate != null) {
                this.mSelectedDate = CtripTime.getCurrentCalendar();
                this.mSelectedDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                this.mSelectedDate.set(Calendar.MILLISECOND, 0);
            }

            // When the model gives no bound, whatever mMinDate or mMaxDate already held is kept.
            if (startDate != null) {
                this.mMinDate = CtripTime.getCurrentCalendar();
                this.mMinDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                this.mMinDate.set(14, 0);
            }

            if (endDate != null) {
                this.mMaxDate = CtripTime.getCurrentCalendar();
                this.mMaxDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                this.mMaxDate.set(14, 0);
            }

        }
    }

    public void setValue(CtripWeekViewBase weekViewBase) {
        if (!PatchProxy.proxy(new Object[]{weekViewBase}, this, changeQuickRedirect, false, 31128, new Class[]{CtripWeekViewBase.class}).isSupported) {
            // Gives the week view a non-null selection by setting a fixed year, month and day when
            // none exists; the time fields keep the current time.
            if (this.mSelectedDate == null) {
                this.mSelectedDate = CtripTime.getCurrentCalendar();
                this.mSelectedDate.set(1970, 0, 1);
            }

            ((CtripWeekViewForSingle) weekViewBase).initValue(this.mMinDate, this.mMaxDate, this.mSelectedDate, this.mText);
        }
    }
    private Runnable popupWindowRunnable;

    /**
     * The logo closes the calendar through onViewCalendarCloseButtonClick, and the title button
     * click is ignored.
     */
    class TitleClickListener extends CtripTitleView.SimpleTitleClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        TitleClickListener() {
        }

        public void onButtonClick(View view) {
        }

        public void onLogoClick(View view) {
            if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 31135, new Class[]{View.class}).isSupported) {
                CtripCalendarViewForSingle.this.onViewCalendarCloseButtonClick();
            }
        }
    }
}
