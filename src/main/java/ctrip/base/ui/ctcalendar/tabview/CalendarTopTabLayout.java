/*
 * Builds a row of at most two text tabs above the calendar, plus a close button, and reports taps
 * to one OnTabSelectedListener. addTabsData clears the row through resetView. Then addItem builds
 * each tab in the style chosen by styleType, marks the one whose position equals the requested
 * index as selected, and wires its click. A tap first moves the highlight across mTabViews through
 * refreshIndicator, then onTabSelected notifies the listener only when the index differs from
 * mCurrentTabIndex. setTabColor and setStyleType are read only while tabs are built, so they must
 * be called before addTabsData to affect the tabs.
 */
package ctrip.base.ui.ctcalendar.tabview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历顶部类型选择view
 */

public class CalendarTopTabLayout extends LinearLayout {

    /**
     * Value for setStyleType that makes addItem build tabs with getTabV2Item; any other value,
     * including the default 0, uses getTabItem.
     */
    public static final int STYLE_V2 = 1;//新样式
    /**
     * When non-null, PatchProxy may take over a method call, and that method then returns early
     * without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Row inside the inflated layout that holds the tab views; resetView empties it and
     * addTabsData refills it.
     */
    private LinearLayout mContainerLl;
    /**
     * Tabs in the order they were added, kept in step with mContainerLl so refreshIndicator can
     * toggle selection across every one of them.
     */
    private List<CalendarTopTabItem> mTabViews = new ArrayList<>();

    /**
     * Colour given to each tab when it is created; stays 0 until setTabColor is called.
     */
    private int mThemeColorInt;

    /**
     * Position of the selected tab; resetView sets it to 0, and onTabSelected compares against it
     * to suppress repeat callbacks.
     */
    private int mCurrentTabIndex;
    private View mCloseView;
    private OnTabSelectedListener mOnTabSelectedListener;

    private int styleType;

    public CalendarTopTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalendarTopTabLayout(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Callbacks for a change of tab and for a tap on the close view, both called from the click
     * handlers set up in this class.
     */
    public interface OnTabSelectedListener {

        void tabSelected(CalendarTopTabItem topTab, int index);

        void onCloseClick();
    }

    /**
     * Builds one tab for tabData at position index and appends it to both mTabViews and
     * mContainerLl. A null from the builder (tabData is not a String) skips the tab, but the
     * caller's index still advances, so later tabs keep their source positions. mCurrentTabIndex
     * is set only when index matches currentTabIndex; if none matches, it stays at the 0 left by
     * resetView while no tab shows as selected.
     */
    private void addItem(boolean isLast, Object tabData, int index, int currentTabIndex) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{boolean.class, Object.class, int.class, int.class};
            if (PatchProxy.proxy(new Object[]{new Byte(isLast ? (byte) 1 : (byte) 0), tabData, new Integer(index), new Integer(currentTabIndex)}, this, changeQuickRedirect, false, 31247, argsTypes).isSupported) {
                return;
            }
        }
        CalendarTopTabItem topTabItem = styleType == STYLE_V2 ? getTabV2Item(isLast, tabData) : getTabItem(isLast, tabData);
        if (topTabItem == null) {
            return;
        }
        topTabItem.setTabColor(mThemeColorInt);
        if (index == currentTabIndex) {
            mCurrentTabIndex = currentTabIndex;
            topTabItem.setSelected(true);
        } else {
            topTabItem.setSelected(false);
        }
        mTabViews.add(topTabItem);
        mContainerLl.addView(topTabItem);
        final CalendarTopTabItem finalTopTabItem = topTabItem;
        topTabItem.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null) {
                    Class[] argsTypes = new Class[]{View.class};
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31259, argsTypes).isSupported) {
                        return;
                    }
                }
                // The highlight moves even when the tapped tab is already current; for that case
                // onTabSelected returns without calling the listener.
                refreshIndicator(finalTopTabItem);
                onTabSelected(finalTopTabItem, index);
            }
        });
    }

    /**
     * Default style: the title is cut to at most 6 characters by limitStr, and the tab is
     * wrap-width and full-height. Every tab except the last gets a 20dp right margin, so two tabs
     * sit 20dp apart. Returns null for anything that is not a String.
     */
    private CalendarTopTabItem getTabItem(boolean isLast, Object tabData) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{boolean.class, Object.class};
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isLast ? (byte) 1 : (byte) 0), tabData}, this, changeQuickRedirect, false, 31248, argsTypes);
            if (proxyResult.isSupported) {
                return (CalendarTopTabItem) proxyResult.result;
            }
        }
        CalendarTopTabItem topTab = null;
        if (tabData != null && tabData instanceof String) {
            topTab = new CalendarTopTabItem(getContext());
            topTab.setTitle(limitStr((String) tabData, 6));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (!isLast) {
                params.rightMargin = DeviceUtil.getPixelFromDip(20);
            }
            topTab.setLayoutParams(params);
        }
        return topTab;
    }

    /**
     * V2 style: the full title with no length limit, in bold size 15, with a 60dp indicator and
     * 3dp top padding. A tab that is not last gets a 30dp right margin and the last one gets a
     * 30dp left margin, so two tabs are 60dp apart. A single tab counts as last and gets only the
     * left margin.
     */
    private CalendarTopTabItem getTabV2Item(boolean isLast, Object tabData) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{boolean.class, Object.class};
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isLast ? (byte) 1 : (byte) 0), tabData}, this, changeQuickRedirect, false, 31249, argsTypes);
            if (proxyResult.isSupported) {
                return (CalendarTopTabItem) proxyResult.result;
            }
        }
        CalendarTopTabItem topTab = null;
        if (tabData instanceof String) {
            topTab = new CalendarTopTabItem(getContext());
            topTab.setTitle((String) tabData);
            topTab.setTitleSize(15);
            topTab.setTitleBold();
            topTab.setIndicatorViewWidth(DeviceUtil.getPixelFromDip(60));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (!isLast) {
                params.rightMargin = DeviceUtil.getPixelFromDip(30);
            } else {
                params.leftMargin = DeviceUtil.getPixelFromDip(30);
            }
            topTab.setLayoutParams(params);
            topTab.setPadding(0, DeviceUtil.getPixelFromDip(3), 0, 0);
        }
        return topTab;
    }

    /**
     * Runs from both constructors, so mContainerLl and mCloseView are bound before any public
     * method can use them.
     */
    private void initView(Context context) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{Context.class};
            if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 31244, argsTypes).isSupported) {
                return;
            }
        }
        View view = LayoutInflater.from(context).inflate(R.layout.common_calendar_top_tab_layout, this, true);
        mContainerLl = view.findViewById(R.id.calendar_top_container_ll);
        mCloseView = view.findViewById(R.id.calendar_close_view);
        mCloseView.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null) {
                    Class[] argsTypes = new Class[]{View.class};
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31258, argsTypes).isSupported) {
                        return;
                    }
                }
                // With no listener set, a tap on the close view does nothing.
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onCloseClick();
                }

            }
        });
    }

    /**
     * Shortens a string longer than maxCount to maxCount - 1 characters followed by "...". With
     * maxCount 6, "ABCDEFGH" becomes "ABCDE...", while "ABCDEF" is returned unchanged. Null passes
     * through.
     */
    private String limitStr(String str, int maxCount) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{String.class, int.class};
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, new Integer(maxCount)}, this, changeQuickRedirect, false, 31255, argsTypes);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        if (str != null && str.length() > maxCount) {
            return str.substring(0, maxCount - 1) + "...";
        }
        return str;
    }

    /**
     * The listener is called before mCurrentTabIndex is updated, so getTabIndex still returns the
     * previous tab inside tabSelected.
     */
    private void onTabSelected(CalendarTopTabItem tabItem, int index) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{CalendarTopTabItem.class, int.class};
            if (PatchProxy.proxy(new Object[]{tabItem, new Integer(index)}, this, changeQuickRedirect, false, 31252, argsTypes).isSupported) {
                return;
            }
        }
        if (index == mCurrentTabIndex) {
            return;
        }
        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.tabSelected(tabItem, index);
        }
        mCurrentTabIndex = index;

    }

    /**
     * Compares by identity against each stored tab, so only the tapped tab ends up selected and
     * all the others are cleared.
     */
    private void refreshIndicator(CalendarTopTabItem tabItem) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{CalendarTopTabItem.class};
            if (PatchProxy.proxy(new Object[]{tabItem}, this, changeQuickRedirect, false, 31251, argsTypes).isSupported) {
                return;
            }
        }
        for (CalendarTopTabItem item : mTabViews) {
            if (item == tabItem) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    private void scrollTab(CalendarTopTabItem tabItem) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{CalendarTopTabItem.class};
            if (PatchProxy.proxy(new Object[]{tabItem}, this, changeQuickRedirect, false, 31250, argsTypes).isSupported) {
                return;
            }
        }
        tabItem.getWidth();
    }

    /**
     * Replaces all tabs with the first two entries of items and selects the one at currentIndex. A
     * null or empty list returns before resetView, so the existing tabs remain. Example: three
     * strings with currentIndex 1 become two tabs, and the second is both last and selected.
     */
    public void addTabsData(List<Object> items, int currentIndex) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{List.class, int.class};
            if (PatchProxy.proxy(new Object[]{items, new Integer(currentIndex)}, this, changeQuickRedirect, false, 31246, argsTypes).isSupported) {
                return;
            }
        }
        if (items == null || items.size() == 0) {
            return;
        }
        if (items.size() > 2) {//最多显示两个标签
            // subList is a view of the caller's list; this method only reads from it.
            items = items.subList(0, 2);
        }
        resetView();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // isLast drives the margin rules in getTabItem and getTabV2Item.
            addItem((i == items.size() - 1), item, i, currentIndex);
        }
    }

    public int getTabIndex() {
        return mCurrentTabIndex;
    }

    /**
     * Removes all tabs and sets the selected index back to 0; style, colour, listener and the
     * close view's visibility are left unchanged.
     */
    public void resetView() {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[0];
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31254, argsTypes).isSupported) {
                return;
            }
        }
        if (mContainerLl != null) {
            mContainerLl.removeAllViews();
        }
        if (mTabViews != null) {
            mTabViews.clear();
        }
        mCurrentTabIndex = 0;
    }

    /**
     * Applies the drawable to the tab row only, not to this whole view or to the close view.
     */
    public void setBackgroundCorners(Drawable drawable) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{Drawable.class};
            if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 31245, argsTypes).isSupported) {
                return;
            }
        }
        mContainerLl.setBackground(drawable);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public void setTabColor(int colorInt) {
        mThemeColorInt = colorInt;
    }

    public void showCloseBtn(boolean isShow) {
        if (changeQuickRedirect != null) {
            Class[] argsTypes = new Class[]{boolean.class};
            if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31253, argsTypes).isSupported) {
                return;
            }
        }
        // GONE takes the close view out of the layout, so the row can use its space.
        mCloseView.setVisibility(isShow ? VISIBLE : GONE);
    }
}
