/*
 * Lays out every month from the start month as a horizontally scrolling strip of fixed-width tabs,
 * with the selected tab underlined and scrolled to the middle. updateView(false) rebuilds all
 * totalMonth tabs from the options' start calendar and the subtitle map. updateView(true) reuses
 * the existing tabs and only refreshes subtitles and selection. A tab tap moves the selection and
 * reports the new index through dateChanged, while setCurrentPosition reselects and scrolls
 * without notifying. Scrolling is posted with a delay and retried through mHandler every 200 ms
 * until the view has a width.
 */
package ctrip.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.calendar.R;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarUtil;
import ctrip.base.ui.ctcalendar.v2.CtripCalendarV2ThemeUtil;
import ctrip.base.ui.ctcalendar.v2.model.MonthSelectModel;
import ctrip.base.ui.ctcalendar.v2.model.MonthSubTitleModel;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthSelectHorizontalView extends MonthSelectBaseView implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    private HorizontalScrollView mScrolView;
    private LinearLayout mMonthTabs;
    private List<MonthSelectHorizontalMonthItemView> tabViews = new ArrayList<MonthSelectHorizontalMonthItemView>();


    public MonthSelectHorizontalView(Context context) {
        super(context);
    }

    @Override
    public int layoutId() {
        return R.layout.calendar_month_select_horizontal_view;
    }

    /**
     * Runs during the superclass constructor. mScrolView and mMonthTabs have no initializers, so
     * these assignments survive the subclass's field initialization.
     */
    @Override
    public void init(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 31436, new Class[]{View.class}).isSupported) {
            return;
        }
        mScrolView = contentView.findViewById(R.id.mScrolView);
        mMonthTabs = contentView.findViewById(R.id.mMonthTabs);
    }

    /**
     * 刷新日历显示状态
     */
    @Override
    public void updateView(boolean isCompleteInit) {
        if (PatchProxy.proxy(new Object[]{new Byte(isCompleteInit ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31437, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // A full rebuild happens when there are no tabs yet or when isCompleteInit is false, which
        // is what setCurrentCalendar passes. Otherwise the existing tabs are refreshed in place.
        if (mMonthTabs == null || (mMonthTabs.getChildCount() <= 0 || !isCompleteInit)) {
            mMonthTabs.removeAllViews();
            for (int i = 0; i < totalMonth; i++) {
                // Each month clones the start calendar before adding i months, so the options'
                // calendar itself is not shifted. Index i also becomes the tab's position; for
                // example, i = 2 is two months after the start.
                Calendar calendar = (Calendar) this.options.getStartCalendar().clone();
                calendar.add(Calendar.MONTH, i);
                MonthSelectModel model = new MonthSelectModel(calendar);
                if (showSubTitle) {
                    // Subtitles are looked up by the month's calendar2yyyyMM key. A month missing
                    // from the map, or a null map, leaves the model without subtitle config.
                    String yyyyMMStr = CtripCalendarUtil.calendar2yyyyMM(calendar);
                    MonthSubTitleModel monthSubTitleModel = null;
                    if (monthTitleConfigs != null) {
                        monthSubTitleModel = monthTitleConfigs.get(yyyyMMStr);
                    }
                    if (monthSubTitleModel != null) {
                        model.setSubTiTleConfig(monthSubTitleModel);
                    }
                }
                MonthSelectHorizontalMonthItemView childView = new MonthSelectHorizontalMonthItemView(context);
                setViewData(childView, i, model);
                mMonthTabs.addView(childView);
            }
        } else {
            for (int i = 0; i < mMonthTabs.getChildCount(); i++) {
                if (!(mMonthTabs.getChildAt(i) instanceof MonthSelectHorizontalMonthItemView)) {
                    continue;
                }
                MonthSelectHorizontalMonthItemView childView = (MonthSelectHorizontalMonthItemView) mMonthTabs.getChildAt(i);
                MonthSelectModel model = childView.getModel();
                if (model == null)  continue;
                if (showSubTitle) {
                    String yyyyMMStr = CtripCalendarUtil.calendar2yyyyMM(model.calendar);
                    // The old config is cleared first, so a month dropped from the map loses its
                    // subtitle on refresh. With showSubTitle false the model keeps its old config,
                    // but the tab hides the subtitle.
                    model.setSubTiTleConfig(null);
                    if (monthTitleConfigs != null) {
                        MonthSubTitleModel monthSubTitleModel = monthTitleConfigs.get(yyyyMMStr);
                        model.setSubTiTleConfig(monthSubTitleModel);
                    }
                }
                setViewData(childView, i, model);
            }
        }
    }

    /**
     * Applies size, line color, position, data and selection to one tab. It serves both new and
     * reused tabs, so every refresh also registers this view again as the click listener.
     */
    private void setViewData(MonthSelectHorizontalMonthItemView childView, int i, MonthSelectModel model) {
        if (PatchProxy.proxy(new Object[]{childView, new Integer(i), model}, this, changeQuickRedirect, false, 31438, new Class[]{MonthSelectHorizontalMonthItemView.class, Integer.TYPE, MonthSelectModel.class}).isSupported) {
            return;
        }
        // Each tab is itemTabWidth wide and getViewHight() tall, the height passed to
        // setCurrentCalendar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemTabWidth, getViewHight());
        layoutParams.gravity = Gravity.CENTER;
        childView.setLayoutParams(layoutParams);
        childView.setLineColor(CtripCalendarV2ThemeUtil.getThemeColorByType(this.options.getThemeColorType()));
        childView.setPosition(i);
        childView.setDate(model, showSubTitle);
        childView.setSelect(i == currentPosition);
        childView.setOnClickListener(this);
    }

    /**
     * 80 dp in pixels. As a field initializer it is assigned only after the superclass
     * constructor, so it is 0 during construction and holds its value once construction ends.
     */
    private final int itemTabWidth = DeviceUtil.getPixelFromDip(80f);

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31439, new Class[]{View.class}).isSupported) {
            return;
        }
        // Every child is cast to the tab type, so mMonthTabs must hold only tabs. All tabs are
        // cleared before the tapped one is selected.
        int childCount = mMonthTabs.getChildCount();
        for (int i = 0; i < childCount; i++) {
            MonthSelectHorizontalMonthItemView child = (MonthSelectHorizontalMonthItemView) mMonthTabs.getChildAt(i);
            child.setSelect(false);
        }
        MonthSelectHorizontalMonthItemView selectorView = (MonthSelectHorizontalMonthItemView) v;
        selectorView.setSelect(true);
        // The tab's stored position becomes the new index and is then sent to the listener; no
        // scroll is requested on a tap.
        currentPosition = selectorView.getPosition();
        dateChanged();
    }

    @Override
    public void onCurentPositionChanged(int offset) {
        if (PatchProxy.proxy(new Object[]{new Integer(offset)}, this, changeQuickRedirect, false, 31440, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Selection is recomputed from currentPosition alone; the offset is not used here.
        if (mMonthTabs == null) return;
        int childCount = mMonthTabs.getChildCount();
        for (int i = 0; i < childCount; i++) {
            MonthSelectHorizontalMonthItemView child = (MonthSelectHorizontalMonthItemView) mMonthTabs.getChildAt(i);
            if (i == currentPosition) {
                child.setSelect(true);
            } else {
                child.setSelect(false);
            }
        }
        scrollToCurrent(false);
    }

    /**
     * scrollAction posts here to try again later while the view has no width; any message simply
     * runs scrollAction again.
     */
    Handler mHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 31445, new Class[]{Message.class}).isSupported) {
                return;
            }
            super.handleMessage(msg);
            scrollAction();
        }
    };

    @Override
    public void scrollToCurrent(boolean notCalendarScroll) {
        if (PatchProxy.proxy(new Object[]{new Byte(notCalendarScroll ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31441, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (mMonthTabs == null) return;
        // The delay is 500 ms when called from setCurrentCalendar (notCalendarScroll true), right
        // after the tabs are rebuilt, and 50 ms for later position changes.
        postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31444, new Class[0]).isSupported) {
                    return;
                }
                scrollAction();
            }
        }, notCalendarScroll ? 500 : 50);
    }

    private void scrollAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31442, new Class[0]).isSupported) {
            return;
        }
        // Nothing happens when currentPosition has no tab, for example before the first build.
        View targetView = mMonthTabs.getChildAt(currentPosition);
        if (targetView == null) return;
        // A width below 1 means the view has not been laid out yet; the retry repeats every 200 ms
        // until a width appears.
        if (getWidth() < 1) {
            mHandler.sendEmptyMessageDelayed(1, 200);
        } else {
            // Tabs not yet measured fall back to itemTabWidth, and their left edge to position ×
            // width.
            int translationWidth = targetView.getWidth() == 0 ? itemTabWidth : targetView.getWidth();
            int left = targetView.getLeft() == 0 ? currentPosition * translationWidth : targetView.getLeft();
            // Centers the tab in the view. With position 3, width 80 and a 360-pixel view: 240 +
            // 40 - 180 = 100. HorizontalScrollView clamps results below 0, as happens for the
            // first tabs.
            mScrolView.smoothScrollTo(left + translationWidth / 2 - getWidth() / 2, 0);
        }
    }
}
