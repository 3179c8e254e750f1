/*
 * Placeholder activity that fills its content container with the page of the last tab in the app's
 * tab list. onCreate sets the status bar text colour and the layout and clears the activity
 * animation, then initView picks the last TabInfoItem, binds it into a TabItem and builds a
 * fragment for it. The fragment is a CRN fragment when the tab's badge is a CRN URL, and otherwise
 * an H5 fragment that loads the badge as its URL. The fragment is committed synchronously, but
 * only when the container is empty and a tab list is available. finish clears the animation again
 * after closing.
 */
package com.elvalio.atom.home.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ctrip.apm.uiwatch.CTUIWatchFragmentConfig;
import com.elvalio.atom.home.fragment.UCCRNFragment;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.init.TabInfo;
import com.elvalio.base.activity.CFBaseActivity;
import com.elvalio.base.util.AnimUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.home.tab.TabItem;
import app.tab.TabConfigLoader;

import ctrip.android.view.h5v2.CFH5FragmentV2;
import ctrip.business.util.ImmersiveStatusBarUtils;
import ctrip.foundation.util.CtripURLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe :占位页面   FoldingScreenRightDefaultActivity
 */
public class FoldingScreenRightDefaultActivity extends CFBaseActivity implements CTUIWatchFragmentConfig {

    /**
     * When PatchProxy reports a call as supported through this redirect, the method body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 614, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        ImmersiveStatusBarUtils.setStatusBarTextColor(this, false);
        setContentView(R.layout.atom_uc_fold_screen_right_default);
        AnimUtils.clearActivityAnimation(this);
        initView();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 615, new Class[0]).isSupported) {
            return;
        }
        // A fragment restored by the fragment manager is kept as it is.
        if (getSupportFragmentManager().findFragmentById(R.id.atom_right_default_content) != null) {
            return;
        }
        TabInfo tabInfo = InitDataManager.getInstance().getTabInfo();
        List<TabInfo.TabInfoItem> mTabList = null;
        if (tabInfo != null && tabInfo.infoList != null) {
            // The list is copied so that reading it here works on a snapshot rather than on the
            // shared TabInfo list.
            mTabList = new ArrayList<>(tabInfo.infoList);
        }
        // A null TabInfo, a null list or an empty list leaves the container empty.
        if (mTabList == null || mTabList.isEmpty()) {
            return;
        }
        // Only the last tab is used. With tabs A, B and C, C is shown.
        TabInfo.TabInfoItem tabInfoItem = mTabList.get(mTabList.size() - 1);
        TabItem tabItem = new TabItem();
        TabConfigLoader.bindTabInfo(tabItem, tabInfoItem);
        Fragment fragment = createTabFragment(tabItem);
        // The flag is added only to a bundle the factory already set. getHyFragment always sets
        // one, so an H5 fragment always gets the flag, while a CRN fragment gets it only if
        // newInstance gave it arguments.
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            arguments.putBoolean("KEY_INIT_ON_CREATE", true);
            fragment.setArguments(arguments);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tab title serves as the fragment tag.
        transaction.add(R.id.atom_right_default_content, fragment, tabItem.getTitle());
        // The commit runs synchronously, so the fragment is attached before onCreate returns. It
        // is also allowed after state has been saved instead of throwing.
        transaction.commitNowAllowingStateLoss();

    }


    private Fragment createTabFragment(TabItem tabItem) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tabItem}, this, changeQuickRedirect, false, 616, new Class[]{TabItem.class});
        if (proxyResult.isSupported) {
            return (Fragment) proxyResult.result;
        }
        Fragment fragment = null;
        // The tab's badge field serves as the page URL here, and its CRN form decides which
        // fragment type is built.
        if (CtripURLUtil.isCRNURL(tabItem.getBadge())) {
            fragment = UCCRNFragment.newInstance(tabItem.getBadge(), tabItem);
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
        } else {
            fragment = getHyFragment(tabItem);
        }
        return fragment;
    }

    @NonNull
    private Fragment getHyFragment(TabItem tabItem) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tabItem}, this, changeQuickRedirect, false, 617, new Class[]{TabItem.class});
        if (proxyResult.isSupported) {
            return (Fragment) proxyResult.result;
        }
        Fragment fragment;
        String hyUrl = tabItem.getBadge();
        // The badge goes in as the URL to load and the title as the page name, along with three
        // boolean display flags.
        fragment = new CFH5FragmentV2();
        Bundle bundle = new Bundle();
        bundle.putString("load url", hyUrl);
        bundle.putString("page name", tabItem.getTitle());
        bundle.putBoolean("hide nav bar flag", true);
        bundle.putBoolean("navbar_style", false);
        bundle.putBoolean("show_loading", true);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Opts this activity into fragment-level UI watching without covering the fragment being
     * watched.
     */
    @Override
    public boolean enableFragmentWatch() {
        return true;
    }

    @Override
    public boolean coverWatchingFragment() {
        return false;
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 618, new Class[0]).isSupported) {
            return;
        }
        super.finish();

        // The animation is cleared after super.finish, matching the clearing done on open in
        // onCreate.
        AnimUtils.clearActivityAnimation(this);
    }

}
