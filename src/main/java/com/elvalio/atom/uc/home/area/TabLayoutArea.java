/*
 * Hosts the home page's tab bar. initView inflates it and hands the tab layout, the fragment and
 * the data version to a TabTagHelper, which the rest of the page can reach through
 * getTabViewManager. Tab data comes from TabTagHelper.getTabInfo rather than from the page result.
 */
package com.elvalio.atom.uc.home.area;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.tab.CustomizeTabLayout;
import com.elvalio.atom.uc.common.views.tab.TabTagHelper;
import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.TabInfo;

/**
 * @desc UC首页Tablayout
 */
public class TabLayoutArea extends BaseArea<TabInfo> {

    private CustomizeTabLayout tabLayout;
    private TabTagHelper tabViewManager;

    public TabLayoutArea(HomeContext homeContext) {
        super(homeContext);
    }

    @Override
    public void initView() {
        inflater.inflate(R.layout.atom_uc_module_tablayout_view, this, true);

        tabLayout = findViewById(R.id.tabLayout);
        tabViewManager = new TabTagHelper(context.getActivity());
        tabViewManager.init(context.getFragment(), tabLayout, getDataVersion());
    }

    public TabTagHelper getTabViewManager() {
        return tabViewManager;
    }

    /**
     * Left empty because the tabs are set up once in initView and are not refreshed from page data
     * here.
     */
    @Override
    final void refreshContent() {
    }

    @Override
    public TabInfo getConcreteData() {
        return TabTagHelper.getTabInfo();
    }

}
