/*
 * Draws one week row of a calendar in which several dates can be selected at once. initValue
 * stores the selectable range and the selected list, then calls invalidate so that drawDays
 * repaints with the new state. drawDays lets the base class draw first. It then walks the up to
 * seven day models of the row and gives each in-month day one of three styles: 2 when it is out of
 * range or disabled, 1 when it is selected (drawn over a rounded background), and 0 otherwise.
 */
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.graphics.Canvas;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Calendar;

public class CtripWeekViewForMultple extends CtripWeekViewBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both bounds must be set for any day to be selectable; if either is null, every in-month day
     * is drawn as out of range.
     */
    protected Calendar mMinDate, mMaxDate;
    private ArrayList<Calendar> mSelectedDates;

    public CtripWeekViewForMultple(Context context, CtripCalendarTheme calendarTheme, boolean showFourLines, boolean weakHoliday, CtripCalendarModel calendarModel, CtripCalendarViewBase calendarViewBase) {
        super(context, calendarTheme, showFourLines, weakHoliday, calendarModel, calendarViewBase);

    }

    /**
     * The list reference itself is kept, not a copy, so changes the caller makes to that list show
     * up on the next redraw.
     */
    public void initValue(Calendar minDate, Calendar maxDate,
                          ArrayList<Calendar> seletecdDate) {
        if (PatchProxy.proxy(new Object[]{minDate, maxDate, seletecdDate}, this, changeQuickRedirect, false, 31190, new Class[]{Calendar.class, Calendar.class, ArrayList.class}).isSupported) {
            return;
        }
        this.mMinDate = minDate;
        this.mMaxDate = maxDate;
        this.mSelectedDates = seletecdDate;
        invalidate();
    }


    @Override
    public void drawDays(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31191, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        super.drawDays(canvas);
        float y;
        int selectTop;
        // The four-line layout puts the number's baseline below the top text; otherwise the number
        // is centred vertically, e.g. mHeight 120 and dayNumHight 30 give y = 75.
        if (mIsShowFourLines) {
            y = CELL_MAGIN_TOP + topTextHight + CELL_TEXT_SPACE + dayNumHight;
            selectTop = (int) y;
        } else {
            y = (mHeight + dayNumHight) / 2;
            selectTop = (int) y;
        }

        // Columns past the end of mDayNumbers stop the loop, and null entries are left as blank
        // cells, so a short or padded week is accepted.
        for (int column = 0; column < 7; column++) {
            if (column >= mDayNumbers.size()) {
                break;
            }
            if (mDayNumbers.get(column) == null) {
                continue;
            }
            // Horizontal centre of the column among seven equal slices: with mWidth 700, column 2
            // gives 5 * 700 / 14 = 250.
            int x = (2 * column + 1) * mWidth / (2 * 7);
            CalendarSelectViewHelper.CalendarModel calendarModel = mDayNumbers.get(column);
            // Days outside the current month get nothing from this loop; only what the base class
            // drew remains for them.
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
                // With mIsDefaultDisable set, a day is disabled unless it is marked enabled;
                // without it, a day is disabled only when it is marked disabled.
                boolean disable = mIsDefaultDisable ? !calendarModel.isEnable() : calendarModel.isDisable();
                if (disable) {
                    // 不可选中日期
                    drawSingleDay(calendarModel, column, canvas, x, (int) y,
                            selectTop, 2);
                } else if (CalendarUtils.isContainsCalendar(mSelectedDates, calendarModel.getCalendar())) {//已选中日期


                    // The background covers the full cell height and column width, then
                    // updateDayBgSpace adjusts it per column. It is painted before the day text so
                    // that the number sits on top.
                    mDayBgRectF.left = itemWidth * column;
                    mDayBgRectF.right = itemWidth * column + itemWidth;
                    mDayBgRectF.bottom = mHeight;
                    mDayBgRectF.top = 0;
                    updateDayBgSpace(column, mDayBgRectF);
                    canvas.drawRoundRect(mDayBgRectF, mDp2, mDp2, mBgPaint);

                    drawSingleDay(calendarModel, column, canvas, x, (int) y,
                            selectTop, 1);
                } else {
                    // 未选中日期
                    drawSingleDay(calendarModel, column, canvas, x, (int) y,
                            selectTop, 0);
                }

            }
        }
    }
}
