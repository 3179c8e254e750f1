/*
 * Draws one week row of a calendar in which a single date can be selected. initValue stores the
 * selectable range, the selected date and a text, then invalidates so that drawDays repaints with
 * them. drawDays draws the base content first, then styles each in-month day of the row as
 * unavailable (2), selected on a rounded background (1), or plain (0). The price, label and date
 * hooks are overridden with empty bodies, so this view draws none of those itself.
 */
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.graphics.Canvas;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Calendar;

public class CtripWeekViewForSingle extends CtripWeekViewBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A day equal to a bound is not excluded by the before/after checks below, so the bounds are
     * inclusive. A null bound makes every in-month day unavailable.
     */
    protected Calendar mSelectedDate, mMinDate, mMaxDate;
    private String mText;

    public CtripWeekViewForSingle(Context context, CtripCalendarTheme calendarTheme, boolean showFourLines, boolean weakHoliday, CtripCalendarModel calendarModel, CtripCalendarViewBase calendarViewBase) {
        super(context, calendarTheme, showFourLines, weakHoliday, calendarModel, calendarViewBase);
    }

    public void initValue(Calendar minDate, Calendar maxDate,
                          Calendar seletecdDate, String text) {
        if (PatchProxy.proxy(new Object[]{minDate, maxDate, seletecdDate, text}, this, changeQuickRedirect, false, 31193, new Class[]{Calendar.class, Calendar.class, Calendar.class, String.class}).isSupported) {
            return;
        }
        this.mMinDate = minDate;
        this.mMaxDate = maxDate;
        this.mSelectedDate = seletecdDate;
        this.mText = text;
        invalidate();
    }

    @Override
    public void drawDays(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31192, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        super.drawDays(canvas);
        float y;
        int selectTop;
        // The four-line layout places the number below the top text; otherwise it is centred, e.g.
        // mHeight 120 and dayNumHight 30 give y = 75.
        if (mIsShowFourLines) {
            y = CELL_MAGIN_TOP + topTextHight + CELL_TEXT_SPACE + dayNumHight;
            selectTop = (int) y;
        } else {
            y = (mHeight + dayNumHight) / 2;
            selectTop = (int) y;
        }
        // The loop stops at the end of mDayNumbers and skips null entries, so a week with fewer
        // than seven cells, or with blank ones, is handled.
        for (int column = 0; column < 7; column++) {
            if (column >= mDayNumbers.size()) {
                break;
            }
            if (mDayNumbers.get(column) == null) {
                continue;
            }
            // Column centre among seven equal slices: mWidth 700 and column 4 give 9 * 700 / 14 =
            // 450.
            int x = (2 * column + 1) * mWidth / (2 * 7);
            CalendarSelectViewHelper.CalendarModel calendarModel = mDayNumbers.get(column);
            if (calendarModel.isWithinCurrentMonth()) {
                if (mMinDate == null
                        || mMaxDate == null
                        || calendarModel.getCalendar().before(mMinDate)
                        || calendarModel.getCalendar().after(mMaxDate)) {
                    //超出可选范围的日期
                    drawSingleDay(calendarModel, column, canvas, x, (int) y,
                            selectTop, 2);
                    continue;
                }
                // With mIsDefaultDisable set, a day must be marked enabled to be selectable;
                // otherwise it is unavailable only when marked disabled.
                if ((mIsDefaultDisable ? !calendarModel.isEnable() : calendarModel.isDisable())) {
                    drawSingleDay(calendarModel, column, canvas, x, (int) y,
                            selectTop, 2);
                    continue;
                }
                //包含以上情况全是不可选中日期

                if (isUnChangeSelectedState || mSelectedDate == null || mSelectedDate.get(Calendar.YEAR) != calendarModel.getCalendar().get(Calendar.YEAR) || mSelectedDate.get(Calendar.DAY_OF_YEAR) != calendarModel.getCalendar().get(Calendar.DAY_OF_YEAR)) {
                    drawSingleDay(calendarModel, column, canvas, x, (int) y,
                            selectTop, 0);
                } else {
                    // The background fills the whole cell with no per-column spacing adjustment,
                    // and it is drawn before the text so the number stays visible.
                    mDayBgRectF.left = itemWidth * column;
                    mDayBgRectF.right = itemWidth * column + itemWidth;
                    mDayBgRectF.bottom = mHeight;
                    mDayBgRectF.top = 0;
                    canvas.drawRoundRect(mDayBgRectF, mDp2, mDp2, mBgPaint);
                    drawSingleDay(calendarModel, column, canvas, x, (int) y,
                            selectTop, 1);
                }

            }
        }
    }

    /**
     * Empty body: nothing is drawn when this price hook is called for a day.
     */
    @Override
    public void drawPrice(Canvas canvas, CalendarSelectViewHelper.CalendarModel calendarModel) {

    }

    /**
     * Empty body: no label is drawn for a day in this view.
     */
    @Override
    public void drawLabel(Canvas canvas, CalendarSelectViewHelper.CalendarModel calendarModel) {

    }

    /**
     * Empty body: this view draws no date text through this hook.
     */
    @Override
    public void drawDate(Canvas canvas, CalendarSelectViewHelper.CalendarModel calendarModel, int y,
                         int xPos, int yPos, int colorType) {
    }

}
