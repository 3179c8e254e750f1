/*
 * A horizontally scrolling strip of SlideTabItemView cells, all held in one horizontal
 * LinearLayout. setTabItems rebuilds the cells from a model list and gives each the same width
 * from getTabItemWidth; refeshTabWidth applies that width again to the current cells. A tap on a
 * cell selects it by name through updateSelectTab, which scrolls it toward the centre, and then
 * reports the model's index to the SlideTabClickListener. Outside code can also call
 * updateSelectTab to set the selection by name.
 */
package ctrip.base.ui.gallery.gallerylist.view.slidetab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.DeviceUtil;

import java.util.List;

public class SlideTabLayout extends HorizontalScrollView implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final int MAX_AVERAGE_COUNT = 4;
    private LinearLayout mTabLayout;

    public SlideTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32700, new Class[0]).isSupported) {
            return;
        }
        // Resetting the scroll before removing the cells means a rebuilt strip starts at its left
        // edge.
        this.scrollTo(0, 0);
        mTabLayout.removeAllViews();
    }

    private int getTabItemWidth(int itemCount) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{itemCount}, this, changeQuickRedirect, false, 32701, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Example on a 1080 px screen: 3 tabs get 1080/3 = 360 px each. 6 tabs use the divisor
        // 4.5, so each gets 240 px and four and a half tabs fit on screen. A count of zero or less
        // keeps width 0.
        int width = 0;
        float averageCount = MAX_AVERAGE_COUNT + 0.5f;
        // up to MAX_AVERAGE_COUNT tabs share the screen evenly; more tabs leave half a tab visible to hint at scrolling
        if (itemCount > 0 && itemCount <= MAX_AVERAGE_COUNT) {
            width = DeviceUtil.getScreenWidth() / itemCount;
        } else if (itemCount > MAX_AVERAGE_COUNT) {
            width = (int) ((float) DeviceUtil.getScreenWidth() / averageCount);
        }
        return width;
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 32699, new Class[]{Context.class}).isSupported) {
            return;
        }
        // A scroll view holds one direct child. This LinearLayout carries every tab cell, so the
        // other methods reach the tabs through mTabLayout.
        mTabLayout = new LinearLayout(getContext());
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.setHorizontalScrollBarEnabled(false);
    }

    private void scrollCenterPosition(int x, int index) {
        if (PatchProxy.proxy(new Object[]{new Integer(x), new Integer(index)}, this, changeQuickRedirect, false, 32706, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // index is the model's index but is used here as a child position. It picks the tapped
        // cell only when model indices follow the order given to setTabItems. A missing cell, or a
        // cell with width 0 because it is not yet laid out, makes this method do nothing.
        View selectedTab = mTabLayout.getChildAt(index);
        if (selectedTab == null || selectedTab.getWidth() == 0) {
            return;
        }
        // x is the cell's left edge. Taking half the strip width from the cell's centre centres
        // the cell: x 480, cell width 240 and strip width 1080 give 480 + 120 - 540 = 60.
        int scrollWidth = x + selectedTab.getWidth() / 2 - getWidth() / 2;
        smoothScrollTo(scrollWidth, 0);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32705, new Class[]{View.class}).isSupported) {
            return;
        }
        // Only SlideTabItemView cells with a bound model respond. The selection is updated by name
        // before the listener receives the index.
        if (v instanceof SlideTabItemView) {
            SlideTabItemView tabLayout = (SlideTabItemView) v;
            if (tabLayout.getSlideTabItemModel() == null) {
                return;
            }
            this.updateSelectTab(tabLayout.getSlideTabItemModel().firstTabName);
            if (mListener != null) {
                mListener.onSelected(tabLayout.getSlideTabItemModel().index);
            }
        }
    }


    public void refeshTabWidth() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32703, new Class[0]).isSupported) {
            return;
        }
        // The width depends only on the child count, so every child gets the same value. Children
        // whose layout params are null keep their size.
        int count = mTabLayout.getChildCount();
        int itemWidth;
        for (int i = 0; i < count; i++) {
            View view = mTabLayout.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                itemWidth = getTabItemWidth(count);
                params.width = itemWidth;
                view.setLayoutParams(params);

            }
        }
    }

    public interface SlideTabClickListener {

        public void onSelected(int index);
    }

    private SlideTabClickListener mListener;

    public void setSlideTabClickListener(SlideTabClickListener listener) {
        this.mListener = listener;
    }

    public void setTabItems(List<SlideTabItemModel> mTab, String selectTabName) {
        if (PatchProxy.proxy(new Object[]{mTab, selectTabName}, this, changeQuickRedirect, false, 32702, new Class[]{List.class, String.class}).isSupported) {
            return;
        }
        // Old cells are dropped first. A null mTab throws at size().
        clear();
        int count = mTab.size();
        int width = getTabItemWidth(count);
        for (int i = 0; i < mTab.size(); i++) {
            SlideTabItemModel itemModel = mTab.get(i);
            String itemName = mTab.get(i).firstTabName;
            SlideTabItemView itemTabView = new SlideTabItemView(this.getContext());
            // The cell whose firstTabName equals selectTabName starts selected. A null item name
            // never matches.
            if (itemName != null && itemName.equals(selectTabName)) {
                itemTabView.setSelected(true);
            }
            // Layout params are read after addView because adding the cell to the LinearLayout
            // gives it LinearLayout.LayoutParams, which the cast needs. Before that the cell has
            // no params.
            mTabLayout.addView(itemTabView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemTabView.getLayoutParams();
            params.width = width;
            itemTabView.setLayoutParams(params);
            // The model is bound after sizing. setTabName stores the model that onClick and
            // updateSelectTab read later.
            itemTabView.setTabName(itemModel);
            itemTabView.setOnClickListener(this);
        }
    }

    public void updateSelectTab(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 32704, new Class[]{String.class}).isSupported) {
            return;
        }
        // x adds up the widths of the non-matching cells seen so far, which gives a matching
        // cell's left edge when the cells sit side by side from 0. getWidth is 0 before layout.
        int x = 0;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View view = mTabLayout.getChildAt(i);
            if (view instanceof SlideTabItemView) {
                SlideTabItemView itemTabView = (SlideTabItemView) view;
                // Every cell is reset, and each cell whose name matches is selected and scrolled
                // to. A null name selects none.
                if (name != null && itemTabView.getSlideTabItemModel() != null && name.equals(itemTabView.getSlideTabItemModel().firstTabName)) {
                    itemTabView.setSelected(true);
                    scrollCenterPosition(x, itemTabView.getSlideTabItemModel().index);
                } else {
                    itemTabView.setSelected(false);
                    x += itemTabView.getWidth();
                }
            }
        }
    }
}
