/*
 * Hosts the home page tab bar. initView inflates it and binds it to the TabViewManager singleton
 * through the activity's fragment manager. It then restores the stored current tab, falling back
 * to the default tab, and keeps the area hidden. doRefresh makes the area visible unless
 * PatchProxy handles the call.
 */
package com.elvalio.atom.home.area;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.elvalio.atom.home.HomeContext;
import com.elvalio.atom.home.manager.TabViewManager;
import com.elvalio.atom.home.tab.CustomizeTabLayout;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TabLayoutArea extends BaseArea {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TabLayoutArea(HomeContext homeContext) {
        super(homeContext);
    }

    @Override // com.elvalio.atom.home.area.BaseArea
    public void doRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 685, new Class[0]).isSupported) {
            return;
        }
        super.doRefresh();
        setVisibility(VISIBLE);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 684, new Class[0]).isSupported) {
            return;
        }
        mInflater.inflate(R.layout.atom_uc_module_tablayout_view, this, true);
        CustomizeTabLayout customizeTabLayout = (CustomizeTabLayout) findViewById(R.id.tabLayout);
        // initView runs inside the constructor and dereferences this activity straight away, so
        // the HomeContext must already hold it when the area is created.
        FragmentActivity ucMainActivity = this.mHomeContext.getUcMainActivity();
        TabViewManager.getInstance().bindTabLayout(ucMainActivity.getSupportFragmentManager(), customizeTabLayout);
        String currentTabId = TabViewManager.getInstance().getCurrentTabId();
        // Falls back to the default tab when no tab id is stored or selecting by the stored id
        // returns false; an empty id skips the lookup entirely.
        if (TextUtils.isEmpty(currentTabId) || !TabViewManager.getInstance().setSelectedTabByTabId(currentTabId)) {
            TabViewManager.getInstance().selectDefaultTab();
        }
        setVisibility(GONE);
    }
}
