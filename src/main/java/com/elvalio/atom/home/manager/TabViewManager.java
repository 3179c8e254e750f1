/*
 * Builds the home screen's bottom tab bar from server tab info and switches the visible fragment
 * when a tab is selected. bindTabLayout sets things up in order. loadTabItems turns each
 * TabInfoItem into a TabItem with a resolved URL and a CRN or H5 fragment. attachFragments then
 * clears the FragmentManager and pre-adds the CRN fragments hidden. Finally the layout gets the
 * tabs and a listener that calls notifyTabSelect. The single instance shares the tabs list, layout
 * and FragmentManager across calls, so the selection methods act only after bindTabLayout has run.
 * Tab tips are shown from refresh responses and cleared when the tab is clicked.
 */
package com.elvalio.atom.home.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.home.fragment.UCCRNBaseFragment;
import com.elvalio.atom.home.fragment.UCCRNFragment;
import com.elvalio.atom.home.model.RefreshTabResponseDataItem;
import com.elvalio.atom.home.tab.CustomizeTabLayout;
import com.elvalio.atom.home.tip.ClearTipsRequest;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.init.TabInfo;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.utils.ArrayUtils;
import com.elvalio.atom.uc.utils.DurationLogUtil;
import com.elvalio.base.env.EnvConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.view.h5v2.CFH5FragmentV2;
import ctrip.android.view.h5v2.basepage.CacheManager;
import ctrip.android.view.h5v2.util.H5V2UrlUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.home.tab.MyTabInterceptor;
import app.home.tab.TabItem;

import app2.AppFlavor;

public class TabViewManager {
    /**
     * The JVM initialises this holder lazily on the first getInstance call, which gives one shared
     * instance without explicit locking.
     */
    public static class InstanceHolder {
        private static final TabViewManager instance = new TabViewManager();

        static TabViewManager get() {
            return instance;
        }
    }

    public static TabViewManager getInstance() {
        return InstanceHolder.get();
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Rebuilt by loadTabItems. Position i here matches position i in the tab layout, and the
     * selection and tip methods rely on that.
     */
    private List<TabItem> tabs = new ArrayList<>();
    private CustomizeTabLayout tabLayout;
    /**
     * Stays NONE until selectDefaultTab runs. After that it is home, or the title of the first tab
     * whose red-dot flag is set.
     */
    private String defaultTabId = "NONE";
    /**
     * Empty until notifyTabSelect records the title of the tab it shows.
     */
    private String currentTabId = "";
    private FragmentManager fragmentManager;
    /**
     * Application context taken when the instance is built. It is used for colour lookups and
     * resource entry names.
     */
    private Context context = FoundationContextHolder.getContext();
    private int unselectedColor;
    private int selectedColor;

    /**
     * Sets the fallback tab colours for server items that give none. The selected colour depends
     * on the app flavour.
     */
    private TabViewManager() {
        if (AppFlavor.isJdApp()) {
            selectedColor = context.getResources().getColor(R.color.atom_uc_tab_select_blue);
        } else {
            selectedColor = context.getResources().getColor(R.color.atom_uc_tab_select_orange);
        }
        unselectedColor = context.getResources().getColor(R.color.atom_uc_tab_unselect_grey);
    }

    /**
     * The order matters. Tabs must be loaded before attachFragments can add their CRN fragments
     * and before setTabData hands them to the layout. On each selection the interceptor's own
     * handling runs first, then notifyTabSelect swaps the visible fragment.
     */
    public void bindTabLayout(FragmentManager fm, CustomizeTabLayout tabLayout) {
        if (PatchProxy.proxy(new Object[]{fm, tabLayout}, this, changeQuickRedirect, false, 745, new Class[]{FragmentManager.class, CustomizeTabLayout.class}).isSupported) {
            return;
        }

        loadTabItems();
        attachFragments(fm);
        this.tabLayout = tabLayout;
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new MyTabInterceptor() {
            @Override
            public void onTabSelect(int position) {
                if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 765, new Class[]{int.class}).isSupported) {
                    return;
                }
                super.onTabSelect(position);
                notifyTabSelect(position);
            }
        });
    }

    /**
     * Copies the server list so later changes to tabInfo.infoList do not affect this loop. A null
     * or empty server list leaves tabs empty. Each kept item already has its fragment, created by
     * fillTabInfo.
     */
    private void loadTabItems() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 746, new Class[]{}).isSupported) {
            return;
        }
        List<TabInfo.TabInfoItem> listFromServer = null;
        TabInfo tabInfo = InitDataManager.getInstance().getTabInfo();

        if (tabInfo != null && tabInfo.infoList != null) {
            listFromServer = new ArrayList<>(tabInfo.infoList);
        }

        List<TabItem> items = new ArrayList<>();
        if (!ArrayUtils.isEmpty(listFromServer)) {
            DurationLogUtil.log("CFAppRealInitTabbarTime");
            //加载navbar TabInfo
            for (TabInfo.TabInfoItem itemInfo : listFromServer) {
                TabItem tabItem = new TabItem();
                fillTabInfo(tabItem, itemInfo);
                //无效tab url

                if (TextUtils.isEmpty(tabItem.getBadge())) {
                    continue;
                }
                items.add(tabItem);
            }
        }

        tabs.clear();
        tabs.addAll(items);
    }


    /**
     * Works apart from bindTabLayout. It reads the raw server tabUrl, not the resolved one, and
     * warms a React instance for each URL that CtripURLUtil recognises as CRN. Empty and non-CRN
     * URLs are skipped.
     */
    public void preloadResource() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 764, new Class[0]).isSupported) {
            return;
        }
        //            加载tab预加载相关
        List<TabInfo.TabInfoItem> listFromServer = null;
        TabInfo tabInfo = InitDataManager.getInstance().getTabInfo();

        if (tabInfo != null) {
            listFromServer = tabInfo.infoList;
        }
        if (listFromServer == null) {
            return;
        }
        for (TabInfo.TabInfoItem itemInfo : listFromServer) {
            String url = itemInfo.tabUrl;
            if (!TextUtils.isEmpty(url) && CtripURLUtil.isCRNURL(url)) {
                CRNURL crnurl = new CRNURL(url);
                CRNInstanceManager.preloadReactInstanceBusiness(crnurl);
            }
        }
    }

    /**
     * Copies each non-empty server field onto the TabItem, and empty fields leave the TabItem's
     * current values. Colours fall back to the fields set in the constructor. Color.parseColor
     * throws IllegalArgumentException on a string it cannot parse, which stops loadTabItems.
     */
    private void fillTabInfo(TabItem tab, TabInfo.TabInfoItem info) {
        if (PatchProxy.proxy(new Object[]{tab, info}, this, changeQuickRedirect, false, 749, new Class[]{TabItem.class, TabInfo.TabInfoItem.class}).isSupported) {
            return;
        }

        if (info == null) {
            return;
        }

        if (!TextUtils.isEmpty(info.tabId)) {
            tab.setTitle(info.tabId);
        }

        if (!TextUtils.isEmpty(info.tabName)) {
            tab.setSubtitle(info.tabName);
        }

        // The resolved URL is stored as the badge. It later decides both whether the tab is kept
        // and which fragment type it gets.
        if (!TextUtils.isEmpty(resolveTabUrl(info))) {
            tab.setBadge(resolveTabUrl(info));
        }

        if (!TextUtils.isEmpty(info.chooseImg)) {
            tab.setIcon(resolveTabIconName(info.chooseImg));
        }

        if (!TextUtils.isEmpty(info.unChooseImg)) {
            tab.setSelectedIcon(resolveTabIconName(info.unChooseImg));
        }

        int selectedColor = this.selectedColor;
        if (!TextUtils.isEmpty(info.chooseColor)) {
            selectedColor = Color.parseColor(info.chooseColor);
        }

        int unselectedColor = this.unselectedColor;
        if (!TextUtils.isEmpty(info.unChooseColor)) {
            unselectedColor = Color.parseColor(info.unChooseColor);
        }
        // The selected colour goes into setIndex and the unselected colour into setSortOrder.
        // reloadIfNotLogin, needPreLoad and anchor go into the visible, enabled and red-dot flags.
        // selectDefaultTab later reads the red-dot flag to choose the first tab.
        tab.setIndex(selectedColor);
        tab.setSortOrder(unselectedColor);
        tab.setVisible(info.reloadIfNotLogin);
        tab.setEnabled(info.needPreLoad);
        tab.setRedDotVisible(info.anchor);
        tab.setTabId(info.productNo);
        //有可能修改为CRN tab
        Fragment fragment = createTabFragment(tab);
        tab.setFragmentAndKey(fragment, tab.getTitle());
    }

    /**
     * An empty home URL falls back to the flavour's RN URL. An empty my URL falls back to the cash
     * URL. A relative my path gets the server base prepended, so /my/page becomes base + /my/page,
     * while CRN and http(s) URLs pass through. Outside production, a non-empty per-tab dev setting
     * overrides all of this. info.tabId must not be null, or equals throws.
     */
    private String resolveTabUrl(TabInfo.TabInfoItem info) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 747, new Class[]{TabInfo.TabInfoItem.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String url = info.tabUrl;
        if (info.tabId.equals("home") && TextUtils.isEmpty(url)) {
            url = AppFlavor.getRnUrl();
        }
        if (info.tabId.equals("my")) {
            if (TextUtils.isEmpty(url)) {
                url = AppFlavor.getMyCashUrl();
            } else if (!CtripURLUtil.isCRNURL(url) && !url.toLowerCase()
                    .startsWith("http")) {
                url = EnvConfig.getBaseServerUrl() + url;
            }
        }
        // 非正式环境使用动态配置的url,优先级高于上面的url
        if (!Env.isProEnv()) {
            String urlConfig = EnvConfig.getDevEnvSetting().getTabCRNURL(info.tabId);
            if (!TextUtils.isEmpty(urlConfig)) {
                url = urlConfig;
            }
        }

        return url;
    }

    /**
     * Maps a known default icon URL to the entry name of its local drawable resource. Any other
     * value, including an unknown URL, is returned unchanged as the icon name.
     */
    private String resolveTabIconName(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 748, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        //默认图标url转换为本地资源名称
        String idName = url;
        Map<String, Integer> translate = TabInfo.getDefaultTabIconUrlMap();


        if (!TextUtils.isEmpty(url) && translate.containsKey(url)) {
            idName = context.getResources().getResourceEntryName(translate.get(url));
        }
        return idName;
    }

    /**
     * A badge URL recognised as CRN gets a UCCRNFragment built with the TabItem. Every other URL
     * goes to an H5 fragment.
     */
    private Fragment createTabFragment(TabItem tabItem) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tabItem}, this, changeQuickRedirect, false, 750, new Class[]{TabItem.class});
        if (result.isSupported) {
            return (Fragment) result.result;
        }

        Fragment fragment;
        if (CtripURLUtil.isCRNURL(tabItem.getBadge())) {
            fragment = UCCRNFragment.newInstance(tabItem.getBadge(), tabItem);
            Bundle args = fragment.getArguments();
            if (args != null) {
                fragment.setArguments(args);
            }

        } else {
            fragment = createH5Fragment(tabItem);
        }
        return fragment;
    }

    @NonNull
    private Fragment createH5Fragment(TabItem tabItem) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tabItem}, this, changeQuickRedirect, false, 751, new Class[]{TabItem.class});
        if (result.isSupported) {
            return (Fragment) result.result;
        }

        String tabBadge = tabItem.getBadge();
        if (!TextUtils.isEmpty(tabBadge) && H5V2UrlUtil.isOpenNew(tabBadge)) {
            preloadH5Page(tabItem.getTitle(), tabBadge);
        }

        Fragment fragment = new CFH5FragmentV2();
        Bundle args = new Bundle();
        args.putString("load url", tabBadge);
        args.putString("page name", tabItem.getTitle());
        args.putBoolean("hide nav bar flag", true);
        args.putBoolean("navbar_style", false);
        args.putBoolean("show_loading", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Skips the my page in the JD flavour. Otherwise it adds the from flag to the URL before
     * handing it to the cache preloader.
     */
    private void preloadH5Page(String pageName, String load_url) {

        if (PatchProxy.proxy(new Object[]{pageName, load_url}, this, changeQuickRedirect, false, 752, new Class[]{String.class, String.class}).isSupported) {
            return;
        }

        if (AppFlavor.isJdApp() && "my".equals(pageName)) {
            return;
        }

        CacheManager.getInstance().preLoadBasePageHTMLResource(CtripURLUtil.addFromFlagForURL(load_url));
    }

    /**
     * 获取当前选中的tabId
     */
    public String getCurrentTabId() {
        return currentTabId;
    }

    public String getDefaultTabId() {
        return defaultTabId;
    }

    /**
     * 获取tab页面顺序
     */
    public List<String> getTabItemsID() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 763, new Class[]{});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<String> tabIdList = new ArrayList<>();
        for (TabItem item : tabs) {
            tabIdList.add(item.getTitle());
        }
        return tabIdList;
    }

    /**
     * Returns null when there are fewer than two tabs, or when the layout gives no valid position
     * (-1 before bindTabLayout).
     */
    public Fragment getCurrentFragment() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 762, new Class[]{});
        if (result.isSupported) {
            return (Fragment) result.result;
        }
        int position = getSelectedPosition();
        int count = tabs.size();
        if (count > 1 && position >= 0 && position < count) {
            TabItem tab = tabs.get(position);
            return tab.getFragment();
        } else {
            return null;
        }
    }

    public int getSelectedPosition() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 757, new Class[]{});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (tabLayout != null) {
            return tabLayout.getSelectedPosition();
        }
        return -1;
    }

    /**
     * Matches tab titles case-insensitively and selects the first hit. Returns false for an empty
     * id or when no title matches. A tab title that is null throws on equalsIgnoreCase.
     */
    public boolean setSelectedTabByTabId(String tabId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tabId}, this, changeQuickRedirect, false, 759, new Class[]{String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (TextUtils.isEmpty(tabId)) {
            return false;
        }

        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            TabItem tab = tabs.get(i);
            String tabTitle = tab.getTitle();
            if (tabTitle.equalsIgnoreCase(tabId)) {
                setSelectedTab(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Selects the first tab whose red-dot flag (from the server anchor field) is set and records
     * its title as defaultTabId. If no tab has the flag, it selects position 0 and leaves
     * defaultTabId as home, whatever that tab's title is.
     */
    public void selectDefaultTab() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 756, new Class[]{}).isSupported) {
            return;
        }
        int count = tabs.size();
        defaultTabId = "home";
        for (int i = 0; i < count; i++) {
            TabItem tab = tabs.get(i);
            if (tab.isRedDotVisible()) {
                setSelectedTab(i);
                defaultTabId = tab.getTitle();
                return;
            }
        }
        setSelectedTab(0);
    }

    /**
     * Synchronized on the instance. It does nothing before bindTabLayout has set the layout, and
     * the index is passed through without checking.
     */
    public synchronized void setSelectedTab(final int index) {
        if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 758, new Class[]{int.class}).isSupported) {
            return;
        }
        if (tabLayout != null) {
            tabLayout.setSelectedTab(index);
        }
    }


    /**
     * For each tab, and each response item matching its title case-insensitively with isShowTips
     * set, this marks the tab selected, keeps the scene and shows the tip text at that position.
     * The selected flag serves here as the pending-tip flag. A show event is logged each time.
     * data.tabId must not be null.
     */
    public void showTabRedTips(List<RefreshTabResponseDataItem> datas) {
        if (PatchProxy.proxy(new Object[]{datas}, this, changeQuickRedirect, false, 760, new Class[]{List.class}).isSupported) {
            return;
        }

        if (tabLayout != null && !ArrayUtils.isEmpty(datas)) {
            int tabCount = tabs.size();
            for (int i = 0; i < tabCount; i++) {
                TabItem tab = tabs.get(i);
                for (RefreshTabResponseDataItem data : datas) {
                    if (data.tabId.equalsIgnoreCase(tab.getTitle()) && data.isShowTips) {
                        //设置红点是否显示
                        tab.setSelected(true);
                        tab.setUrl(data.scene);
                        //显示红点
                        tabLayout.setTabRedTips(true, i, data.text);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("TabId", data.tabId);
                        LogEngine.getInstance().logCustom("Home_Tab_RedTips_Show", jsonObject, "finapp_home");
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget: the request is sent with no callback, so its result and any failure are not
     * seen here.
     */
    private void sendClearTips(String pageName, String scene) {
        if (PatchProxy.proxy(new Object[]{pageName, scene}, this, changeQuickRedirect, false, 755, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        ClearTipsRequest clearTipsRequest = new ClearTipsRequest();
        clearTipsRequest.source = "home.tab";
        clearTipsRequest.scene = scene;
        clearTipsRequest.key = pageName;
        CTHTTPRequest request = CFHTTPRequestUtil.buildHTTPRequest(clearTipsRequest.getUrl(), clearTipsRequest, UCBaseHttpResponse.class);
        CTHTTPClient.getInstance().sendRequest(request, null);
    }

    /**
     * Sets the red-dot flag on every click and logs the click with the product number. If a tip is
     * pending, it hides the tip, clears the flag, logs it and asks the server to clear it with the
     * stored scene. index must be valid for tabs, and bindTabLayout must have set fragmentManager
     * and tabLayout.
     */
    private void notifyTabSelect(int index) {
        if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 754, new Class[]{int.class}).isSupported) {
            return;
        }
        TabItem tab = tabs.get(index);
        tab.setRedDotVisible(true);
        String tabTitle = tab.getTitle();
        String tabId = tab.getTabId();
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("productNo", tabId);
        LogEngine.getInstance().logCustom("Home_tabInfo_Click_" + tabTitle, jsonObject2, "finapp_home");
        if (tab.isSelected()) {

            tabLayout.setTabRedTips(false, index, "");
            tab.setSelected(false);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("TabId", tabTitle);
            LogEngine.getInstance().logCustom("Home_Tab_RedTips_Click", jsonObject, "finapp_home");

            sendClearTips(tabTitle, tab.getUrl());

        }

        // In one transaction this shows the chosen tab's fragment, adding it to the container
        // under its key on first use, as H5 tabs are. Every other fragment already in the manager
        // is hidden.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        int count = tabs.size();

        for (int i = 0; i < count; i++) {
            TabItem item = tabs.get(i);
            String key = item.getKey();
            Fragment fragment = fragmentManager.findFragmentByTag(key);
            if (i == index) {
                currentTabId = item.getTitle();
                if (fragment != null) {
                    ft.show(fragment);
                } else {
                    fragment = item.getFragment();
                    ft.add(R.id.atom_uc_main_fl, fragment, key).show(fragment);
                }
            } else {
                if (fragment != null) {
                    ft.hide(fragment);
                }
            }
        }

        // Commits synchronously so the chosen fragment is in place when the listener returns.
        // Allowing state loss keeps the commit from throwing after the state has been saved.
        ft.commitNowAllowingStateLoss();
    }
    /**
     * Removes every fragment the manager holds, each with its own immediate commit, so fragments
     * from an earlier binding or a state restore do not stay beside the new ones. Then only the
     * UCCRNBaseFragment ones are added up front, hidden. The others are added later by
     * notifyTabSelect.
     */
    private void attachFragments(FragmentManager fm) {
        if (PatchProxy.proxy(new Object[]{fm}, this, changeQuickRedirect, false, 753, new Class[]{FragmentManager.class}).isSupported) {
            return;
        }
        this.fragmentManager = fm;
        List<Fragment> fs = fragmentManager.getFragments();
        for (Fragment df : fs) {
            this.fragmentManager.beginTransaction().remove(df).commitNowAllowingStateLoss();
        }
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            TabItem item = tabs.get(i);
            String key = item.getKey();
            if (this.fragmentManager.findFragmentByTag(key) == null) {
                Fragment fragment = item.getFragment();
                if (fragment instanceof UCCRNBaseFragment) {
                    ft.add(R.id.atom_uc_main_fl, fragment, key).hide(fragment);
                }
            }
        }
        ft.commitNowAllowingStateLoss();
    }
}
