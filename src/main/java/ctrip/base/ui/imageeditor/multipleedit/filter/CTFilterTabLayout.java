/*
 * Horizontally scrolling strip of filter tabs built at run time. setTabItems rebuilds one
 * CTFilterTabItemView per name inside the inflated LinearLayout, using the name as both label and
 * key, and highlights the default. A click on a tab highlights that tab alone and reports its key
 * through OnFilterTabClickListener. updateSelectTab highlights tabs by name from outside and skips
 * a name equal to the last one it was given.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.ctimageeditor.R;

import java.util.List;

/**
 *Description:滤镜顶部tab布局,动态加载
 */
public class CTFilterTabLayout extends HorizontalScrollView implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Written only by updateSelectTab. Clicks and setTabItems leave it unchanged, so the skip
     * check there compares against the last name requested through that method.
     */
    private String lastSelectedName;
    private LinearLayout mFilterTabLayout;
    private OnFilterTabClickListener mListener;

    public CTFilterTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Scrolls back to the start before removing the tabs, so a rebuilt list is shown from its
     * first item.
     */
    private void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33498, new Class[0]).isSupported) {
            return;
        }
        this.scrollTo(0, 0);
        mFilterTabLayout.removeAllViews();
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 33497, new Class[]{Context.class}).isSupported) {
            return;
        }
        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.common_multiple_edit_images_filter_tab_layout, this, true);
        mFilterTabLayout = (LinearLayout) view.findViewById(R.id.filter_tab_layout);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    // 设置选择的 tab
    private void setSelectedTab(CTFilterTabItemView selectTab) {
        if (PatchProxy.proxy(new Object[]{selectTab}, this, changeQuickRedirect, false, 33502, new Class[]{CTFilterTabItemView.class}).isSupported) {
            return;
        }
        // Compares by reference: only the clicked instance is highlighted and every other tab is
        // cleared.
        for (int i = 0; i < mFilterTabLayout.getChildCount(); i++) {
            View itemView = mFilterTabLayout.getChildAt(i);
            if (itemView instanceof CTFilterTabItemView) {
                CTFilterTabItemView tabItemView = (CTFilterTabItemView) itemView;
                if (selectTab == tabItemView) {
                    tabItemView.setSelected(true);
                } else {
                    tabItemView.setSelected(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 33501, new Class[]{View.class}).isSupported) {
            return;
        }
        if (v instanceof CTFilterTabItemView) {
            CTFilterTabItemView selectTab = (CTFilterTabItemView) v;
            setSelectedTab(selectTab);
            // The tab is highlighted even when no listener is set.
            if (mListener != null) {
                mListener.onSelected(selectTab.getTabKey());
            }
        }
    }

    public void setOnFilterTabClickListener(OnFilterTabClickListener listener) {
        mListener = listener;
    }

    /* 初始化全部 tab，并选中默认项 */
    public void setTabItems(List<String> tabItems, String defaultItem) {
        if (PatchProxy.proxy(new Object[]{tabItems, defaultItem}, this, changeQuickRedirect, false, 33499, new Class[]{List.class, String.class}).isSupported) {
            return;
        }
        // Old tabs are discarded, so calling this again replaces the whole list.
        clear();
        for (int index = 0; index < tabItems.size(); index++) {
            String name = tabItems.get(index);
            CTFilterTabItemView tabItemView = new CTFilterTabItemView(getContext());
            // A null name is never selected. Duplicate names each become a tab, and every tab
            // equal to defaultItem is highlighted.
            if (name != null && name.equals(defaultItem)) {
                tabItemView.setSelected(true);
            }
            mFilterTabLayout.addView(tabItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Label and key are both the name, so the keys reported to the listener equal the
            // names passed in.
            tabItemView.setTabData(name, name);
            tabItemView.setOnClickListener(this);
        }
    }

    // 更新选择的 tab.name
    public void updateSelectTab(String selectName) {
        if (PatchProxy.proxy(new Object[]{selectName}, this, changeQuickRedirect, false, 33500, new Class[]{String.class}).isSupported) {
            return;
        }
        // 值相同，不更新
        if (null != selectName && null != lastSelectedName && selectName.equals(lastSelectedName)) {
            return;
        }
        lastSelectedName = selectName;
        for (int i = 0; i < mFilterTabLayout.getChildCount(); i++) {
            View itemView = mFilterTabLayout.getChildAt(i);
            if (itemView instanceof CTFilterTabItemView) {
                CTFilterTabItemView tabItemView = (CTFilterTabItemView) itemView;
                if (null != selectName && selectName.equals(tabItemView.getTabKey())) {
                    tabItemView.setSelected(true);
                } else {
                    tabItemView.setSelected(false);
                }
            }
        }
    }

    public interface OnFilterTabClickListener {
        void onSelected(String tabKey);
    }

}
