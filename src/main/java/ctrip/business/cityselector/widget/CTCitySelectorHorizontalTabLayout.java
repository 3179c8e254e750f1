package ctrip.business.cityselector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于做横向排列 根据Item数量等分宽度的Tab布局
 * Layout仅仅保持Item选中状态 具体内容由外部在OnTabSelectedListener回调中创建和变化
 */
public class CTCitySelectorHorizontalTabLayout extends LinearLayout {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * item选中回调
     */
    public interface OnTabSelectedListener {

        /**
         * 某个item被选中后回调
         *
         * @param tabItem  被选中的tab
         * @param position 当前选中的位置
         */
        void tabSelected(CTCitySelectorHorizontalTabItem tabItem, int position);
    }

    /**
     * 所有item的引用队列
     */
    private List<CTCitySelectorHorizontalTabItem> mTabItems = new ArrayList<>();

    /**
     * item选中回调
     */
    private OnTabSelectedListener mOnTabSelectedListener;

    /**
     * Creates the tab layout
     *
     * @param context the context to associate with this view
     * @param attrs   the xmlAttribute set
     */
    public CTCitySelectorHorizontalTabLayout(final Context context, final AttributeSet attrs) {
        // Horizontal orientation is needed for the zero-width, weight 1 children to split the
        // width evenly.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 将单个CTCitySelectorHorizontalTab添加到CTCitySelectorHorizontalTabLayout中
     *
     * @param tabItem 单个CTCitySelectorHorizontalTab对象
     * @param index   对应CTCitySelectorHorizontalTab对象的索引 从0开始
     */
    private void addTabItem(final CTCitySelectorHorizontalTabItem tabItem, final int index) {
        if (PatchProxy.proxy(new Object[] { tabItem, new Integer(index) }, this, changeQuickRedirect, false, 37361,
                new Class[] { CTCitySelectorHorizontalTabItem.class, Integer.TYPE }).isSupported) {
            return;
        }
        // The first item added after clear() starts selected and all later ones start unselected.
        // The listener is not called for this initial state.
        if (mTabItems.isEmpty()) {
            tabItem.setIndicatorEnable(true);
        } else {
            tabItem.setIndicatorEnable(false);
        }

        mTabItems.add(tabItem);
        addView(tabItem);

        // index is captured when the item is added, so it stays fixed to the item's position in
        // setTabItems.
        tabItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(
                    View v) {
                if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 37368,
                        new Class[] { View.class }).isSupported) {
                    return;
                }
                // The indicator is updated before the listener runs. Clicking the tab that is
                // already selected still notifies the listener.
                refreshIndicator(tabItem);
                onTabSelected(tabItem, index);
            }
        });
    }

    /**
     * Do sth when a specific table is selected
     * 当某个tab被选中时的后续工作
     *
     * @param selectedTabItem the selected view
     * @param index           : index of the view, start from 0
     */
    private void onTabSelected(final CTCitySelectorHorizontalTabItem selectedTabItem, final int index) {
        if (PatchProxy.proxy(new Object[] { selectedTabItem, new Integer(index) }, this, changeQuickRedirect,
                false, 37365, new Class[] { CTCitySelectorHorizontalTabItem.class, Integer.TYPE }).isSupported) {
            return;
        }
        if (this.mOnTabSelectedListener != null) {
            this.mOnTabSelectedListener.tabSelected(selectedTabItem, index);
        }
    }

    /**
     * update the Indicator, shows the only one on the tab view
     * 更新Indicator 显示在选中的tab下面
     *
     * @param selectedTabItem 选中的tab
     */
    private void refreshIndicator(final CTCitySelectorHorizontalTabItem selectedTabItem) {
        if (PatchProxy.proxy(
                new Object[] { selectedTabItem }, this, changeQuickRedirect, false, 37364,
                new Class[] { CTCitySelectorHorizontalTabItem.class }).isSupported) {
            return;
        }
        // Exactly one item ends up lit: the one matching selectedTabItem. If it is not in the
        // list, all items are turned off.
        for (CTCitySelectorHorizontalTabItem tabItem : CTCitySelectorHorizontalTabLayout.this.mTabItems) {
            if (tabItem == selectedTabItem) {
                tabItem.setIndicatorEnable(true);
            } else {
                tabItem.setIndicatorEnable(false);
            }
        }
    }

    /**
     * Clears the tab layout and the listener
     * 清理tab list
     */
    public void clear() {
        if (PatchProxy.proxy(
                new Object[0], this, changeQuickRedirect, false, 37362, new Class[0]).isSupported) {
            return;
        }
        // The listener is dropped as well. Because setTabItems() calls this method, a listener set
        // before setTabItems() is lost.
        this.mTabItems.clear();
        this.removeAllViews();
        mOnTabSelectedListener = null;
    }

    public void setCurrentIndex(int index) {
        if (PatchProxy.proxy(new Object[] { new Integer(index) }, this, changeQuickRedirect, false, 37363,
                new Class[] { Integer.TYPE }).isSupported) {
            return;
        }
        // index must be in [0, tab count). Otherwise get() throws, including after clear() or for
        // an empty title list. The listener fires even if the tab is already selected.
        final CTCitySelectorHorizontalTabItem tabItem = mTabItems.get(index);
        refreshIndicator(tabItem);
        onTabSelected(tabItem, index);
    }

    /**
     * set the tab selected listener
     *
     * @param listener the listener to do sth when the tab is selected
     */
    public void setOnTabSelectedListener(
            final OnTabSelectedListener listener) {
        // Set this after setTabItems(), which clears any earlier listener.
        this.mOnTabSelectedListener = listener;
    }

    /**
     * it is used to first render the tab views, clear to make sure there was no residual view
     * 添加tabs set to the layout, 单项平分宽度
     *
     * @param titles the static String list
     */
    public void setTabItems(
            final List<String> titles) {
        if (PatchProxy.proxy(
                new Object[] { titles }, this, changeQuickRedirect, false, 37360,
                new Class[] { List.class }).isSupported) {
            return;
        }
        // Clearing first keeps tabs from a previous call from staying behind.
        clear();
        // An empty list leaves no tabs and nothing selected.
        final int tabCount = titles.size();

        for (int position = 0; position < tabCount; position++) {
            final CTCitySelectorHorizontalTabItem tabView = new CTCitySelectorHorizontalTabItem(getContext());
            tabView.setTitle(titles.get(position));

            // Zero width with weight 1 splits the width evenly. For example, three tabs in 900 px
            // get 300 px each.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1.0f;
            tabView.setLayoutParams(lp);

            this.addTabItem(tabView, position);
        }
    }

}
