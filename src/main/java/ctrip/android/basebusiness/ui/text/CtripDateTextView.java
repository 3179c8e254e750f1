/*
 * Shows a Calendar date in a horizontal row of two child text views: the left one holds the
 * emphasized part, and the right one holds the rest plus an optional trailing arrow. Both
 * constructors build these children in initView, and setDateText and setHasArrow then write into
 * them. setDateText picks the layout by type. The short type puts a styled date with the year
 * below it into the left view and clears the right view. Any other type splits the month/day, or a
 * day remark from DateUtil, from the year and the weekday or holiday name. Styling is done with
 * TextAppearanceSpan ranges over the built text.
 */
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.Calendar;

/**
 * 按照给定的日历日期在界面中显示.<br/>
 * 应用场景：无论年月日还是月日，节假日都会按照节假日风格显示.<br/>
 * @see #setDateText(int, Calendar)
 */
public class CtripDateTextView extends LinearLayout{
    /** 短日期格式. */
    private static final String DATE_FORMAT_SHORT = "%d月%d日" + "\n" + "%04d年";
    /** 长日期格式. */
    private static final String DATE_FORMAT_LONG_1 = "%04d年" + "  " + "%d月" + "%d日" ;
    
    /**
     * Month and day only; used when no day remark exists, so that this part stands alone in the
     * left view.
     */
    private static final String DATE_FORMAT_LONG_2 = "%d月" + "%d日" ;
    /**
     * Year only, placed at the start of the right view in the long layout.
     */
    private static final String DATE_FORMAT_LONG_3 = "%04d年" ;
    /**
     * Two spaces between the emphasized part and the trailing weekday, holiday name or full date.
     */
    private static final String DATE_SEPARATE = "  ";
    
    /** 普通风格. */
    private static final int DATE_COMMOM_STYLE = R.style.CtripDateTextViewCommonStyle;
    /** 突出显示风格. */
    private static final int DATE_HIGHLIGHT_STYLE = R.style.CtripDateTextViewHighLightStyle;
    /** 节假日显示风格. */
    private static final int DATE_HOLIDAY_STYLE = DATE_COMMOM_STYLE;

    /** 短日期类型 */
    public static final int DATE_TYPE_SHORT = 2;
    /** 长日期类型 */
    public static final int DATE_TYPE_LONG = 1;

    /** 左侧TextView. */
    private CtripTextView mLeftTextView;
    /** 右侧TextView */
    private CtripTextView mRightTextView;

    /**
     * Delegates with null attributes, so this path also runs initView.
     */
    public CtripDateTextView(Context context) {
        this(context, null);
    }

    public CtripDateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    /**
     * 按照给定日历显示日期格式和文字，日期部分高亮显示.
     * @param dateType 日期类型:长日期，短日期。
     *            {@link #DATE_TYPE_SHORT} ：显示短日期格式，右侧置空
     *            其他值 ：显示长日期格式
     * @param cal 日历
     */
    public void setDateText(int dateType , Calendar cal){
        // The style passed here styles the date part of the short layout; in the long layout,
        // setLongDate applies DATE_HIGHLIGHT_STYLE to the left view itself.
        setDateText(dateType,cal, DATE_HIGHLIGHT_STYLE);
    }
    
    /**
     * 按照给定日历显示日期格式和文字.
     * @param dateType 日期类型
     *            {@link #DATE_TYPE_SHORT} ：显示短日期格式，右侧置空
     *            其他值 ：显示长日期格式
     * @param cal 日历
     * @param style 短日期格式下日期部分的Text风格
     */
    public void setDateText(int dateType , Calendar cal,int style){
        // default is listed first but matches only when dateType is not DATE_TYPE_SHORT, so
        // DATE_TYPE_LONG and any unknown value both take the long layout.
        switch (dateType) {
            default:
                setLongDate(cal,style);
                break;
            case DATE_TYPE_SHORT:
                mLeftTextView.setText(getShortDateString(cal,style));
                mRightTextView.setText("");
                break;
        }
    }
  
    /**
     * 得到长日期SpannableString,左侧为带风格的日期，中间短空格间隔，右侧为星期、节假日或年月日:</br> <b>形如：明天  2012年  4月19日</b>
     * @param cal 日历
     * @param style 风格资源ID
     */
    private SpannableString getLongDateString(Calendar cal, int style) {
        StringBuffer sb = new StringBuffer();
        // dateKey is built from the calendar and is the lookup key for both the day remark and the
        // holiday name.
        String dateKey = DateUtil.getCalendarStrBySimpleDateFormat(cal,6);
        // A non-empty remark replaces the month/day text as the emphasized part; an empty one
        // means the date is shown as numbers.
        String dateRemark = DateUtil.getDateStrCompareToDay(dateKey);
        boolean mHasHolidayStyle = false;
        int endPos = 0;
        int holidayStartPos = 0;
        if(TextUtils.isEmpty(dateRemark)){
            String dateStr = String.format(DATE_FORMAT_LONG_2,
                    cal.get(Calendar.MONTH) + 1, cal
                    .get(Calendar.DAY_OF_MONTH), cal
                    .get(Calendar.YEAR));
            // endPos ends the styled month/day part at the first 日 plus one; a one-digit month and
            // a two-digit day make a five-character part, so endPos is 5.
            endPos = dateStr.indexOf("日") + 1;
            sb.append(dateStr);
            sb.append(DATE_SEPARATE);
            String holidayName = BaseUIConfig.getHolidayString(dateKey);
            if(!TextUtils.isEmpty(holidayName)){
                // Recorded before appending, so the holiday span starts right after the separator.
                holidayStartPos = sb.length();
                sb.append(holidayName);
                mHasHolidayStyle = true;
            }else{
                sb.append(DateUtil.getShowWeekByCalendar2(cal));
            }
        }else{
            sb.append(dateRemark);
            sb.append(DATE_SEPARATE);
            // Only the remark is emphasized; the separator and the full date that follow fall into
            // the common-style span.
            endPos = dateRemark.length();
            String dateStr = String.format(DATE_FORMAT_LONG_1,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1, cal
                    .get(Calendar.DAY_OF_MONTH));
            sb.append(dateStr);
        }
        SpannableString ss = new SpannableString(sb.toString());
        // The caller's style covers positions 0 up to endPos, the emphasized month/day or remark.
        ss.setSpan(new TextAppearanceSpan(getContext(), style),
                    0,
                    endPos,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With a holiday, the separator gets the common style and the holiday name its own span;
        // otherwise everything after endPos gets the common style.
        if(mHasHolidayStyle){
            ss.setSpan(new TextAppearanceSpan(getContext(), DATE_COMMOM_STYLE),
                    endPos,
                    holidayStartPos,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(getContext(), DATE_HOLIDAY_STYLE),
                    holidayStartPos,
                    sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
        }else{
            ss.setSpan(new TextAppearanceSpan(getContext(), DATE_COMMOM_STYLE),
                    endPos,
                    sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 得到短日期SpannableString.<br>
     * 样式为：左侧显示， <b>风格日期 + 换行 + 年</b><br>
     * 右侧不显示<br>
     * @param cal 日历
     * @param style 风格资源ID
     */
    private SpannableString getShortDateString(Calendar cal, int style) {
        StringBuffer sb = new StringBuffer();
        String dateKey = DateUtil.getCalendarStrBySimpleDateFormat(cal,6);
        String dateRemark = DateUtil.getDateStrCompareToDay(dateKey);
        boolean mHasHolidayStyle = false;
        int endPos = 0;
        int holidayStartPos = 0;
        if(TextUtils.isEmpty(dateRemark)){
            // The short format puts the year on a second line after the month/day, so endPos stops
            // before the newline and the year lands in the common-style span together with the
            // weekday or holiday.
            String dateStr = String.format(DATE_FORMAT_SHORT,
                    cal.get(Calendar.MONTH) + 1, cal
                    .get(Calendar.DAY_OF_MONTH), cal
                    .get(Calendar.YEAR));
            endPos = dateStr.indexOf("日") + 1;
            sb.append(dateStr);
            sb.append(DATE_SEPARATE);
            String holidayName = BaseUIConfig.getHolidayString(dateKey);
            if(!TextUtils.isEmpty(holidayName)){
                holidayStartPos = sb.length();
                sb.append(holidayName);
                mHasHolidayStyle = true;
            }else{
                sb.append(DateUtil.getShowWeekByCalendar2(cal));
            }
        }else{
            sb.append(dateRemark);
            // The newline keeps the remark alone on the first line, with the full year, month and
            // day below it.
            sb.append("\n");
            endPos = dateRemark.length();
            String dateStr = String.format(DATE_FORMAT_LONG_1,  
                    cal.get(Calendar.YEAR), 
                    cal.get(Calendar.MONTH) + 1, cal
                    .get(Calendar.DAY_OF_MONTH));
            sb.append(dateStr);
        }
        SpannableString ss = new SpannableString(sb.toString());
        // Same span layout as the long string: the caller's style first, then common or holiday
        // style for the rest.
        ss.setSpan(new TextAppearanceSpan(getContext(), style), 0, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(mHasHolidayStyle){
            ss.setSpan(new TextAppearanceSpan(getContext(), DATE_COMMOM_STYLE), endPos, holidayStartPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(getContext(), DATE_HOLIDAY_STYLE), holidayStartPos, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
        }else{
            ss.setSpan(new TextAppearanceSpan(getContext(), DATE_COMMOM_STYLE), endPos, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
    
    /**
     * 初始化界面
     * */
    private void initView() {
        // Horizontal row with both children centered vertically.
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftTextView = new CtripTextView(getContext());
        // The left view starts out emphasized and gets weight 1, so it takes the spare width and
        // pushes the right view to the far edge.
        mLeftTextView.setTextAppearance(getContext(), DATE_HIGHLIGHT_STYLE);
        addView(mLeftTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.f));
        mRightTextView = new CtripTextView(getContext());
        mRightTextView.setTextAppearance(getContext(), DATE_COMMOM_STYLE);
        // The right view wraps its content with weight 0, right-aligns its text and shows the
        // arrow drawable at its end, 10dp from the text.
        mRightTextView.setGravity(Gravity.RIGHT);
        mRightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.common_icon_arrow), null);
        mRightTextView.setCompoundDrawablePadding(
                DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), 10.0f));
        addView(mRightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.f));
    }
    
    /**
     * 显示长日期
     * @param cal 日历
     * @param style 风格
     */
    private void setLongDate(Calendar cal, int style){
        // The left view gets plain text without spans here, so its look comes only from this text
        // appearance, which is reapplied on every call.
        mLeftTextView.setTextAppearance(getContext(), DATE_HIGHLIGHT_STYLE);
        SpannableStringBuilder text = new SpannableStringBuilder();
        String dateKey = DateUtil.getCalendarStrBySimpleDateFormat(cal,6);
        String dateRemark = DateUtil.getDateStrCompareToDay(dateKey);
        // With no remark, the date is split: month/day on the left, and the year plus the weekday
        // or holiday name on the right.
        if(TextUtils.isEmpty(dateRemark)){
            String dateStr = String.format(DATE_FORMAT_LONG_2,
                    cal.get(Calendar.MONTH) + 1, 
                    cal.get(Calendar.DAY_OF_MONTH));
            mLeftTextView.setText(dateStr);
            dateStr = String.format(DATE_FORMAT_LONG_3,cal.get(Calendar.YEAR));
            text.append(dateStr).append(DATE_SEPARATE); 
            String holidayName = BaseUIConfig.getHolidayString(dateKey);
            if(TextUtils.isEmpty(holidayName)){
                text.append(DateUtil.getShowWeekByCalendar2(cal));
            }else{
                // len is where the holiday name starts, after the year and separator, so only the
                // name gets the holiday span.
                int len = text.length();
                text.append(holidayName);
                text.setSpan(new TextAppearanceSpan(getContext(), DATE_HOLIDAY_STYLE),
                        len, text.length(), 
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mRightTextView.setText(text);
        }else{
            // With a remark, the remark fills the left view and the right view shows the full
            // year, month and day, with no weekday or holiday.
            mLeftTextView.setText(dateRemark);
            String dateStr = String.format(DATE_FORMAT_LONG_1,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1, 
                    cal.get(Calendar.DAY_OF_MONTH));
            mRightTextView.setText(dateStr);
        }
    }

    /**
     * 是否显示右侧箭头
     */
    public void setHasArrow(boolean show) {
        // Adds or removes the end drawable; initView turns the arrow on by default.
        if (show) {
            mRightTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, getResources().getDrawable(R.drawable.common_icon_arrow), null);
        } else {
            mRightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
