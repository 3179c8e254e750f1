/*
 * Draws a single month tab made of a month label, an optional subtitle and an underline. setDate
 * stores a MonthSelectModel and redraws the texts. setSelect shows or hides the underline and
 * switches both texts between the theme color and fixed greys. setLineColor supplies that theme
 * color for the underline and for the selected text. The position field is only stored and
 * returned, so the owning strip can map a tapped tab back to its month index.
 */
package ctrip.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarV2ThemeUtil;
import ctrip.base.ui.ctcalendar.v2.model.MonthSelectModel;

import java.util.Calendar;

public class MonthSelectHorizontalMonthItemView extends LinearLayout {
    private Context context;
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView mDate;
    private TextView mSubTitle;
    private View mLine;
    private MonthSelectModel model;
    private boolean showSubTile;
    private boolean isSelect;

    /**
     * Color of selected text; it keeps the default until setLineColor is called.
     */
    private int themeColor = CtripCalendarV2ThemeUtil.DEFAULT_THEME_COLOR;
    /**
     * Opaque ARGB text colors for unselected tabs.
     */
    public static final int COLOR_TEXT_DATE_NORMAL = 0xFF111111;
    public static final int COLOR_TEXT_SUBTITLE_NORMAL = 0xFF444444;

    public MonthSelectHorizontalMonthItemView(Context context) {
        this(context, null);
    }

    public MonthSelectHorizontalMonthItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MonthSelectHorizontalMonthItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from the constructor; the layout is attached to this view and centered by gravity.
     */
    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 31428, new Class[]{Context.class}).isSupported) {
            return;
        }
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.calendar_month_date_hor_item_view, this);
        mDate = contentView.findViewById(R.id.mDate);
        mSubTitle = contentView.findViewById(R.id.mSubTitle);
        mLine = contentView.findViewById(R.id.mLine);
        //  设置居中
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置线条颜色
     *
     * @param color
     */
    public void setLineColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 31429, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Text colors are not redrawn here, so they take the new color only on the next setSelect
        // or setDate.
        themeColor = color;
        mLine.setBackgroundColor(color);
    }

    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public Calendar getCalendar() {
        return model.calendar;
    }

    /**
     * Shorthand for setDate with the subtitle hidden.
     */
    public void setDate(MonthSelectModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 31430, new Class[]{MonthSelectModel.class}).isSupported) {
            return;
        }
        setDate(model, false);
    }

    public void setDate(MonthSelectModel model, boolean showSubTile) {
        if (PatchProxy.proxy(new Object[]{model, new Byte(showSubTile ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31431, new Class[]{MonthSelectModel.class, Boolean.TYPE}).isSupported) {
            return;
        }
        this.model = model;
        this.showSubTile = showSubTile;
        updateView();
    }

    private void updateView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31432, new Class[0]).isSupported) {
            return;
        }
        // With no model or no calendar, the texts, the underline and the colors keep whatever they
        // showed before.
        if (model == null || model.calendar == null) return;
        int year = model.calendar.get(Calendar.YEAR);
        int month = model.calendar.get(Calendar.MONTH) + 1;
        String monthValue;
        // January carries the year. The string is built as year, 年, 1, 月, and substring(2) drops
        // the first two characters, so a four-digit year keeps only its last two digits. Other
        // months show just the number and 月.
        if (month == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(year).append("年").append(month).append("月");
            monthValue = sb.toString().substring(2, sb.length());
        } else {
            monthValue = month + "月";
        }
        mDate.setText(monthValue);
        // An empty subtitle is made INVISIBLE, which keeps its space in the layout. showSubTile
        // false makes it GONE and frees that space.
        if (showSubTile) {
            mSubTitle.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(model.subTitle())) {
                mSubTitle.setVisibility(INVISIBLE);
            } else {
                mSubTitle.setText(model.subTitle());
            }
        } else {
            mSubTitle.setVisibility(GONE);
        }
        setLine();
        setTextColor();
    }

    public MonthSelectModel getModel() {
        return model;
    }

    /**
     * The selection state is stored, so a later setDate redraws the underline and colors from it.
     */
    public void setSelect(boolean isSelect) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSelect ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31433, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        this.isSelect = isSelect;
        setLine();
        setTextColor();
    }

    private void setLine() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31434, new Class[0]).isSupported) {
            return;
        }
        // Using INVISIBLE rather than GONE keeps the tab's layout the same whether it is selected
        // or not.
        mLine.setVisibility(isSelect ? VISIBLE : INVISIBLE);
    }

    private void setTextColor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31435, new Class[0]).isSupported) {
            return;
        }
        mDate.setTextColor(isSelect ? themeColor : COLOR_TEXT_DATE_NORMAL);
        mSubTitle.setTextColor(isSelect ? themeColor : COLOR_TEXT_SUBTITLE_NORMAL);
    }
}
