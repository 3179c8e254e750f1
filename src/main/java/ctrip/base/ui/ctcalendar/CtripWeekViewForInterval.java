/*
 * Draws one week row of a calendar for choosing a start date and a return date. initValue stores
 * the allowed range, both selected dates, an optional set of extra selected dates and text
 * overrides, then invalidates. drawDays sorts each of up to seven day cells into disabled,
 * start-selected, return-selected, inside-the-range or default, paints its background and passes
 * it to drawSingleDay. drawSingleDay chooses texts and colours and, when sliding selection is on,
 * adds grip lines and a press cover that reuses the background rectangle drawDays just set. Most
 * methods first call PatchProxy.proxy and return early when its result reports isSupported.
 */
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper.CalendarModel;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;
import java.util.Set;

/**
 * 日历日视图显示类
 */
public class CtripWeekViewForInterval extends CtripWeekViewBase {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the returned result has
     * isSupported set, the calling method skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 滑动按钮闭区间左边距（距离滑动Cell的左边）
     */
    private final static int SLIDER_LINE_LEFT = DeviceUtil.getPixelFromDip(3);
    /**
     * 滑动按钮闭区间之间的空隙（dp单位）
     */
    private final static int SLIDER_LINE_PADDING = DeviceUtil.getPixelFromDip(1);
    /**
     * 滑动按钮闭区间的宽度（dp单位）
     */
    private final static int SLIDER_LINE_WIDTH = DeviceUtil.getPixelFromDip(1);
    /**
     * 滑动按钮闭区间的高度（dp单位）
     */
    private final static int SLIDER_LINE_HEIGHT = DeviceUtil.getPixelFromDip(10);
    /**
     * 滑动按钮闭区间的圆角（dp单位）
     */
    private final static int SLIDER_LINE_RADIUS = DeviceUtil.getPixelFromDip(2);
    /**
     * Until initValue supplies both range bounds, drawDays and isDateDisable treat every in-month
     * day as disabled, because either bound being null sends the cell down the disabled path.
     */
    protected Calendar mMaxDate;// 最大日期
    protected Calendar mMinDate;// 最小日期
    /**
     * Matched against cells by YEAR and DAY_OF_YEAR only, so the time of day is ignored for the
     * start and return highlights.
     */
    protected Calendar mSelectedDate;// 选中的出发日期
    protected Calendar mReturnSelectedDate;// 选中的返回日期
    protected String mLeftLable;
    protected String mLeftToast;
    protected String mRightLable;
    protected String mRightToast;
    protected String mLine4LeftLable;
    protected String mLine4RightLable;
    private String mText;
    private String mLeftSelectedLable;
    private String mRightSelectedLable;
    private String mSomeSelectedLabel;
    /**
     * Holds strings compared with CtripCalendarUtil.calendar2yyyyMMdd of each cell; any day found
     * here is drawn as selected, like the start date.
     */
    private Set mMultipleSelectDateSet;

    public CtripWeekViewForInterval(Context context, CtripCalendarTheme theme, boolean isShowFourLines, boolean isCanSlidingSelection, CtripCalendarModel model, CtripCalendarViewBase calendarViewBase) {
        super(context, theme, isShowFourLines, isCanSlidingSelection, model, calendarViewBase);
    }

    public void drawDate(Canvas canvas, CalendarModel calendarModel, int dayColumn, int row, int startX, int startY) {

    }

    public void drawLabel(Canvas canvas, CalendarModel calendarModel) {

    }

    public void drawPrice(Canvas canvas, CalendarModel calendarModel) {

    }

    /**
     * Must run before drawing shows any range or selection; it replaces all stored state at once
     * and calls invalidate so the next drawDays uses the new values.
     */
    public void initValue(Calendar mMinDate, Calendar mMaxDate, Calendar mSelectedDate, Calendar mReturnSelectedDate, String mText, String mLeftLable, String mLeftToast,
                          String mRightLable, String mRightToast, String mLine4LeftLable, String mLine4RightLable, String mLeftSelectedLable, String mRightSelectedLable, String mSomeSelectedLabel, Set multipleSelectDateSet) {
        if (PatchProxy.proxy(new Object[]{mMinDate, mMaxDate, mSelectedDate, mReturnSelectedDate, mText, mLeftLable, mLeftToast, mRightLable, mRightToast, mLine4LeftLable, mLine4RightLable, mLeftSelectedLable, mRightSelectedLable,
                        mSomeSelectedLabel, multipleSelectDateSet}, this, changeQuickRedirect, false, 31187,
                new Class[]{Calendar.class, Calendar.class, Calendar.class, Calendar.class, String.class, String.class,
                        String.class, String.class, String.class, String.class, String.class, String.class, String.class,
                        String.class, Set.class}).isSupported) {
            return;
        }

        this.mMinDate = mMinDate;
        this.mMaxDate = mMaxDate;
        this.mSelectedDate = mSelectedDate;
        this.mReturnSelectedDate = mReturnSelectedDate;
        this.mText = mText;
        this.mLeftLable = mLeftLable;
        this.mLeftToast = mLeftToast;
        this.mRightLable = mRightLable;
        this.mRightToast = mRightToast;
        this.mLine4LeftLable = mLine4LeftLable;
        this.mLine4RightLable = mLine4RightLable;
        this.mLeftSelectedLable = mLeftSelectedLable;
        this.mRightSelectedLable = mRightSelectedLable;
        this.mSomeSelectedLabel = mSomeSelectedLabel;
        this.mMultipleSelectDateSet = multipleSelectDateSet;
        invalidate();
    }

    @Override
    public void drawDays(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31183, new Class[]{Canvas.class}).isSupported) {
            return;
        }

        // The base class draws first; everything below paints on top of it, cell by cell.
        super.drawDays(canvas);
        int row = 0;
        int baseLine = 0;
        float fBaseLine = 0;
        // The four-line layout puts the day number's baseline below the top text line, while the
        // compact layout centres the number vertically. For example, mHeight 100 and dayNumHight
        // 20 give a baseline of (100 + 20) / 2 = 60.
        if (mIsShowFourLines) {
            baseLine = (int) (CELL_MAGIN_TOP + topTextHight + CELL_TEXT_SPACE + dayNumHight);
            fBaseLine = CELL_MAGIN_TOP + (topTextHight) + CELL_TEXT_SPACE + (dayNumHight);

        } else {
            baseLine = (int) ((mHeight + dayNumHight) / 2.0F);
            fBaseLine = ((mHeight + dayNumHight) / 2.0F);
        }
        // row carries the same float baseline, truncated, and drawSliderLine later uses it as its
        // vertical reference.
        row = (int) fBaseLine;
        int end = 7; // 显示一周内日期
        int startX = 0;
        // 对一周内日期的循环进行绘制
        for (int i = 0; i < end && i < mDayNumbers.size(); i++) {
            if (mDayNumbers.get(i) == null) {
                continue;
            }
            // Centre of column i in integer maths, (2i + 1) * mWidth / 14. With mWidth 700, column
            // 0 gives 50 and column 3 gives 350.
            startX = (2 * i + 1) * mWidth / (2 * 7);
            CalendarModel calendarModel = mDayNumbers.get(i);
            if (!calendarModel.isWithinCurrentMonth()) {
                continue;
            }
            // Out-of-range days, and all days while a bound is unset, are drawn in state 2
            // (disabled) and skip the selection checks entirely.
            if (mMinDate == null
                    || mMaxDate == null
                    || calendarModel.getCalendar().before(mMinDate)
                    || calendarModel.getCalendar()
                    .after(mMaxDate)) { // 如果日期在最大和最小日期之前/之后，则设置为disable
                // state
                drawSingleDay(calendarModel, i, canvas, startX, row, baseLine, 2);
                continue;
            }

            boolean isDisable = calendarModel.isDisable();
            // In default-disable mode the meaning flips: a day is usable only if the model marks
            // it enabled, whatever isDisable says.
            if (mIsDefaultDisable) {
                isDisable = calendarModel.isEnable() ? false : true;
            }
            boolean isChooseSome = false;
            if (mMultipleSelectDateSet != null && mMultipleSelectDateSet.size() > 0) {
                String shortDateFormat = CtripCalendarUtil.calendar2yyyyMMdd(calendarModel.getCalendar());
                isChooseSome = mMultipleSelectDateSet.contains(shortDateFormat);
            }
            // The order of the branches decides which wins. Disabled beats everything. A day in
            // the multi-select set takes the start-date branch even if it is also the return date.
            // Only after that is the return date checked.
            if (isDisable) { // 日期disable
                drawSingleDay(calendarModel, i, canvas, startX, row, baseLine, 2);
            } else if ((mSelectedDate != null && mSelectedDate.get(Calendar.YEAR) == calendarModel.getCalendar().get(
                    Calendar.YEAR) && mSelectedDate.get(Calendar.DAY_OF_YEAR) == calendarModel.getCalendar().get(Calendar.DAY_OF_YEAR)) || isChooseSome) { // 日期已经选中

                Paint paint;
                SpecialStyleType selectStyleType = null;
                // With the interval tip style the cell uses the interval paint and keeps its full
                // width. Otherwise it uses the normal selected paint and updateDayBgSpace may
                // adjust the rectangle for this column.
                if (calendarViewBase != null && calendarViewBase.isSupportSlidingSelectedStyleTypeTips()) {
                    selectStyleType = SpecialStyleType.STYLE_CHOOSE_INTERVAL;
                    paint = mIntervalBgPaint;
                } else {
                    paint = mBgPaint;
                }
                // mDayBgRectF is shared state: drawCover later draws the press cover into this
                // same rectangle, so it must describe the current column before drawSingleDay
                // runs.
                mDayBgRectF.left = itemWidth * i;
                mDayBgRectF.right = itemWidth * i + itemWidth;
                mDayBgRectF.bottom = mHeight;
                mDayBgRectF.top = 0;
                if (selectStyleType != SpecialStyleType.STYLE_CHOOSE_INTERVAL) {
                    updateDayBgSpace(i, mDayBgRectF);
                }
                canvas.drawRoundRect(mDayBgRectF, mDp2, mDp2, paint);
                // isChoose is true here, so the start-date texts are used. The single flag is true
                // when start and return fall on the same day.
                drawSingleDay(calendarModel, i, canvas, startX, row, baseLine, 1, true,
                        CtripCalendarUtil.calendarsIsSameDay(mSelectedDate, mReturnSelectedDate), selectStyleType, isChooseSome);
            } else if (mReturnSelectedDate != null && mReturnSelectedDate.get(Calendar.YEAR) == calendarModel.getCalendar().get(Calendar.YEAR)
                    && mReturnSelectedDate.get(Calendar.DAY_OF_YEAR) == calendarModel.getCalendar().get(Calendar.DAY_OF_YEAR)) {// 返回日期被选中

                Paint paint;
                SpecialStyleType selectStyleType = null;
                if (calendarViewBase != null && calendarViewBase.isSupportSlidingSelectedStyleTypeTips()) {
                    selectStyleType = SpecialStyleType.STYLE_CHOOSE_INTERVAL;
                    paint = mIntervalBgPaint;
                } else {
                    paint = mBgPaint;
                }
                mDayBgRectF.left = itemWidth * i;
                mDayBgRectF.right = itemWidth * i + itemWidth;
                mDayBgRectF.bottom = mHeight;
                mDayBgRectF.top = 0;
                if (selectStyleType != SpecialStyleType.STYLE_CHOOSE_INTERVAL) {
                    updateDayBgSpace(i, mDayBgRectF);
                }
                canvas.drawRoundRect(mDayBgRectF, mDp2, mDp2, paint);
                // isChoose is false here, so the return-date texts are used, and the multi-select
                // flag is always passed as false.
                drawSingleDay(calendarModel, i, canvas, startX, row, baseLine, 1, false,
                        CtripCalendarUtil.calendarsIsSameDay(mSelectedDate, mReturnSelectedDate), selectStyleType, false);
            } else {
                // Days strictly between the two selected dates get a square-cornered interval
                // fill. Calendar.before and after compare full instants, unlike the day-only
                // matches above.
                if (mSelectedDate != null && mReturnSelectedDate != null && mSelectedDate.before(calendarModel.getCalendar()) && mReturnSelectedDate.after(calendarModel.getCalendar())) {
                    mDayBgRectF.left = itemWidth * i;
                    mDayBgRectF.right = itemWidth * i + itemWidth;
                    mDayBgRectF.bottom = mHeight;
                    mDayBgRectF.top = 0;
                    canvas.drawRect(mDayBgRectF, mIntervalBgPaint);
                }
                // 日期默认状态
                drawSingleDay(calendarModel, i, canvas, startX, row, baseLine, 0);
            }
        }
    }

    private void drawSingleDay(CalendarModel calendarModel, int dayColumn, Canvas canvas, int startX, int row,
                               int baseLine, int state, boolean isChoose, boolean single, SpecialStyleType styleType, boolean isChooseSome) {
        // The argument values and their declared types must stay in the same order for the
        // PatchProxy.proxy call below.
        Object[] array = {calendarModel, new Integer(dayColumn), canvas, new Integer(startX),
                new Integer(row), new Integer(baseLine), new Integer(state), new Byte(
                isChoose ? (byte) 1 : (byte) 0), new Byte(single ? (byte) 1 : (byte) 0), styleType,new Byte(isChooseSome ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect changeQuickRedirect = CtripWeekViewForInterval.changeQuickRedirect;
        Class<?>[] parameterTypes = {CalendarModel.class, Integer.TYPE, Canvas.class, Integer.TYPE,
                Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, SpecialStyleType.class,Boolean.TYPE};
        if (PatchProxy.proxy(array, this, changeQuickRedirect, false, 31184, parameterTypes).isSupported) {
            return;
        }

        // Draws one cell in order: day number, optional icon, price line, optional fourth-line
        // label, first-line text, then the slider decorations. state is 0 (default), 1 (selected)
        // or 2 (disabled).
        int textColor = 0;
        // 根据日期的状态进行绘制
        String showPriceText = calendarModel.getPrice();
        String showLabelText = calendarModel.getLabel();
        String showItemText = null;
        // isChoose marks the start-date cell. Its price text becomes mLeftLable and its first-line
        // text becomes mLeftSelectedLable when those are non-empty. A cell with isChoose false
        // takes the right-hand equivalents instead. An empty override keeps the model's own price,
        // and an empty selected label leaves the first line to drawFirstLineTextWithLevel.
        if (isChoose) {
            if (!TextUtils.isEmpty(mLeftLable))
                showPriceText = mLeftLable;
            showItemText = TextUtils.isEmpty(mLeftSelectedLable) ? null : mLeftSelectedLable;
        } else {
            if (!TextUtils.isEmpty(mRightLable))
                showPriceText = mRightLable;
            showItemText = TextUtils.isEmpty(mRightSelectedLable) ? null : mRightSelectedLable;
        }
        if (isChoose) {
            if (!TextUtils.isEmpty(mLine4LeftLable))
                showLabelText = mLine4LeftLable;
        } else {
            if (!TextUtils.isEmpty(mLine4RightLable))
                showLabelText = mLine4RightLable;
        }

        // When start and return are the same day, mSomeSelectedLabel (if set) replaces the start
        // or return caption.
        if (single && !TextUtils.isEmpty(mSomeSelectedLabel)) {
            showItemText = mSomeSelectedLabel;
        }

        // Days chosen through the multi-select set never show a caption, even one set by the
        // same-day rule above.
        if(isChooseSome){
            showItemText = null;
        }
        // state: 0 默认, 1 选中, 2 禁用
        boolean isChooseCurrent = state == 0 || (state == 1 && styleType == SpecialStyleType.STYLE_CHOOSE_INTERVAL);
        if (state == 2) {
            textColor = mCalendarTheme.getDisableTextColor();
        } else if (isChooseCurrent) {
            // dateType 2 takes the theme's primary colour; any other type uses WORK_DAY.
            if (calendarModel.getDateType() == 2) {
                textColor = mCalendarTheme.getPrimaryColor();
            } else {
                textColor = WORK_DAY;
            }
        } else {
            if (state == 1 && !isChooseCurrent) {
                textColor = mCalendarTheme.getChooseTextColor();
            } else {
                textColor = WORK_DAY;
            }
        }

        boolean hasIcon = isShowIcon(calendarModel);
        Rect bound = new Rect();
        // 第一列绘制Day
        mDayNumPaint.setColor(textColor);
        float fBaseLine = baseLine;
        int day = calendarModel.getCalendar().get(Calendar.DAY_OF_MONTH);
        String showDayText = calendarModel.getShowDayText();
        if (TextUtils.isEmpty(showDayText)) {
            // Without a custom day text, the day of month is shown, for example "7".
            showDayText = String.valueOf(day);
        }
        canvas.drawText(showDayText, (float) startX, fBaseLine, mDayNumPaint);

        // Measuring after drawing fills bound, which both drawIcon and drawSliderLine use to place
        // themselves relative to the number.
        mDayNumPaint.getTextBounds(showDayText, 0, showDayText.length(), bound);
        if (hasIcon) {
            drawIcon(canvas, startX, fBaseLine, state, bound, "");
        }

        showPriceText = TextUtils.isEmpty(showPriceText) ? "" : showPriceText;
        int normalWordColor = getPriceColor(calendarModel);
        // Price and label colours pass through filterTextColor so that state and style can
        // override the model's colour.
        mPricePaint.setColor(filterTextColor(normalWordColor,state,styleType));
        float priceY;
        // Both layouts put the price one line below the day number. Only the four-line layout
        // draws the label, one more line further down.
        if (mIsShowFourLines) {
            priceY = fBaseLine + priceHight + CELL_TEXT_SPACE;
            if (!StringUtil.emptyOrNull(showLabelText)) {
                int labelColor = calendarModel.getLabelColor();
                mLabelPaint.setColor(filterTextColor(labelColor,state,styleType));
                canvas.drawText(showLabelText, (float) startX, priceY + lableHight + CELL_TEXT_SPACE, mLabelPaint);
            }
        } else {
            priceY = fBaseLine + priceHight + CELL_TEXT_SPACE;
        }
        canvas.drawText(showPriceText, (float) startX, priceY, mPricePaint);

        // A caption chosen above replaces the cell's normal first-line text.
        if (!TextUtils.isEmpty(showItemText)) {
            // 绘制机票出发，返回
            drawFirstLineAction(canvas, state, dayColumn, row, showItemText, styleType);
        } else {
            drawFirstLineTextWithLevel(calendarModel, dayColumn, canvas, row, state, styleType);
        }
        // Grip lines and the press cover appear only on selected cells, and only when the parent
        // view allows sliding selection.
        if (state == 1 && isCanSlidingSelection()) {
            drawSliderLine(canvas, startX, row, isChoose, bound, state, styleType);
            drawCover(canvas, calendarModel.getCalendar());
        }
    }


    /**
     * 绘制滑动按钮的线（闭区间）
     */
    private void drawSliderLine(Canvas canvas, int x, float y, boolean isChoose, Rect bound, int state, SpecialStyleType selectStyleType) {
        if (PatchProxy.proxy(new Object[]{canvas, new Integer(x), new Float(y), new Byte(isChoose ? (byte) 1 : (byte) 0), bound, new Integer(state), selectStyleType},
                this, changeQuickRedirect, false, 31185,
                new Class[]{Canvas.class, int.class, float.class, boolean.class, Rect.class, int.class, SpecialStyleType.class}).isSupported) {
            return;
        }

        // The grips sit inside the cell's edges, inset by SLIDER_LINE_LEFT. Example at one pixel
        // per dip, with itemWidth 100 and x 50: left is 3 and right is 97, giving left grips at
        // 3–4 and 5–6 and right grips at 94–95 and 96–97.
        float left = x - itemWidth / 2f + SLIDER_LINE_LEFT;
        float right = x + itemWidth / 2f - SLIDER_LINE_LEFT;
        float axisY;
        // In four-line mode y itself is the centre line. Otherwise the grips are centred on the
        // middle of the drawn day number, half its measured height above the baseline.
        // SLIDER_LINE_HEIGHT / 2 uses integer division.
        if (mIsShowFourLines) {
            axisY = y - SLIDER_LINE_HEIGHT / 2;
        } else {
            axisY = y - bound.height() / 2 - SLIDER_LINE_HEIGHT / 2;
        }
        float top = axisY;
        float bottom = axisY + SLIDER_LINE_HEIGHT;

        RectF leftOut = null;
        RectF leftIn = null;
        RectF rightOut = null;
        RectF rightIn = null;
        // When only a start date is chosen, or start and return share a day, both grip pairs are
        // drawn so the one cell can be dragged either way.
        if ((mSelectedDate != null && mReturnSelectedDate == null)
                || CtripCalendarUtil.calendarsIsSameDay(mSelectedDate, mReturnSelectedDate)) {
            leftOut = new RectF(left, top, left + SLIDER_LINE_WIDTH, bottom);
            leftIn = new RectF(left + SLIDER_LINE_WIDTH + SLIDER_LINE_PADDING, top, left + SLIDER_LINE_WIDTH + SLIDER_LINE_PADDING + SLIDER_LINE_WIDTH, bottom);
            rightOut = new RectF(right - SLIDER_LINE_WIDTH, top, right, bottom);
            rightIn = new RectF(right - SLIDER_LINE_WIDTH - SLIDER_LINE_PADDING - SLIDER_LINE_WIDTH, top, right - SLIDER_LINE_WIDTH - SLIDER_LINE_PADDING, bottom);
        } else {
            // With a real range, the start cell gets only its left pair and the return cell only
            // its right pair, marking the outer ends of the range.
            if (isChoose && mSelectedDate != null && mReturnSelectedDate != null && !CtripCalendarUtil.calendarsIsSameDay(mSelectedDate, mReturnSelectedDate)) {
                leftOut = new RectF(left, top, left + SLIDER_LINE_WIDTH, bottom);
                leftIn = new RectF(left + SLIDER_LINE_WIDTH + SLIDER_LINE_PADDING, top, left + SLIDER_LINE_WIDTH + SLIDER_LINE_PADDING + SLIDER_LINE_WIDTH, bottom);
            } else if (!isChoose && mSelectedDate != null && mReturnSelectedDate != null && !CtripCalendarUtil.calendarsIsSameDay(mSelectedDate, mReturnSelectedDate)) {
                rightOut = new RectF(right - SLIDER_LINE_WIDTH, top, right, bottom);
                rightIn = new RectF(right - SLIDER_LINE_WIDTH - SLIDER_LINE_PADDING - SLIDER_LINE_WIDTH, top, right - SLIDER_LINE_WIDTH - SLIDER_LINE_PADDING, bottom);
            }
        }

        // The interval style takes its grip colour from the theme colour type; the plain style
        // uses a fixed colour parsed from a string.
        if (selectStyleType == SpecialStyleType.STYLE_CHOOSE_INTERVAL) {
            mSliderLinePaint.setColor(CalendarUtils.getSliderLineThemeColorByType(themeColorType));
        } else {
            mSliderLinePaint.setColor(Color.parseColor("#80FFFFFF"));
        }

        // Any pair that the rules above left unset stays null and is skipped.
        if (leftOut != null) {
            canvas.drawRoundRect(leftOut, SLIDER_LINE_RADIUS, SLIDER_LINE_RADIUS, mSliderLinePaint);
        }
        if (leftIn != null) {
            canvas.drawRoundRect(leftIn, SLIDER_LINE_RADIUS, SLIDER_LINE_RADIUS, mSliderLinePaint);
        }
        if (rightOut != null) {
            canvas.drawRoundRect(rightOut, SLIDER_LINE_RADIUS, SLIDER_LINE_RADIUS, mSliderLinePaint);
        }
        if (rightIn != null) {
            canvas.drawRoundRect(rightIn, SLIDER_LINE_RADIUS, SLIDER_LINE_RADIUS, mSliderLinePaint);
        }
    }

    /**
     * 滑动时候绘制按压背景图
     */
    public void drawCover(Canvas canvas, Calendar calendar) {
        if (PatchProxy.proxy(new Object[]{canvas, calendar}, this, changeQuickRedirect, false, 31186,
                new Class[]{Canvas.class, Calendar.class}).isSupported) {
            return;
        }

        // Highlights the cell the user is currently pressing while sliding. It draws into
        // mDayBgRectF, which drawDays has just set for this cell's column, so calling it outside
        // that flow would draw in the wrong place.
        if (CtripCalendarUtil.calendarsIsSameDay(calendar, calendarViewBase.currentSlidPressDate)
                || CtripCalendarUtil.calendarsIsSameDay(calendar, calendarViewBase.currentSlidPressDate)) {

            canvas.drawRoundRect(mDayBgRectF, mDp2, mDp2, mPressCoverPaint);
        }
    }

    /*
     * 判断当前该日期是否不可被点击（禁用状态返回true, 否则返回false）
     */
    public boolean isDateDisable(CalendarModel calendarModel) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{calendarModel}, this, changeQuickRedirect,
                false, 31188, new Class[]{CalendarModel.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Uses the same rules as drawDays' disabled path, and also returns true for a null model
        // or a day outside the current month.
        if (calendarModel == null
                || !calendarModel.isWithinCurrentMonth()
                || mMinDate == null
                || mMaxDate == null
                || calendarModel.getCalendar().before(mMinDate)
                || calendarModel.getCalendar()
                .after(mMaxDate)) { // 如果日期在最大和最小日期之前/之后，则设置为disable
            // state
            return true;

        }
        boolean isDisable = calendarModel.isDisable();
        // The same default-disable inversion as in drawDays: in that mode only models marked
        // enabled count as usable.
        if (mIsDefaultDisable) {
            isDisable = calendarModel.isEnable() ? false : true;
        }
        return isDisable;
    }

    /**
     * 是否可以滑动
     */
    boolean isCanSlidingSelection() {
        boolean isCanSlidingSelection = false;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,
                false, 31189, new Class[]{});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // The answer comes from the parent view, and only when it is a
        // CtripCalendarViewForInterval; otherwise sliding stays off. The local variable hides the
        // field of the same name.
        if (calendarViewBase != null && calendarViewBase instanceof CtripCalendarViewForInterval) {
            CtripCalendarViewForInterval calendarViewBase = (CtripCalendarViewForInterval) this.calendarViewBase;
            isCanSlidingSelection = calendarViewBase.isCanSlidingSelection();
        }
        return isCanSlidingSelection;
    }
}
