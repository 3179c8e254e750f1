/*
 * Draws a one-row header of seven weekday labels, Sunday first, each centered in an equal-width
 * column. The first and last columns use the theme's primary color when a theme is set and
 * REST_DAY otherwise; the rest use WORK_DAY.
 */
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.calendar.R;

public class CtripWeekTitleView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;

    private CtripWeekTitleView(Context context) {
        this(context, null);
    }

    protected int mWidth;
    protected int mHeight;
    private final int TEXT_SIZE_12 = 12;
    private float size;
    private Paint mWeekDrawPaint = new Paint();
    private Paint linePaint = new Paint();
    protected float lineSize = 1;
    private final int WORK_DAY = 0xff111111;
    private final int REST_DAY = 0xff19a0f0;
    private CtripCalendarTheme mTheme;

    public CtripWeekTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripWeekTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // size is the number of pixels in one dp on this display, so the label text set up below
        // is 12dp.
        size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
        setUpPaints();
    }

    /**
     * Index 0 is Sunday, matching the columns drawWeek paints from left to right.
     */
    private String[] weeks = new String[] { "日", "一", "二", "三", "四", "五", "六" };
    protected int mScreenWidth = 1080;

    /**
     * 画星期
     * 
     * @param canvas The canvas
     */
    private void drawWeek(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31156,
                new Class[]{Canvas.class}).isSupported) {
            return;
        }

        mWidth = getWidth();
        mHeight = getHeight();
        float fontWight = mWeekDrawPaint.getTextSize();
        // Half the view height plus half the text size puts the baseline roughly at the vertical
        // center; a height of 120 px and a text size of 36 px give a baseline of 78.
        int baseline = (int) ((mHeight + fontWight) / 2);
        for (int i = 0; i < 7; i++) {
            // Gives the centers of seven equal columns: column i sits at (2i+1)/14 of the width.
            // On a 1080 px view, column 0 is at 77 and column 3 at 540.
            int x = (2 * i + 1) * mWidth / 14;
            int color;
            if (i == 0 || i == 6) {
                color = mTheme != null ? mTheme.getPrimaryColor() : REST_DAY;

            } else {
                color = WORK_DAY;
            }
            mWeekDrawPaint.setColor(color);
            canvas.drawText(weeks[i], x, baseline, mWeekDrawPaint);
        }
    }

    private void drawXLines(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31157,
                new Class[]{Canvas.class}).isSupported) {
            return;
        }

        // Draws along the bottom edge, raised by the stroke width, using mWidth and mHeight as
        // last set by drawWeek.
        canvas.drawLine(0, mHeight - lineSize, mWidth, mHeight - lineSize, linePaint);
    }

    /**
     * 设置画笔
     */
    private void setUpPaints() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31158, new Class[0]).isSupported) {
            return;
        }

        mWeekDrawPaint.setFakeBoldText(false);

        mWeekDrawPaint.setAntiAlias(true);
        mWeekDrawPaint.setTextSize(size * TEXT_SIZE_12);

        mWeekDrawPaint.setStyle(Paint.Style.FILL);
        // Center alignment makes the x passed to drawText the label's horizontal center.
        mWeekDrawPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineSize);
        linePaint.setColor(getResources().getColor(R.color.week_divider));
        linePaint.setAntiAlias(true);

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31155,
                new Class[]{Canvas.class}).isSupported) {
            return;
        }

        drawWeek(canvas);
    }

    /**
     * The new theme takes effect on the next draw; no invalidate is issued here.
     */
    public void setTheme(CtripCalendarTheme theme) {
        mTheme = theme;
    }
}
