/*
 * Hosts one month picker child inside a LinearLayout and picks its kind from the display type in
 * the calendar options. setDate stores the options, position, month count and listener, then calls
 * updateView. updateView either just refreshes the subtitle of the existing child or sets the
 * child's data again in full. The child is created once and then reused. setCurrentPosition only
 * forwards to that child, so it does nothing before the first setDate has built one.
 */
package ctrip.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarOptions;
import ctrip.base.ui.ctcalendar.v2.model.DiffConfig;
import ctrip.base.ui.ctcalendar.v2.view.interfaces.OnMonthSelectMonthChangedListener;

/**
 * @Title: MonthSelectView.java
 * @Package ctrip.base.ui.ctcalendar.v2.view
 * @Description: 选择月份视图 -- 包括 居中显示 和 横向滚动模式（可带小标题）
 */
public class MonthSelectView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 显示类型
     */
    private CtripCalendarOptions.MonthDisPlayType style;
    private Context context;
    private CtripCalendarOptions options;
    private MonthSelectBaseView monthSelectView;
    /**
     * Position and month count from the last setDate; the child only receives them on the full
     * path of updateView, never on the subtitle-only path.
     */
    private int currentPosition;
    private int totalMonth;

    private OnMonthSelectMonthChangedListener dateChangedListener;

    public MonthSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
    }

    /**
     * 更新月份选择视图：已有视图且不是全局的月份变更时，只刷新小标题；
     * 否则按显示类型创建视图（如尚未创建）并重新设置数据与回调
     */
    private void updateView(DiffConfig config) {
        // When a patch handles this call, the method returns without running its body.
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 31449, new Class[]{DiffConfig.class}).isSupported) {
            return;
        }
        // The light path runs when a child exists and the change is not both a global refresh and
        // a month change. For example, a global refresh with isMonthChange false takes this path,
        // and so does any non-global change.
        if (monthSelectView != null && (!config.isFromGlobalRefresh || !config.isMonthChange)) {
            // Only the subtitle style has anything to refresh here; for other styles, or when no
            // title configs are set, the child is left as it was.
            if (style == CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL_SUBTITLE) {
                if (options.getMonthTitleConfigs() != null) {
                    monthSelectView.setShowSubTitle(true);
                    monthSelectView.setSubTitle(options.getMonthTitleConfigs());
                    monthSelectView.updateView(true);
                    if (config.isFromGlobalRefresh) {
                        monthSelectView.scrollToCurrent(false);
                    }
                }
            }
            return;
        }
        // The child is built only once, so a later change of style does not replace it.
        if (monthSelectView == null) {
            if (style == CtripCalendarOptions.MonthDisPlayType.CENTER) {
                monthSelectView = new MonthSelectCenterMonthView(context);
            } else if (style == CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL) {
                monthSelectView = new MonthSelectHorizontalView(context);
            } else if (style == CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL_SUBTITLE) {
                monthSelectView = new MonthSelectHorizontalView(context);
            }
            addView(monthSelectView);
        }

        // Guards against a style that matched none of the three branches above.
        if (monthSelectView != null) {
            if (style != CtripCalendarOptions.MonthDisPlayType.CENTER) {
                if (style == CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL) {
                    monthSelectView.setShowSubTitle(false);
                } else if (style == CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL_SUBTITLE) {
                    monthSelectView.setShowSubTitle(true);
                    monthSelectView.setSubTitle(options.getMonthTitleConfigs());
                }
            }

            // The float height from getMonthSelectViewHight is truncated to whole pixels.
            monthSelectView.setCurrentCalendar(options, currentPosition, totalMonth, (int) getMonthSelectViewHight());
            monthSelectView.setOnDateChangedListener(dateChangedListener);
        }
    }

    /**
     * 返回只选择月份视图的高度
     */
    public float getMonthSelectViewHight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31448, new Class[0]);
        if (result.isSupported) {
            return (Float) result.result;
        }
        // CENTER and HORIZONTAL_SCROLL share one title height, and the subtitle style uses its own
        // dimension. Any other style, including a null one before setDate, gives 0.
        if (style == CtripCalendarOptions.MonthDisPlayType.CENTER || style == CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL) {
            return getResources().getDimension(R.dimen.calendar_h_title_hight);
        } else if (style == CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL_SUBTITLE) {
            return getResources().getDimension(R.dimen.calendar_h_titleH_hight);
        }
        return 0;
    }

    /**
     * 从外部设置月份选择视图的当前位置
     */
    public void setCurrentPosition(int currentPosition) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentPosition)}, this, changeQuickRedirect, false, 31447, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        if (monthSelectView != null) {
            monthSelectView.setCurrentPosition(currentPosition);
        }
    }

    /**
     * options must be non-null, because its display type is read right away.
     */
    public void setDate(CtripCalendarOptions options, int currentPosition, int totalMonth, OnMonthSelectMonthChangedListener dateChangedListener, DiffConfig diffConfig) {
        if (PatchProxy.proxy(new Object[]{options, new Integer(currentPosition), new Integer(totalMonth), dateChangedListener, diffConfig}, this, changeQuickRedirect, false, 31446, new Class[]{CtripCalendarOptions.class, Integer.TYPE, Integer.TYPE, OnMonthSelectMonthChangedListener.class, DiffConfig.class}).isSupported) {
            return;
        }
        this.options = options;
        this.style = options.getMonthDisplayType();
        this.dateChangedListener = dateChangedListener;
        this.totalMonth = totalMonth;
        // All fields are set before updateView, because it reads style, options, position, month
        // count and listener from them.
        this.currentPosition = currentPosition;

        updateView(diffConfig);
    }
}
