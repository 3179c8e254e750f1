/*
 * Lays out a row of equal-width tabs built from TabItem data and tracks which one is selected.
 * setTabData must run first: it stores the items and inflates one child view per item, tagging
 * each with its index, and the other methods index the item list and the children by that same
 * position. A tap goes through the click handler, which lets the listener veto it, restyles every
 * tab through updateTabSelection, and then reports a select or a reselect. setSelectedTab replays
 * that tap path from code, and setTabRedTips attaches a RedPointView badge to a tab's icon.
 */
package com.elvalio.atom.home.tab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.home.HomeContext;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.utils.CFImage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import app.home.tab.RedPointPositioner;
import app.home.tab.TabItem;

public class CustomizeTabLayout extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the items in the same order as the child views, so index i here describes child i.
     */
    private List<TabItem> tabs = new ArrayList<>();
    /**
     * Stays -1 until a tab is first selected, so getSelectedPosition can return -1.
     */
    private int selectedIndex = -1;
    /**
     * May be null; the click handler then only updates the visual selection and reports nothing.
     */
    private OnTabSelectListener tabSelectListener;


    public CustomizeTabLayout(Context context) {
        this(context, null, 0);
    }

    public CustomizeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomizeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    /**
     * Set OnTabSelectListener.
     *
     * @param listener the listener.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    /**
     * Set selectedTabIndex.
     *
     * @param position the selected index.
     */
    public void setSelectedTab(int position) {
        // When PatchProxy reports the call as supported, a patch has handled it and the rest of
        // this method is skipped; the other methods use the same guard.
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 774,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // Out-of-range positions fall back to the first tab, e.g. position 5 with three children
        // selects index 0.
        if (position < 0 || position >= getChildCount()) {
            position = 0;
        }
        final int finalPosition = position;
        // The click is posted to the view's queue rather than made directly, so it runs later and
        // takes the same path as a user tap, including listener interception and select or
        // reselect callbacks.
        post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 778,
                        new Class[]{}).isSupported) {
                    return;
                }
                getChildAt(finalPosition).performClick();
            }
        });
    }


    /**
     * Set the tab data.
     *
     * @param entitys the tab item data.
     */
    public void setTabData(List<TabItem> entitys) {
        if (PatchProxy.proxy(new Object[]{entitys}, this, changeQuickRedirect, false, 772,
                new Class[]{List.class}).isSupported) {
            return;
        }

        // Null or empty data is rejected with an exception rather than leaving an empty bar.
        if (entitys == null || entitys.size() == 0) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        // The item list is filled before any view is bound, because bindTabView reads tabs.get(i)
        // for its text and icons.
        tabs.clear();
        tabs.addAll(entitys);
        removeAllViews();
        for (int i = 0, cnt = tabs.size(); i < cnt; i++) {
            View tabView = View.inflate(getContext(), R.layout.atom_uc_tab_item_view, null);
            // The index stored in the tag is read back by the click handler to learn which tab was
            // tapped.
            tabView.setTag(i);
            bindTabView(i, tabView);
        }
    }

    private void bindTabView(int i, View tabView) {
        if (PatchProxy.proxy(new Object[]{i, tabView}, this, changeQuickRedirect, false, 773,
                new Class[]{int.class, View.class}).isSupported) {
            return;
        }
        TextView subtitleTv = (TextView) tabView.findViewById(R.id.atom_uc_home_tab_textview);
        subtitleTv.setText(tabs.get(i).getSubtitle());

        ImageView tipImg = (ImageView) tabView.findViewById(R.id.atom_uc_home_tab_imageview);
        String selectedIcon = tabs.get(i).getSelectedIcon();
        String iconUrl = tabs.get(i).getIcon();
        //设置点击预加载资源
        CFImage.displayImage(iconUrl, tipImg, R.drawable.atom_uc_icon_tab_loading);
        CFImage.displayImage(selectedIcon, tipImg, R.drawable.atom_uc_icon_tab_loading);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 777,
                        new Class[]{View.class}).isSupported) {
                    return;
                }
                // The tag was set to the child's index in setTabData, so this cast yields that
                // position.
                int position = (int) v.getTag();
                if (tabSelectListener != null) {
                    // A true result stops here: selection stays unchanged and neither onTabSelect
                    // nor onTabReselect is called.
                    if (tabSelectListener.shouldIntercept(position)) {
                        return;
                    }
                    // Tapping a tab other than the current one restyles the row first and then
                    // reports the selection; tapping the current tab only reports a reselect.
                    if (getSelectedPosition() != position) {
                        updateTabSelection(position);
                        if (tabSelectListener != null) {
                            tabSelectListener.onTabSelect(position);
                        }
                    } else {
                        if (tabSelectListener != null) {
                            tabSelectListener.onTabReselect(position);
                        }
                    }
                } else {
                    if (getSelectedPosition() != position) {
                        updateTabSelection(position);
                    }
                }
            }
        });
        // Zero width with weight 1 makes all tabs share the row width equally, e.g. four tabs each
        // take a quarter.
        addView(tabView, i, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }


    public void setTabRedTips(boolean isRed, int position, String content) {
        if (PatchProxy.proxy(new Object[]{new Byte(isRed ? (byte) 1 : (byte) 0), new Integer(position), content}, this, changeQuickRedirect, false, 776,
                new Class[]{boolean.class, int.class, String.class}).isSupported) {
            return;
        }
        View tabview = getChildAt(position);
        ImageView tipImg = tabview.findViewById(R.id.atom_uc_home_tab_imageview);
        // The badge is cached as the icon's tag, so repeated calls for the same tab reuse one
        // RedPointView instead of creating another.
        RedPointView redPointView = (RedPointView) tipImg.getTag();
        if (isRed) {
            if (redPointView == null) {
                redPointView = new RedPointView(getContext());
                tipImg.setTag(redPointView);
            }
            redPointView.setVisibility(VISIBLE);
            redPointView.setTag(position);
            // Non-empty content shows a text bubble; null or empty content shows a plain dot.
            redPointView.setRedPointText(!TextUtils.isEmpty(content) ? RedPointView.TEXT_BUBBLE : RedPointView.DOT, content);
            RedPointPositioner.positionRedPoint(HomeContext.getInstance().getUcMainActivity(), tipImg, redPointView, new int[]{0, 0});
        } else {
            // Clearing hides the badge but keeps it in the tag, so a later red call reuses it.
            if (redPointView != null) {
                redPointView.setVisibility(GONE);
            }
        }
    }


    public void updateTabSelection(int newPosition) {
        if (PatchProxy.proxy(new Object[]{newPosition}, this, changeQuickRedirect, false, 775,
                new Class[]{int.class}).isSupported) {
            return;
        }
        // Every child is restyled, not only the old and new tab, so the loop relies on tabs and
        // children lining up index for index.
        this.selectedIndex = newPosition;
        for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
            View childView = getChildAt(childIndex);
            boolean isSelected = childIndex == newPosition;
            TabItem tab = tabs.get(childIndex);
            TextView title = childView.findViewById(R.id.atom_uc_home_tab_textview);
            // The selected tab takes its text color from getIndex() and the others from
            // getSortOrder().
            title.setTextColor(isSelected ? tab.getIndex() : tab.getSortOrder());

            ImageView tipImg = (ImageView) childView.findViewById(R.id.atom_uc_home_tab_imageview);
            String imgUrl = isSelected ? tab.getIcon() : tab.getSelectedIcon();
            CFImage.displayImage(imgUrl, tipImg, R.drawable.atom_uc_icon_tab_loading);
        }
    }

}
