/*
 * Builds a horizontally scrolling row of filter tabs and keeps the chosen ones highlighted.
 * setTabItems clears the row and adds one tab per name, using the name as both label and key. A
 * click goes through onClick, which highlights the tapped tab, records its key in
 * mLastSelectedName and tells the OnTabSelectedListener. updateSelectTab highlights by key from
 * outside without notifying the listener, and shares mLastSelectedName with onClick and clear.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;

import java.util.List;

public class SelectFilterTabLayout extends HorizontalScrollView implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private LinearLayout mFilterTabLayout;
    private OnTabSelectedListener mListener;
    private String mLastSelectedName;

    public SelectFilterTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35034, new Class[0]).isSupported) {
            return;
        }
        // Resets the scroll to the start and forgets the last selection, so the next
        // updateSelectTab call is never skipped.
        scrollTo(0, 0);
        mLastSelectedName = null;
        mFilterTabLayout.removeAllViews();
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 35033, new Class[]{Context.class}).isSupported) {
            return;
        }
        LayoutInflater mInflater = LayoutInflater.from(context);
        View filterTabView = mInflater.inflate(R.layout.common_multiple_edit_images_filter_tab_layout, this, true);
        mFilterTabLayout = (LinearLayout) filterTabView.findViewById(R.id.filter_tab_layout);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    private void setSelectedTab(SelectFilterTabItemView tab) {
        if (PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 35038, new Class[]{SelectFilterTabItemView.class}).isSupported) {
            return;
        }
        // Matches by object identity, so exactly the tapped tab ends up selected even when two
        // tabs share a key.
        for (int i = 0; i < mFilterTabLayout.getChildCount(); i++) {
            View child = mFilterTabLayout.getChildAt(i);
            if (child instanceof SelectFilterTabItemView) {
                SelectFilterTabItemView itemView = (SelectFilterTabItemView) child;
                if (tab == itemView) {
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 35037, new Class[]{View.class}).isSupported) {
            return;
        }
        // Every tap notifies the listener, including a tap on the tab that is already selected.
        if (view instanceof SelectFilterTabItemView) {
            SelectFilterTabItemView tab = (SelectFilterTabItemView) view;
            setSelectedTab(tab);
            mLastSelectedName = tab.getTabKey();
            if (mListener != null) {
                mListener.onTabSelected(tab.getTabKey());
            }
        }
    }


    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * 添加tab数据
     */
    public void setTabItems(List<String> tabNameList, String select) {
        if (PatchProxy.proxy(new Object[]{tabNameList, select}, this, changeQuickRedirect, false, 35035, new Class[]{List.class, String.class}).isSupported) {
            return;
        }
        // The previous selection is dropped, and setTabItems itself leaves mLastSelectedName null
        // even when select matches a tab.
        clear();
        for (int i = 0; i < tabNameList.size(); i++) {
            String tabName = tabNameList.get(i);
            SelectFilterTabItemView tab = new SelectFilterTabItemView(getContext());
            // A null name never matches, and all tabs whose name equals select are highlighted.
            // Other tabs stay unselected from their own constructor.
            if (tabName != null && tabName.equals(select)) {
                tab.setSelected(true);
            }
            mFilterTabLayout.addView(tab);
            // Label and key are both the name, so getTabKey and updateSelectTab compare against
            // the displayed text.
            tab.setTabData(tabName, tabName);
            // Clicks on every tab land in this layout's onClick.
            tab.setOnClickListener(this);
        }

    }

    /**
     * 更新tab中选中的状态
     */
    public void updateSelectTab(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 35036, new Class[]{String.class}).isSupported) {
            return;
        }
        // Skips only when the name equals the last selected value. mLastSelectedName also follows
        // clicks and is reset when the list is rebuilt. A null name is never skipped and
        // unselects every tab.
        if (name != null && mLastSelectedName != null && name.equals(mLastSelectedName)) {
            return;
        }
        mLastSelectedName = name;
        for (int i = 0; i < mFilterTabLayout.getChildCount(); i++) {
            View child = mFilterTabLayout.getChildAt(i);
            if (child instanceof SelectFilterTabItemView) {
                SelectFilterTabItemView child1 = (SelectFilterTabItemView) child;
                // Comparison is by key, so tabs with duplicate names are selected together; unlike
                // onClick, the listener is not called.
                if (name != null && name.equals(child1.getTabKey())) {
                    child1.setSelected(true);
                } else {
                    child1.setSelected(false);
                }
            }
        }
    }

    /**
     * 监听tab点击
     */
    public interface OnTabSelectedListener {
        /**
         * Receives the tapped tab's key, which is its name as passed to setTabItems.
         */
        void onTabSelected(String name);
    }
}
