/*
 * Shows a horizontally scrolling strip of CTTemplateTabItemView tabs, one per category key, for
 * jumping between template categories. setTabItems rebuilds the strip from a key list, marks the
 * tab whose key matches, and scrolls that tab into view 100 ms later on the UI thread. scrollToTab
 * reads tab positions, which exist only after layout, hence the delay. A click selects the tapped
 * tab, scrolls it toward the center and reports its key through OnTabClickListener.
 * updateSelectTab selects a tab by key without reporting it.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.List;

public class CTTemplateTabLayout extends HorizontalScrollView implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String lastSelectedName;
    /**
     * Only direct child of the scroll view; every tab lives in it, and its width is the scrollable
     * content width.
     */
    private LinearLayout mFilterTabLayout;

    /**
     * Optional; clicks still select tabs when it is null.
     */
    private OnTabClickListener mListener;

    public CTTemplateTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Resets the scroll to the start before removing tabs, so a shorter new strip is not left
     * scrolled past its end.
     */
    private void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33917, new Class[0]).isSupported) {
            return;
        }
        scrollTo(0, 0);
        mFilterTabLayout.removeAllViews();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33916, new Class[0]).isSupported) {
            return;
        }

        mFilterTabLayout = new LinearLayout(getContext());
        mFilterTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Clears any existing child first, since a HorizontalScrollView accepts only one.
        removeAllViews();
        addView(mFilterTabLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnTabClickListener(OnTabClickListener l) {
        mListener = l;
    }

    /**
     * Every tab registers this layout as its click listener, and views that are not tabs are
     * ignored. The tab is selected before the listener is told, so the strip already shows the new
     * state when onTabSelected runs.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 33920, new Class[]{View.class}).isSupported) {
            return;
        }
        if (v instanceof CTTemplateTabItemView) {
            CTTemplateTabItemView item = (CTTemplateTabItemView) v;
            setSelectedTab(item);
            if (mListener != null) {
                mListener.onTabSelected(item.getTabKey());
            }
        }
    }

    /**
     * Compares views by identity, so the given tab is selected and scrolled to while every other
     * tab is cleared.
     */
    private void setSelectedTab(CTTemplateTabItemView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 33921, new Class[]{CTTemplateTabItemView.class}).isSupported) {
            return;
        }
        for (int i = 0; i < mFilterTabLayout.getChildCount(); i++) {
            View c = mFilterTabLayout.getChildAt(i);
            if (c instanceof CTTemplateTabItemView) {
                CTTemplateTabItemView item = (CTTemplateTabItemView) c;
                if (view == item) {
                    item.setSelected(true);
                    scrollToTab(item);
                } else {
                    item.setSelected(false);
                }
            }
        }
    }

    private void scrollToTab(CTTemplateTabItemView item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 33922, new Class[]{CTTemplateTabItemView.class}).isSupported) {
            return;
        }
        if (item == null) {
            return;
        }
        // Centers the tab: the target is the tab's left edge minus half of the spare width, but
        // never below 0. For example, with a 400 px viewport and a tab at left 500 that is 100 px
        // wide, the target is 500 - (400 - 100) / 2 = 350.
        int scrollTo = Math.max(item.getLeft() - (getWidth() - item.getWidth()) / 2, 0);
        // Caps the target at content width minus viewport so the strip cannot scroll past its end;
        // with 600 px of content, min(200, 350) = 200. Subtracting the current scrollX turns it
        // into the relative distance smoothScrollBy needs.
        int dx = Math.min(mFilterTabLayout.getWidth() - getWidth(), scrollTo) - getScrollX();
        smoothScrollBy(dx, 0);
    }

    /**
     * Selects by key equality and does not notify the listener; a null or unknown key leaves every
     * tab unselected.
     */
    public void updateSelectTab(String selectName) {
        if (PatchProxy.proxy(new Object[]{selectName}, this, changeQuickRedirect, false, 33919, new Class[]{String.class}).isSupported) {
            return;
        }
        lastSelectedName = selectName;
        for (int i = 0; i < mFilterTabLayout.getChildCount(); i++) {
            View c = mFilterTabLayout.getChildAt(i);
            if (c instanceof CTTemplateTabItemView) {
                CTTemplateTabItemView item = (CTTemplateTabItemView) c;
                if (selectName != null && selectName.equals(item.getTabKey())) {
                    item.setSelected(true);
                    scrollToTab(item);
                } else {
                    item.setSelected(false);
                }
            }
        }
    }

    /**
     * The list must be non-null, and each key serves as both tab label and tab key. Only tabs
     * whose key equals s start selected, so a null s or no match leaves none selected. If several
     * tabs share that key, all are selected but only the last is scrolled to.
     */
    public void setTabItems(List<String> templates, String s) {
        if (PatchProxy.proxy(new Object[]{templates, s}, this, changeQuickRedirect, false, 33918, new Class[]{List.class, String.class}).isSupported) {
            return;
        }
        clear();

        CTTemplateTabItemView finalSelectedTabItemView = null;
        String selectedTabItemKey = s;
        for (int i = 0; i < templates.size(); i++) {
            String key = templates.get(i);
            CTTemplateTabItemView tabItemView = new CTTemplateTabItemView(getContext());
            if (key != null && key.equals(selectedTabItemKey)) {
                tabItemView.setSelected(true);
                finalSelectedTabItemView = tabItemView;
            }
            mFilterTabLayout.addView(tabItemView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tabItemView.setTabData(key, key, i == 0);
            tabItemView.setOnClickListener(this);
        }

        final CTTemplateTabItemView finalSelectedTabItemView1 = finalSelectedTabItemView;
        // Runs after a 100 ms delay so the new tabs have been laid out before scrollToTab reads
        // their positions.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33924, new Class[0]).isSupported) {
                    return;
                }

                // Skips scrolling when no tab matched, or when the tab lost its selection during
                // the delay through a click or updateSelectTab.
                if (finalSelectedTabItemView1 == null ||
                        !finalSelectedTabItemView1.isSelectedTab()) {
                    return;
                }

                scrollToTab(finalSelectedTabItemView1);
            }
        }, 100);
    }

    /**
     * Receives the key of the tab the user clicked.
     */
    public interface OnTabClickListener {
        void onTabSelected(String tag);
    }
}
