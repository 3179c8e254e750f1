/*
 * A horizontal LinearLayout row that pairs a weighted label on the left with a content-wrapping
 * value on the right, set up from CtripInfoBar XML attributes and changed later through setters.
 * Construction builds both CtripTextView children first, then reads the attributes, whose setters
 * write straight into those children, and only then applies the clickable and focusable flags the
 * attributes chose. Besides plain text, the row can format a Calendar into a highlighted month-day
 * or relative-day part and a secondary year plus weekday or holiday part, using two text
 * appearance styles that setDateStyle or attributes can swap. Most methods first call
 * PatchProxy.proxy with changeQuickRedirect and return early, or return the proxy's result, when
 * it reports the call as supported.
 */
package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 通用的Bar：label和value
 */
public class CtripInfoBar extends LinearLayout {
    /**
     * Static hook shared by all instances; when PatchProxy.proxy reports a call as supported
     * through it, the guarded method skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Values of nArrowDirection, read from the arrow_direction attribute or set by setArrowType;
     * setHasArrow maps each to a configured drawable or a built-in fallback.
     */
    protected static final int ARROW_DIRECTION_RIGHT = 0;//右侧箭头
    protected static final int ARROW_DIRECTION_BOTTOM = 1;//下方的箭头
    protected static final int ARROW_DIRECTION_UP = 2;

    /**
     * Values of mTitleGravity that labelGravity maps to TOP, BOTTOM or CENTER_VERTICAL layout
     * gravity for the label; 0 is also the attribute default.
     */
    protected static final int TITLE_GRAVITY_CENTER = 0;
    protected static final int TITLE_GRAVITY_TOP = 1;
    protected static final int TITLE_GRAVITY_BOTTOM = 2;

    /**
     * Patterns for String.format; month arguments are Calendar.MONTH plus one because Calendar
     * months start at zero, and %04d pads the year to four digits. DATE_FORMAT_SINGLE_1 takes
     * year, month, day, while DATE_FORMAT_DOUBLE takes month, day, year.
     */
    private static final String DATE_FORMAT_SINGLE_1 = "%04d年 %d月%d日";//yyyy年MM月dd日
    private static final String DATE_FORMAT_SINGLE_2 = "%d月%d日";//MM月dd日
    private static final String DATE_FORMAT_SINGLE_3 = "%04d年";//yyyy年
    private static final String DATE_FORMAT_DOUBLE = "%d月%d日\n%04d年";//MM月dd日\nyyyy年
    private static final String DATE_SEPARATE = " ";

    /**
     * Appearances for the secondary and highlighted parts of date text; initFromAttributes and
     * setDateStyle replace them, and they are read each time a date is formatted, so a change
     * shows only on later date calls.
     */
    private int dateCommonStyle = R.style.CtripInfoBarDateTextStyle;
    private int dateHighLightStyle = R.style.CtripInfoBarDateHightLightTextStyle;

    /**
     * Custom label icon and its size, kept so setLabelText can restore it after the required
     * marker has replaced it.
     */
    private Drawable mIconDrawable;
    private int nIconWidth = 0,nIconHeight = 0;
    protected int nDrawablePadding;

    protected CtripTextView mLabelText,mValueText;

    /**
     * Read from attributes in initFromAttributes and applied by the constructor afterwards; both
     * start as true.
     */
    private boolean mClickable = true;
    private boolean mFoucable = true;

    /**
     * mTitleGravity holds a TITLE_GRAVITY_* value; mLabelTexWidth holds the pixel size of
     * infobar_value_text_label_width, 0 when absent.
     */
    protected int mLabelTexWidth, mTitleGravity;
    protected int nArrowDirection;

    /**
     * Optional arrow drawables from attributes; a null one makes setHasArrow load the matching
     * built-in common_icon resource instead.
     */
    protected Drawable mArrowDrawableDown,mArrowDrawableRight,mArrowDrawableUp;
    /**
     * Fallback resource ids passed to TypedArray.getResourceId when the appearance or hint color
     * attributes are absent.
     */
    protected int nValueDefaultStyle = R.style.CtripInfoBarLabelNormalStyle, nLabelDefaultStyle = R.style.CtripInfoBarLabelNormalStyle, nHintColorDefault = R.color.common_edit_text_defalut_hint_color;

    /**
     * Layout choices for setDateText; any other value is handled like DATE_TYPE_LINE_SINGLE.
     */
    public static final int DATE_TYPE_LINE_SINGLE = 1;
    public static final int DATE_TYPE_LINE_DOUBLE = 2;
    public static final int DATE_TYPE_LINE_SINGLE_WITH_FIVE = 3;

    /**
     * 设置X月Y日 else:weekday
     *
     * @param mcalendar
     */
    public void setDateText(Calendar mcalendar){
        if (PatchProxy.proxy(new Object[]{mcalendar}, this, changeQuickRedirect, false, 7337, new Class[]{Calendar.class}).isSupported) {
            return;
        }

        // Uses the single-line layout: the label gets month-day or a relative day, the value gets
        // year and weekday or holiday.
        setDateText(DATE_TYPE_LINE_SINGLE, mcalendar);
    }


    /**
     * 自定义icon
     *
     * @param resId
     */
    public void setIconDrawable(int resId){
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 7319, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        // Ids of 0 or below are ignored, so passing 0 leaves the current icon in place rather than
        // clearing it.
        if(resId > 0){
            Drawable drawable = getResources().getDrawable(resId);
            // Goes through the Drawable overload, which also resets the stored icon size to 0 by
            // 0.
            setIconDrawable(drawable);
        }
    }
    public CtripInfoBar(Context paramContext) {
        // Chains with no attribute set, so only the defStyleAttr and R.style.CtripInfoBar defaults
        // apply.
        this(paramContext, null);
    }

    public CtripInfoBar(Context paramContext, AttributeSet paramAttributeSet)
    {
        // Passes 0 as defStyleAttr, leaving the defaults to R.style.CtripInfoBar in
        // initFromAttributes.
        this(paramContext, paramAttributeSet, 0);
    }

    public void setLabelText(CharSequence text){
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 7316, new Class[]{CharSequence.class}).isSupported) {
            return;
        }

        // Treats the label as not mandatory, so a stored custom icon, if any, is shown instead of
        // the required marker.
        setLabelText(text,false);
    }

    public void setValueText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 7322, new Class[]{String.class}).isSupported) {
            return;
        }

        // This overload sets plain text from a String; CharSequence arguments go to the other
        // overload, which keeps spans.
        if(mValueText!=null){

            mValueText.setText(text);
        }
    }

    public CtripInfoBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        // paramInt is not passed to super; it only reaches obtainStyledAttributes as defStyleAttr.
        super(paramContext, paramAttributeSet);
        setOrientation(LinearLayout.HORIZONTAL);
        // Children must exist before attributes are read, because initFromAttributes calls setters
        // that write straight into mLabelText and mValueText.
        createChildViews();
        initFromAttributes(paramContext, paramAttributeSet, paramInt);
        // Clickable and focusable are applied only now, after initFromAttributes has replaced the
        // true defaults with attribute values.
        setEnabled(true);
        setClickable(mClickable);
        setFocusable(mFoucable);
    }

    /**
     * 设置日期型的Text
     *
     * @param type 设置类型
     * @param mcalendar  时期
     */
    public void setDateText(int type, Calendar mcalendar ) {
        if (PatchProxy.proxy(new Object[]{type, mcalendar}, this, changeQuickRedirect, false, 7339, new Class[]{Integer.TYPE, Calendar.class}).isSupported) {
            return;
        }

        // DATE_TYPE_LINE_DOUBLE puts the whole two-line span string in the label and clears the
        // value, while the single-line types split the date across both views; unknown types fall
        // through to default.
        switch (type) {
            case DATE_TYPE_LINE_DOUBLE:
                mLabelText.setText(getShortDateString(mcalendar));
                mValueText.setText("");
                break;
            case DATE_TYPE_LINE_SINGLE_WITH_FIVE:
                setLongDateWithFive(mcalendar);
                break;
            case DATE_TYPE_LINE_SINGLE:
            default:
                setLongDate(mcalendar);
                break;
        }
    }

    public void setIconDrawable(Drawable drawable){
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 7320, new Class[]{Drawable.class}).isSupported) {
            return;
        }

        // Size 0 by 0 replaces any size stored earlier.
        setIconDrawable(drawable, 0, 0);
    }

    public void setLabelText(CharSequence text, boolean isMandatory){
        if (PatchProxy.proxy(new Object[]{text, new Byte(isMandatory ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7317, new Class[]{CharSequence.class, Boolean.TYPE}).isSupported) {
            return;
        }

        // A null text changes nothing, not even the icon, so a missing title attribute leaves the
        // label as the earlier setIconDrawable call in initFromAttributes left it.
        if(text != null){
            if(isMandatory){
                // The required marker replaces the label icon on screen but mIconDrawable is kept,
                // so a later call with isMandatory false puts the custom icon back.
                mLabelText.setCompoundDrawable(getResources().getDrawable(R.drawable.common_icon_required), 0, 0, 0);
            }else{
                if(mIconDrawable != null){
                    setIconDrawable(mIconDrawable,nIconWidth,nIconHeight);
                }else{
                    // Without a stored icon, a previously shown required marker is removed.
                    mLabelText.setCompoundDrawable(null,0,0,0);
                }
            }
            mLabelText.setText(text);
        }
    }

    public void setValueText(CharSequence text){
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 7323, new Class[]{CharSequence.class}).isSupported) {
            return;
        }

        if(mValueText!=null){

            mValueText.setText(text);
        }
    }

    public void setIconDrawable(Drawable drawable,int width,int height){
        if (PatchProxy.proxy(new Object[]{drawable, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 7321, new Class[]{Drawable.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }

        // Stored before drawing so setLabelText can reapply the same icon and size later.
        mIconDrawable = drawable;
        nIconWidth = width;
        nIconHeight = height;
        // Padding comes from infobar_drawable_padding, 0 when that attribute is absent.
        mLabelText.setCompoundDrawablePadding(nDrawablePadding);
        mLabelText.setCompoundDrawable(drawable, 0,nIconWidth,nIconHeight);
    }

    /**
     * 设置Text 列表，每项一行
     *
     * @param textList
     */
    public void setValueText(ArrayList<String> textList){
        if (PatchProxy.proxy(new Object[]{textList}, this, changeQuickRedirect, false, 7324, new Class[]{ArrayList.class}).isSupported) {
            return;
        }

        // Converts to an array so the joining logic lives in the array overload; a null or empty
        // list clears the value, which lets the hint show.
        if (textList != null && textList.size() > 0) {
            setValueText(textList.toArray(new String[textList.size()]));
        } else {
            setValueText("");
        }
    }

    /**
     * 设置数组的Text
     *
     * @param valueTextArray
     */
    public void setValueText(String[] valueTextArray) {
        if (PatchProxy.proxy(new Object[]{valueTextArray}, this, changeQuickRedirect, false, 7325, new Class[]{String[].class}).isSupported) {
            return;
        }

        // Joins entries with a newline between them but none after the last; for example A, B, C
        // become A\nB\nC and show as three lines.
        if (valueTextArray != null && valueTextArray.length > 0) {
            StringBuilder text = new StringBuilder();
            int length = valueTextArray.length;
            for (int i = 0; i < length; i++) {
                String value = valueTextArray[i];
                text.append(value);
                if (i < length - 1) {
                    text.append('\n');
                }
            }
            setValueText(text.toString());
        } else {
            // A null or empty array clears the value in the same way as an empty list.
            setValueText("");
        }
    }

    /**
     * Builds the two-line date span for DATE_TYPE_LINE_DOUBLE. A relative-day label from DateUtil,
     * when present, wins over holiday and weekday text, which are only looked up when it is empty.
     */
    private SpannableString getShortDateString(Calendar calendar) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{calendar}, this, changeQuickRedirect, false, 7341, new Class[]{Calendar.class});
        if (proxyResult.isSupported) {
            return (SpannableString) proxyResult.result;
        }

        StringBuffer sb = new StringBuffer();

        // dateStr, the string DateUtil returns for this calendar, keys both the relative-day
        // lookup and the holiday lookup below.
        String dateStr = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6);
        String relativeDate = DateUtil.getDateStrCompareToDay(dateStr);

        // region ends the highlighted span; holiday marks where the holiday text starts and stays
        // 0 unless isHoliday is set.
        boolean isHoliday = false;
        int region = 0;
        int holiday = 0;
        if (TextUtils.isEmpty(relativeDate)) {
            String mMonthDayYear = String.format(DATE_FORMAT_DOUBLE,(calendar.get(Calendar.MONTH) + 1),calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.YEAR));
            // The span ends just after the first 日; for month 12 and day 25 the text starts
            // 12月25日, 日 sits at index 5, so region is 6 and only the month-day is highlighted, not
            // the newline and year.
            region = mMonthDayYear.indexOf("日") + 1;
            sb.append(mMonthDayYear);
            sb.append(DATE_SEPARATE);
            String holidayString = BaseUIConfig.getHolidayString(dateStr);
            if (!TextUtils.isEmpty(holidayString)) {
                // The holiday start index is taken before appending, after the year and the space,
                // so the second span begins exactly at the holiday text.
                holiday = sb.length();
                sb.append(holidayString);
                isHoliday = true;
            } else {
                sb.append(DateUtil.getShowWeekByCalendar2(calendar));
            }
        } else {
            sb.append(relativeDate);
            sb.append("\n");
            // region covers the relative label only, so the newline and the full year-month-day
            // line that follow get the common style.
            region = relativeDate.length();
            sb.append(String.format(DATE_FORMAT_SINGLE_1,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DAY_OF_MONTH)));
        }

        SpannableString spannableString = new SpannableString(sb.toString());
        // The span is built from the current dateHighLightStyle, so setDateStyle must be called
        // before formatting for a new style to show.
        spannableString.setSpan(new TextAppearanceSpan(getContext(), dateHighLightStyle), 0, region, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isHoliday) {
            // Both holiday-case spans use dateCommonStyle, split at the holiday start index;
            // together they cover the same range as the single span in the weekday case.
            spannableString.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), region, holiday, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), holiday, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), region, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Builds the label text for setDateTextForFreetrip: month-day, newline, year, space, then a
     * tag. Unlike getShortDateString, holiday text here takes priority over the relative-day
     * label, and the weekday is used only when both are empty.
     */
    private SpannableString getShortDateStringForFreetrip(Calendar calendar) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{calendar}, this, changeQuickRedirect, false, 7340, new Class[]{Calendar.class});
        if (proxyResult.isSupported) {
            return (SpannableString) proxyResult.result;
        }

        String mMonthDay = String.format(DATE_FORMAT_SINGLE_2,(calendar.get(Calendar.MONTH) + 1),calendar.get(Calendar.DAY_OF_MONTH));
        String mYear= String.format(DATE_FORMAT_SINGLE_3,calendar.get(Calendar.YEAR));

        String dateStr = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6);
        String relativeDate = DateUtil.getDateStrCompareToDay(dateStr);
        String holidayString = BaseUIConfig.getHolidayString(dateStr);

        if(!StringUtil.emptyOrNull(holidayString)){
            relativeDate = holidayString;
        }else if(StringUtil.emptyOrNull(relativeDate)){
            relativeDate = DateUtil.getShowWeekByCalendar2(calendar);
        }
        // For month 12 and day 25 the text starts 12月25日 then a newline and the year line;
        // mMonthDay.length() is 6, so characters 0 to 5 get the highlight and the rest the common
        // style.
        String result = mMonthDay+"\n"+mYear+DATE_SEPARATE+relativeDate;
        SpannableString spannableString = new SpannableString(result);
        spannableString.setSpan(new TextAppearanceSpan(getContext(), dateHighLightStyle), 0, mMonthDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), mMonthDay.length(), result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Fills both views for DATE_TYPE_LINE_SINGLE: without a relative-day label the label gets
     * month-day and the value gets year, space and weekday or holiday; with one, the label gets
     * that text and the value the full date.
     */
    private void setLongDate(Calendar mcalendar) {
        if (PatchProxy.proxy(new Object[]{mcalendar}, this, changeQuickRedirect, false, 7342, new Class[]{Calendar.class}).isSupported) {
            return;
        }

        // Replaces any label or value appearance set earlier, so setLabelStyle or setValueStyle
        // called before a date call does not survive it.
        mLabelText.setTextAppearance(getContext(), dateHighLightStyle);
        mValueText.setTextAppearance(getContext(), dateCommonStyle);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        String dateStr = DateUtil.getCalendarStrBySimpleDateFormat(mcalendar, 6);
        String relativeDate = DateUtil.getDateStrCompareToDay(dateStr);

        String holidayString;
        if (TextUtils.isEmpty(relativeDate)) {
            String mMonthDay = String.format(DATE_FORMAT_SINGLE_2,(mcalendar.get(Calendar.MONTH) + 1),mcalendar.get(Calendar.DAY_OF_MONTH));
            mLabelText.setText(mMonthDay);
            sb.append(String.format(DATE_FORMAT_SINGLE_3,mcalendar.get(Calendar.YEAR)));
            sb.append(DATE_SEPARATE);
            holidayString = BaseUIConfig.getHolidayString(dateStr);
            if (TextUtils.isEmpty(holidayString)) {
                sb.append(DateUtil.getShowWeekByCalendar2(mcalendar));
            } else {
                // Only the holiday part gets an explicit span; the year and weekday part relies on
                // the dateCommonStyle appearance just set on mValueText.
                int region = sb.length();
                sb.append(holidayString);
                sb.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), region, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mValueText.setText(sb);
        }else{
            mLabelText.setText(relativeDate);
            // Full single-line date: the four-digit year and 年, a space, then month and day, such
            // as 12月25日.
            mValueText.setText(String.format(DATE_FORMAT_SINGLE_1,mcalendar.get(Calendar.YEAR),mcalendar.get(Calendar.MONTH) + 1,mcalendar.get(Calendar.DAY_OF_MONTH)));
        }
    }

    /**
     * Same layout as setLongDate, but the label text comes from
     * DateUtil.getFiveDateStrCompareToDay instead of getDateStrCompareToDay; when that returns
     * empty, month-day and the year with weekday or holiday are shown.
     */
    private void setLongDateWithFive(Calendar mcalendar) {
        if (PatchProxy.proxy(new Object[]{mcalendar}, this, changeQuickRedirect, false, 7343, new Class[]{Calendar.class}).isSupported) {
            return;
        }

        mLabelText.setTextAppearance(getContext(), dateHighLightStyle);
        mValueText.setTextAppearance(getContext(), dateCommonStyle);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        String dateStr = DateUtil.getCalendarStrBySimpleDateFormat(mcalendar, 6);
        String fiveDay = DateUtil.getFiveDateStrCompareToDay(dateStr);

        String holidayString;
        if (TextUtils.isEmpty(fiveDay)) {
            String mMonthDay = String.format(DATE_FORMAT_SINGLE_2,(mcalendar.get(Calendar.MONTH) + 1),mcalendar.get(Calendar.DAY_OF_MONTH));
            mLabelText.setText(mMonthDay);
            sb.append(String.format(DATE_FORMAT_SINGLE_3,mcalendar.get(Calendar.YEAR)));
            sb.append(DATE_SEPARATE);
            holidayString = BaseUIConfig.getHolidayString(dateStr);
            if (TextUtils.isEmpty(holidayString)) {
                sb.append(DateUtil.getShowWeekByCalendar2(mcalendar));
            } else {
                int region = sb.length();
                sb.append(holidayString);
                sb.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), region, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mValueText.setText(sb);
        } else {
            mLabelText.setText(fiveDay);
            mValueText.setText(String.format(DATE_FORMAT_SINGLE_1,mcalendar.get(Calendar.YEAR),mcalendar.get(Calendar.MONTH) + 1,mcalendar.get(Calendar.DAY_OF_MONTH)));
        }
    }

    /**
     * Each call adds two new children and points mLabelText and mValueText at them; the
     * constructor calls it once, before attributes are read.
     */
    public void createChildViews()
    {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7312, new Class[0]).isSupported) {
            return;
        }

        setGravity(Gravity.CENTER_VERTICAL);

        // Width 0 with weight 1 makes the label take all the width the content-wrapping value
        // leaves over.
        LayoutParams mLabelLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F);
        mLabelText = new CtripTextView(getContext());
        mLabelText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // mTitleGravity is still 0 here because attributes are read afterwards, so this gives
        // CENTER_VERTICAL; initFromAttributes recomputes it once the attribute is known.
        mLabelLp.gravity = labelGravity();

        addView(mLabelText, mLabelLp);

        LayoutParams mValueLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mValueText = new CtripTextView(getContext());
        mValueText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Adds 3.4 pixels between lines with a multiplier of 1, spacing the lines that
        // setValueText joins with newlines.
        mValueText.setLineSpacing(3.4f, 1.0f);
        addView(mValueText, mValueLp);
    }

    /** Layout gravity of the label for mTitleGravity: top, bottom, or centered vertically. */
    private int labelGravity() {
        if (mTitleGravity == TITLE_GRAVITY_TOP) {
            return Gravity.TOP;
        } else if (mTitleGravity == TITLE_GRAVITY_BOTTOM) {
            return Gravity.BOTTOM;
        }
        return Gravity.CENTER_VERTICAL;
    }

    /**
     * 获取Label控件
     * @return
     */
    public CtripTextView getmLabelText() {
        // Returns the live child view; changes made through it bypass fields such as
        // mIconDrawable, so a later setLabelText may overwrite its compound drawable.
        return mLabelText;
    }
    /**
     * 获取Value控件
     * @return
     */
    public CtripTextView getmValueText() {
        return mValueText;
    }

    public void initFromAttributes(Context context, AttributeSet attrs,
                                      int defStyleAttr)
    {
        if(PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, 7311, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}).isSupported) {
            return;
        }

        // Values come from the XML attributes first, then the defStyleAttr theme attribute, then
        // the R.style.CtripInfoBar style.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtripInfoBar, defStyleAttr, R.style.CtripInfoBar);
        if (typedArray != null) {
            nDrawablePadding = typedArray.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_drawable_padding,0);
            mIconDrawable = typedArray.getDrawable(R.styleable.CtripInfoBar_infobar_drawable);
            nIconWidth = typedArray.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_icon_width,0);
            nIconHeight = typedArray.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_icon_height,0);
            mClickable = typedArray.getBoolean(R.styleable.CtripInfoBar_infobar_clickable, true);
            mFoucable = typedArray.getBoolean(R.styleable.CtripInfoBar_infobar_focusable, true);
            mLabelTexWidth = typedArray.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_value_text_label_width, 0);

            mArrowDrawableDown = typedArray.getDrawable(R.styleable.CtripInfoBar_arrowDrawableDown);
            mArrowDrawableRight = typedArray.getDrawable(R.styleable.CtripInfoBar_arrowDrawableRight);
            mArrowDrawableUp = typedArray.getDrawable(R.styleable.CtripInfoBar_arrowDrawableUp);

            // Called before setLabelText so the icon fields are filled when setLabelText chooses
            // between the icon and the required marker.
            setIconDrawable(mIconDrawable,nIconWidth,nIconHeight);

            // getString returns null when the title attribute is absent, and setLabelText then
            // changes nothing.
            setLabelText(typedArray.getString(R.styleable.CtripInfoBar_infobar_title_text) , typedArray.getBoolean(R.styleable.CtripInfoBar_isMandatory,false));
            setLabelStyle(typedArray.getResourceId(R.styleable.CtripInfoBar_infobar_title_text_appearance,nLabelDefaultStyle));

            // A missing value attribute gives null, which the String overload passes on to
            // setText.
            setValueText(typedArray.getString(R.styleable.CtripInfoBar_infobar_value_text));
            setValueStyle(typedArray.getResourceId(R.styleable.CtripInfoBar_infobar_value_text_appearance, nValueDefaultStyle));
            setValueHintText(typedArray.getString(R.styleable.CtripInfoBar_infobar_value_hint));
            // The hint color attribute must name a color resource, since setValueHintColor
            // resolves it with getColor.
            setValueHintColor(typedArray.getResourceId(R.styleable.CtripInfoBar_infobar_value_hint_color,nHintColorDefault));

            // Arrow direction is read before setHasArrow below, and title gravity before the label
            // params are rebuilt, because both read these fields.
            nArrowDirection = typedArray.getInt(R.styleable.CtripInfoBar_arrow_direction,0);
            mTitleGravity = typedArray.getInt(R.styleable.CtripInfoBar_infobar_title_gravity,0);
            LayoutParams mLabelLp = (LayoutParams) mLabelText.getLayoutParams();
            mLabelLp.gravity = labelGravity();
            mLabelText.setLayoutParams(mLabelLp);
            // hasArrow defaults to true, so an arrow shows unless the attribute turns it off.
            setHasArrow(typedArray.getBoolean(R.styleable.CtripInfoBar_hasArrow,true));

            // Date styles are read last; only later date calls use them, not any setter above.
            dateCommonStyle = typedArray.getResourceId(R.styleable.CtripInfoBar_infobar_date_common_appearance, dateCommonStyle);
            dateHighLightStyle = typedArray.getResourceId(R.styleable.CtripInfoBar_infobar_date_highlight_appearance, dateHighLightStyle);

            // The TypedArray is recycled once every value is read; no reads follow this line.
            typedArray.recycle();
        }
    }
    public void setArrowType(int direction){
        if (PatchProxy.proxy(new Object[]{direction}, this, changeQuickRedirect, false, 7330, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        // A call with the current direction does nothing, even if the arrow is hidden; a new
        // direction always shows the arrow.
        if(nArrowDirection !=direction){
            nArrowDirection = direction;
            setHasArrow(true);
        }
    }

    /**
     * 设置日期型字体样式
     *
     * @param commonStyle
     * @param highLightStyle
     */
    public void setDateStyle(int commonStyle, int highLightStyle){
        // Negative ids are ignored, keeping the current style; 0 is accepted and stored.
        if(commonStyle >= 0)
            dateCommonStyle = commonStyle;
        if(highLightStyle >= 0)
            dateHighLightStyle = highLightStyle;
    }

    public void setDateTextForFreetrip(Calendar mcalendar){
        if (PatchProxy.proxy(new Object[]{mcalendar}, this, changeQuickRedirect, false, 7338, new Class[]{Calendar.class}).isSupported) {
            return;
        }

        // The whole date goes in the label and the value is cleared.
        mLabelText.setText(getShortDateStringForFreetrip(mcalendar));
        mValueText.setText("");
    }


    /**
     * value末尾是否有箭头显示
     * @param hasArrow
     */
    public void setHasArrow(boolean hasArrow)
    {
        if(PatchProxy.proxy(new Object[]{new Byte(hasArrow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7331, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }

        if (mValueText==null) {
            return;
        }
        // In layout preview mode the arrow is not set, so previews show none.
        if (isInEditMode()) {
            return;
        }
        Drawable drawable = null;
        if (hasArrow) {
            switch (nArrowDirection) {
                case ARROW_DIRECTION_BOTTOM:
                    if(mArrowDrawableDown!=null){
                        drawable=mArrowDrawableDown;
                    }else {
                        drawable = getResources().getDrawable(R.drawable.common_icon_arrowx);
                    }
                    break;
                case ARROW_DIRECTION_RIGHT:
                    if(mArrowDrawableRight!=null){
                        drawable=mArrowDrawableRight;
                    }else {
                        drawable = getResources().getDrawable(R.drawable.common_icon_arrow);
                    }
                    break;
                case ARROW_DIRECTION_UP:
                    if(mArrowDrawableUp!=null){
                        drawable=mArrowDrawableUp;
                    }else {
                        drawable = getResources().getDrawable(R.drawable.common_icon_arrows);
                    }
                    break;
            }
            // The arrow is sized 10 dp square, converted to pixels by DeviceUtil.
            mValueText.setCompoundDrawable(drawable,2,DeviceUtil.getPixelFromDip(10.0f),DeviceUtil.getPixelFromDip(10.0f));
            mValueText.setCompoundDrawablePadding(DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(),2.0f));
        } else {
            // Clears every compound drawable on the value view, not just the arrow.
            mValueText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 设置label的style
     * @param id
     */
    public void setLabelStyle(int id)
    {
        if(PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 7318, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        // An id of 0 is ignored, as is any call in layout preview mode.
        if (id== 0) {
            return;
        }
        if (isInEditMode()) {
            return;
        }
        mLabelText.setTextAppearance(getContext(), id);
    }

    /**
     * 设置label的宽度
     * @param width
     */
    public void setLabelWidth(int width)
    {
        if(PatchProxy.proxy(new Object[]{new Integer(width)}, this, changeQuickRedirect, false, 7314, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        // New params carry no layout gravity, so the label gravity from mTitleGravity is dropped
        // and the row's CENTER_VERTICAL applies; the value now takes weight 1 and fills the
        // remaining width.
        LayoutParams mLabelLp = new LayoutParams(width,
                LayoutParams.WRAP_CONTENT);
        mLabelText.setLayoutParams(mLabelLp);

        LayoutParams mValueLp = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1.0F);
        mValueText.setLayoutParams(mValueLp);
    }

    /**
     * 设置权重
     *
     * @param labelWeight
     * @param valueWeight
     */
    public void setLayoutParams(float labelWeight, float valueWeight){
        if(PatchProxy.proxy(new Object[]{new Float(labelWeight), new Float(valueWeight)}, this, changeQuickRedirect, false, 7315, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }

        // Both views get width 0, so the available width is split by weight; for example 1 and 2
        // give the label one third and the value two thirds. Label gravity from mTitleGravity is
        // dropped as in setLabelWidth.
        LayoutParams mLabelLp = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, labelWeight);
        mLabelText.setLayoutParams(mLabelLp);

        LayoutParams mValueLp = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, valueWeight);
        mValueText.setLayoutParams(mValueLp);
    }

    /**
     * 设置权重
     *
     * @param labelWeight
     * @param valueWeight
     */
    public void setWeight(float labelWeight, float valueWeight){
        if(PatchProxy.proxy(new Object[]{new Float(labelWeight), new Float(valueWeight)}, this, changeQuickRedirect, false, 7313, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }

        // Builds the same params as setLayoutParams(float, float).
        LayoutParams mLabelLp = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, labelWeight);
        mLabelText.setLayoutParams(mLabelLp);

        LayoutParams mValueLp = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, valueWeight);
        mValueText.setLayoutParams(mValueLp);
    }

    /**
     * 设置标题在1行显示
     * @param singleLineTitle
     */
    public void setTitleSingleLine(boolean singleLineTitle) {
        if(PatchProxy.proxy(new Object[]{new Byte(singleLineTitle ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7332, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }

        this.mLabelText.setSingleLine(singleLineTitle);
        // END ellipsizing is set whatever the flag, and only shows once the line count is limited.
        this.mLabelText.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 设置右侧的Text在1行显示
     * @param singleLineValue
     */
    public void setValueSingleLine(boolean singleLineValue) {
        if(PatchProxy.proxy(new Object[]{new Byte(singleLineValue ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7333, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }

        this.mValueText.setSingleLine(singleLineValue);
        this.mValueText.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 设置value(右侧Text)的Style
     * @param id
     */
    public void setValueStyle(int id)
    {
        if(PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 7327, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        // Skips id 0, a missing value view and layout preview mode, in that order.
        if (id== 0) {
            return;
        }
        if (mValueText == null) {
            return;
        }
        if (isInEditMode()) {
            return;
        }
        mValueText.setTextAppearance(getContext(), id);
    }

    /**
     * 设置value的CompoundDrawable padding
     * @param padding
     */
    public void setValueTextPadding(float padding) {
        if(PatchProxy.proxy(new Object[]{new Float(padding)}, this, changeQuickRedirect, false, 7334, new Class[]{Float.TYPE}).isSupported) {
            return;
        }

        // padding is in dp and converted to pixels with the display metrics; it spaces the value
        // text from its arrow.
        mValueText.setCompoundDrawablePadding(DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), padding));
    }

    /**
     * 设置Text字体大小
     * @param size
     */
    public void setValueTextSize(float size)
    {
        if(PatchProxy.proxy(new Object[]{new Float(size)}, this, changeQuickRedirect, false, 7326, new Class[]{Float.TYPE}).isSupported) {
            return;
        }

        if(mValueText!=null){
            // size is taken in scaled pixels, the unit TextView.setTextSize(float) uses.
            mValueText.setTextSize(size);
        }
    }

    /**
     * 设置Text的Gravity
     * @param gravity
     */
    public void setValueGravity(int gravity)
    {
        if(PatchProxy.proxy(new Object[]{new Integer(gravity)}, this, changeQuickRedirect, false, 7336, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        this.mValueText.setGravity(gravity);
    }

    /**
     * 设置Hint Color
     * @param resId
     */
    public void setValueHintColor(int resId){
        if(PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7329, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }

        if(mValueText!=null){
            if (isInEditMode()) {
                return;
            }
            // resId must be a color resource id; Resources.getColor throws if it is not found.
            mValueText.setHintTextColor(getContext().getResources().getColor(resId));
        }
    }
    /**
     * 设置Hint Text
     * @param hintValue
     */
    public void setValueHintText(String hintValue) {
        if(PatchProxy.proxy(new Object[]{hintValue}, this, changeQuickRedirect, false, 7328, new Class[]{String.class}).isSupported) {
            return;
        }

        if(mValueText!=null){
            // A null hint removes any hint.
            mValueText.setHint(hintValue);
        }
    }

    /**
     * 设置Text的左间距
     *
     * @param marginLeft
     */
    public void setValueLeftMargin(float marginLeft) {
        if(PatchProxy.proxy(new Object[]{new Float(marginLeft)}, this, changeQuickRedirect, false, 7335, new Class[]{Float.TYPE}).isSupported) {
            return;
        }

        // Replaces the value params with wrap-content width and weight 1, discarding any width or
        // weight set by setLabelWidth, setWeight or setLayoutParams.
        LayoutParams mValueLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
        // marginLeft is in dp; DeviceUtil converts it to pixels.
        mValueLp.leftMargin = DeviceUtil.getPixelFromDip(marginLeft);
        mValueText.setLayoutParams(mValueLp);
    }
}
