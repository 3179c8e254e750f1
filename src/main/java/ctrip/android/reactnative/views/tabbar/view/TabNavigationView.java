/*
 * Native bottom tab strip that keeps its selection in step with a sibling TabBarView, which it
 * finds by scanning its grandparent's children. When the view is attached it copies the
 * TabBarView's selectedTab into itself and asks the TabBarView to populate its tabs. A tap goes
 * through the listener set in the constructor: a tab may block the switch and only receive a
 * press, tapping the tab that is already selected scrolls its content to the top, and tapping
 * another tab calls setCurrentTab. Selections pushed from code in onAttach, setTitles and
 * tabSelected raise autoSelected around setSelectTab, which turns off the scroll-to-top path.
 */
package ctrip.android.reactnative.views.tabbar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.views.tabbar.utils.IconResolver;

import java.util.List;

/**
 * 原生 TabBar 包装类，用于处理 Tab 渲染与原生容器切换的交互关系
 * Tab 切换顺序：
 * - autoSelected: 根据 tabBar 当前 selectedTab 同步选中状态，此时不触发回到顶部
 * - onTabSelect：点击 Tab，更新 setCurrentTab
 * **/
public class TabNavigationView extends CRNTabBar {
    /**
     * Hook for the Robust hot-patch library; each method first calls PatchProxy.proxy, and when
     * the result isSupported it returns the patched result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Total height of the native area used by setHeight; it stays 56 until setHeight is called.
     */
    public int height = 56;
    /**
     * Set to true only while a selection is pushed from code; it is read only in onTabSelect,
     * where it skips scroll-to-top.
     */
    public boolean autoSelected = false;
    //设置默认颜色
    public final int defaultTextColor = 0x22222222;
    public int unselectedTintColor =  0x22222222;
    public int selectedTintColor =  0x22222222;

    public TabNavigationView(final Context context) {
        super(context);
        // 新建 CRNTabBar 时，从 I18nUtil 读取 isRTL 标志，设定 CRNTabBar 视图左右布局顺序
        ViewCompat.setLayoutDirection(
                this,
                I18nUtil.getInstance().isRTL(context)
                        ? ViewCompat.LAYOUT_DIRECTION_RTL
                        : ViewCompat.LAYOUT_DIRECTION_LTR);

        // The listener first decides per tap whether the switch may go ahead (onInterruptSelect)
        // and then applies it to the TabBarView (onTabSelect).
        setTabListener(new OnTabSelectListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onInterruptSelect(int position) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 27707, new Class[]{int.class});
                if (result.isSupported) {
                    return ((Boolean) result.result).booleanValue();
                }
                boolean isInterruptSelect = false;
                TabBarView tabBar = getTabBar();
                List<TabFragment> tabFragments = tabBar != null ? tabBar.tabFragments : null;
                // The size check keeps get(position) in range; with no TabBarView, no fragments or
                // a position past the end, only the inherited isInterruptSelect(position) can
                // block the tap.
                if (tabFragments != null && tabFragments.size() > position) {
                    CustomerTabBarItemView customerTabBarItemView = tabBar.tabFragments.get(position).customerTabBarItemView;
                    if (customerTabBarItemView != null) {
                        isInterruptSelect = customerTabBarItemView.isInterruptSelect();
                    }
                }
                // Returning true blocks the switch, and onPressOnly still tells the TabBarView
                // about the press so the tab can react without becoming selected.
                if (isInterruptSelect(position) || isInterruptSelect) {
                    if (tabBar != null) {
                        tabBar.onPressOnly(position);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onTabSelect(int position, long time) {
                if (PatchProxy.proxy(new Object[]{position, new Long(time)}, this, changeQuickRedirect, false, 27706, new Class[]{Integer.TYPE, Long.TYPE}).isSupported) {
                    return;
                }
                TabBarView tabBar = getTabBar();
                // 当点击 Tab 为已选中状态时，自动回到顶部
                if (!autoSelected && tabBar != null && tabBar.selectedTab == position) {
                    tabBar.scrollToTop();
                }
                // Only a change of tab reaches setCurrentTab, so a repeat tap never resets the
                // current tab.
                if (tabBar != null && tabBar.selectedTab != position) {
                    tabBar.setCurrentTab(position, time);
                }


            }
        });
    }
    // 获取 tabBar 实例
    private TabBarView getTabBar() {
        int i = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27702, new Class[0]);
        if (result.isSupported) {
            return (TabBarView) result.result;
        }
        // Walks the children of the grandparent, which are this view's parent and its siblings,
        // and returns the first TabBarView; it returns null when there is none.
        while (getParent().getParent() != null && i <  ((ViewGroup) getParent().getParent()).getChildCount()) {
            View child = ((ViewGroup) getParent().getParent()).getChildAt(i);
            if (child instanceof TabBarView) {
                return (TabBarView) child;
            }
            i++;
        }
        return null;
    }

    void onAttach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27701, new Class[0]).isSupported) {
            return;
        }
        TabBarView tabBar = getTabBar();
        if (tabBar != null) {
            // autoSelected wraps setSelectTab so this sync cannot scroll to top, and it is cleared
            // right after.
            this.autoSelected = true;
            setSelectTab(tabBar.selectedTab);
            this.autoSelected = false;

            // Tabs are populated only after the selection has been synced from the TabBarView.
            tabBar.populateTabs();
        }
    }
    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27700, new Class[0]).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // Every attach re-syncs, so a re-attached bar shows the TabBarView's current tab.
        onAttach();
    }

    // 设置 TabNavigationView 原生高度
    public void setHeight(int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 27698, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        this.height = height;
        // The cast needs the view to already hold FrameLayout.LayoutParams; the bar keeps its item
        // height and the top margin takes the rest, e.g. height 80 and item height 56 give a
        // margin of 24, placing the bar at the bottom of the area.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.height = getItemHeight();
        layoutParams.setMargins(0, this.height - this.getItemHeight(), 0, 0);
        setLayoutParams(layoutParams);
    }

    public void setIconSource(@Nullable ReadableMap iconSrc) {
        if (PatchProxy.proxy(new Object[]{iconSrc}, this, changeQuickRedirect, false, 27697, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        // IconResolver hands the resolved drawable to tabIconResolverListener, which sets it as
        // this view's background.
        IconResolver.setIconSource(iconSrc, tabIconResolverListener, getContext());
    }

    private final IconResolver.IconResolverListener tabIconResolverListener =
            new IconResolver.IconResolverListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void setDrawable(Drawable iconDrawable) {
                    if (PatchProxy.proxy(new Object[]{iconDrawable}, this, changeQuickRedirect, false, 27705, new Class[]{Drawable.class}).isSupported) {
                        return;
                    }
                    // 为 tabBar 原生背景区域设置背景
                    setBackground(iconDrawable);
                }
            };


    /**
     * 同步到当前选中 Tab
     */
    void setTitles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27699, new Class[0]).isSupported) {
            return;
        }
        // Re-applies the position the base class now holds, under autoSelected, so there is no
        // scroll-to-top.
        int t = getSelectPosition();

        this.autoSelected = true;
        setSelectTab(t);
        this.autoSelected = false;
    }
    /**
     * tabBar 切换 tab 时同步到当前选中 Tab
     */
    void tabSelected(int t) {
        if (PatchProxy.proxy(new Object[]{new Integer(t)}, this, changeQuickRedirect, false, 27703, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Mirrors the TabBarView's new index t here under autoSelected, so if the listener fires
        // it does not scroll to top.
        this.autoSelected = true;
        setSelectTab(t);
        this.autoSelected = false;
    }

}
