/*
 * Holds the shared state and setup order for month pickers: the selected month index, the month
 * count, the item height, the options and the subtitle settings. Construction inflates the
 * subclass's layoutId() into this view and passes the result to init(View). setCurrentCalendar
 * then stores the state, derives calendarCurrent and calls the overridable updateView and
 * scrollToCurrent in that order. setCurrentPosition passes the index change to
 * onCurentPositionChanged without notifying anyone, while dateChanged pushes currentPosition to
 * the listener. Subclasses supply the layout and fill in the empty hooks.
 */
package ctrip.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.ctcalendar.v2.CtripCalendarOptions;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.v2.model.MonthSubTitleModel;
import ctrip.base.ui.ctcalendar.v2.view.interfaces.OnMonthSelectMonthChangedListener;

import java.util.Calendar;
import java.util.Map;

public class MonthSelectBaseView extends LinearLayout {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Derived in setCurrentCalendar from the start calendar and the position offset; subclasses
     * then move it in place with Calendar.add.
     */
    protected Calendar calendarCurrent;
    protected int totalMonth;//最大显示月份
    /**
     * Zero-based index of the selected month, counted from the start month; dateChanged reports
     * exactly this value.
     */
    protected int currentPosition = 0;
    protected int viewHight = 0;//view高度
    protected boolean showSubTitle;//是否展示下标
    protected CtripCalendarOptions options;
    protected Context context;
    protected OnMonthSelectMonthChangedListener dateChangedListener;
    protected Map<String, MonthSubTitleModel> monthTitleConfigs;

    public MonthSelectBaseView(Context context) {
        this(context, null);
    }

    public MonthSelectBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the three-argument constructor, so layoutId() and init(View) dispatch to the
     * subclass before the subclass's own field initializers run. Any field that init(View) assigns
     * must have no initializer, or the initializer would overwrite it.
     */
    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 31414, new Class[]{Context.class}).isSupported) {
            return;
        }
        this.context = context;
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // init(View) finds the inflated children through it.
        View contentView = LayoutInflater.from(context).inflate(layoutId(), this);
        if (contentView != null) {
            init(contentView);
        }
    }

    public int layoutId() {
        return 0;
    }

    public MonthSelectBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void updateView(boolean isLoosen) {

    }

    public void scrollToCurrent(boolean notCalendarScroll) {

    }


    public void init(View contentView) {

    }

    /**
     * 1.设置日历基本信息
     *
     * @param options        日历基本option
     * @param countOffonth   当前展示月份与最小展示月份差值月数
     * @param totalMonth     总个数
     * @param heightPertItem height
     */
    public void setCurrentCalendar(CtripCalendarOptions options, int countOffonth, int totalMonth, int heightPertItem) {
        // When the PatchProxy result reports the call as supported, the method returns at once;
        // the same guard opens the other methods in these views.
        if (PatchProxy.proxy(new Object[]{options, new Integer(countOffonth), new Integer(totalMonth), new Integer(heightPertItem)}, this, changeQuickRedirect, false, 31415, new Class[]{CtripCalendarOptions.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // State is stored before updateView and scrollToCurrent run, because subclasses read
        // totalMonth, currentPosition, viewHight and options there. Call setShowSubTitle and
        // setSubTitle before this method if subtitles should appear on the first build.
        this.options = options;
        this.totalMonth = totalMonth;
        this.currentPosition = countOffonth;
        this.viewHight = heightPertItem;
        // 初始化月份
        calendarCurrent = CtripCalendarUtil.getCalendarByPosition(options.getStartCalendar(), countOffonth);
        // 修改选择日期
        updateView(false);
        // 滚动到当前位置
        scrollToCurrent(true);
    }

    /**
     * 设置showSubText
     *
     * @param showSubText
     */
    public void setShowSubTitle(boolean showSubText) {
        this.showSubTitle = showSubText;
    }

    /**
     * 配置副标题
     *
     * @param monthTitleConfigs
     */
    public void setSubTitle(Map<String, MonthSubTitleModel> monthTitleConfigs) {
        this.monthTitleConfigs = monthTitleConfigs;
    }

    /**
     * 设置当前展示日历
     *
     * @param currentPosition
     */
    public void setCurrentPosition(int currentPosition) {
        if (PatchProxy.proxy(new Object[]{new Integer(currentPosition)}, this, changeQuickRedirect, false, 31416, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // The offset is the new index minus the old one, so moving from 3 to 5 gives 2. No
        // listener is told here; only dateChanged does that.
        int offset = currentPosition - this.currentPosition;
        this.currentPosition = currentPosition;
        onCurentPositionChanged(offset);
    }

    /**
     * 当前position被设置时调用
     *
     * @param offset
     */
    public void onCurentPositionChanged(int offset) {

    }

    public void setOnDateChangedListener(OnMonthSelectMonthChangedListener listener) {
        this.dateChangedListener = listener;
    }

    /**
     * Subclasses call this after a user selection; it does nothing when no listener is set.
     */
    public void dateChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31417, new Class[0]).isSupported) {
            return;
        }
        if (dateChangedListener != null) {
            dateChangedListener.onMonthSelectChanged(currentPosition);
        }
    }


    public int getViewHight() {
        return viewHight;
    }
}
