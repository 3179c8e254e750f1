/*
 * Base FrameLayout for scrolling calendar panels. The constructor reads three pixel sizes,
 * inflates the layout given by layoutId into this view and passes it to initView. Subclasses
 * override both hooks; the base returns 0, so it inflates nothing. setConfigs stores the options,
 * using defaults when they are null, and the view data, then calls the overridable updateView.
 * showSelectTips reads the selection views, which are public fields set from outside, and keeps at
 * most one toast popup. That popup is dismissed before each new tip and when the view is detached.
 */
package ctrip.base.ui.ctcalendar.v2.view.scrollcalendar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.CalendarToastPopupWindow;
import ctrip.base.ui.ctcalendar.CalendarUtils;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarOptions;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarViewData;
import ctrip.base.ui.ctcalendar.v2.model.DiffConfig;
import ctrip.base.ui.ctcalendar.v2.model.ViewCalendarSelectTipsModel;
import ctrip.base.ui.ctcalendar.v2.view.DatePagerDayView;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

/**
 * @Title: CalendarScrollBaseView.java
 * @Package ctrip.base.ui.ctcalendar.v2.view.scrollcalendar
 * 滚动日历的基类 -- 配置、选择状态与选择提示
 */
public class CalendarScrollBaseView extends FrameLayout {
    public static final String TAG = "CalendarBaseView";
    public static ChangeQuickRedirect changeQuickRedirect;

    public CtripCalendarOptions calendarOptions;
    public CtripCalendarViewData calendarViewData;
    /**
     * 相关的选择事件
     */
    public DatePagerDayView selectStartView;
    public DatePagerDayView currentSelectEndView;
    /**
     * Pixel sizes read once in init; getItemHight chooses between the two cell heights.
     */
    private int itemHight_four = 0;
    private int itemHight_three = 0;
    private int weekDividerHeight = 0;
    protected Context context;
    /**
     * The only popup reference, replaced each time a tip is shown.
     */
    private CalendarToastPopupWindow mToastPopupWindow;

    public CalendarScrollBaseView(Context context) {
        this(context, null);
    }

    public CalendarScrollBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarScrollBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void dismissToastPopupWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31453, new Class[0]).isSupported) {
            return;
        }
        if (mToastPopupWindow != null && mToastPopupWindow.isShowing()) {
            mToastPopupWindow.dismiss();
        }
    }

    /**
     * 最基础的初始化
     */
    private void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 31450, new Class[]{Context.class}).isSupported) {
            return;
        }
        // getDimensionPixelOffset truncates each dimension to an int.
        itemHight_four = getResources().getDimensionPixelOffset(R.dimen.calendar_cell_four_line_hight);
        itemHight_three = getResources().getDimensionPixelOffset(R.dimen.calendar_cell_three_line_hight);
        weekDividerHeight = getResources().getDimensionPixelOffset(R.dimen.calendar_h_week_divider_height);
        this.context = context;
        // layoutId and initView run inside the super constructor chain, so subclass overrides run
        // before the subclass's own field initializers and must not depend on them.
        int layoutId = layoutId();
        // A layout id of zero leaves the view empty and skips initView.
        if (layoutId == 0) {
            return;
        }
        // With this view as root, the inflated children are attached here and the root itself is
        // returned.
        View view = LayoutInflater.from(context).inflate(layoutId, this);
        if (view == null) {
            return;
        }
        initView(view);
    }

    /**
     * 当前的布局
     */
    public int layoutId() {
        return 0;
    }

    /**
     * 初始化布局中的视图，默认不做任何的处理
     */
    public void initView(View view) {

    }

    /**
     * 更新面板数据
     * 更新视图，根据diffConfig updateView
     */
    public void updateView(DiffConfig diffConfig) {

    }

    /**
     * true selects the four-line cell height, false the three-line one.
     */
    public int getItemHight(boolean isFourRow) {
        if (isFourRow) {
            return itemHight_four;
        }
        return itemHight_three;
    }

    public int getWeekDividerHeight() {
        return weekDividerHeight;
    }

    /**
     * 设置相关的配置
     */
    public void setConfigs(CtripCalendarOptions calendarOptions, DiffConfig diffConfig, CtripCalendarViewData calendarViewData) {
        if (PatchProxy.proxy(new Object[]{calendarOptions, diffConfig, calendarViewData}, this, changeQuickRedirect, false, 31451, new Class[]{CtripCalendarOptions.class, DiffConfig.class, CtripCalendarViewData.class}).isSupported) {
            return;
        }
        // A null argument is replaced by the default options, so getLogMap and showSelectTips see
        // non-null options after this; calendarViewData may still be null.
        this.calendarOptions = calendarOptions == null ? CtripCalendarOptions.getDefaultOptions() : calendarOptions;
        this.calendarViewData = calendarViewData;
        // diffConfig is passed on unchecked to the subclass's updateView.
        updateView(diffConfig);
    }

    public void refresh() {

    }

    public void onSelectedTabLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31455, new Class[0]).isSupported) {
            return;
        }
        UBTLogUtil.logAction("c_platform_calendar_tab", getLogMap());
    }

    public Map<String, Object> getLogMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31456, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        return CtripCalendarUtil.getEmbedLogBase(calendarOptions);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31454, new Class[0]).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Dismissing here keeps a showing popup from outliving the detached view.
        dismissToastPopupWindow();

    }

    public void showSelectTips(ViewCalendarSelectTipsModel tipsModel, View anchor) {
        if (PatchProxy.proxy(new Object[]{tipsModel, anchor}, this, changeQuickRedirect, false, 31452, new Class[]{ViewCalendarSelectTipsModel.class, View.class}).isSupported) {
            return;
        }
        // Dismissing first means an empty or null tip also clears any earlier toast.
        dismissToastPopupWindow();
        if (calendarOptions == null || tipsModel == null) {
            return;
        }
        if (TextUtils.isEmpty(tipsModel.tips)) {
            return;
        }
        // When an end cell is set, a triangle toast is shown only if that cell's day equals the
        // selected end date in the options; otherwise nothing is shown.
        if (currentSelectEndView != null) {
            if (CtripCalendarUtil.calendarsIsSameDay(currentSelectEndView.getCalendar(), calendarOptions.getSelectEndCalendar())) {
                LinearLayout triangleToastView = CalendarUtils.createTriangleToastView(getContext(), tipsModel.tips);
                mToastPopupWindow = new CalendarToastPopupWindow(getContext(), triangleToastView);
                // Centers the popup over the cell: for a popup 200 wide over a cell 50 wide, the
                // offset is -(150)/2 = -75.
                int extraOffsetX = -(mToastPopupWindow.mWindowWidth - currentSelectEndView.getWidth()) / 2;
                // showAsDropDown places the popup below the anchor, so moving it up by the cell
                // height plus the popup height puts it just above the cell.
                int extraOffsetY = -currentSelectEndView.getHeight() - mToastPopupWindow.mWindowHeight;
                try {
                    mToastPopupWindow.showAsDropDown(currentSelectEndView, extraOffsetX, extraOffsetY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no end cell, a plain toast is shown only once a start date is selected; anchor
            // must be non-null on this path.
            if (calendarOptions.getSelectCalendarStart() != null) {
                TextView toastView = CalendarUtils.createToastView(getContext(), tipsModel.tips);
                mToastPopupWindow = new CalendarToastPopupWindow(getContext(), toastView);
                int[] locs = new int[2];
                anchor.getLocationOnScreen(locs);
                // For example, an anchor at screen y 400 with height 100 and a popup 40 high gives
                // 400 + 100 - 80 = 420 from the top of the window.
                int extraOffsetY = locs[1] + anchor.getHeight() - mToastPopupWindow.mWindowHeight * 2;
                try {
                    // Any exception from finding the activity or showing the popup is printed and
                    // swallowed, so in that case no toast appears.
                    Activity activity = CtripCalendarUtil.scanForActivity(getContext());
                    mToastPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, extraOffsetY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
