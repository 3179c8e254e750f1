/*
 * Vetoes selection of the tab whose ID is "my" while the device is in magic window mode, and does
 * nothing on selection or reselection. shouldIntercept maps the position to a tab ID through
 * TabViewManager's list of tab item IDs, then asks DeviceInfoUtil about the window mode.
 */
package app.home.tab;

import com.elvalio.atom.home.manager.TabViewManager;
import com.elvalio.atom.home.tab.OnTabSelectListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;

public class MyTabInterceptor implements OnTabSelectListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /** Intercepts selection of the "my" tab while the app runs in magic window mode. */
    @Override
    public boolean shouldIntercept(int position) {
        boolean z = false;
        // When a Robust patch is installed it can supply the whole result; the check below runs
        // only if the patch declines.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 788, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The position indexes TabViewManager's ID list, so it must be in range for that list. The
        // "my" comparison comes first, so the window-mode query runs only for that tab, and a null
        // ID simply fails the comparison.
        if ("my".equals(TabViewManager.getInstance().getTabItemsID().get(position)) && DeviceInfoUtil.isInMagicWindowMode(FoundationContextHolder.getContext())) {
            z = true;
        }
        return z;
    }

    /**
     * Selection and reselection need no action here; the class acts only through shouldIntercept.
     */
    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {
    }
}
