/*
 * Builds the summary strip shown above a calendar's confirm button, with up to three label/value
 * rows (two dates and a price), an optional "days selected" count and a confirm button. The layout
 * is inflated once in init, choosing a vertical or horizontal variant from isShowVertical. setData
 * then fills labels, measures worst-case text widths and, in the horizontal variant, sizes the
 * button from them. The update methods refresh individual values as the user picks dates. Clicks
 * on the button are forwarded to the registered OnComfimBtnClickListener.
 */
package ctrip.base.ui.ctcalendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.CtripCalendarTheme;
import ctrip.base.ui.ctcalendar.model.ConfirmTopInfoModel;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

public class ConfirmBtnTopView extends FrameLayout {
    /**
     * Static hook passed to PatchProxy.proxy at the top of most methods below; when the returned
     * result is marked supported, that result is used and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView key1Tv; //日期key
    private TextView key2Tv; //日期key
    private TextView key3Tv; //价格key
    private TextView key1ValueTv; //日期value
    private TextView key2ValueTv; //日期value
    /**
     * Extra text beside the key2 value. The horizontal layout shows it in parentheses and
     * truncated; the vertical layout colours it by describeColor.
     */
    private TextView key2ValueDescribeTv;
    private TextView key3ValueTv; //价格value
    private TextView singlemessageTv; //已选天数提示文案
    private TextView comfimBtn;
    private ViewGroup confimBtnLayout;
    private OnComfimBtnClickListener mListener;
    private Calendar mCurrentDate;
    /**
     * Colour for highlighted text: enabled price values and the bracketed part of the
     * selected-days count.
     */
    private int priceColor;
    /**
     * Grey used for placeholder values such as "--" and the date prompt, and for the disabled
     * button's text.
     */
    private int disableColor;
    private int blackColor;
    /**
     * Pixel width reserved for a date value, measured in setData; adaptaConfimBtnWidth subtracts
     * it from the screen width.
     */
    private int maxDateWidth;
    /**
     * Pixel width reserved for the price value; it is 0 when there is no price row, which leaves
     * more room for the button.
     */
    private int maxPriceWidth;
    /**
     * Pixel width of one week-day name, or 0 when week names are off.
     */
    private int maxWeekNameWidth;
    private boolean isShowWeekName;
    /**
     * Selects the inflated layout in init and changes how the describe text is shown. Only the
     * two-argument constructor sets it; the others leave it false.
     */
    private boolean isShowVertical;
    /**
     * Colour code from the model: 1 and 2 select two fixed colours, and any other value falls back
     * to near-black (vertical layout only).
     */
    private int describeColor;

    public ConfirmBtnTopView(@NonNull Context context) {
        super(context);
        init();
    }

    public ConfirmBtnTopView(@NonNull Context context, boolean isShowVertical) {
        super(context);
        // Must be assigned before init(), because init reads it to choose which layout to inflate.
        this.isShowVertical = isShowVertical;
        init();
    }

    public ConfirmBtnTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConfirmBtnTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Formats a date as zero-padded "MM-dd" with the week-day name appended when isShowWeekName is
     * set. For example, 5 March, a Tuesday, gives "03-05周二", or "03-05" without week names. A null
     * calendar yields "".
     */
    private String calendar2DateStr(Calendar calendar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calendar}, this, changeQuickRedirect, false, 31530,
                new Class[]{Calendar.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (calendar == null) return "";
        String weekName = isShowWeekName ? getWeekName(calendar) : "";
        // Calendar.MONTH is zero-based, so 1 is added before padding.
        return tranInt(calendar.get(Calendar.MONTH) + 1) + "-" + tranInt(calendar.get(Calendar.DAY_OF_MONTH)) + weekName;
    }

    private SpannableStringBuilder getTextHighLightSP(String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 31535,
                new Class[]{String.class});
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        }
        if (text.contains("[") && text.contains("]")) {
            String[] ss = text.replace("[", "@@").replace("]", "@@").split("@@");
            SpannableStringBuilder sp = new SpannableStringBuilder();
            for (int i = 0; i < ss.length; i++) {
                String s = ss[i];
                // Pieces at odd indices are the ones that sat between an opening and a closing
                // bracket, assuming the brackets alternate and are not nested.
                if (i % 2 != 0) {
                    SpannableString span = new SpannableString(ss[i]);
                    span.setSpan(new ForegroundColorSpan(priceColor), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.append(span);
                } else {
                    sp.append(s);
                }
            }
            return sp;
        } else {
            return new SpannableStringBuilder(text);
        }
    }

    /**
     * Returns the drawn width in pixels of text using the TextView's current paint, or 0 when
     * either argument is null.
     */
    private static float getTextViewLength(TextView textView, String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{textView, text}, null, changeQuickRedirect, true,
                31533, new Class[]{TextView.class, String.class});
        if (result.isSupported) {
            return (Float) result.result;
        }
        float buttonWidth = 0;
        if (text == null || textView == null) return buttonWidth;
        TextPaint tp = textView.getPaint();
        buttonWidth = tp.measureText(text);
        return buttonWidth;
    }

    private String getWeekName(Calendar calendar) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{calendar}, this, changeQuickRedirect, false, 31531,
                new Class[]{Calendar.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        String[] weekName = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to SATURDAY (7), so subtracting 1 indexes the
        // Sunday-first array; anything out of range returns "".
        int weekPos = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekPos < 0 || weekPos > 6) {
            return "";
        } else {
            return weekName[weekPos];
        }
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31521, new Class[0]).isSupported) {
            return;
        }
        disableColor = Color.parseColor("#CCCCCC");
        blackColor = Color.parseColor("#111111");
        priceColor = CtripCalendarTheme.CALENDAR_BLUE;
        int layoutId = isShowVertical ? R.layout.common_calendar_comfim_vertical_layout :
                R.layout.common_calendar_comfim_top_layout;
        // Inflates directly into this FrameLayout (attachToRoot true), so the looked-up views
        // below are children of this view.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        key1Tv = view.findViewById(R.id.calendar_comfim_top_key1_tv);
        key2Tv = view.findViewById(R.id.calendar_comfim_top_key2_tv);
        key3Tv = view.findViewById(R.id.calendar_comfim_top_key3_tv);
        key1ValueTv = view.findViewById(R.id.calendar_comfim_top_key1_value_tv);
        key2ValueTv = view.findViewById(R.id.calendar_comfim_top_key2_value_tv);
        key3ValueTv = view.findViewById(R.id.calendar_comfim_top_key3_value_tv);
        key2ValueDescribeTv = view.findViewById(R.id.calendar_comfim_top_describe_tv);
        comfimBtn = view.findViewById(R.id.calendar_comfim_top_btn);
        confimBtnLayout = view.findViewById(R.id.calendar_comfim_top_btn_layout);
        singlemessageTv = view.findViewById(R.id.calendar_comfim_top_singlemessage_tv);
        // Clears any text the layout may define; the count is filled later by
        // updateSingleMessageSelectedCount.
        singlemessageTv.setText("");
        comfimBtn.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 31536,
                        new Class[]{View.class}).isSupported) {
                    return;
                }
                // Clicks before setOnComfimBtnClickListener is called, or after passing null, are
                // ignored.
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });

    }

    /**
     * Truncates strings longer than limitLength to limitLength - 1 characters plus "...". For
     * example, "ABCDEF" with a limit of 4 gives "ABC...". Null and short strings pass through
     * unchanged.
     */
    private static String limitStr(String s, int limitLength) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s, new Integer(limitLength)}, null,
                changeQuickRedirect, true, 31534, new Class[]{String.class, int.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (s != null && s.length() > limitLength) {
            s = s.substring(0, limitLength - 1) + "...";
        }
        return s;
    }

    /**
     * Left-pads a number to two digits: 3 gives "03", while 12 stays "12". Values of 100 or more
     * are returned as-is.
     */
    private static String tranInt(int s) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(s)}, null, changeQuickRedirect, true,
                31532, new Class[]{int.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (s >= 10) {
            return s + "";
        } else {
            return "0" + s;
        }
    }

    /**
     * 适配按钮的宽度
     */
    public void adaptaConfimBtnWidth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31529, new Class[0]).isSupported) {
            return;
        }
        // The dimension is the margin on one side, so doubling it gives the total horizontal
        // margin.
        int buttonMarginLr = (int) (getResources().getDimension(R.dimen.calendar_confirmbtn_margin_left_right) * 2);
        ViewGroup.LayoutParams layoutParams = confimBtnLayout.getLayoutParams();
        // Width left for the button after margins and the reserved date, price and week-name
        // widths. It relies on setData having computed those fields first. For example, on a 1080
        // px screen with 90 px of margins and 700 px reserved, 290 px remains before clamping.
        int btnWidth = DeviceUtil.getScreenWidth() - buttonMarginLr - maxDateWidth - maxPriceWidth - maxWeekNameWidth;
        // Clamps the result to between 40 dp and 140 dp, so a wide screen never yields an
        // oversized button and a crowded one never collapses it.
        if (btnWidth > DeviceUtil.getPixelFromDip(140)) {
            btnWidth = DeviceUtil.getPixelFromDip(140);
        }
        if (btnWidth < DeviceUtil.getPixelFromDip(40)) {
            btnWidth = DeviceUtil.getPixelFromDip(40);
        }
        layoutParams.width = btnWidth;
        confimBtnLayout.setLayoutParams(layoutParams);
    }

    public void setData(ConfirmTopInfoModel infoModel, Calendar mCurrentDate) {
        if (PatchProxy.proxy(new Object[]{infoModel, mCurrentDate}, this, changeQuickRedirect, false, 31522,
                new Class[]{ConfirmTopInfoModel.class, Calendar.class}).isSupported) {
            return;
        }
        // A null model is replaced by an empty one, so every row falls through to its hidden
        // branch.
        this.mCurrentDate = mCurrentDate;
        if (infoModel == null) {
            infoModel = new ConfirmTopInfoModel();
        }
        Integer channelInt = infoModel.multipleSelectedCount;
        // A non-null selected count switches to multi-select mode. All three keys are blanked, so
        // the date and price rows are hidden and only the count label is shown.
        if (channelInt != null) {
            infoModel.key1 = "";
            infoModel.key2 = "";
            infoModel.key3 = "";
        }
        describeColor = infoModel.describeColor;
        isShowWeekName = infoModel.isShowWeekName;
        // Widths are measured on fixed worst-case sample strings rather than on real values, so
        // the layout does not shift as values change. The +1 and +2 add slack lost when the float
        // width is cast to int.
        maxDateWidth = (int) getTextViewLength(key2Tv, "离: 99-99(二十一天)") + 1;
        maxWeekNameWidth = isShowWeekName ? (int) getTextViewLength(key2ValueTv, "周五") : 0;
        maxPriceWidth = TextUtils.isEmpty(infoModel.key3) ? 0 : (int) getTextViewLength(key3ValueTv, "￥99999999起") + 2;
        // With no price row, maxPriceWidth is 0 here.
        key3ValueTv.setMaxWidth(maxPriceWidth);
        // Only the horizontal layout sizes the button from screen width, and it must run after the
        // three width fields above are set.
        if (!isShowVertical) {
            adaptaConfimBtnWidth();
        }
        String key1 = infoModel.key1;
        String key2 = infoModel.key2;
        String key3 = infoModel.key3;
        comfimBtn.setText("确认");
        //key1
        if (StringUtil.isEmpty(key1)) {
            key1Tv.setVisibility(GONE);
            key1ValueTv.setVisibility(GONE);
        } else {
            key1Tv.setVisibility(VISIBLE);
            key1ValueTv.setVisibility(VISIBLE);
            key1Tv.setText(key1);
            // Both date rows start in the no-selection state: the start value shows the date
            // prompt and the end value shows "--".
            updateKey1AndKey2Value(null, null);
        }
        //key2
        if (StringUtil.isEmpty(key2)) {
            key2Tv.setVisibility(GONE);
            key2ValueTv.setVisibility(GONE);
            key2ValueDescribeTv.setVisibility(GONE); //默认隐藏
        } else {
            key2Tv.setVisibility(VISIBLE);
            key2ValueTv.setVisibility(VISIBLE);
            key2Tv.setText(key2);
            updateKey1AndKey2Value(null, null);
            // Visible in the horizontal layout; the final updateDescribe call decides the vertical
            // layout's visibility from whether any text is given.
            key2ValueDescribeTv.setVisibility(VISIBLE);
        }
        //key3
        if (StringUtil.isEmpty(key3)) {
            key3Tv.setVisibility(GONE);
            key3ValueTv.setVisibility(GONE);
        } else {
            key3Tv.setVisibility(VISIBLE);
            key3ValueTv.setVisibility(VISIBLE);
            key3Tv.setText(key3);
            updateValue3(infoModel.value3Default);
        }

        //多选天数标签
        if (channelInt != null) {
            singlemessageTv.setVisibility(VISIBLE);
            updateSingleMessageSelectedCount(channelInt);
        } else {
            singlemessageTv.setVisibility(GONE);
        }
        //描述文案
        updateDescribe(infoModel.describe);
    }

    public void setOnComfimBtnClickListener(OnComfimBtnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Builds a fresh rounded drawable on every call: blue with white text when enabled, light grey
     * with grey text when disabled. setEnabled also stops clicks from reaching the listener while
     * disabled.
     */
    @SuppressLint("WrongConstant")
    public void updateComfimBtnStyle(boolean isEnable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                31523, new Class[]{boolean.class}).isSupported) {
            return;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(6));
        gradientDrawable.setColor(isEnable ? CtripCalendarTheme.CALENDAR_BLUE : Color.parseColor("#EEEEEE"));
        comfimBtn.setTextColor(isEnable ? Color.parseColor("#FFFFFF") : disableColor);
        comfimBtn.setEnabled(isEnable);
        comfimBtn.setBackground(gradientDrawable);
    }

    /**
     * In the vertical layout, empty text hides the view and non-empty text is shown and coloured
     * by describeColor. In the horizontal layout, the text is cut to four characters and wrapped
     * in parentheses, becoming "" when null or empty, and visibility is left to
     * updateKey1AndKey2Value.
     */
    public void updateDescribe(String info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 31527,
                new Class[]{String.class}).isSupported) {
            return;
        }
        if (isShowVertical) {
            if (!TextUtils.isEmpty(info)) {
                key2ValueDescribeTv.setVisibility(VISIBLE);
                key2ValueDescribeTv.setText(info);
                if (describeColor == 1) {
                    key2ValueDescribeTv.setTextColor(Color.parseColor("#006FF6"));
                } else if (describeColor == 2) {
                    key2ValueDescribeTv.setTextColor(Color.parseColor("#FF5500"));
                } else {
                    key2ValueDescribeTv.setTextColor(Color.parseColor("#111111"));
                }
            } else {
                key2ValueDescribeTv.setVisibility(GONE);
            }
        } else {
            int limitNum = 4;
            String describe = limitStr(info, limitNum);
            key2ValueDescribeTv.setText((TextUtils.isEmpty(describe) ? "" : ("(" + describe + ")")));
        }
    }

    /**
     * Reflects the selection progress. With neither date set, both values show placeholders. With
     * only a start date, the start is shown and the end prompts for a date. With both dates, both
     * are shown in black. A null start with a non-null end matches no branch and changes nothing.
     */
    public void updateKey1AndKey2Value(Calendar startDate, Calendar endDate) {
        if (PatchProxy.proxy(new Object[]{startDate, endDate}, this, changeQuickRedirect, false, 31525,
                new Class[]{Calendar.class, Calendar.class}).isSupported) {
            return;
        }
        if (startDate == null && endDate == null) {
            key1ValueTv.setText("请选择日期");
            key1ValueTv.setTextColor(disableColor);
            key2ValueTv.setText("--");
            key2ValueTv.setTextColor(disableColor);
        } else if (startDate != null && endDate == null) {
            key1ValueTv.setText(calendar2DateStr(startDate));
            key1ValueTv.setTextColor(blackColor);
            key2ValueTv.setText("请选择日期");
            key2ValueTv.setTextColor(disableColor);
            // In the horizontal layout the describe text belongs to a complete range, so it is
            // hidden until an end date exists.
            if (!isShowVertical) {
                key2ValueDescribeTv.setVisibility(GONE);
            }
        } else if (startDate != null && endDate != null) {
            key1ValueTv.setText(calendar2DateStr(startDate));
            key1ValueTv.setTextColor(blackColor);
            key2ValueTv.setText(calendar2DateStr(endDate));
            key2ValueTv.setTextColor(blackColor);
            if (!isShowVertical) {
                key2ValueDescribeTv.setVisibility(VISIBLE);
            }
        }

    }

    public void updateKey1Value(Calendar date) {
        if (PatchProxy.proxy(new Object[]{date}, this, changeQuickRedirect, false, 31524,
                new Class[]{Calendar.class}).isSupported) {
            return;
        }
        // calendar2DateStr returns "" for a null date, so a null argument shows the grey date
        // prompt.
        String key1ValueStr = calendar2DateStr(date);
        if (StringUtil.isEmpty(key1ValueStr)) {
            key1ValueTv.setText("请选择日期");
            key1ValueTv.setTextColor(disableColor);
        } else {
            key1ValueTv.setText(key1ValueStr);
            key1ValueTv.setTextColor(blackColor);
        }
    }

    public void updateSingleMessageSelectedCount(int count) {
        if (PatchProxy.proxy(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 31528,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // Only a non-zero count is bracketed, so it alone is coloured by getTextHighLightSP. For
        // example, 3 gives "已选 [3] 天", shown with a highlighted 3, while 0 stays plain grey-free
        // text.
        String str = "已选 " + (count == 0 ? "0" : ("[" + count + "]")) + " 天";
        singlemessageTv.setText(getTextHighLightSP(str));
        singlemessageTv.setVisibility(VISIBLE);
    }

    public void updateValue3(String value3) {
        if (PatchProxy.proxy(new Object[]{value3}, this, changeQuickRedirect, false, 31526,
                new Class[]{String.class}).isSupported) {
            return;
        }
        // An empty or null price shows "--" with both label and value greyed; otherwise the label
        // turns black and the value takes the price colour.
        if (TextUtils.isEmpty(value3)) {
            key3ValueTv.setText("--");
            key3Tv.setTextColor(disableColor);
            key3ValueTv.setTextColor(disableColor);
        } else {
            key3ValueTv.setText(value3);
            key3Tv.setTextColor(blackColor);
            key3ValueTv.setTextColor(priceColor);
        }
    }

    /**
     * Receives confirm-button clicks, registered through setOnComfimBtnClickListener.
     */
    public interface OnComfimBtnClickListener {
        void onClick();
    }

    public interface OnBottomInfoBtnClickListener {
        void onCloseCalendar(); //关闭日历

        void onBotInfoClick(); //底部详情页面
    }
}
