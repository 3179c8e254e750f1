package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper.CalendarModel;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日历单行View
 */
public class CtripWeekViewBase extends View {

    /**
     * Shared by every instance and passed to each PatchProxy.proxy call at the top of the proxied
     * methods; the enum at the bottom carries its own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 整个View宽度
     */
    protected int mWidth;

    /**
     * 日历每个格子宽度
     */
    protected int itemWidth;

    /**
     * 日历每个格子高度
     */
    protected int itemHeight;

    /**
     * 月的高度
     */
    protected int mHeight;

    /**
     * Field initializers, including the paints and the dp-based icon sizes, run after
     * super(context) and before this body, so setUpPaints can rely on those Paint objects already
     * existing.
     */
    public CtripWeekViewBase(Context context, CtripCalendarTheme mCalendarTheme,
                             boolean mIsShowFourLines, boolean mIsDefaultDisable,
                             CtripCalendarModel calendarWeekModel, CtripCalendarViewBase calendarViewBase) {
        super(context);
        this.calendarViewBase = calendarViewBase;
        this.mCalendarTheme = mCalendarTheme;
        this.mIsShowFourLines = mIsShowFourLines;
        this.mIsDefaultDisable = mIsDefaultDisable;
        this.mCalendarModel = calendarWeekModel;
        // With a null model every flag keeps its field default (showToday true, tomorrow and
        // day-after off, vacation marks off) and the three Calendar fields stay null.
        if (calendarWeekModel != null) {
            this.isUnChangeSelectedState = calendarWeekModel.isUnChangeSelectedState();
            this.showToday = mCalendarModel.getShowToday();
            this.themeColorType = mCalendarModel.getThemeColorType();
            this.mShowVacationIcon = mCalendarModel.getShowVacationIcon();
            this.mCurrentDate = mCalendarModel.getCurrentDate();
            this.showTomorrow = mCalendarModel.isShowTomorrow();
            this.showAfterTomorrow = mCalendarModel.isShowAfterTomorrow();
            // Tomorrow and the day after are derived once from the model's current date;
            // drawVacation compares each cell's calendar against these cached values.
            this.mTomorrowDate = CalendarUtils.getTomorrowDay(this.mCurrentDate);
            this.mAfterTomorrowDate = CalendarUtils.getAfterTomorrowDay(this.mCurrentDate);
        }
        // mDp2 is set to the pixel size of 4 dp, whatever its name suggests.
        float density = DeviceUtil.getPixelFromDip(4);
        mDp2 = density;
        // When getResources() returns null nothing below runs, so the paints stay unconfigured and
        // mHeight stays 0 until onSizeChanged sets it.
        if (getResources() != null) {
            // size is the pixel value of 1 dp; every text size in setUpPaints is a dp count
            // multiplied by it, so it must be set before setUpPaints runs.
            size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
            // The cast applies before the multiplication: with size 2.75 the result is 2 * 5 = 10,
            // not 13.
            labelMargin = (int) size * 5;
            lineSize = (1);
            // Runs after size, lineSize and themeColorType are assigned, because the text sizes,
            // stroke width and theme background colors read them.
            setUpPaints();
            // The row height is fixed by line count here; onSizeChanged resets it from the same
            // two CalendarUtils heights.
            if (mIsShowFourLines) {
                mHeight = CalendarUtils.getFourLineHeight();
            } else {
                mHeight = CalendarUtils.getThreeLineHeight();
            }
            // Target pixel size of the work and rest icons that onSizeChanged scales and hands to
            // the shared CtripCalendarViewBase.
            workRestWidth = DeviceUtil.getPixelFromDip(11);
            workRestHeight = DeviceUtil.getPixelFromDip(11);
            setViewLayerType();
        }
    }


    /**
     * 工作日
     */
    public final int WORK_DAY = PRICE_NOMAL_COLOR;
    /**
     * Cell models indexed by column; drawHoliday, drawVacation, the offset lookups and
     * updateDayBgSpace all read it by that index.
     */
    protected ArrayList<CalendarSelectViewHelper.CalendarModel> mDayNumbers = new ArrayList<>();
    /**
     * 类型：0 月份标题，1 日期行
     */
    private int type;
    private String month;
    private final int TEXT_SIZE_10 = (10);
    private final int TEXT_SIZE_14 = (14);
    private final int TEXT_SIZE_15 = (15);
    /**
     * 日期字体大小
     */
    private final int TEXT_SIZE_17 = (17);
    private final int TEXT_SIZE_18 = (18);
    protected Paint mDayNumPaint = new Paint();
    protected Paint mDayTextPaint = new Paint();
    private Paint mMonthDrawPaint = new Paint();
    private Paint mLinePaint = new Paint();
    protected Paint mPricePaint = new Paint();
    protected Paint mLabelPaint = new Paint();
    protected Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 区间背景
     */
    protected Paint mIntervalBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mIconPaint = new Paint();
    protected final Paint mSliderLinePaint = new Paint();
    protected RectF mDayBgRectF = new RectF();
    // 工作休息图标的大小
    private final int ICON_SIZE = DeviceUtil.getPixelFromDip(10);
    // 图标与文本之间的空隙
    private final int ICON_SPCE_SIZE = DeviceUtil.getPixelFromDip(3);
    /**
     * 文字顶部间距
     */
    protected final int CELL_MAGIN_TOP = DeviceUtil.getPixelFromDip(4);
    /**
     * 两行文字 中间的间距
     */
    protected final int CELL_TEXT_SPACE = DeviceUtil.getPixelFromDip(2);
    protected final String TODAY_TEXT = "今天";
    /**
     * 明天
     */
    private final String TOMORROW_TEXT = "明天";
    /**
     * 后天
     */
    private final String AFTER_TOMORROW_TEXT = "后天";
    /**
     * 今天是否显示
     */
    protected boolean showToday = true;
    /**
     * 明天是否显示
     */
    private boolean showTomorrow = false;
    /**
     * 后天是否显示
     */
    private boolean showAfterTomorrow = false;

    protected Paint mPressCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Opaque position tag held for whoever binds this row; nothing in this class reads it.
     */
    private Integer mPosition;
    protected CtripCalendarTheme mCalendarTheme;
    protected CtripCalendarViewBase calendarViewBase;
    /**
     * 是否显示4行数据
     */
    protected boolean mIsShowFourLines;
    /**
     * 是否是不可选状态
     */
    protected boolean mIsDefaultDisable;
    protected CtripCalendarModel mCalendarModel;
    protected boolean isUnChangeSelectedState;
    /**
     * 日历主题色类型
     */
    protected int themeColorType;
    /**
     * 是否显示休、班标签
     */
    private boolean mShowVacationIcon;
    private Calendar mCurrentDate;
    private Calendar mTomorrowDate;
    private Calendar mAfterTomorrowDate;
    protected final float mDp2;
    /**
     * 字与字间距
     */
    protected int labelMargin;
    /**
     * 线大小
     */
    protected float lineSize;
    /**
     * 1dp 对应的像素
     */
    protected float size;
    /**
     * Reused for two scaling passes in onSizeChanged, reset between the background bitmaps and the
     * work/rest icons.
     */
    private Matrix normalMatrix;
    /**
     * 日期数字高度
     */
    protected float dayNumHight;
    /**
     * 顶部注解
     */
    protected float topTextHight;
    /**
     * 价格文字高度
     */
    protected float priceHight;
    /**
     * 标签文字高度
     */
    protected float lableHight;

    /**
     * 价格颜色
     */
    public static final int PRICE_DEFAULT = CtripCalendarTheme.CALENDAR_RED;
    /**
     * getPriceColor accepts only this set of price colors and maps anything else to PRICE_DEFAULT.
     */
    public static final int PRICE_NOMAL_COLOR = CtripCalendarTheme.CALENDAR_BLACK;
    public static final int PRICE_GREEN_COLOR = CtripCalendarTheme.CALENDAR_GREEN;
    public static final int PRICE_ORANGE_COLOR = CtripCalendarTheme.CALENDAR_ORANGE;
    public static final int PRICE_TYPE_LABEL_COLOR = CtripCalendarTheme.CALENDAR_GREY;
    public static final int PRICE_BLUE_COLOR = CtripCalendarTheme.CALENDAR_BLUE;
    public static final int PRICE_NEW_GREY_COLOR = CtripCalendarTheme.CALENDAR_NEW_GREY;

    /**
     * 标签颜色 - 默认
     */
    public static final int LABEL_DEFAULT = PRICE_TYPE_LABEL_COLOR;
    /**
     * 标签颜色 - 红色
     */
    public static final int LABEL_RED = PRICE_DEFAULT;
    /**
     * 标签颜色 - 绿色
     */
    public static final int LABEL_GREEN = PRICE_GREEN_COLOR;
    /**
     * 标签颜色 - 蓝色
     */
    public static final int LABEL_BLUE = PRICE_BLUE_COLOR;
    /**
     * 标签颜色 - 灰色
     */
    public static final int LABEL_NEW_GREY_COLOR = PRICE_NEW_GREY_COLOR;

    /**
     * 日期字体颜色 - 普通状态
     */
    protected static final int STATUS_NORMAL = 0;
    /**
     * 日期字体颜色 - 不可选状态
     */
    protected static final int STATUS_DISABLE = 2;
    /**
     * 日期字体颜色 - 已选状态
     */
    protected static final int STATUS_CHOOSE = 1;

    /**
     * Only stores the cell list, row type and month text; no redraw is requested here, so callers
     * that change data on a shown row must invalidate it themselves.
     */
    public void init(int d, ArrayList<CalendarSelectViewHelper.CalendarModel> dayNumbers, int type, String month) {
        mDayNumbers = dayNumbers;
        this.type = type;
        this.month = month;
    }

    /**
     * Configures every paint once; the four height fields measured here from sample strings feed
     * the baseline arithmetic in the draw methods.
     */
    private void setUpPaints() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31177, new Class[0]).isSupported) {
            return;
        }
        mMonthDrawPaint.setAntiAlias(true);
        mMonthDrawPaint.setTextSize(TEXT_SIZE_15 * size);
        mMonthDrawPaint.setStyle(Style.FILL);
        mMonthDrawPaint.setColor(getResources().getColor(R.color.month_tv_color));
        mMonthDrawPaint.setTextAlign(Align.CENTER);
        mDayNumPaint.setAntiAlias(true);
        mDayNumPaint.setTextSize(TEXT_SIZE_17 * size);
        mDayNumPaint.setStyle(Style.FILL);
        mDayNumPaint.setTextAlign(Align.CENTER);
        // Measured on the two-digit sample "20" plus 4 px; drawFirstLineAction, drawHoliday and
        // drawVacation subtract it from mDelta to place the top line above the number.
        dayNumHight = getTextHight(mDayNumPaint, "20") + 4;

        mDayTextPaint.setAntiAlias(true);
        mDayTextPaint.setTextSize(TEXT_SIZE_14 * size);
        mDayTextPaint.setStyle(Style.FILL);
        mDayTextPaint.setTextAlign(Align.CENTER);

        mLinePaint.setStyle(Style.STROKE);
        mLinePaint.setStrokeWidth(lineSize);
        mLinePaint.setColor(getResources().getColor(R.color.calendar_divider));
        mLinePaint.setAntiAlias(true);

        // Selected and interval background colors come from the theme color type read from the
        // model in the constructor; a row built without a model uses that field's default of 0.
        mBgPaint.setColor(CalendarUtils.getThemeColorByType(themeColorType));
        mIntervalBgPaint.setColor(CalendarUtils.getThemeLightColorByType(themeColorType));
        mPricePaint.setTextSize(TEXT_SIZE_10 * size);
        mPricePaint.setAntiAlias(true);
        mPricePaint.setStyle(Style.FILL);
        mPricePaint.setTextAlign(Align.CENTER);
        // Price, top-line and label heights each add 2 px of padding to the measured glyph height
        // of their sample text.
        priceHight = getTextHight(mPricePaint, "价格") + 2;

        mPaint.setTextSize(TEXT_SIZE_10 * size);
        mPaint.setTextAlign(Align.CENTER);
        topTextHight = getTextHight(mPaint, "休") + 2;

        mLabelPaint.setTextSize(TEXT_SIZE_10 * size);
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setStyle(Style.FILL);
        mLabelPaint.setTextAlign(Align.CENTER);
        lableHight = getTextHight(mLabelPaint, "标签") + 2;

        mIconPaint.setFilterBitmap(true);

        mSliderLinePaint.setAntiAlias(true);
        mSliderLinePaint.setStyle(Style.FILL);
        mPressCoverPaint.setColor(Color.parseColor("#1F000000"));
    }

    /**
     * Returns the pixel height of the tight bounding box of s in paint p, so the result depends on
     * the glyphs chosen as the sample and not on font ascent or descent.
     */
    private float getTextHight(Paint p, String s) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{p, s}, this, changeQuickRedirect, false, 31178, new Class[]{Paint.class, String.class});
        if (result.isSupported) {
            return (Float) result.result;
        }
        Rect r = new Rect();
        p.getTextBounds(s, 0, s.length(), r);
        return r.height();
    }

    //绘制icon的图标
    public void drawIcon(Canvas canvas, int tick, float baseLine, int status, Rect numRect, String ss) {
        if (PatchProxy.proxy(new Object[]{canvas, new Integer(tick), new Float(baseLine), new Integer(status), numRect, ss}, this, changeQuickRedirect, false, 31174, new Class[]{Canvas.class, Integer.TYPE, Float.TYPE, Integer.TYPE, Rect.class, String.class}).isSupported) {
            return;
        }
        float x = tick;
        float y = baseLine;
        int h1 = numRect.height();
        Bitmap icon = getIconBitmapWithSelected(status);
        if (ss != null && ss.length() > 0) {
            float specW;
            // Free space on each side of the text, gap and icon block. Example: itemWidth 150,
            // text 40, gap 8, icon 28 gives (150 - 40 - 8 - 28) / 2 = 37; a negative value is
            // clamped to 0 so the block starts at the cell edge.
            specW = (itemWidth - numRect.width() - ICON_SPCE_SIZE - ICON_SIZE) / 2f;
            if (specW < 0) {
                specW = 0;
            }
            // Center x of ss: cell left edge (x - itemWidth / 2) plus the side space plus half the
            // text width. With x 75 and the numbers above, 0 + 37 + 20 = 57.
            float width = x - itemWidth / 2f + specW + numRect.width() / 2f;
            canvas.drawText(ss, width, baseLine, mDayTextPaint);
            // Moves from the text center to its right edge and on past the gap, giving the icon's
            // left edge: 57 + 8 + 20 = 85, so the block spans 37 to 113 around the 75 center.
            width += ICON_SPCE_SIZE + numRect.width() / 2;
            // Top of the icon so that it is vertically centered on the number glyph, which spans
            // baseline - h1 to baseline, then shifted 2 px down.
            canvas.drawBitmap(icon, width, y - (h1 - ICON_SIZE) / 2f - ICON_SIZE + 2, mIconPaint);
        } else {
            float width = x + numRect.width() / 2f + ICON_SPCE_SIZE;
            canvas.drawBitmap(icon, width, y - (h1 - ICON_SIZE) / 2f - ICON_SIZE + 2, mIconPaint);
        }
    }

    //获取icon的图标bitmap
    private Bitmap getIconBitmapWithSelected(int status) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(status)}, this, changeQuickRedirect, false, 31175, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        int iconId = 0;

        Integer[] iconIDs = CalendarUtils.getIconResIdArrayByType(themeColorType);

        if (iconIDs != null) {
            iconId = status == 1 ? iconIDs[0] : iconIDs[1];
        }
        Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), iconId);
        bmp = Bitmap.createScaledBitmap(bmp, ICON_SIZE, ICON_SIZE, true);
        return bmp;
    }

    //绘制第一行显示文案，优先级：自定义文本 > 假日 > 休/班/今天
    public void drawFirstLineTextWithLevel(CalendarModel model, int tick, Canvas canvas, int mDelta, int punchControlBase, SpecialStyleType style) {
        if (PatchProxy.proxy(new Object[]{model, new Integer(tick), canvas, new Integer(mDelta), new Integer(punchControlBase), style}, this, changeQuickRedirect, false, 31169, new Class[]{CalendarModel.class, Integer.TYPE, Canvas.class, Integer.TYPE, Integer.TYPE, SpecialStyleType.class}).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(model.getFirstLineText())) {
            drawFirstLineAction(canvas, punchControlBase, tick, mDelta, model.getFirstLineText(), style);
        } else if (model.isHoliday()) {
            drawHoliday(canvas, punchControlBase, tick, mDelta, style);
        } else {
            drawVacation(canvas, punchControlBase, tick, mDelta, model.isToday(), style);
        }
    }

    //绘制第一行显示的文案，即自定义文本
    public void drawFirstLineAction(Canvas canvas, int mState, int tick, float mDelta, String msg, SpecialStyleType style) {
        if (PatchProxy.proxy(new Object[]{canvas, new Integer(mState), new Integer(tick), new Float(mDelta), msg, style}, this, changeQuickRedirect, false, 31168, new Class[]{Canvas.class, Integer.TYPE, Integer.TYPE, Float.TYPE, String.class, SpecialStyleType.class}).isSupported) {
            return;
        }
        int color = mCalendarTheme.getTopTipNormalColor();

        // itemWidth / 2 is integer division before the float conversion, so an odd width of 151
        // centers column 2 at 302 + 75 = 377.
        float width = tick * itemWidth + itemWidth / 2;
        // The top line's baseline sits dayNumHight plus a 2 dp gap above mDelta.
        float height = mDelta - dayNumHight - CELL_TEXT_SPACE;
        mPaint.setColor(filterTextColor(color, mState, style));
        canvas.drawText(msg, width, height , mPaint);
    }

    // 绘制第二种,节假日字
    private void drawHoliday(Canvas canvas, int mState, int tick, float mDelta, SpecialStyleType style) {
        if (PatchProxy.proxy(new Object[]{canvas, new Integer(mState), new Integer(tick), new Float(mDelta), style}, this, changeQuickRedirect, false, 31171, new Class[]{Canvas.class, Integer.TYPE, Integer.TYPE, Float.TYPE, SpecialStyleType.class}).isSupported) {
            return;
        }
        CalendarModel model = mDayNumbers.get(tick);
        String holidayStr = model.getColorlessText();
        if (TextUtils.isEmpty(holidayStr)) {
            return;
        }
        int color = mCalendarTheme.getTopTipNormalColor();
        // Date type 2 (rest) gets the highlight color only when vacation marks are enabled;
        // otherwise the second check below returns it to the normal color.
        if (model.getDateType() == 2) {
            color = mCalendarTheme.getTopTipHighLightColor();
        }
        if (!mShowVacationIcon) {
            color = mCalendarTheme.getTopTipNormalColor();
        }
        float width = tick * itemWidth + itemWidth / 2;
        float height = mDelta - dayNumHight - CELL_TEXT_SPACE;
        mPaint.setColor(filterTextColor(color, mState, style));
        canvas.drawText(holidayStr, width, height, mPaint);
    }

    // 绘制第三种,休,上班
    private void drawVacation(Canvas canvas, int mState, int tick, float mDelta, boolean isToday, SpecialStyleType style) {
        if (PatchProxy.proxy(new Object[]{canvas, new Integer(mState), new Integer(tick), new Float(mDelta), new Byte(isToday ? (byte) 1 : (byte) 0), style}, this, changeQuickRedirect, false, 31170, new Class[]{Canvas.class, Integer.TYPE, Integer.TYPE, Float.TYPE, Boolean.TYPE, SpecialStyleType.class}).isSupported) {
            return;
        }
        CalendarModel model = mDayNumbers.get(tick);
        int color = mCalendarTheme.getTopTipNormalColor();
        String holidayStr = null;
        switch (model.getDateType()) {
            case 1:
                holidayStr = "班";
                color = mCalendarTheme.getTopTipNormalColor();
                break;
            case 2:
                holidayStr = "休";
                color = mCalendarTheme.getTopTipHighLightColor();
                break;
            default:
                break;

        }
        // Turning vacation marks off drops the work/rest text, so today, tomorrow or day-after
        // text can take its place.
        if (!mShowVacationIcon) {
            holidayStr = null;
        }
        // Each fallback runs only while no text is chosen, so a cell that is both today and
        // tomorrow-matched shows only 今天, and a work or rest mark beats all three.
        if (TextUtils.isEmpty(holidayStr) && showToday && isToday) {
            holidayStr = TODAY_TEXT;
            color = mCalendarTheme.getTopTipNormalColor();
        }
        if (TextUtils.isEmpty(holidayStr) && showTomorrow && CalendarUtils.calendarsIsSameDay(mTomorrowDate, model.getCalendar())) {
            holidayStr = TOMORROW_TEXT;
            color = mCalendarTheme.getTopTipNormalColor();
        }
        if (TextUtils.isEmpty(holidayStr) && showAfterTomorrow && CalendarUtils.calendarsIsSameDay(mAfterTomorrowDate, model.getCalendar())) {
            holidayStr = AFTER_TOMORROW_TEXT;
            color = mCalendarTheme.getTopTipNormalColor();
        }
        if (holidayStr == null) {
            return;
        }
        float width = tick * itemWidth + itemWidth / 2;
        float height = mDelta - dayNumHight - CELL_TEXT_SPACE;
        mPaint.setColor(filterTextColor(color, mState, style));
        canvas.drawText(holidayStr, width, height, mPaint);
    }

    //绘制单个日期：日期数字、价格、标签及第一行文案
    public void drawSingleDay(CalendarModel model, int tick, Canvas canvas, int centerX, int mDelta, int punchControlBase, int mState) {
        if (PatchProxy.proxy(new Object[]{model, new Integer(tick), canvas, new Integer(centerX), new Integer(mDelta), new Integer(punchControlBase), new Integer(mState)}, this, changeQuickRedirect, false, 31167, new Class[]{CalendarModel.class, Integer.TYPE, Canvas.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        String priceStr = model.getPrice();
        String label = model.getLabel();
        int textColor = WORK_DAY;
        // The number color is chosen by state: disabled uses the theme disable color, normal rest
        // days (date type 2) use the primary color, chosen uses the choose color, and normal other
        // days and any other state value keep WORK_DAY.
        if (mState == STATUS_DISABLE) {
            textColor = mCalendarTheme.getDisableTextColor();
        } else if (mState == STATUS_NORMAL) {
            // 节假日
            if (model.getDateType() == 2) {
                textColor = mCalendarTheme.getPrimaryColor();
            }
        } else if (mState == STATUS_CHOOSE) {
            textColor = mCalendarTheme.getChooseTextColor();
        }
        boolean isShowIcon = isShowIcon(model);
        // 获取文字内容的大小
        Rect numRect = new Rect();
        mDayNumPaint.setColor(textColor);
        float baseLine = punchControlBase;

        int day = model.getCalendar().get(Calendar.DAY_OF_MONTH);
        // Custom day text wins over the numeric day of month; for example a cell on the 5th with
        // no custom text draws 5.
        String ss = model.getShowDayText();
        if (TextUtils.isEmpty(ss)) {
            ss = String.valueOf(day);
        }

        float width = centerX;
        canvas.drawText(ss, width, baseLine, mDayNumPaint);
        // Bounds are measured after drawing so drawIcon can place the icon relative to the actual
        // number width.
        mDayNumPaint.getTextBounds(ss, 0, ss.length(), numRect);
        if (isShowIcon) {
            // Passes centerX as drawIcon's tick and an empty string, so the icon goes right of the
            // number rather than being centered with it.
            drawIcon(canvas, centerX, baseLine, mState, numRect, "");
        }

        int color;
        // A null price becomes an empty string so drawText below draws nothing instead of being
        // given null.
        priceStr = priceStr == null ? "" : priceStr;


        color = getPriceColor(model);
        // A null style means the chosen and disabled states always override the normalized price
        // color.
        mPricePaint.setColor(filterTextColor(color, mState, null));

        // 第二行 绘制价格, 第三行 绘制标签
        float priceBaseLine = baseLine + priceHight + CELL_TEXT_SPACE;
        if (mIsShowFourLines) {
            if (!StringUtil.emptyOrNull(label)) {
                int labelColor = model.getLabelColor();
                mLabelPaint.setColor(filterTextColor(labelColor, mState, null));//标签字体默认颜色
                canvas.drawText(label, width, priceBaseLine + lableHight + CELL_TEXT_SPACE, mLabelPaint);
            }
        }
        // second line of day num
        canvas.drawText(priceStr, width, priceBaseLine, mPricePaint);

        // mState goes in as the punchControlBase argument of drawFirstLineTextWithLevel, which
        // passes it on as the state for the top-line color.
        drawFirstLineTextWithLevel(model, tick, canvas, mDelta, mState, null);

    }


    /**
     * Only info icon type 1 shows the icon; every other value hides it.
     */
    public boolean isShowIcon(CalendarModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 31176, new Class[]{CalendarModel.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (1 == model.getInfoIconType()) {
            return true;
        }
        return false;
    }

    //判断字体的颜色
    public int filterTextColor(int color, int mState, SpecialStyleType style) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(color), new Integer(mState), style}, this, changeQuickRedirect, false, 31172, new Class[]{Integer.TYPE, Integer.TYPE, SpecialStyleType.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // 区间
        if (style == SpecialStyleType.STYLE_CHOOSE_INTERVAL) {
            return color;
        }
        if (mState == STATUS_CHOOSE) {
            color = mCalendarTheme.getChooseTextColor();
        } else if (mState == STATUS_DISABLE) {
            color = mCalendarTheme.getDisableTextColor();
        }

        return color;
    }

    //获取价格的颜色
    public int getPriceColor(CalendarModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 31180, new Class[]{CalendarModel.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int color = model.getPriceColor();
        if (color != PRICE_NEW_GREY_COLOR && color != PRICE_BLUE_COLOR) {
            if (color == PRICE_TYPE_LABEL_COLOR
                    || color == mCalendarTheme.getBottomTipNormalColor()) {
                color = PRICE_NOMAL_COLOR;
            } else if (color != PRICE_NOMAL_COLOR
                    && color != PRICE_GREEN_COLOR
                    && color != PRICE_ORANGE_COLOR) {
                color = PRICE_DEFAULT;
            }
        }
        return color;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31162, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        switch (type) {
            case 0:
                canvas.drawARGB(255, 247, 247, 247);
                drawXLines(canvas);
                drawMonth(canvas);
                break;
            case 1:
                if (null == calendarViewBase || null == calendarViewBase.initTimeSelectConfig) {
                    canvas.drawARGB(255, 255, 255, 255);
                }
                drawDays(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * Draws nothing here; day rows get their content only from an override.
     */
    public void drawDays(Canvas canvas) {

    }

    /**
     * Draws nothing here; rows that show a price line override it.
     */
    public void drawPrice(Canvas canvas, CalendarModel calendarModel) {
    }

    /**
     * Draws nothing here; rows that show a label line override it.
     */
    public void drawLabel(Canvas canvas, CalendarModel calendarModel) {
    }

    /**
     * Draws nothing here; rows that draw the day number through this step override it.
     */
    public void drawDate(Canvas canvas, CalendarModel calendarModel, int dayColumn, int row, int startX, int startY) {
    }

    /**
     * 绘制月份
     */
    private void drawMonth(Canvas canvas) {
        // The y value centers the text vertically: with mHeight 100, ascent -40 and descent 10 it
        // is 50 - (-30) / 2 = 65. The x value reduces to half the view width, the center of the
        // row.
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31166, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        // The text size is read but its value is not used.
        mMonthDrawPaint.getTextSize();
        int startY = (int) (mHeight / 2 - (mMonthDrawPaint.descent() + mMonthDrawPaint.ascent()) / 2);
        int value = mWidth * 7 / 7 / 2;
        canvas.drawText(month, value, startY, mMonthDrawPaint);
    }

    /**
     * A single divider along the top edge of the row, drawn with the 1 px stroke set in
     * setUpPaints.
     */
    private void drawXLines(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31173, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        canvas.drawLine(0, 0, mWidth, 0, mLinePaint);
    }

    public Integer getBindPosition() {
        return mPosition;
    }

    public void bindPosition(Integer position) {
        mPosition = position;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 31160, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (getMeasuredWidth() == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeight);
        } else {
            itemWidth = getMeasuredWidth() / 7;
            if (mIsShowFourLines) {
                itemHeight = CalendarUtils.getFourLineHeight();
            } else {
                itemHeight = CalendarUtils.getThreeLineHeight();
            }
            final int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
            // setMeasuredDimension is called only when the line-count height is non-zero.
            if (itemHeight != 0) {
                setMeasuredDimension(widthSpec, itemHeight);
            }
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        if (PatchProxy.proxy(new Object[]{new Integer(w), new Integer(h), new Integer(ow), new Integer(oh)}, this, changeQuickRedirect, false, 31161, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, ow, oh);
        if (w < getMeasuredWidth() * 2) {
            mWidth = w;
            itemWidth = w / 7;
            if (mIsShowFourLines) {
                itemHeight = CalendarUtils.getFourLineHeight();
                mHeight = CalendarUtils.getFourLineHeight();
            } else {
                itemHeight = CalendarUtils.getThreeLineHeight();
                mHeight = CalendarUtils.getThreeLineHeight();
            }
            // A height that differs from the old one forces an immediate layout at the new size
            // and a redraw.
            if (mHeight != oh) {
                layout(getLeft(), getTop(), getLeft() + mWidth, getTop() + mHeight);
                invalidate();
            }
            // Shared bitmaps are rebuilt only when the select or during bitmap is missing and the
            // cell width is positive, so the first row sized after they are cleared builds them
            // for all rows.
            if ((calendarViewBase.getSelectBitmap() == null || calendarViewBase.getDuringBitmap() == null) && itemWidth > 0) {
                if (getResources() == null) {
                    return;
                }
                // Any of the four existing shared bitmaps that are still alive are recycled before
                // replacement; an exception thrown while recycling is ignored.
                try {
                    if (calendarViewBase.getSelectBitmap() != null && !calendarViewBase.getSelectBitmap().isRecycled()) {
                        calendarViewBase.getSelectBitmap().recycle();
                    }
                    if (calendarViewBase.getDuringBitmap() != null && !calendarViewBase.getDuringBitmap().isRecycled()) {
                        calendarViewBase.getDuringBitmap().recycle();
                    }
                    if (calendarViewBase.getNormalBitmap() != null && !calendarViewBase.getNormalBitmap().isRecycled()) {
                        calendarViewBase.getNormalBitmap().recycle();
                    }
                    if (calendarViewBase.getSelectBackBitmap() != null && !calendarViewBase.getSelectBackBitmap().isRecycled()) {
                        calendarViewBase.getSelectBackBitmap().recycle();
                    }
                } catch (Exception e) {
                }

                Bitmap bitmapsel = BitmapFactory.decodeResource(getResources(), R.drawable.common_bg_dateblue);
                Bitmap mBitmapDuring = BitmapFactory.decodeResource(getResources(), R.drawable.common_bg_date_active);
                Bitmap mBitmapStart = BitmapFactory.decodeResource(getResources(), R.drawable.common_bg_dategreen);
                Bitmap mBitmapRest = BitmapFactory.decodeResource(getResources(), R.drawable.ico_tag_rest);
                Bitmap mBitmapWork = BitmapFactory.decodeResource(getResources(), R.drawable.ico_tag_work);

                int orign_width = bitmapsel.getWidth();
                int orign_height = bitmapsel.getHeight();
                // Both scales use itemWidth, so every background becomes an itemWidth square: a
                // 100 x 80 source with itemWidth 154 gets scales 1.54 and 1.925.
                float xScale = (float) itemWidth / orign_width;
                float yScale = (float) itemWidth / orign_height;
                normalMatrix = new Matrix();
                normalMatrix.reset();
                normalMatrix.postScale(xScale, yScale);
                try {
                    calendarViewBase.setSelectBitmap(Bitmap.createBitmap(bitmapsel, 0, 0, orign_width, orign_height, normalMatrix, true));
                    calendarViewBase.setDuringBitmap(Bitmap.createBitmap(mBitmapDuring, 0, 0, orign_width, orign_height, normalMatrix, true));
                    calendarViewBase.setSelectBackBitmap(Bitmap.createBitmap(mBitmapStart, 0, 0, orign_width, orign_height, normalMatrix, true));

                    // 放假上班icon
                    orign_width = mBitmapWork.getWidth();
                    orign_height = mBitmapWork.getHeight();

                    normalMatrix.reset();
                    xScale = (float) workRestWidth / orign_width;
                    yScale = (float) workRestHeight / orign_height;
                    normalMatrix.postScale(xScale, yScale);
                    calendarViewBase.setWorkBitmap(Bitmap.createBitmap(mBitmapWork, 0, 0, orign_width, orign_height, normalMatrix, true));
                    calendarViewBase.setRestBitmap(Bitmap.createBitmap(mBitmapRest, 0, 0, orign_width, orign_height, normalMatrix, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The three decoded background sources are released once their scaled copies have
                // been handed to calendarViewBase.
                bitmapsel.recycle();
                mBitmapDuring.recycle();
                mBitmapStart.recycle();
            }
        }
    }

    /**
     * Both set in the constructor to 11 dp in pixels; they remain 0 if resources were unavailable
     * there.
     */
    private int workRestWidth, workRestHeight;

    /**
     * Every row renders in a software layer, so its drawing does not use hardware acceleration.
     */
    private void setViewLayerType() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31159, new Class[0]).isSupported) {
            return;
        }
        // 使用软件绘制层
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<CalendarModel> getmDayNumbers() {
        return mDayNumbers;
    }

    public void setmDayNumbers(ArrayList<CalendarModel> mDayNumbers) {
        this.mDayNumbers = mDayNumbers;
    }

    public CtripCalendarViewBase getCalendarViewBase() {
        return calendarViewBase;
    }

    public void setCalendarViewBase(CtripCalendarViewBase calendarViewBase) {
        this.calendarViewBase = calendarViewBase;
    }

    /**
     * Only column indexes 0 and 6 return true.
     */
    public boolean isWeekend(int i) {
        return i == 0 || i == 6;
    }

    /**
     * Maps an x offset within the row to the model of that column, or null when the index falls
     * outside the list. Example: itemWidth 150 and offset 320 give column 2. The cast truncates
     * toward zero, so an offset between -150 and 0 still gives column 0.
     */
    public CalendarModel getDateFromOffsetOneLine(float columnOffsetInWeekView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(columnOffsetInWeekView)}, this, changeQuickRedirect, false, 31164, new Class[]{Float.TYPE});
        if (result.isSupported) {
            return (CalendarModel) result.result;
        }
        int value = (int) (columnOffsetInWeekView / itemWidth);
        if (mDayNumbers != null && value >= 0 && value < mDayNumbers.size()) {
            return mDayNumbers.get(value);
        }
        return null;
    }

    /**
     * Same column lookup as getDateFromOffsetOneLine, with the same truncation and
     * null-on-out-of-range rules.
     */
    public CalendarModel getDateFromOffset(float columnOffsetInWeekView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(columnOffsetInWeekView)}, this, changeQuickRedirect, false, 31163, new Class[]{Float.TYPE});
        if (result.isSupported) {
            return (CalendarModel) result.result;
        }
        int value = (int) (columnOffsetInWeekView / itemWidth);
        if (mDayNumbers != null && value >= 0 && value < mDayNumbers.size()) {
            return mDayNumbers.get(value);
        }
        return null;
    }

    /**
     * Snapshots one cell into an ImageView: the whole row is drawn into an itemWidth by mHeight
     * bitmap after shifting left by the column start, so only that column stays visible. Example:
     * offset 320 with itemWidth 150 shifts by -300. Both sizes must be positive, since
     * Bitmap.createBitmap rejects zero dimensions.
     */
    public View getSelectDayPopView(float columnOffsetInWeekView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(columnOffsetInWeekView)}, this, changeQuickRedirect, false, 31165, new Class[]{Float.TYPE});
        if (result.isSupported) {
            return (View) result.result;
        }
        Bitmap bitmap = Bitmap.createBitmap(itemWidth, mHeight, Bitmap.Config.RGB_565);
        Canvas layoutCanvas = new Canvas(bitmap);
        float initialTranslate = (int) (columnOffsetInWeekView / itemWidth) * -itemWidth;
        layoutCanvas.translate(initialTranslate, 0);
        draw(layoutCanvas);
        ImageView view = new ImageView(getContext());
        view.setImageBitmap(bitmap);
        return view;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    // 收缩日期背景区域的左右边距
    public void updateDayBgSpace(int tick, RectF rectF) {
        if (PatchProxy.proxy(new Object[]{new Integer(tick), rectF}, this, changeQuickRedirect, false, 31179, new Class[]{Integer.TYPE, RectF.class}).isSupported) {
            return;
        }
        if (mDayNumbers == null) {
            return;
        }
        if (tick == 0) {
            rectF.right -= 1;
        } else if (tick == mDayNumbers.size() - 1) {
            rectF.left += 1;
        } else {
            rectF.left += 1;
            rectF.right -= 1;
        }
    }

    // 特殊处理样式，当前用于区间选择
    public enum SpecialStyleType {
        STYLE_CHOOSE_INTERVAL;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
