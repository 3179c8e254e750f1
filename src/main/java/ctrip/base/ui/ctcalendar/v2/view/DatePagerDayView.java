/*
 * Draws one day cell of the calendar grid as an inflated LinearLayout with a day number, top text,
 * price, description and icon. setDateModel stores the DayModel and CtripCalendarOptions, then
 * updateView fills every text from them and ends in updateColor. updateColor picks text colors,
 * background and icon from availability, selection, grey mode and theme. setSelect and
 * setPriceText later change the cell in place without rebuilding it. setSelect and getCalendar
 * read model directly, so setDateModel must be called before them.
 */
package ctrip.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarOptions;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarV2ThemeUtil;
import ctrip.base.ui.ctcalendar.v2.model.DayConfig;
import ctrip.base.ui.ctcalendar.v2.model.DayModel;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

public class DatePagerDayView extends LinearLayout {
    /**
     * Colors are packed ARGB ints; updateColor uses literals equal to BLACK_COLOR,
     * DEFAULT_GREY_COLOR and WHITE_COLOR.
     */
    public static final int BLACK_COLOR = -15658735;
    public static final int DEFAULT_GREY_COLOR = -12303292;
    public static final int RED_COLOR = CtripCalendarV2ThemeUtil.RED_COLOR;
    public static final int TEXT_UN_ABLE = -3355444;
    public static final int WHITE_COLOR = -1;
    public static final int WHITE_COLOR_TRANS = -1;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Selection state used for colors. It is copied from the model in updateView and afterwards
     * changed only by setSelect; the model's isSelect is not written back.
     */
    private boolean isSelect;
    private TextView mDayOfMonth;
    private ImageView mDayOfMonthIcon;
    private TextView mDescription;
    private TextView mHoliday;
    private TextView mPrice;
    private DayModel model;
    private CtripCalendarOptions options;

    public DatePagerDayView(Context context) {
        this(context, null);
    }

    /**
     * Availability comes straight from the model; a false value greys every text and clears the
     * background.
     */
    private boolean dateIsAble() {
        return this.model.isAble;
    }

    private boolean dateIsShowIcon() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31385, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        DayConfig dayConfig = this.model.dayConfig;
        // Only SHOW_CELL_ICON (1) shows the icon; a missing config means no icon.
        return dayConfig != null && dayConfig.getInfoIconType() == 1;
    }

    private void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 31380, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Inflated with attachToRoot true, so the returned view is this layout and the child
        // lookups search inside it.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.calendar_month_data_day_view, this, true);
        this.mHoliday = (TextView) inflate.findViewById(R.id.mHoliday);
        this.mDayOfMonth = (TextView) inflate.findViewById(R.id.mDayOfMonth);
        this.mPrice = (TextView) inflate.findViewById(R.id.mPrice);
        this.mDescription = (TextView) inflate.findViewById(R.id.mDescription);
        this.mDayOfMonthIcon = (ImageView) inflate.findViewById(R.id.mDayOfMonthIcon);
    }

    private boolean isGreyEnable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31387, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        DayConfig dayConfig = this.model.dayConfig;
        // Grey mode is DayConfig.DAY_GREY_COLOR_TYPE (1).
        return dayConfig != null && dayConfig.getDayDefaultColorType() == 1;
    }

    private boolean isShowToday() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31386, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Needs both the option flag and a same-day match with the options' current calendar.
        return this.options.isShowToday() && CtripCalendarUtil.calendarsIsSameDay(this.model.calendar, this.options.getCurrentCalendar());
    }

    private void updateColor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31388, new Class[0]).isSupported) {
            return;
        }
        // Applies the colors again using the cached selection rather than the model's.
        updateColor(this.isSelect);
    }

    private void updateView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31382, new Class[0]).isSupported) {
            return;
        }
        DayModel dayModel = this.model;
        this.isSelect = dayModel.isSelect;
        // INVISIBLE keeps the cell's space, so the placeholder still holds its column in the grid;
        // nothing else is updated for an empty cell.
        if (dayModel.isEmpty) {
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);
        boolean isShowToday = isShowToday();
        boolean dateIsShowIcon = dateIsShowIcon();
        // Field 5 is DAY_OF_MONTH, so the 9th shows as 9.
        this.mDayOfMonth.setText("" + this.model.calendar.get(5));
        this.mDayOfMonthIcon.setVisibility(dateIsShowIcon ? View.VISIBLE : View.GONE);
        // Top-text priority runs start label, then end label, then the shared label when the day
        // is both start and end. A later label replaces an earlier one only when it is non-empty.
        // For example, a one-day range with all three options set ends with the shared label.
        String str = (!this.model.isStartDay || !StringUtil.isNotEmpty(this.options.getLeftSelectedLabel())) ? null : this.options.getLeftSelectedLabel();
        if (this.model.isEndDay && StringUtil.isNotEmpty(this.options.getRightSelectedLabel())) {
            str = this.options.getRightSelectedLabel();
        }
        DayModel dayModel2 = this.model;
        if (dayModel2.isStartDay && dayModel2.isEndDay && StringUtil.isNotEmpty(this.options.getSomeSelectedLabel())) {
            str = this.options.getSomeSelectedLabel();
        }
        // Without a range label, a holiday name wins. Otherwise, when vacation icons are on,
        // dateType 1 shows 班 and 2 shows 休; only if neither applies does today's cell show 今天.
        if (StringUtil.isEmpty(str)) {
            if (StringUtil.isNotEmpty(this.model.holiday)) {
                str = this.model.holiday;
            } else {
                if (this.options.isShowVacationIcon() && this.model.dateType == 1) {
                    str = "班";
                } else if (this.options.isShowVacationIcon() && this.model.dateType == 2) {
                    str = "休";
                }
                if (str == null && isShowToday) {
                    str = "今天";
                }
            }
        }
        TextView textView = this.mHoliday;
        // null becomes an empty string, so the view's previous text is cleared.
        if (str == null) {
            str = "";
        }
        textView.setText(str);
        // The description row is shown only in four-line mode, but its text is set below either
        // way.
        if (this.options.isFourLines()) {
            this.mDescription.setVisibility(View.VISIBLE);
        } else {
            this.mDescription.setVisibility(View.GONE);
        }
        // Empty or missing config values clear the texts, so values from a previous model do not
        // stay.
        DayConfig dayConfig = this.model.dayConfig;
        if (dayConfig != null) {
            if (TextUtils.isEmpty(dayConfig.getLabel())) {
                this.mDescription.setText("");
            } else {
                this.mDescription.setText(this.model.dayConfig.getLabel());
            }
            if (TextUtils.isEmpty(this.model.dayConfig.getPrice())) {
                this.mPrice.setText("");
            } else {
                this.mPrice.setText(this.model.dayConfig.getPrice());
            }
        } else {
            this.mDescription.setText("");
            this.mPrice.setText("");
        }
        updateColor(this.isSelect);
    }

    public Calendar getCalendar() {
        return this.model.calendar;
    }

    public DayModel getDayModel() {
        return this.model;
    }

    public boolean getSelect() {
        return this.isSelect;
    }

    public void setDateModel(DayModel dayModel, CtripCalendarOptions ctripCalendarOptions) {
        if (PatchProxy.proxy(new Object[]{dayModel, ctripCalendarOptions}, this, changeQuickRedirect, false, 31381, new Class[]{DayModel.class, CtripCalendarOptions.class}).isSupported) {
            return;
        }
        this.model = dayModel;
        this.options = ctripCalendarOptions;
        updateView();
    }

    public void setPriceText(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 31384, new Class[]{String.class}).isSupported) {
            return;
        }
        // A non-empty text overrides the price, while an empty or null one restores the config
        // price or clears it. Nothing happens while mPrice is null.
        if (this.mPrice != null) {
            if (StringUtil.isNotEmpty(str)) {
                this.mPrice.setText(str);
                return;
            }
            DayConfig dayConfig = this.model.dayConfig;
            if (dayConfig == null || TextUtils.isEmpty(dayConfig.getPrice())) {
                this.mPrice.setText("");
            } else {
                this.mPrice.setText(this.model.dayConfig.getPrice());
            }
        }
    }

    public void setSelect(boolean isSelect) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSelect ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31383, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        this.isSelect = isSelect;
        // Deselecting restores the config price and undoes any text from setPriceText; selecting
        // leaves the current price text as it is.
        if (!isSelect) {
            DayConfig dayConfig = this.model.dayConfig;
            if (dayConfig == null || TextUtils.isEmpty(dayConfig.getPrice())) {
                this.mPrice.setText("");
            } else {
                this.mPrice.setText(this.model.dayConfig.getPrice());
            }
        }
        updateColor();
    }

    private void updateColor(boolean selected) {
        int priceColor;
        int dayColor;
        int holidayColor;
        if (PatchProxy.proxy(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31389, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // An unavailable day greys all four texts and has no background. On an available selected
        // day, the day, holiday and price use the white value, and the label keeps its initial -1,
        // which is the same white. An available unselected day in grey mode greys the day, holiday
        // and price, but the label still follows its config color.
        boolean dateIsAble = dateIsAble();
        boolean dateIsShowIcon = dateIsShowIcon();
        boolean isGreyEnable = isGreyEnable();
        int labelColor = -1;
        if (dateIsAble) {
            if (selected) {
                dayColor = -1;
            } else if (isGreyEnable) {
                dayColor = TEXT_UN_ABLE;
            } else {
                // A day off (dateType 2) is red and any other type is black; for example, an
                // available, unselected, non-grey day with dateType 2 gets a red day number and
                // red top text.
                dayColor = this.model.dateType == 2 ? RED_COLOR : -15658735;
            }
        } else {
            dayColor = TEXT_UN_ABLE;
        }
        this.mDayOfMonth.setTextColor(dayColor);
        if (dateIsAble) {
            if (selected) {
                holidayColor = -1;
            } else if (isGreyEnable) {
                holidayColor = TEXT_UN_ABLE;
            } else {
                holidayColor = this.model.dateType == 2 ? RED_COLOR : -15658735;
            }
        } else {
            holidayColor = TEXT_UN_ABLE;
        }
        this.mHoliday.setTextColor(holidayColor);
        if (dateIsAble) {
            if (!selected) {
                if (isGreyEnable) {
                    priceColor = TEXT_UN_ABLE;
                } else {
                    DayConfig dayConfig = this.model.dayConfig;
                    // A price color of 0 counts as unset and falls back to black; the label below
                    // does the same with the default grey.
                    if (dayConfig != null && dayConfig.getPriceColor() != 0) {
                        priceColor = this.model.dayConfig.getPriceColor();
                    } else {
                        priceColor = -15658735;
                    }
                }
            } else {
                priceColor = -1;
            }
        } else {
            priceColor = TEXT_UN_ABLE;
        }
        this.mPrice.setTextColor(priceColor);
        if (dateIsAble) {
            if (!selected) {
                DayConfig dayConfig2 = this.model.dayConfig;
                if (dayConfig2 != null && dayConfig2.getLabelColor() != 0) {
                    labelColor = this.model.dayConfig.getLabelColor();
                } else {
                    labelColor = -12303292;
                }
            }
        } else {
            labelColor = TEXT_UN_ABLE;
        }
        this.mDescription.setTextColor(labelColor);
        if (dateIsAble) {
            if (selected) {
                // Selected cells get the theme's selected drawable, isSelectLight gives the
                // theme's light background color, and all other cells clear the background.
                setBackground(CtripCalendarV2ThemeUtil.getThemeColorSelectedDrawableByType(this.options.getThemeColorType()));
            } else if (this.model.isSelectLight) {
                setBackgroundColor(CtripCalendarV2ThemeUtil.getThemeColorLightSelectedBgByType(this.options.getThemeColorType()));
            } else {
                setBackground(null);
            }
        } else {
            setBackground(null);
        }
        if (dateIsShowIcon) {
            // For the current theme, index 0 of the icon array is used when selected and index 1
            // otherwise.
            if (selected) {
                this.mDayOfMonthIcon.setImageResource(CtripCalendarV2ThemeUtil.getIconResIdArrayByType(this.options.getThemeColorType())[0]);
            } else {
                this.mDayOfMonthIcon.setImageResource(CtripCalendarV2ThemeUtil.getIconResIdArrayByType(this.options.getThemeColorType())[1]);
            }
        } else {
            this.mDayOfMonthIcon.setImageDrawable(null);
        }
    }

    public DatePagerDayView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The one- and two-argument constructors lead here; the layout is inflated before any model is
     * set.
     */
    public DatePagerDayView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }
}
