/*
 * Exposes a native tab bar to React Native under the component name CRNTabBar, creating TabBar
 * views and mapping JS props onto their TabNavigationView and TabBarView. React children are not
 * kept as real child views. addView turns each TabBarItemView or CustomerTabBar into a TabFragment
 * in tabBarView.tabFragments, and getChildAt, getChildCount and removeViewAt read and edit that
 * same list, so the indices React uses are list positions. Prop setters mostly forward to
 * tabNavigationView, and onAfterUpdateTransaction then regenerates the navigation and lets
 * tabBarView react to the batch. Most methods first call PatchProxy.proxy, and when its result is
 * supported they return early or return that result instead of running their own body.
 */
package ctrip.android.reactnative.views.tabbar;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.views.tabbar.view.CustomerTabBar;
import ctrip.android.reactnative.views.tabbar.view.CustomerTabBarItemView;
import ctrip.android.reactnative.views.tabbar.view.CustomerTabBarLayoutView;
import ctrip.android.reactnative.views.tabbar.view.TabBar;
import ctrip.android.reactnative.views.tabbar.view.TabBarItemView;
import ctrip.android.reactnative.views.tabbar.view.TabBarView;
import ctrip.android.reactnative.views.tabbar.view.TabFragment;
import ctrip.android.reactnative.views.tabbar.view.TabNavigationView;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

public class TabBarManager extends ViewGroupManager<TabBar> {
    /**
     * Static handle passed to each PatchProxy.proxy call in this class, together with a distinct
     * integer for each method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @NonNull
    public TabBar createViewInstance(@NonNull ThemedReactContext themedReactContext) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{themedReactContext}, this, changeQuickRedirect, false, 27486, new Class[]{ThemedReactContext.class});
        return patchProxyResult.isSupported ? (TabBar) patchProxyResult.result : new TabBar(themedReactContext);
    }

    /**
     * Runs after React has applied a batch of props to this TabBar. The navigation view is
     * regenerated first, so it reflects the tabCount, colors and sizes set in the batch, and only
     * then is tabBarView told the transaction ended.
     */
    public void onAfterUpdateTransaction(@NonNull TabBar tabBar) {
        if (PatchProxy.proxy(new Object[]{tabBar}, this, changeQuickRedirect, false, 27501, new Class[]{TabBar.class}).isSupported) {
            return;
        }
        super.onAfterUpdateTransaction(tabBar);
        tabBar.tabLayoutWrapView.tabNavigationView.generate();
        tabBar.tabBarView.onAfterUpdateTransaction();
    }

    public void onDropViewInstance(@NonNull TabBar tabBar) {
        if (PatchProxy.proxy(new Object[]{tabBar}, this, changeQuickRedirect, false, 27502, new Class[]{TabBar.class}).isSupported) {
            return;
        }
        // The fragments are removed while the TabBar is still intact, before the superclass drops
        // the view instance.
        tabBar.tabBarView.removeFragment();
        super.onDropViewInstance(tabBar);
    }

    public void addView(TabBar tabBar, View view, int i) {
        if (PatchProxy.proxy(new Object[]{tabBar, view, new Integer(i)}, this, changeQuickRedirect, false, 27499, new Class[]{TabBar.class, View.class, Integer.TYPE}).isSupported || view == null) {
            return;
        }
        // A plain item is wrapped on its own in a TabFragment inserted at index i, shifting later
        // tabs right, and tabsChanged flags that the fragment list was edited.
        if (view instanceof TabBarItemView) {
            TabBarItemView tabBarItemView = (TabBarItemView) view;
            View placeholderView = new View(tabBar.getContext());
            placeholderView.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
            placeholderView.setBackgroundColor(0);
            tabBar.tabBarView.tabFragments.add(i, new TabFragment(tabBarItemView));
            tabBar.tabBarView.tabsChanged = true;
        } else if (view instanceof CustomerTabBar) {
            CustomerTabBar customerTabBar = (CustomerTabBar) view;
            int childCount = customerTabBar.getChildCount();
            CustomerTabBarLayoutView customerTabBarLayoutView = null;
            CustomerTabBarItemView customerTabBarItemView = null;
            // Picks out the layout view and the item view among the wrapper's children; if several
            // children share a type, the last one found wins.
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View childAt = customerTabBar.getChildAt(childIndex);
                if (childAt instanceof CustomerTabBarLayoutView) {
                    customerTabBarLayoutView = (CustomerTabBarLayoutView) childAt;
                } else if (childAt instanceof CustomerTabBarItemView) {
                    customerTabBarItemView = (CustomerTabBarItemView) childAt;
                }
            }
            // The wrapper's children are detached before the item view is added to
            // tabLayoutWrapView, since an Android view can have only one parent at a time.
            customerTabBar.removeAllViews();
            // The item records its tab index, which also becomes its insert position in the wrap
            // view and in the fragment list.
            customerTabBarItemView.setPos(i);
            tabBar.tabLayoutWrapView.addCustomerView(customerTabBarItemView, i, false);
            tabBar.tabBarView.tabFragments.add(i, new TabFragment(customerTabBarItemView, customerTabBarLayoutView));
            tabBar.tabBarView.tabsChanged = true;
        }
    }

    public View getChildAt(TabBar tabBar, int i) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{tabBar, new Integer(i)}, this, changeQuickRedirect, false, 27498, new Class[]{TabBar.class, Integer.TYPE});
        // Reports the fragment's tab item as the child at index i, so React sees the items it
        // added rather than the real view hierarchy; an index outside the list throws from the
        // list.
        return patchProxyResult.isSupported ? (View) patchProxyResult.result : tabBar.tabBarView.tabFragments.get(i).tabBarItem;
    }

    public int getChildCount(TabBar tabBar) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{tabBar}, this, changeQuickRedirect, false, 27497, new Class[]{TabBar.class});
        // The child count is the number of fragments, keeping it in step with getChildAt and
        // removeViewAt.
        return patchProxyResult.isSupported ? ((Integer) patchProxyResult.result).intValue() : tabBar.tabBarView.tabFragments.size();
    }

    public void removeViewAt(TabBar tabBar, int i) {
        if (PatchProxy.proxy(new Object[]{tabBar, new Integer(i)}, this, changeQuickRedirect, false, 27500, new Class[]{TabBar.class, Integer.TYPE}).isSupported) {
            return;
        }
        // This removes the fragment by position, not by value, and flags the list as changed just
        // as addView does.
        tabBar.tabBarView.tabFragments.remove(i);
        tabBar.tabBarView.tabsChanged = true;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27503, new Class[0]);
        // Registers onTabSelected as a direct event whose registration name is the same string, so
        // the JS prop onTabSelected receives it.
        return patchProxyResult.isSupported ? (Map) patchProxyResult.result : MapBuilder.<String, Object>builder().put("onTabSelected", MapBuilder.of("registrationName", "onTabSelected")).build();
    }

    @NonNull
    public String getName() {
        // The name JS uses to refer to this native component.
        return "CRNTabBar";
    }

    @ReactProp(name = "backgroundImage")
    public void setBackGroundImage(TabBar tabBar, @Nullable ReadableMap readableMap) {
        if (PatchProxy.proxy(new Object[]{tabBar, readableMap}, this, changeQuickRedirect, false, 27488, new Class[]{TabBar.class, ReadableMap.class}).isSupported) {
            return;
        }
        // The map from the backgroundImage prop, possibly null, goes unchanged to the navigation
        // view as its icon source.
        tabBar.tabLayoutWrapView.tabNavigationView.setIconSource(readableMap);
    }

    @ReactProp(name = "bottomPadding")
    public void setBottomPadding(TabBar tabBar, int i) {
        if (PatchProxy.proxy(new Object[]{tabBar, new Integer(i)}, this, changeQuickRedirect, false, 27492, new Class[]{TabBar.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Passed through as given, with no density scaling, unlike height.
        tabBar.tabLayoutWrapView.tabNavigationView.setBottomMargin(i);
        LogUtil.d("CRNTabNavigation setBottomPadding");
    }

    @ReactProp(name = "height")
    public void setHeight(TabBar tabBar, int i) {
        if (PatchProxy.proxy(new Object[]{tabBar, new Integer(i)}, this, changeQuickRedirect, false, 27489, new Class[]{TabBar.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The height prop is in dp and is converted to pixels with the screen density, then
        // truncated to an int, for example 56 at density 2.75 gives 154.
        tabBar.tabLayoutWrapView.tabNavigationView.setHeight((int) (i * tabBar.getContext().getResources().getDisplayMetrics().density));
        LogUtil.d("CRNTabNavigation setHeight");
    }

    @ReactProp(customType = "Color", defaultInt = 0, name = "itemColor")
    public void setItemColor(TabBar tabBar, int i) {
        if (PatchProxy.proxy(new Object[]{tabBar, new Integer(i)}, this, changeQuickRedirect, false, 27487, new Class[]{TabBar.class, Integer.TYPE}).isSupported) {
            return;
        }
        LogUtil.d("CRNTabNavigation setBackgroundColor1");
        // The item color becomes the navigation view's background, while the TabBar itself is made
        // fully transparent (alpha 0), so only the navigation strip shows the color.
        tabBar.tabLayoutWrapView.tabNavigationView.setBackgroundColor(i);
        tabBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        LogUtil.d("CRNTabNavigation setBackgroundColor2");
    }

    @ReactProp(name = "itemHeight")
    public void setItemHeight(TabBar tabBar, int i) {
        if (PatchProxy.proxy(new Object[]{tabBar, new Integer(i)}, this, changeQuickRedirect, false, 27490, new Class[]{TabBar.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Unlike height, itemHeight is forwarded unscaled.
        tabBar.tabLayoutWrapView.tabNavigationView.setItemHeight(i);
        LogUtil.d("CRNTabNavigation itemHeight" + i);
    }

    @ReactProp(name = "mostRecentEventCount")
    public void setMostRecentEventCount(TabBar tabBar, int mostRecentEventCount) {
        // Holds the native event count that JS last acknowledged; setSelectedTab compares it with
        // tabBarView.nativeEventCount.
        tabBar.tabBarView.mostRecentEventCount = mostRecentEventCount;
    }

    @ReactProp(name = "scrollsToTop")
    public void setScrollsToTop(TabBar tabBar, boolean scrollsToTop) {
        // Only stored on tabBarView; nothing in this class reads it back.
        tabBar.tabBarView.scrollsToTop = scrollsToTop;
    }

    @ReactProp(name = "selectedTab")
    public void setSelectedTab(TabBar tabBar, int selectedTab) {
        if (PatchProxy.proxy(new Object[]{tabBar, new Integer(selectedTab)}, this, changeQuickRedirect, false, 27496, new Class[]{TabBar.class, Integer.TYPE}).isSupported) {
            return;
        }
        TabBarView tabBarView = tabBar.tabBarView;
        // A selectedTab from JS is applied only when JS has caught up with every native event and
        // the value differs from the current one. For example, with nativeEventCount 4 and
        // mostRecentEventCount 3 the prop is ignored as stale.
        if (tabBarView.nativeEventCount - tabBarView.mostRecentEventCount == 0 && tabBarView.selectedTab != selectedTab) {
            tabBarView.selectedTab = selectedTab;
            // With three fragments, selectedTab 3 is stored but no tab is switched; once stored, a
            // later identical prop is skipped by the check above.
            if (tabBarView.tabFragments.size() > selectedTab) {
                tabBar.tabBarView.setCurrentTab(selectedTab, 0L);
            }
        }
    }

    @ReactProp(customType = "Color", defaultInt = Integer.MAX_VALUE, name = "selectedTintColor")
    public void setSelectedTintColor(TabBar tabBar, int i) {
        if (PatchProxy.proxy(new Object[]{tabBar, new Integer(i)}, this, changeQuickRedirect, false, 27494, new Class[]{TabBar.class, Integer.TYPE}).isSupported) {
            return;
        }
        LogUtil.d("CRNTabNavigation setSelectedTintColor" + i);
        TabNavigationView tabNavigationView = tabBar.tabLayoutWrapView.tabNavigationView;
        // Integer.MAX_VALUE means the prop was not set, so fall back to the default text color
        tabNavigationView.selectedTintColor = i != Integer.MAX_VALUE ? i : tabNavigationView.defaultTextColor;
        tabNavigationView.setSelectedColor(i);
    }

    @ReactProp(name = "tabCount")
    public void setTabCount(TabBar tabBar, int i) {
        if (PatchProxy.proxy(new Object[]{tabBar, new Integer(i)}, this, changeQuickRedirect, false, 27491, new Class[]{TabBar.class, Integer.TYPE}).isSupported) {
            return;
        }
        // The count goes straight to the navigation view; the fragment list size is kept
        // separately by addView and removeViewAt.
        tabBar.tabLayoutWrapView.tabNavigationView.setCount(i);
        LogUtil.d("CRNTabNavigation setTabCount" + i);
    }

    @ReactProp(name = "topPadding")
    public void setTopPadding(TabBar tabBar, int i) {
        if (PatchProxy.proxy(new Object[]{tabBar, new Integer(i)}, this, changeQuickRedirect, false, 27493, new Class[]{TabBar.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Like bottomPadding, the top padding is applied as the navigation view's margin without
        // density scaling.
        tabBar.tabLayoutWrapView.tabNavigationView.setTopMargin(i);
        LogUtil.d("CRNTabNavigation setTopPadding" + i);
    }

    @ReactProp(customType = "Color", defaultInt = Integer.MAX_VALUE, name = "unselectedTintColor")
    public void setUnselectedTintColor(TabBar tabBar, int i) {
        if (PatchProxy.proxy(new Object[]{tabBar, new Integer(i)}, this, changeQuickRedirect, false, 27495, new Class[]{TabBar.class, Integer.TYPE}).isSupported) {
            return;
        }
        LogUtil.d("CRNTabNavigation setUnselectedTintColor" + i);
        TabNavigationView tabNavigationView = tabBar.tabLayoutWrapView.tabNavigationView;
        // Integer.MAX_VALUE means the prop was not set, so fall back to the default text color
        tabNavigationView.unselectedTintColor = i != Integer.MAX_VALUE ? i : tabNavigationView.defaultTextColor;
        tabNavigationView.setNormalColor(i);
    }
}
