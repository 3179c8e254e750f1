/*
 * Concrete tab fragment built through newInstance, which stores the page URL and the tab item's
 * title as the tab id in the arguments. onCreate reads them back from myBundle, together with an
 * optional KEY_INIT_ON_CREATE flag that forces the React child to be created eagerly.
 */
package com.elvalio.atom.home.fragment;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.home.tab.TabItem;

public class UCCRNFragment extends UCCRNBaseFragment {

    public static ChangeQuickRedirect changeQuickRedirect;

    protected static final String KEY_TAB_URL = "tabUrl";

    protected static final String KEY_TAB_ID = "tabId";

    /**
     * newInstance never sets this key, so the flag is false unless it is put into the arguments by
     * other means.
     */
    public static final String KEY_INIT_ON_CREATE = "KEY_INIT_ON_CREATE";

    protected String mTabUrl;
    protected String mTabId;
    protected boolean mInitOnCreate = false;

    public static UCCRNFragment newInstance(String tabUrl, TabItem tabItem) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tabUrl, tabItem}, null, changeQuickRedirect, true, 734, new Class[]{String.class, TabItem.class});
        if (result.isSupported) {
            return (UCCRNFragment) result.result;
        }
        UCCRNFragment fragment = new UCCRNFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TAB_URL, tabUrl);
        // The tab id is the item's title, so the child tag becomes title + _CRN.
        bundle.putString(KEY_TAB_ID, tabItem.getTitle());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 735, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Missing keys fall back to empty strings, and an empty URL makes the parent skip creating
        // the child.
        mTabUrl = myBundle.getString(KEY_TAB_URL, "");
        mTabId = myBundle.getString(KEY_TAB_ID, "");
        mInitOnCreate = myBundle.getBoolean(KEY_INIT_ON_CREATE, false);
    }

    @Override
    public boolean isInitCRNonCreate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 736, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Eager creation happens if either the flag or the default-tab match holds.
        return mInitOnCreate || super.isInitCRNonCreate();
    }

    @Override
    public String getTabUrl() {
        return mTabUrl;
    }

    @Override
    public String getTabID() {
        return mTabId;
    }

    @Override
    public boolean isAutoImmersiveStatusBar() {
        return false;
    }
}
