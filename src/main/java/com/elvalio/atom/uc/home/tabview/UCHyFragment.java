/*
 * Concrete hybrid tab whose page URL and login behaviour come from the arguments set by
 * newInstance. Loads are tracked per fragment tag in TabStateHolder, and a load error on the tab
 * URL schedules a reload for the next show.
 */
package com.elvalio.atom.uc.home.tabview;

import android.os.Bundle;
import android.text.TextUtils;

import com.elvalio.atom.uc.common.views.tab.TabStateHolder;
import com.elvalio.atom.uc.constants.AppConstants;
import com.elvalio.atom.uc.model.cache.UCDataCache;

public class UCHyFragment extends UCBaseHyFragment {
    private String  tabUrl;
    private boolean reloadIfNotLogin, pendingReload = false;

    public static UCHyFragment newInstance(String tabUrl, boolean reloadIfNotLogin) {
        UCHyFragment fragment = new UCHyFragment();
        Bundle args = new Bundle();
        args.putString("tabUrl", tabUrl);
        args.putBoolean("reloadIfNotLogin", reloadIfNotLogin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be set, as newInstance does.
        tabUrl = getArguments().getString("tabUrl", "");
        reloadIfNotLogin = getArguments().getBoolean("reloadIfNotLogin", false);
    }

    @Override
    final String getTabUrl() {
        if (!TextUtils.isEmpty(tabUrl) && !tabUrl.toLowerCase().startsWith("http")) {
            return AppConstants.getHyBaseUrl() + tabUrl;
        }
        return tabUrl;
    }

    @Override
    protected final void onShowTab() {
        super.onShowTab();
        // A reload pending after an error takes precedence over the loaded check.
        if (pendingReload) {
            pendingReload = false;
            loadTabUrl();
            return;
        }
        if (TabStateHolder.isLoaded(getTag())) {
            return;
        }
        // Loads when a platform open id exists, or when the tab allows loading without one.
        if (!TextUtils.isEmpty(UCDataCache.getCurPlatOpenId()) || reloadIfNotLogin) {
            loadTabUrl();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back moves through the page's history first; false lets the host handle it.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    // Page hook of the home tabs (not a UCBaseFragment method).
    protected final boolean isAutoRefresh() {
        return false;
    }

    @Override
    protected final void onUrlLoaded() {
        // Marks the tag loaded as soon as the load is issued, so later shows skip loading.
        TabStateHolder.markLoaded(getTag());
    }

    @Override
    protected final void onLoadError(String failingUrl) {
        if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(getTabUrl())) {
            pendingReload = true;
        }
    }
}
