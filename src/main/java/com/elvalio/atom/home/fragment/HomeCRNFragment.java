/*
 * Builds a home-tab fragment that hosts a CRN page and changes how its load timeout is handled
 * when CRN starts in onCreate. newInstance stores the tab URL and tab id in the fragment
 * arguments. getCrnLoadTimeout and onCrnLoadTimeout both branch on isInitCRNonCreate, so the fixed
 * 8000 ms limit and the tab reset or error layout always apply together. Each method first offers
 * the call to the Robust PatchProxy, and a patched result returns before any work runs.
 */
package com.elvalio.atom.home.fragment;

import android.os.Bundle;

import com.elvalio.atom.home.HomeContext;
import com.elvalio.atom.home.tab.TabInfo;
import com.elvalio.atom.uc.manager.LogEngine;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

@Deprecated
public class HomeCRNFragment extends UCCRNFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static HomeCRNFragment newInstance(String url, TabInfo tabInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, tabInfo}, null, changeQuickRedirect, true, 720, new Class[]{String.class, TabInfo.class}, HomeCRNFragment.class);
        // A patched call returns here, before the AppMethodBeat entry mark, so it leaves no trace
        // record.
        if (result.isSupported) {
            return (HomeCRNFragment) result.result;
        }
        AppMethodBeat.i(78672);
        HomeCRNFragment fragment = new HomeCRNFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tabUrl", url);
        // tabInfo must be non-null, because its id is read with no check.
        bundle.putString("tabId", tabInfo.getTabId());
        fragment.setArguments(bundle);
        AppMethodBeat.o(78672);
        return fragment;
    }

    @Override
    public long getCrnLoadTimeout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 721, new Class[0], Long.TYPE);
        if (result.isSupported) {
            return (Long) result.result;
        }
        AppMethodBeat.i(78676);
        // fixed 8s timeout when CRN is initialized in onCreate
        if (isInitCRNonCreate()) {
            AppMethodBeat.o(78676);
            return 8000L;
        }
        // When CRN does not start in onCreate, the inherited timeout is kept unchanged.
        long crnLoadTimeout = super.getCrnLoadTimeout();
        AppMethodBeat.o(78676);
        return crnLoadTimeout;
    }

    @Override
    public void onCrnLoadTimeout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 722, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(78689);
        // The base timeout handling runs for every timeout, and the steps below are added only
        // when CRN was initialised in onCreate.
        super.onCrnLoadTimeout();
        if (isInitCRNonCreate()) {
            // If resetTab(-1) reports true, the reset is only logged; if it reports false, the
            // fragment shows its own error layout with a timeout-and-retry message instead.
            if (HomeContext.getInstance().getHomeViewManager().resetTab(-1)) {
                LogEngine.getInstance().logCustom("HomeCRN_Fragment_Reset");
            } else {
                showErrorLayout("加载超时, 请重试");
            }
        }
        AppMethodBeat.o(78689);
    }
}
